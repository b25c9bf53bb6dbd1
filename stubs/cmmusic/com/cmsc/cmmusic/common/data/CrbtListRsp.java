/*
 * 替身(stand-in):音乐平台SDK的数据类,只含应用调用的成员。
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class CrbtListRsp extends Result {

	private List<ToneInfo> toneInfos;

	public List<ToneInfo> getToneInfos() {
		return toneInfos;
	}

	public void setToneInfos(List<ToneInfo> toneInfos) {
		this.toneInfos = toneInfos;
	}
}
