/*
 * 替身(stand-in):振铃下载(计费)。未支付时回答失败,已支付时给出振铃(试听片段)下载地址。
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class VibrateRingManagerInterface {

	public static void queryVibrateRingDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(StandInBilling.downloadUrl(musicId, 9));
	}
}
