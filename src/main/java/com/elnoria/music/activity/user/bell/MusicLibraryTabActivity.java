/*
 * Three-tab library screen. onCreate sets the header title and wires the shared popup and bottom
 * buttons. initView then adds one tab per child activity, selects the first tab and keeps label
 * colors in step with the current tab. The left header button goes to the index page and closes
 * this one.
 */
package com.elnoria.music.activity.user.bell;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnoria.music.activity.TabBaseActivity;
import com.sylemex.music.R;

/**
 * 我的音乐库Tab:彩铃、全曲、振铃
 */
public class MusicLibraryTabActivity extends TabBaseActivity {

	private LayoutInflater layoutInflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_rthead);
		TextView headCenterText = (TextView) findViewById(R.id.headCenterText);
		headCenterText.setText(R.string.music_library);
		super.addPopupClickListener();
		super.addBottomClickListener();
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Set before the addTab calls, which use it.
		layoutInflater = LayoutInflater.from(this);
		final TabHost tabHost = getTabHost();
		addTab(tabHost, "0", "彩铃", MusicLibraryColorBellsActivity.class);
		addTab(tabHost, "1", "全曲", MusicLibraryFullSongsActivity.class);
		addTab(tabHost, "2", "振铃", MusicLibraryShakeBellsActivity.class);
		tabHost.setCurrentTab(0);
		// Colors the initial tab; the listener below recolors the labels on later changes.
		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				updateTab(tabHost);
			}
		});
		Button button = (Button) findViewById(R.id.headLeftButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoIndexView();
			}
		});
	}

	private void addTab(TabHost tabHost, String tag, String name, Class<?> cls) {
		View view = layoutInflater.inflate(R.layout.tab_item_text, null);
		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(name);
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(view).setContent(new Intent(this, cls)));
		// The last child is the indicator just added, so each tab gets the background style once.
		tabHost.getTabWidget().getChildAt(tabHost.getTabWidget().getChildCount() - 1)
				.setBackgroundResource(R.drawable.tab_item_style);
	}

	@Override
	protected View findParentView() {
		// Popup offsets in TabBaseActivity are measured from this view's window.
		return findViewById(android.R.id.tabhost);
	}

	@Override
	protected void successEvent() {
	}
}
