package com.elnoria.music.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/**
 * 宿主:让TabHost.TabSpec运行框架自己的代码
 */
@Implements(TabHost.TabSpec.class)
public class ShadowTabSpecHost {
}
