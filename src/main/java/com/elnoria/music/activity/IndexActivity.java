/*
 * Builds the home screen as a three-tab host. The ranking and search tabs each embed an activity,
 * while the third tab opens the music library as a separate activity and snaps back to the first
 * tab. onCreate starts MusicService, wires the base class's popup and bottom listeners, builds the
 * tabs, and then initialises the music SDK, which onDestroy shuts down with exitApp. The header
 * text view is shared by tab setup and the tab-change listener, which keep it in step with the
 * selected tab.
 */
package com.elnoria.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.cmsc.cmmusic.init.InitCmmInterface;
import com.elnoria.music.activity.ranking.RankingActivity;
import com.elnoria.music.activity.singer.SearchSingerActivity;
import com.elnoria.music.activity.user.bell.MusicLibraryTabActivity;
import com.elnoria.music.service.MusicService;
import com.sylemex.music.R;

public class IndexActivity extends TabBaseActivity {

	private LayoutInflater layoutInflater;

	private TextView headCenterText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabhost);

        startService();

        // Looked up before initView, which writes the first header title into it and captures it
        // in the tab listener.
        headCenterText = (TextView) findViewById(R.id.headCenterText);
        super.addPopupClickListener();
        super.addBottomClickListener();
        initView();

        InitCmmInterface.initSDK(this);
    }

    private void initView() {
    	// The inflater is stored for getTabItemView, so it must be set before any tab indicator is
    	// built.
    	layoutInflater = LayoutInflater.from(this);
        getResources();

        TabHost tabHost = getTabHost();

        // 排行榜
        Intent intent = new Intent().setClass(this, RankingActivity.class);
        TabHost.TabSpec spec = tabHost.newTabSpec("0").setIndicator(getTabItemView(R.drawable.singer_tab_music,
        		getResources().getString(R.string.ranking))).setContent(intent);
        tabHost.addTab(spec);
        // getChildAt indexes follow the order in which tabs are added, so index 0 is the ranking
        // tab just added.
        tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_item_style);
        tabHost.setup();

        // 搜索
        intent = new Intent().setClass(this, SearchSingerActivity.class);
        spec = tabHost.newTabSpec("1").setIndicator(getTabItemView(R.drawable.singer_tab_music,
        		getResources().getString(R.string.search))).setContent(intent);
        tabHost.addTab(spec);
        tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_item_style);
        tabHost.setup();

     // 音乐库
        TabHost.TabSpec sp = tabHost.newTabSpec("2").setIndicator(getTabItemView(R.drawable.singer_tab_music,
        		"音乐库")).setContent(R.id.tab4);
        // The library tab's content is the static view tab4, but selecting it never leaves it
        // showing; see the listener below.
        tabHost.addTab(sp);
        tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.tab_item_style);
        tabHost.setup();

        tabHost.setCurrentTab(0);
        headCenterText.setText(R.string.ranking);

        updateTab(tabHost);

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
        	@Override
        	public void onTabChanged(String tabId) {
        		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        		// 隐藏软键盘
        		imm.hideSoftInputFromWindow(tabHost.getCurrentTabView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        		if ("0".equals(tabId)) {
        			headCenterText.setText(R.string.ranking);
        		} else if ("1".equals(tabId)) {
        			headCenterText.setText(R.string.search);
        		} else if ("2".equals(tabId)) {
        			// Switching back to tab 0 fires this listener again with "0", which resets the
        			// header to the ranking title before the library activity is launched over the
        			// host.
        			tabHost.setCurrentTab(0);
        			gotoMusicLibraryView();
        		}
        		updateTab(tabHost);
        	}
        });
    }

    /**
     * 定制自定义标签布局
     */
    public View getTabItemView(int drawableid, String text) {
        // Inflated with no parent, so the root element's layout params are ignored until the
        // TabWidget adds the view as an indicator.
        View view = layoutInflater.inflate(R.layout.tab_item_text, null);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(text);
        return view;
    }

    @Override
	protected void successEvent() {

	}

	@Override
	protected View findParentView() {
		// Hands the framework tab host view to the base class as this screen's parent view.
		return (View) findViewById(android.R.id.tabhost);
	}

	private void startService() {
		// Runs on every onCreate; calling startService on a service that is already running only
		// delivers the intent to it again.
		Intent intent = new Intent(IndexActivity.this, MusicService.class);
		startService(intent);
	}

	protected void gotoMusicLibraryView() {
		Intent intent = new Intent(this, MusicLibraryTabActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and pairs with initSDK in onCreate, so the SDK is released
		// when the home screen goes away.
		InitCmmInterface.exitApp(this);
	}
}
