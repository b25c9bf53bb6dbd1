/*
 * Keeps an in-memory login flag and hands this service instance to clients through a local binder.
 * A client binds, calls getService on the returned TBinder, then reads or sets the flag directly.
 * The flag starts false and is set back to false in onDestroy.
 */
package com.elnoria.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class AuthorityService extends Service {
	// debug TAG
	private static final String TAG = "AuthorityService";
	private static AuthorityService sInstance;
	private TBinder mBinder = new TBinder();
	
	// 用户是否登录
	private boolean isLogin = false;

	@Override
	public IBinder onBind(Intent intent) {
		Log.e(TAG, "start IBinder~~~");
		return mBinder;
	}
	
	

	@Override
	public void onCreate() {
		Log.e(TAG, "start onCreate~~~");
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.e(TAG, "start onStart~~~");
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		Log.e(TAG, "start onDestroy~~~");
		isLogin = false; //		登录状态值改为false
		super.onDestroy();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.e(TAG, "start onUnbind~~~");
		return super.onUnbind(intent);
	}

	public boolean isLogin() {
		return isLogin;
	}

	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public class TBinder extends Binder {
		/**
		 * Returns the enclosing instance, so clients in the same process share its state directly.
		 */
		AuthorityService getService() {
			return AuthorityService.this;
		}
	}


}
