/*
 * 替身(stand-in):彩铃平台。彩铃由电信网络执行,无法获得;这里的彩铃盒保存在内存中,
 * 由曲库的crbt记录初始化。设置默认、删除作用于该彩铃盒,赠送走计费替身。
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;
import java.util.List;

public class CrbtManagerInterface {

	private static List<ToneInfo> box;

	private static String defaultToneId;

	private static synchronized List<ToneInfo> box() {
		if (box == null) {
			box = new ArrayList<ToneInfo>();
			for (String[] r : MusicQueryInterface.records("crbt")) {
				String[] song = MusicQueryInterface.find("song", r[1]);
				ToneInfo info = new ToneInfo();
				info.setToneID(r[1]);
				info.setToneName(song[2]);
				info.setSingerName(MusicQueryInterface.find("singer", song[3])[2]);
				info.setToneValidDay(r[2]);
				info.setTonePreListenAddress(MusicQueryInterface.mediaUrl(song[9]));
				box.add(info);
			}
		}
		return box;
	}

	private static ToneInfo tone(String toneId) {
		for (ToneInfo info : box()) {
			if (info.getToneID().equals(toneId)) {
				return info;
			}
		}
		return null;
	}

	private static OrderResult result(ToneInfo tone, String msg) {
		if (tone == null) {
			return MusicQueryInterface.fill(new OrderResult(), "300001", "彩铃盒中没有该彩铃", 0);
		}
		return MusicQueryInterface.fill(new OrderResult(), MusicQueryInterface.SUCCESS, msg, 1);
	}

	public static synchronized CrbtListRsp getCrbtBox(Context context) {
		CrbtListRsp rsp = new CrbtListRsp();
		rsp.setToneInfos(new ArrayList<ToneInfo>(box()));
		return MusicQueryInterface.fill(rsp, MusicQueryInterface.SUCCESS, "查询成功", box().size());
	}

	public static synchronized void setDefaultCrbt(Context context, String toneId, CMMusicCallback<OrderResult> callback) {
		ToneInfo tone = tone(toneId);
		if (tone != null) {
			defaultToneId = toneId;
		}
		callback.operationResult(result(tone, "设置默认彩铃成功"));
	}

	public static synchronized void deleteCrbt(Context context, String toneId, CMMusicCallback<OrderResult> callback) {
		ToneInfo tone = tone(toneId);
		if (tone != null) {
			box().remove(tone);
			if (toneId.equals(defaultToneId)) {
				defaultToneId = null;
			}
		}
		callback.operationResult(result(tone, "删除彩铃成功"));
	}

	public static void giveCrbt(Context context, String phone, String musicId, CMMusicCallback<OrderResult> callback) {
		OrderResult result = StandInBilling.unpaid();
		if (result == null) {
			String[] song = MusicQueryInterface.find("song", musicId);
			result = song == null ? MusicQueryInterface.fill(new OrderResult(), "300001", "查询的歌曲不存在", 0)
					: MusicQueryInterface.fill(new OrderResult(), MusicQueryInterface.SUCCESS, "已赠送给" + phone, 1);
		}
		callback.operationResult(result);
	}
}
