/*
 * Loads the native library "mg20pbase" when the process starts and holds three flags: download
 * over WLAN, play over WLAN, and membership. The flags start false, are changed only through the
 * setters, and live in memory only, so a new process resets them.
 */
package com.elnoria.music;

import android.app.Application;

public class MusicApplication extends Application {

    private boolean isDownLoadUserWLAN = false;
	private boolean isPlayUserWLAN = false;
	
	private boolean isMember = false;
	
	public void onCreate() {
		super.onCreate();
		try {
			// Application.onCreate runs before any activity is created, so the native code is
			// loaded before any screen can need it.
			System.loadLibrary("mg20pbase");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isDownLoadUserWLAN() {
		return isDownLoadUserWLAN;
	}

	public void setDownLoadUserWLAN(boolean isUserWLAN) {
		this.isDownLoadUserWLAN = isUserWLAN;
	}

	public boolean isPlayUserWLAN() {
		return isPlayUserWLAN;
	}

	public void setPlayUserWLAN(boolean isPlayUserWLAN) {
		this.isPlayUserWLAN = isPlayUserWLAN;
	}

	public boolean isMember() {
		return isMember;
	}

	public void setMember(boolean isMember) {
		this.isMember = isMember;
	}
}
