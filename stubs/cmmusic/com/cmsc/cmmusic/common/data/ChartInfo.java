/*
 * 替身(stand-in):音乐平台SDK的数据类,只含应用调用的成员。
 */
package com.cmsc.cmmusic.common.data;

public class ChartInfo {

	private String chartCode;
	private String chartName;

	public String getChartCode() {
		return chartCode;
	}

	public void setChartCode(String chartCode) {
		this.chartCode = chartCode;
	}

	public String getChartName() {
		return chartName;
	}

	public void setChartName(String chartName) {
		this.chartName = chartName;
	}
}
