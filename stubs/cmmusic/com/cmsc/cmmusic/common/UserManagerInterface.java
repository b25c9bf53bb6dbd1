/*
 * 替身(stand-in):平台登录用户。一个固定账号,开通会员前为非会员("0");
 * 开通会员走计费替身,已支付后级别为会员("1")。
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.UserInfo;

public class UserManagerInterface {

	private static String memLevel = "0";

	public static GetUserInfoRsp getUserInfo(Context context) {
		UserInfo info = new UserInfo();
		info.setUsername("音乐用户");
		info.setMemLevel(memLevel);
		GetUserInfoRsp rsp = new GetUserInfoRsp();
		rsp.setUserInfo(info);
		return MusicQueryInterface.fill(rsp, MusicQueryInterface.SUCCESS, "查询成功", 1);
	}

	public static void openMember(Context context, CMMusicCallback<OrderResult> callback) {
		OrderResult result = StandInBilling.unpaid();
		if (result == null) {
			memLevel = "1";
			result = MusicQueryInterface.fill(new OrderResult(), MusicQueryInterface.SUCCESS, "开通会员成功", 1);
		}
		callback.operationResult(result);
	}
}
