package com.elnoria.music.activity.user.bell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CrbtManagerInterface;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.ToneInfo;
import com.elnoria.music.activity.order.OrderTabActivity;
import com.elnoria.music.adapter.NetMusicLibraryAdapter;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.SongInfoType;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.media.MusicBoxActivity;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the user's tone box, fetched by CrbtManagerInterface.getCrbtBox, or by TestData when
 * MusicUtil.isTest holds, through the base class's thread-and-handler load. Tapping a row's menu
 * builds a three-choice dialog. Its OK button posts the chosen action to nonUiHandler, a looper
 * thread created in onCreate and quit in onDestroy. Setting and deleting go through
 * CrbtManagerInterface callbacks, and a successful delete removes the row on the UI thread. Giving
 * opens OrderTabActivity, and playing opens MusicBoxActivity with a one-item TMusicInfo list.
 */
public class MusicLibraryColorBellsActivity extends AbstractMusicLibrary {
	/** 对话框的标示 */
	private static final int DIALOG = 1;

	/**
	 * Assigned on nonUiThread itself, so it exists only after that thread has started; posted
	 * actions run there one at a time, in the order they were posted.
	 */
	private Handler nonUiHandler;
	Thread nonUiThread;

	/** 选择铃声菜单项 */
	private String[] item = new String[] { "设置彩铃", "赠送彩铃", "删除彩铃" };;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list_view);
		mActivity = this;

		initView();

		// 进行数据加载
		if (MusicUtil.isNetworkConnection(this)) {
			// The footer added in initView stays until the load completes.
			loadData();
		} else {
			// Without a network the footer is removed at once and no load starts, so the list
			// stays empty.
			pageLoadListView.removeFooterView(loadingView);
		}

		// 初始化后台线程的Handler，用于执行菜单操作
		nonUiThread = new Thread() {
			public void run() {

				// prepare must come before new Handler() so the handler binds to this thread's
				// queue; loop then blocks until onDestroy quits the looper.
				Looper.prepare();
				nonUiHandler = new Handler();
				Looper.loop();
			}
		};
		nonUiThread.start();
	}

	protected void onDestroy() {

		super.onDestroy();

		// Clears pending menu actions and quits the looper before dropping the handler, so the
		// thread ends.
		nonUiHandler.removeCallbacksAndMessages(null);
		nonUiHandler.getLooper().quit();
		nonUiHandler = null;
		try {
			// Interrupt follows the quit as a second stop signal, and any exception from it is
			// ignored.
			nonUiThread.interrupt();
		} catch (Exception e) {
		}
		nonUiThread = null;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		loadingView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.loading, null);
		pageLoadListView = (ListView) findViewById(R.id.musicInfosListView);

		adapter = new NetMusicLibraryAdapter(this, toneInfos);
		pageLoadListView.addFooterView(loadingView);
		pageLoadListView.setAdapter(adapter);

	}

	/**
	 * 打开选项菜单 的处理方法
	 * 
	 * @param v
	 */
	public void openOptionsMenu(View v) {
		// 当前选中的信息对象
		TextView textView = (TextView) ((LinearLayout) v.getParent()).findViewById(R.id.songNameTextView);
		// The row's song-name TextView carries its ToneInfo as a tag. Calling onCreateDialog
		// directly builds a fresh dialog on each tap, so the title always reflects this row.
		this.currentInfo = (ToneInfo) textView.getTag();
		onCreateDialog(MusicLibraryColorBellsActivity.DIALOG).show();
	}

	/**
	 * 跳转至播放列表，传递当前选中项到播放视图
	 * 
	 * @param v
	 */
	public void startPlay(View v) {

		TextView textView = (TextView) ((LinearLayout) v.getParent()).findViewById(R.id.songNameTextView);
		// A row whose tag is missing is ignored rather than opening the player with a stale
		// currentInfo.
		if (textView != null && textView.getTag() != null) {
			this.currentInfo = (ToneInfo) textView.getTag();

			// 跳转至播放列表
			gotoPlayListView();
		}
	}

	@Override
	protected void queryCrbtListRsp() {

		// Runs on the loader thread started by loadData. The no-network branch never calls
		// updateData, so the footer is not removed.
		if (MusicUtil.isNetworkConnection(this)) {

			CrbtListRsp crbtListRsp = null;

			if (MusicUtil.isTest()) {
				crbtListRsp = TestData.getCrbtBox();
			} else {
				crbtListRsp = CrbtManagerInterface.getCrbtBox(this);
			}

			updateData(crbtListRsp);

		} else {
			// 网络连接不可用的情况
			DialogUtil.showToast(this, "当前网络不可用");
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.music_menu);
			StringBuffer bf = new StringBuffer();
			// The title has two lines, for example "Name—Singer" and then "过期时间:" followed by
			// getToneValidDay.
			bf.append(currentInfo.getToneName()).append("—").append(currentInfo.getSingerName()).append("\n")
					.append("过期时间:").append(currentInfo.getToneValidDay());

			builder.setTitle(bf.toString());

			// 选择铃声菜单项的选中监听
			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Item 0 starts checked and the listener's which also starts at 0, so pressing OK
			// without picking runs the first action.
			builder.setSingleChoiceItems(item, 0, choiceListener);

			// 自定义显示不同的按钮及监听事件
			builder.setPositiveButton(" 确 定 ", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// The choice is read when the runnable executes on the background thread, and
					// the network calls below run there too, off the UI thread.
					nonUiHandler.post(new Runnable() {

						@Override
						public void run() {

							int choiceWhich = choiceListener.getWhich();

							if (choiceWhich == 0) {
								// 设置彩铃
								settingColorBell();
							} else if (choiceWhich == 1) {
								// 赠送彩铃
								gaveingColorBell();
							} else if (choiceWhich == 2) {
								// 删除彩铃
								delteColorBell();
							}

						}
					});

				}
			});

			builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			dialog = builder.create();
			break;
		}
		return dialog;
	}

	// 选择铃声菜单项的选中监听
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		private int which = 0;

		@Override
		public void onClick(DialogInterface dialogInterface, int which) {
			this.which = which;
		}

		public int getWhich() {
			return which;
		}
	}

	/**
	 * 设置彩铃
	 */
	private void settingColorBell() {
		// Shows the success text when the code equals ReturnCode.SUCCESS, otherwise the server
		// message; a null result shows nothing.
		CrbtManagerInterface.setDefaultCrbt(this, currentInfo.getToneID(), new CMMusicCallback<OrderResult>() {
			@Override
			public void operationResult(OrderResult result) {
				if (result != null) {
					DialogUtil.showToast(mActivity, ReturnCode.SUCCESS.equals(result.getResCode()) ? "设置彩铃成功" : result.getResMsg());
				}
			}
		});
	}

	/**
	 * 赠送彩铃
	 */
	private void gaveingColorBell() {

		// Copies the tone's ID, name, singer, preview address and validity into a TMusicInfo,
		// which is passed as the musicInfo extra with view name GiveingBellView.
		TMusicInfo info = new TMusicInfo();
		info.setMusicId(currentInfo.getToneID());
		info.setSongName(currentInfo.getToneName());
		info.setSingerName(currentInfo.getSingerName());
		info.setCrbtListenDir(currentInfo.getTonePreListenAddress());
		info.setCrbtValidity(currentInfo.getToneValidDay());

		// 跳转至赠送彩铃界面
		Intent intent = new Intent(this, OrderTabActivity.class);
		intent.putExtra("viewName", ViewCode.GiveingBellView.name());
		intent.putExtra("musicInfo", info);

		startActivity(intent);

	}

	/**
	 * 删除彩铃
	 */
	private void delteColorBell() {
		CrbtManagerInterface.deleteCrbt(this, currentInfo.getToneID(), new CMMusicCallback<OrderResult>() {
			@Override
			public void operationResult(OrderResult result) {
				if (result != null) {
					if (ReturnCode.SUCCESS.equals(result.getResCode())) {
						DialogUtil.showToast(mActivity, "删除彩铃成功");
						// 菜单操作在后台线程执行,列表须在UI线程更新
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								deleteItem();
							}
						});
					} else {
						DialogUtil.showToast(mActivity, result.getResMsg());
					}
				}
			}
		});
	}

	/**
	 * 跳转至播放列表，传递当前选中项到列表视图
	 */
	protected void gotoPlayListView() {

		// Builds a one-item list from currentInfo's preview address, singer and name only, marked
		// NetWorkMusic, for MusicBoxActivity.
		Intent intent = new Intent(this, MusicBoxActivity.class);
		intent.putExtra("songInfoType", SongInfoType.NetWorkMusic.name());
		List<TMusicInfo> musicInfos = new ArrayList<TMusicInfo>();
		TMusicInfo music = new TMusicInfo();
		music.setCrbtListenDir(currentInfo.getTonePreListenAddress());
		music.setSingerName(currentInfo.getSingerName());
		music.setSongName(currentInfo.getToneName());
		musicInfos.add(music);
		intent.putExtra("musicInfos", (Serializable) musicInfos);
		startActivity(intent);

	}

}
