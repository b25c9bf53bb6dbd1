/*
 * A Serializable playlist entry. Every field except id has a setter, and id has no getter, so id
 * is fixed at construction.
 */
package com.elnoria.music.dto;

import java.io.Serializable;

/**
 * 播放列表中的歌曲
 */
public class SongInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String songName;// 歌曲名称
	private String singerName;// 演唱者
	private String songUrl;// 播放地址
	private String songNewUrl;// 网络歌曲下载到本地后的地址
	private String type;// 歌曲类型(SongInfoType)
	private String musicId;// 音乐ID

	/**
	 * Leaves every field null or 0 for the setters to fill.
	 */
	public SongInfo() {
	}

	/**
	 * songNewUrl is not among the arguments and stays null until setSongNewUrl is called.
	 */
	public SongInfo(int id, String songName, String singerName, String songUrl, String type, String musicId) {
		this.id = id;
		this.songName = songName;
		this.singerName = singerName;
		this.songUrl = songUrl;
		this.type = type;
		this.musicId = musicId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getSongUrl() {
		return songUrl;
	}

	public void setSongUrl(String songUrl) {
		this.songUrl = songUrl;
	}

	public String getSongNewUrl() {
		return songNewUrl;
	}

	public void setSongNewUrl(String songNewUrl) {
		this.songNewUrl = songNewUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}
}
