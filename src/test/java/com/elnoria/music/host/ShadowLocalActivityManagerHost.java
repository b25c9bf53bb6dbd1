/*
 * Replaces LocalActivityManager.startActivity for tab pages. The first call for an id loads the
 * activity class named in the intent, drives it through create, start, postCreate and resume,
 * caches it under that id and adds it to AppHost.tabActivities. Later calls for the same id reuse
 * that activity, whatever intent they carry, and return its window.
 */
package com.elnoria.music.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.HashMap;
import java.util.Map;

/**
 * 宿主:像设备上一样启动Tab中的子页面,返回它的窗口;同一个id的页面只启动一次
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManagerHost {

	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		Activity activity = activities.get(id);
		if (activity == null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
			activities.put(id, activity);
			AppHost.tabActivities.add(activity);
		}
		return activity.getWindow();
	}
}
