/*
 * 替身(stand-in):音乐平台SDK的数据类,只含应用调用的成员。
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class ChartListRsp extends Result {

	private List<ChartInfo> chartInfos;

	public List<ChartInfo> getChartInfos() {
		return chartInfos;
	}

	public void setChartInfos(List<ChartInfo> chartInfos) {
		this.chartInfos = chartInfos;
	}
}
