package com.elnoria.music.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * 宿主:让TabActivity运行框架自己的代码(Robolectric自带的影子会返回游离的TabHost)
 */
@Implements(TabActivity.class)
public class ShadowTabActivityHost extends ShadowActivity {
}
