/*
 * Holds one download's total size and completed amount. urlstr is stored but has no getter.
 */
package com.elnoria.music.download;

/**
 * 一次下载的文件大小与已完成的字节数
 */
public class LoadInfo {

	private int fileSize;// 文件大小
	private int complete;// 完成度
	private String urlstr;// 下载地址

	public LoadInfo(int fileSize, int complete, String urlstr) {
		this.fileSize = fileSize;
		this.complete = complete;
		this.urlstr = urlstr;
	}

	public int getFileSize() {
		return fileSize;
	}

	public int getComplete() {
		return complete;
	}
}
