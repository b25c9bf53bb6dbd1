/*
 * One thread's share of a download, plus the song it belongs to. The nine-argument constructor
 * takes fields in the order DownLoadInfoDao stores them. finished and checked start false and are
 * not persisted, so records read back by DownLoadInfoDao always have them false.
 */
package com.elnoria.music.dto;

/**
 * 下载记录:每个下载线程负责的区间及已完成的字节数
 */
public class DownloadInfo {

	private int threadId;// 线程ID
	private int startPos;// 开始位置
	private int endPos;// 结束位置
	private int compeleteSize;// 完成度
	private String url;// 下载地址
	private String musicName;// 歌曲名称
	private String singerName;// 演唱者
	private String type;// 下载类型
	private String musicId;// 音乐ID
	private boolean finished = false;// 是否下载完成
	private boolean checked = false;// 是否选中

	/**
	 * Leaves numbers at 0 and strings null. The thread fields have no setters, so they keep those
	 * values.
	 */
	public DownloadInfo() {
	}

	/**
	 * Called by DownLoadInfoDao.query with columns 0 to 8 in this order.
	 */
	public DownloadInfo(int threadId, int startPos, int endPos, int compeleteSize, String url,
			String musicName, String singerName, String type, String musicId) {
		this.threadId = threadId;
		this.startPos = startPos;
		this.endPos = endPos;
		this.compeleteSize = compeleteSize;
		this.url = url;
		this.musicName = musicName;
		this.singerName = singerName;
		this.type = type;
		this.musicId = musicId;
	}

	public int getThreadId() {
		return threadId;
	}

	public int getStartPos() {
		return startPos;
	}

	public int getEndPos() {
		return endPos;
	}

	public int getCompeleteSize() {
		return compeleteSize;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMusicName() {
		return musicName;
	}

	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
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

	public boolean isFinished() {
		return finished;
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
