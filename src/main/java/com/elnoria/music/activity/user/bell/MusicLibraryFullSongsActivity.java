/*
 * Lists the locally saved songs recorded under the FullSong download type. onCreate adds the
 * loading footer, and loadData reads them from LocalMusicMgrDao on a worker thread. Each row's
 * menu opens a two-choice dialog. Its OK handler runs on the UI thread and either passes the
 * song's URL to MusicUtil.settingShakeBell or calls deleteLocalMusic, which removes the record,
 * the file and the row. startPlay hands the row to the base gotoPlayListView.
 */
package com.elnoria.music.activity.user.bell;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoria.music.adapter.LocalMusicLibraryAdapter;
import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.enums.MusicDownLoadType;
import com.elnoria.music.util.MusicUtil;
import com.sylemex.music.R;

import java.util.List;

/**
 * 用户声音库
 */
public class MusicLibraryFullSongsActivity extends AbstractLocalMusicLibrary {

	/** 对话框的标示 */
	private static final int DIALOG = 1;

	/** 选择铃声菜单项 */
	private String[] item = new String[] { "设置振铃", "删除振铃" };;

	/**
	 * No network check is made, since the data comes only from the local DAO.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);
		mActivity = this;

		initView();
		// initView adds the loading footer, and mHandler removes it once loadData completes.
		loadData();

	}

	/**
	 * 初始化视图
	 */
	private void initView() {

		loadingView = ((LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.loading, null);
		pageLoadListView = (ListView) findViewById(R.id.musicInfosListView);

		// The adapter wraps the same localMusics list that mHandler appends to, so
		// notifyDataSetChanged is enough to show new rows.
		adapter = new LocalMusicLibraryAdapter(this, localMusics);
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
		// The row's ItemLocalMusic is stored as the tag of its song-name TextView; a fresh dialog
		// is built per tap so the title matches this row.
		this.currentInfo = (LocalMusic) textView.getTag();
		onCreateDialog(MusicLibraryFullSongsActivity.DIALOG).show();
	}

	/**
	 * 跳转至播放列表，传递当前选中项到播放视图
	 * 
	 * @param v
	 */
	public void startPlay(View v) {

		TextView textView = (TextView) ((LinearLayout) v.getParent()).findViewById(R.id.songNameTextView);
		if (textView != null && textView.getTag() != null) {
			this.currentInfo = (LocalMusic) textView.getTag();

			// 跳转至播放列表
			gotoPlayListView();
		}
	}

	@Override
	protected void queryLocalMusic() {

		// Runs on the loader thread; the DAO list is passed as is, and a null list still ends the
		// loading footer through mHandler.
		List<LocalMusic> musics = LocalMusicMgrDao.getInstance(this).getMusicsByType(
				MusicDownLoadType.FullSong.name());
		dataResponse.onLoadDataComplete(musics);

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.music_menu);

			StringBuffer bf = new StringBuffer();
			// The title is song name and singer joined by a dash, for example "Name—Singer".
			bf.append(currentInfo.getSongName()).append("—").append(currentInfo.getSingerName());

			builder.setTitle(bf.toString());

			// 选择铃声菜单项的选中监听
			ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Item 0 is preselected and the listener's which also starts at 0, so OK without a
			// pick sets the bell.
			builder.setSingleChoiceItems(item, 0, choiceListener);

			// 自定义显示不同的按钮及监听事件
			builder.setPositiveButton(" 确 定 ", new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					// Runs on the UI thread, so deleteLocalMusic's adapter refresh needs no
					// hand-off; its DAO and file deletion run here too.
					int choiceWhich = choiceListener.getWhich();

					if (choiceWhich == 0) {
						// 设置振铃
						MusicUtil.settingShakeBell(MusicLibraryFullSongsActivity.this, currentInfo.getSongUrl());
					} else if (choiceWhich == 1) {
						// 删除振铃
						deleteLocalMusic();
					}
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

}
