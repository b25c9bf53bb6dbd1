/*
 * Copies the username, member level and image URL from a UserInfo once, at construction. Later
 * changes to that UserInfo are not seen here.
 */
package com.elnoria.music.dto;

import com.cmsc.cmmusic.common.data.UserInfo;

import java.io.Serializable;

/**
 * UserInfo的可序列化副本,用于在Intent中传递"userInfo"
 */
public class TUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;// 用户名
	private String memLevel;// 会员级别
	private String imageUrl;// 头像地址

	/**
	 * Leaves all three fields null.
	 */
	public TUserInfo() {
	}

	/**
	 * info must not be null, because its getters are called directly.
	 */
	public TUserInfo(UserInfo info) {
		this.username = info.getUsername();
		this.memLevel = info.getMemLevel();
		this.imageUrl = info.getImageUrl();
	}

	public String getUsername() {
		return username;
	}

	public String getMemLevel() {
		return memLevel;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
