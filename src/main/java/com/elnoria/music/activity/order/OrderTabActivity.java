/*
 * Hosts three order tabs for one song (shake bell, full song, giving to a friend) and picks which
 * tab opens first. onCreate takes the song, the tab name and the caller from the intent. When the
 * caller is "playlistView", it first fetches the song by musicId on a worker thread; orderIHandler
 * then builds the tabs on the main thread whatever the outcome. initView passes the same song to
 * each tab activity through its "musicInfo" extra. Its tab-change listener stops any preview,
 * hides the keyboard and shows the bottom bar on every tab except the giving one.
 */
package com.elnoria.music.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.elnoria.music.activity.TabBaseActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.util.BellPlayer;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

public class OrderTabActivity extends TabBaseActivity {

	private static final String TAG = "OrderActivity";

	private LayoutInflater layoutInflater;

	/**
	 * Overwritten in onCreate by the "viewName" extra, which may be null; a null or unknown name
	 * matches none of the branches in initView, so setCurrentTab is not called.
	 */
	private String viewName = ViewCode.OrderColorBellView.name();
	private TMusicInfo musicInfo;
	private String fromView;

	/**
	 * Created on the main thread, so messages sent from the query thread are handled where views
	 * can be changed.
	 */
	protected OrderUIHandler orderIHandler = new OrderUIHandler();

