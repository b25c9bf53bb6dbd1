/*
 * 替身(stand-in):平台计费。计费服务无法获得,默认一律回答"未支付";
 * 只有测试自己的调用可以通过setPaid(true)改为已支付,应用代码、启动和设置都不调用它。
 */
package com.cmsc.cmmusic.common;

import com.cmsc.cmmusic.common.data.OrderResult;

public class StandInBilling {

	private static boolean paid = false;

	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/**
	 * 已支付时返回null(由调用方继续),否则返回未支付的结果
	 */
	static OrderResult unpaid() {
		if (paid) {
			return null;
		}
		return MusicQueryInterface.fill(new OrderResult(), "300010", "订购未完成:用户未支付", 0);
	}

	/**
	 * 已支付时返回歌曲的下载地址(path为曲库歌曲记录的字段序号),未知歌曲返回错误码
	 */
	static OrderResult downloadUrl(String musicId, int path) {
		OrderResult result = unpaid();
		if (result == null) {
			String[] song = MusicQueryInterface.find("song", musicId);
			result = new OrderResult();
			if (song == null) {
				return MusicQueryInterface.fill(result, "300001", "查询的歌曲不存在", 0);
			}
			result.setDownUrl(MusicQueryInterface.mediaUrl(song[path]));
			MusicQueryInterface.fill(result, MusicQueryInterface.SUCCESS, "订购成功", 1);
		}
		return result;
	}
}
