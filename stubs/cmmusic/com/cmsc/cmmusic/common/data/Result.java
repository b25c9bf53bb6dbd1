/*
 * 替身(stand-in):音乐平台SDK各应答的基类(结果码、结果信息、总条数)。
 */
package com.cmsc.cmmusic.common.data;

public class Result {

	private String resCode;
	private String resMsg;
	private String resCounter;

	public String getResCode() {
		return resCode;
	}

	public void setResCode(String resCode) {
		this.resCode = resCode;
	}

	public String getResMsg() {
		return resMsg;
	}

	public void setResMsg(String resMsg) {
		this.resMsg = resMsg;
	}

	public String getResCounter() {
		return resCounter;
	}

	public void setResCounter(String resCounter) {
		this.resCounter = resCounter;
	}
}