	public class OrderUIHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SUCCEED:
				hideProgressBar();
				// A success with obj set replaces the intent's song with the fetched one before
				// the tabs are built.
				if (msg.obj != null) {
					MusicInfo musicinfoResult = (MusicInfo) msg.obj;
					musicInfo = new TMusicInfo(musicinfoResult);
				}
				successEvent();
				break;
			// On failure the tabs are still built, with whatever musicInfo the intent carried;
			// without one initView closes the screen with a message.
			case Constants.ERROR:
				hideProgressBar();
				failedEvent();
				break;
			}
			// Runs for every message, including any other what value, so the progress bar shown in
			// queryData is hidden in every case.
			hideProgressBar();
		}
	}

	private LinearLayout bottomLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_rthead);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		super.addPopupClickListener();
		super.addBottomClickListener();

		Intent intent = getIntent();
		fromView = intent.getStringExtra("fromView");
		viewName = intent.getStringExtra("viewName");
		musicInfo = (TMusicInfo) intent.getSerializableExtra("musicInfo");
		// Only the playlist caller triggers a lookup; the musicInfo read just above stays as the
		// fallback if the lookup brings back no song.
		if (fromView != null && "playlistView".equals(fromView)) {
			String musicId = intent.getStringExtra("musicId");
			queryData(musicId);
		} else {
			initView();
		}
	}

	/**
	 * 查询数据
	 */
	private void queryData(final String musicId) {
		showProgressBar("数据加载中");
		// The lookup returns its result directly, so it runs off the main thread and reports back
		// through orderIHandler.
		new Thread() {
			public void run() {
				super.run();
				getMusicInfoByMusicId(musicId);
			}
		}.start();

	}

	/**
	 * 获取歌曲详情
	 */
	private void getMusicInfoByMusicId(final String musicId) {
		MusicInfoResult musicInfoResult = null;
		// If the query returns null the message keeps what SUCCEED (0) with obj null, so the success
		// path runs with the intent's musicInfo.
		Message message = new Message();
		// Test mode skips the server and uses TestData, and also sets musicInfo directly from this
		// worker thread.
		if (MusicUtil.isTest()) {
			musicInfoResult = TestData.getMusicsById();
			musicInfo = new TMusicInfo(musicInfoResult.getMusicInfo());
			message.what = Constants.SUCCEED;
			message.obj = musicInfoResult.getMusicInfo();
		} else {
			musicInfoResult = MusicQueryInterface.getMusicInfoByMusicId(this,
					musicId);
			if (musicInfoResult != null) {
				if (ReturnCode.SUCCESS.equals(musicInfoResult.getResCode())) {
					message.what = Constants.SUCCEED;
					message.obj = musicInfoResult.getMusicInfo();
				} else {
					// The server message goes in obj, but the ERROR case does not read it; it only
					// rebuilds the tabs.
					message.what = Constants.ERROR;
					message.obj = musicInfoResult.getResMsg();
				}
			}
		}

		orderIHandler.sendMessage(message);
	}

	private void initView() {
		// 只有歌曲编号而没有查到歌曲时,没有可订购的内容
		if (musicInfo == null) {
			Toast.makeText(this, R.string.query_fails, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// getTabItemView uses this inflater, so tab labels can only be made after this line.
		layoutInflater = LayoutInflater.from(this);
		getResources();
		final TabHost tabHost = getTabHost(); // The activity TabHost
		TabHost.TabSpec spec; // Resusable TabSpec for each tab
		Intent intent; // Reusable Intent for each tab

		// 摇一摇
		intent = new Intent().setClass(this, OrderShakeBellActivity.class);
		intent.putExtra("musicInfo", musicInfo);
		spec = tabHost
				.newTabSpec("0")
				.setIndicator(
						getTabItemView(R.drawable.singer_tab_music,
								getResources().getString(
										R.string.order_shark_bell)))
				.setContent(intent);
		tabHost.addTab(spec);
		tabHost.getTabWidget().getChildAt(0)
				.setBackgroundResource(R.drawable.tab_item_style);
		tabHost.setup();

		// 全曲点播
		intent = new Intent().setClass(this, OrderFullSongActivity.class);
		intent.putExtra("musicInfo", musicInfo);
		spec = tabHost
				.newTabSpec("1")
				.setIndicator(
						getTabItemView(R.drawable.singer_tab_music,
								getResources().getString(
										R.string.order_full_music)))
				.setContent(intent);
		tabHost.addTab(spec);
		tabHost.getTabWidget().getChildAt(1)
				.setBackgroundResource(R.drawable.tab_item_style);
		tabHost.setup();

		// 赠送朋友
		intent = new Intent().setClass(this, GivingFriendActivity.class);
		intent.putExtra("musicInfo", musicInfo);
		spec = tabHost
				.newTabSpec("2")
				.setIndicator(
						getTabItemView(R.drawable.singer_tab_music,
								getResources().getString(
										R.string.giveFriend)))
				.setContent(intent);
		tabHost.addTab(spec);
		tabHost.getTabWidget().getChildAt(2)
				.setBackgroundResource(R.drawable.tab_item_style);
		tabHost.setup();

		
		// Example: viewName "OrderFullMusicView" opens tab 1. For GiveingBellView the bottom bar
		// is hidden here, because the listener is set only afterwards and does not see this first
		// selection.
		if (ViewCode.OrderShakeBellView.name().equals(viewName)) {
			tabHost.setCurrentTab(0);
		} else if (ViewCode.OrderFullMusicView.name().equals(viewName)) {
			tabHost.setCurrentTab(1);
		} else if (ViewCode.GiveingBellView.name().equals(viewName)) {
			tabHost.setCurrentTab(2);
			bottomLayout.setVisibility(View.GONE);
		}

		updateTab(tabHost);
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			public void onTabChanged(String tabId) {
				//关闭播放
				BellPlayer.getInstance().stop();
				//关闭软键盘
				InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(tabHost.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				updateTab(tabHost);
				// Tab "2" is giving to a friend, which has no bottom bar; switching to any other
				// tab shows it again.
				if (tabId.equals("2")) {
					bottomLayout.setVisibility(View.GONE);
				} else {
					bottomLayout.setVisibility(View.VISIBLE);
				}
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

	
	/**
	 * Inflates a new label view for each tab and sets its text to name; layoutInflater must
	 * already be set by initView.
	 */
	public View getTabItemView(int id, String name) {
		View view = layoutInflater.inflate(R.layout.tab_item_text, null);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(name);

		return view;
	}

	@Override
	protected View findParentView() {
		return findViewById(android.R.id.tabhost);
	}

	@Override
	protected void successEvent() {
		// Called from orderIHandler after a successful lookup, so the tabs use the fetched song
		// when one came back.
		initView();
	}

	private void failedEvent() {
		initView();
	}

}
