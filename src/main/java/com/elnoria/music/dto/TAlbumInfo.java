/*
 * Album details filled in through setters. Only albumId, name and albumPic can be read back;
 * description, singerId and singerName have setters only. The class holds a Drawable and does not
 * implement Serializable.
 */
package com.elnoria.music.dto;

import android.graphics.drawable.Drawable;

/**
 * 专辑信息(含已取回的专辑图片)
 */
public class TAlbumInfo {

	private String albumId;// 专辑ID
	private String name;// 专辑名称
	private String description;// 专辑描述
	private String singerId;// 歌手ID
	private String singerName;// 歌手名称
	/**
	 * Null until setAlbumPic is called.
	 */
	private Drawable albumPic;// 专辑图片

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public Drawable getAlbumPic() {
		return albumPic;
	}

	public void setAlbumPic(Drawable albumPic) {
		this.albumPic = albumPic;
	}
}
