/*
 * 替身(stand-in):音乐平台SDK的数据类,只含应用调用的成员。
 */
package com.cmsc.cmmusic.common.data;

public class ToneInfo {

	private String toneID;
	private String toneName;
	private String singerName;
	private String toneValidDay;
	private String tonePreListenAddress;

	public String getToneID() {
		return toneID;
	}

	public void setToneID(String toneID) {
		this.toneID = toneID;
	}

	public String getToneName() {
		return toneName;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public String getToneValidDay() {
		return toneValidDay;
	}

	public void setToneValidDay(String toneValidDay) {
		this.toneValidDay = toneValidDay;
	}

	public String getTonePreListenAddress() {
		return tonePreListenAddress;
	}

	public void setTonePreListenAddress(String tonePreListenAddress) {
		this.tonePreListenAddress = tonePreListenAddress;
	}
}
