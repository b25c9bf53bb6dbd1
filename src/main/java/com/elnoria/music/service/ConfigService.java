/*
 * A service that offers no binding: onBind returns null, so bind requests get no interface.
 */
package com.elnoria.music.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * @ClassName ConfigService.java
 * @Description 配置信息Service
 */
public class ConfigService extends Service{

	@Override
	public IBinder onBind(Intent intent) {
		
		return null;
	}
}
