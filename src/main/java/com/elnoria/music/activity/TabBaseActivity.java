/*
 * Base for tab screens. In onCreate it registers a receiver that writes the playing song name into
 * the bottom bar, then asks for that name; onDestroy unregisters the receiver. Subclasses call
 * addPopupClickListener and addBottomClickListener after setContentView, because both look up
 * views in the inflated layout. The header button opens a popup menu, and the position of the
 * chosen row picks a navigation target in itemClickEvent. The progress dialog helpers and
 * updateTab are shared by all subclasses.
 */
package com.elnoria.music.activity;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnoria.music.activity.setting.ConfigActivity;
import com.elnoria.music.activity.user.bell.MusicLibraryTabActivity;
import com.elnoria.music.activity.user.vip.VipActivity;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.media.MusicBoxActivity;
import com.sylemex.music.R;

/**
 * Tab页面的基类:与BaseActivity相同的弹出菜单、底部播放栏和进度框
 */
@SuppressWarnings("deprecation")
public abstract class TabBaseActivity extends TabActivity {

	/** 弹出菜单项,顺序与itemClickEvent一致 */
	private String[] title = new String[] { "下载列表", "播放列表", "我的音乐库", "我的音乐特权", "设置", "退出" };

	/**
	 * At most one dialog exists at a time, and null means none is showing. It is read and written
	 * only inside runOnUiThread blocks.
	 */
	private ProgressDialog mProgress = null;

	private PopupWindow popupWindow;

	private ListView listView;

	/**
	 * Both registered actions are handled the same way. The "music_name" extra is shown as is, so
	 * an intent without it sets empty text. The null check covers layouts that lack
	 * bottomTextView.
	 */
	private BroadcastReceiver musicReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 显示当前播放的歌曲名
			TextView bottomTextView = (TextView) findViewById(R.id.bottomTextView);
			if (bottomTextView != null) {
				bottomTextView.setText(intent.getStringExtra("music_name"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cn.musicmanager.media.UPDATE_ACTION");
		filter.addAction("com.cn.musicmanager.media.SEND_NAME_ACTION");
		// Registered before the request below is sent, so the reply naming the current song is
		// received.
		registerReceiver(musicReceiver, filter);
		// 从服务获取播放音乐信息
		sendBroadcast(new Intent("com.cn.musicmanager.media.GET_NAME_ACTION"));
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate. Without it the receiver stays registered after
		// the activity is gone.
		unregisterReceiver(musicReceiver);
		super.onDestroy();
	}

	/**
	 * 右上角菜单按钮弹出菜单
	 */
	protected void addPopupClickListener() {
		final Button button = (Button) findViewById(R.id.headRightButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// x is half the screen width and the popup is half the screen wide, so the popup
				// fills the right half. y sits below the button: a button bottom of 80 gives
				// 80*3/2+20 = 140.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				showPopupWindow(width / 2, button.getBottom() * 3 / 2 + 20);
			}
		});
	}

	/**
	 * 底部播放列表按钮
	 */
	protected void addBottomClickListener() {
		Button playListBottom = (Button) findViewById(R.id.playListBottom);
		playListBottom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPlayListViewNoData();
			}
		});
	}

	private void showPopupWindow(int x, int y) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_view_dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_text, R.id.tv_text, title));
		popupWindow = new PopupWindow(this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		// The offsets are measured from the top-left of the window that holds findParentView,
		// which subclasses supply.
		popupWindow.showAtLocation(findParentView(), Gravity.LEFT | Gravity.TOP, x, y);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The action runs before dismissal. For position 5, exitApp ends the process, so
				// dismiss is never reached.
				itemClickEvent(position);
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	private void itemClickEvent(int position) {
		// Cases follow the order of title. Positions beyond 5 do nothing.
		switch (position) {
		case 0:
			startActivity(new Intent(this, DownLoadActivity.class));
			break;
		case 1:
			gotoPlayListViewNoData();
			break;
		case 2:
			gotoMusicLibraryView();
			break;
		case 3:
			startActivity(new Intent(this, VipActivity.class));
			break;
		case 4:
			startActivity(new Intent(this, ConfigActivity.class));
			break;
		case 5:
			exitApp();
			break;
		}
	}

	/**
	 * 退出app
	 */
	protected void exitApp() {
		// The home screen is started before System.exit ends the process, so leaving the app shows
		// the launcher.
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
		System.exit(0);
	}

	/**
	 * 进入播放列表页面
	 */
	protected void gotoPlayListViewNoData() {
		startActivity(new Intent(this, MusicBoxActivity.class));
	}

	/**
	 * 进入音乐库页面
	 */
	protected void gotoMusicLibraryView() {
		startActivity(new Intent(this, MusicLibraryTabActivity.class));
	}

	/**
	 * 进入首页,并关闭当前页面
	 */
	protected void gotoIndexView() {
		startActivity(new Intent(this, IndexActivity.class));
		finish();
	}

	protected void showProgressBar(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A call made while a dialog is already showing is ignored, including its new
				// message.
				if (mProgress == null) {
					mProgress = new ProgressDialog(TabBaseActivity.this);
					mProgress.setMessage(msg);
					mProgress.setCancelable(false);
					mProgress.show();
				}
			}
		});
	}

	protected void hideProgressBar() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mProgress != null) {
					// Any exception from dismiss is dropped and the field is still cleared, so the
					// next showProgressBar builds a new dialog.
					try {
						mProgress.dismiss();
					} catch (Exception e) {
					}
					mProgress = null;
				}
			}
		});
	}

	/**
	 * 当前Tab的文字用选中颜色,其余用默认颜色
	 */
	protected void updateTab(TabHost tabHost) {
		// Each indicator must hold a TextView with id textview, as the indicators inflated by
		// MusicLibraryTabActivity.addTab do.
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview);
			if (tabHost.getCurrentTab() == i) {
				tv.setTextColor(getResources().getColorStateList(R.color.tab_select_color));
			} else {
				tv.setTextColor(getResources().getColorStateList(R.color.tab_noselect_color));
			}
		}
	}

	/**
	 * 弹出菜单的依附视图
	 */
	protected abstract View findParentView();

	protected abstract void successEvent();
}
