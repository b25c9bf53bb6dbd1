/*
 * Static helpers for toasts and confirm dialogs. The constructor is private, so no instances
 * exist.
 */
package com.elnoria.music.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示工具:提示可在任意线程调用,统一转到主线程显示
 */
public class DialogUtil {

	/**
	 * Bound to the main looper when the class loads, so posts from any thread run on the main
	 * thread.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private DialogUtil() {
	}

	/**
	 * 显示提示信息
	 */
	public static void showToast(final Context context, final String msg) {
		// Posted even when called on the main thread, so the toast appears after the caller
		// returns.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 显示带确定按钮的对话框
	 */
	public static void showDialog(Context context, String msg, boolean cancelable) {
		// Unlike showToast, this is not posted, so call it on the main thread with a context that
		// can host a dialog.
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setCancelable(cancelable)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
