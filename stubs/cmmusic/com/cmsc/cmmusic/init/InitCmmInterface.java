/*
 * 替身(stand-in):SDK的初始化与登录。平台登录无法获得,初始化和退出不做任何事,
 * initCmmEnv返回结果码为"0"的表。
 */
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.Hashtable;

public class InitCmmInterface {

	public static void initSDK(Context context) {
	}

	public static void exitApp(Context context) {
	}

	public static Hashtable<String, String> initCmmEnv(Context context) {
		Hashtable<String, String> table = new Hashtable<String, String>();
		table.put("code", "0");
		return table;
	}
}
