package com.elnoria.music.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * 宿主:让TabHost运行框架自己的代码,标签指示器放进TabWidget
 */
@Implements(TabHost.class)
public class ShadowTabHostHost extends ShadowViewGroup {
}
