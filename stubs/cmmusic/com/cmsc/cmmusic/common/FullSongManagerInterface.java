/*
 * 替身(stand-in):全曲下载(计费)。未支付时回答失败,已支付时给出全曲下载地址。
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.OrderResult;

public class FullSongManagerInterface {

	public static void getFullSongDownloadUrl(Context context, String musicId, CMMusicCallback<OrderResult> callback) {
		callback.operationResult(StandInBilling.downloadUrl(musicId, 10));
	}
}
