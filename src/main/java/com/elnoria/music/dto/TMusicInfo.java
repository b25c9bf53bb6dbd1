/*
 * Serializable snapshot of a library MusicInfo, copied field by field in the constructor so it can
 * be passed between screens, for example as the "musicInfos" list extra that the player activity
 * reads with getSerializableExtra. Every field is a String except the play flag. Price is the only
 * value changed on copy. downloadUrl and the play flag are never filled from MusicInfo, only
 * through their setters.
 */
package com.elnoria.music.dto;

import com.cmsc.cmmusic.common.data.MusicInfo;

import java.io.Serializable;

public class TMusicInfo implements Serializable {

	/**
	 * A fixed serialVersionUID lets serialized copies still be read back while the class's fields
	 * stay unchanged.
	 */
	private static final long serialVersionUID = 8218370479532898553L;

	public TMusicInfo() {
	}

	/**
	 * Copies each string field unchanged except price, which is converted below; a null info
	 * throws NullPointerException at the first getter.
	 */
	public TMusicInfo(MusicInfo info) {
		this.musicId = info.getMusicId();
		this.count = info.getCount();
		this.crbtValidity = info.getCrbtValidity();
		this.songName = info.getSongName();
		this.singerId = info.getSingerId();
		this.singerName = info.getSingerName();
		this.ringValidity = info.getRingValidity();
		this.songValidity = info.getSongValidity();
		this.albumPicDir = info.getAlbumPicDir();
		this.singerPicDir = info.getSingerPicDir();
		this.crbtListenDir = info.getCrbtListenDir();
		this.ringListenDir = info.getRingListenDir();
		this.songListenDir = info.getSongListenDir();
		this.lrcDir = info.getLrcDir();
		this.hasDolby = info.getHasDolby();
		// Price rules: null or empty gives "2"; all digits gives the value divided by 100 with
		// integer division; anything else leaves price null.
		String pStr = info.getPrice();
		if (pStr != null && !pStr.equals("")) {
			try {
				boolean isNum = pStr.matches("[0-9]+");
				if (isNum) {
					// A digit string too long for an int, such as "99999999999", makes parseInt
					// throw, and the catch then keeps the raw string.
					int intPrice = Integer.parseInt(pStr);
					// Integer division drops the remainder: "250" becomes "2" and "99" becomes
					// "0".
					this.price = String.valueOf(intPrice / 100);
				}
			} catch (Exception e) {
				this.price = pStr;
			}
		} else {
			this.price = "2";
		}
	}

	private String musicId;// 音乐ID
	private String count;// 彩铃改变数目
	private String crbtValidity;// 彩铃有效期
	/**
	 * Holds the value converted in the constructor, not the raw MusicInfo price; setPrice stores
	 * whatever it is given.
	 */
	private String price;// 彩铃价格
	private String songName;// 歌曲名称
	private String singerId;// 演唱id
	private String singerName;// 演唱者
	private String ringValidity;// 铃音有效期
	private String songValidity;// 歌曲有效期
	private String albumPicDir;// 专辑图片地址
	private String singerPicDir;// 歌手图片地址
	private String crbtListenDir;// 彩铃试听地址
	private String ringListenDir;// 铃音试听地址
	private String songListenDir;// 歌曲试听地址
	private String lrcDir;// 歌词地址
	private String hasDolby;// 支持比特全景声

	/**
	 * Not taken from MusicInfo; stays null until setDownloadUrl is called.
	 */
	private String downloadUrl;// 下载的URL
	/**
	 * Starts false under both constructors; only setPlay changes it.
	 */
	private boolean isPlay = false;// 是否播放

	public String getMusicId() {
		return musicId;
	}

	public void setMusicId(String musicId) {
		this.musicId = musicId;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCrbtValidity() {
		return crbtValidity;
	}

	public void setCrbtValidity(String crbtValidity) {
		this.crbtValidity = crbtValidity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getSingerId() {
		return singerId;
	}

	public void setSingerId(String singerId) {
		this.singerId = singerId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getRingValidity() {
		return ringValidity;
	}

	public void setRingValidity(String ringValidity) {
		this.ringValidity = ringValidity;
	}

	public String getSongValidity() {
		return songValidity;
	}

	public void setSongValidity(String songValidity) {
		this.songValidity = songValidity;
	}

	public String getAlbumPicDir() {
		return albumPicDir;
	}

	public void setAlbumPicDir(String albumPicDir) {
		this.albumPicDir = albumPicDir;
	}

	public String getSingerPicDir() {
		return singerPicDir;
	}

	public void setSingerPicDir(String singerPicDir) {
		this.singerPicDir = singerPicDir;
	}

	public String getCrbtListenDir() {
		return crbtListenDir;
	}

	public void setCrbtListenDir(String crbtListenDir) {
		this.crbtListenDir = crbtListenDir;
	}

	public String getRingListenDir() {
		return ringListenDir;
	}

	public void setRingListenDir(String ringListenDir) {
		this.ringListenDir = ringListenDir;
	}

	public String getSongListenDir() {
		return songListenDir;
	}

	public void setSongListenDir(String songListenDir) {
		this.songListenDir = songListenDir;
	}

	public String getLrcDir() {
		return lrcDir;
	}

	public void setLrcDir(String lrcDir) {
		this.lrcDir = lrcDir;
	}

	public String getHasDolby() {
		return hasDolby;
	}

	public void setHasDolby(String hasDolby) {
		this.hasDolby = hasDolby;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

}
