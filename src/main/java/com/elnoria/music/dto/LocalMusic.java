/*
 * A downloaded song with its local path. It is Serializable, and only select can change after
 * construction.
 */
package com.elnoria.music.dto;

import java.io.Serializable;

/**
 * 本地音乐(已下载的全曲、铃音)
 */
public class LocalMusic implements Serializable {

	private static final long serialVersionUID = 1L;

	private String songName;// 歌曲名称
	private String singerName;// 演唱者
	private String songUrl;// 本地文件路径
	private String type;// 下载类型
	private String musicId;// 音乐ID
	/**
	 * Starts false for every instance, since no constructor sets it.
	 */
	private boolean select = false;// 是否选中

	public LocalMusic(String songName, String singerName, String songUrl, String type) {
		// Delegates with a null musicId, so getMusicId returns null for records built this way.
		this(songName, singerName, songUrl, type, null);
	}

	public LocalMusic(String songName, String singerName, String songUrl, String type, String musicId) {
		this.songName = songName;
		this.singerName = singerName;
		this.songUrl = songUrl;
		this.type = type;
		this.musicId = musicId;
	}

	public String getSongName() {
		return songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public String getType() {
		return type;
	}

	public String getMusicId() {
		return musicId;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
