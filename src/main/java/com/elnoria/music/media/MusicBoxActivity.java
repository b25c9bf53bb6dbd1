/*
 * Playlist screen that drives a separate MusicService only through broadcasts. Button presses and
 * list taps send CTL_ACTION or OPENTION_ACTION intents limited to this package, and the nested
 * receiver applies the replies to the seek bar, time labels, title text and play button. onCreate
 * binds the views, then registers the receiver, then starts the service, because replies such as
 * INIT_ACTION write to those views. listPosition follows the index the service reports, and
 * songInfos, shared with the parent class and the list adapter, is cleared or trimmed when a
 * delete result arrives. A long press opens a choice dialog whose confirm button deletes the song
 * or opens an order screen for it.
 */
package com.elnoria.music.media;

import static com.elnoria.music.media.MusicBoxConstants.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoria.music.activity.order.OrderTabActivity;
import com.elnoria.music.adapter.MusicPlayListAdapter;
import com.elnoria.music.dto.SongInfo;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.SongInfoType;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.service.MusicService;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.sylemex.music.R;

import java.io.Serializable;
import java.util.List;

public class MusicBoxActivity extends AbstractMusicBoxActivity implements OnClickListener, OnItemClickListener {
	/**
	 * Play states matched against the "update" extra in updateViewStatus; any other value leaves
	 * the button image and currentStatus unchanged.
	 */
	private static final int IDLE = 0x11;
	private static final int START = 0x12;
	private static final int PAUSE = 0x13;
	/**
	 * Only id accepted by onCreateDialog; any other id makes it return null.
	 */
	private static final int DIALOG = 1;
	int currentStatus = IDLE;
	ActivityReceiver activityReceiver;
	private Button play;
	private Button nextBtn;
	private TextView songName;
	private Button previousBtn;
	/**
	 * Index of the song shown as current; set from list taps and from the service's "current"
	 * extra, and stepped by previous/next, which undo the step when it would leave the list.
	 */
	private int listPosition;
	protected SeekBar seekBar;
	/**
	 * Rows of the long-press menu; the confirm handler maps row 0 to delete, 1 to colour ring, 2
	 * to shake ring and 3 to full song, so reordering these strings changes which action runs.
	 */
	private String[] item = { "删除音乐", "设置为彩铃", "设置为振铃", "下载全曲" };
	private TextView bottomTextView;
	protected TextView tv_currTime;
	protected TextView tv_totalTime;
	private SongInfo currentInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mediaplay);
		addPopupClickListener();
		initView();
		// The receiver is registered inside startService before the service is started.
		startService();
		loadData();
	}

	private void initView() {
		initPlayView();
		loadingView = ((LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.loading, null);

		pageLoadListView = (ListView) this.findViewById(R.id.downloadListView);
		pageLoadListView.setOnItemClickListener(this);
		adapter = new MusicPlayListAdapter(this, songInfos);
		// The footer is added before setAdapter; older platform versions only accept footers added
		// before the adapter is set.
		pageLoadListView.addFooterView(loadingView);
		pageLoadListView.setAdapter(adapter);
		pageLoadListView.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				popupMenu(position);
				// Returning false leaves the long press unconsumed, so the item click handler can
				// also run for the same row.
				return false;
			}
		});
		Button button = (Button) this.findViewById(R.id.headLeftButton);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoIndexView();
			}
		});

	}

	private void initPlayView() {
		play = (Button) findViewById(R.id.media_play);
		nextBtn = (Button) findViewById(R.id.next_music);
		previousBtn = (Button) findViewById(R.id.previous_music);
		seekBar = (SeekBar) findViewById(R.id.seekBar1);
		tv_currTime = (TextView) findViewById(R.id.textView1_curr_time);
		tv_totalTime = (TextView) findViewById(R.id.textView1_total_time);
		songName = (TextView) findViewById(R.id.songName);
		bottomTextView = (TextView) findViewById(R.id.bottomTextView);
		play.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		previousBtn.setOnClickListener(this);
	}

	private void startService() {
		activityReceiver = new ActivityReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(UPDATE_ACTION);
		filter.addAction(INIT_ACTION);
		filter.addAction(MUSIC_CURRENT);
		filter.addAction(MUSIC_DURATION);
		filter.addAction(DEL_RESTUL_ACTION);
		filter.addAction(ERROR_MSG);
		// The three-argument registerReceiver exists only from API 33; RECEIVER_NOT_EXPORTED
		// limits delivery to broadcasts from this app, matching the setPackage calls on outgoing
		// intents.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(activityReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(activityReceiver, filter);
		}
		Intent intent1 = new Intent(this, MusicService.class);
		this.startService(intent1);
	}

	@Override
	public void onClick(View source) {

		// Every control needs at least one song, since previous and next step through songInfos.
		if (songInfos.size() == 0) {
			Toast.makeText(this, "当前没有歌曲，请添加", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(CTL_ACTION);
		// setPackage keeps the broadcast inside this app, so only receivers in this package get
		// it.
		intent.setPackage(getPackageName());
		switch (source.getId()) {
		case R.id.previous_music:

			previousMusic(intent);

			break;
		case R.id.media_play:
			play(intent);
			break;
		case R.id.next_music:

			nextMusic(intent);
			break;
		}

	}

	@Override
	protected void sendAddBroadcast(List<SongInfo> songInfos) {
		Intent intent = new Intent(ADD_ACTION);
		intent.setPackage(getPackageName());
		// The cast holds only if the concrete list implements Serializable (ArrayList does);
		// otherwise it fails at runtime.
		intent.putExtra("songInfos", (Serializable) songInfos);
		this.sendBroadcast(intent);
	}

	public void play(Intent intent) {
		// Only the control code is attached; no listPosition travels with a play request.
		intent.putExtra(Key.CONTROL, PlayerMsg.PLAY_MSG);
		this.sendBroadcast(intent);

	}

	public void previousMusic(Intent intent) {
		// Example: at listPosition 0 the step gives -1, the else branch restores 0 and only a
		// toast shows; at 2 it sends STOP_PLAY_MSG with listPosition 1.
		listPosition -= 1;
		if (listPosition >= 0) {
			intent.putExtra(Key.CONTROL, PlayerMsg.STOP_PLAY_MSG);
			intent.putExtra("listPosition", listPosition);
			this.sendBroadcast(intent);
		} else {
			// 已是第一首，恢复当前位置
			listPosition += 1;
			Toast.makeText(this, "没有上一首了", Toast.LENGTH_SHORT).show();
		}

	}

	public void nextMusic(Intent intent) {
		listPosition += 1;
		// Example: with 5 songs and listPosition 4, the step gives 5, which exceeds size - 1 = 4,
		// so it is restored to 4 and a toast shows instead.
		if (listPosition <= songInfos.size() - 1) {
			intent.putExtra(Key.CONTROL, PlayerMsg.STOP_PLAY_MSG);
			intent.putExtra("listPosition", listPosition);
			this.sendBroadcast(intent);
		} else {
			// 已是最后一首，恢复当前位置
			listPosition -= 1;
			Toast.makeText(this, "没有下一首了", Toast.LENGTH_SHORT).show();
		}
	}

	/** 删除指定歌曲 */
	private void deleteSelectBroadcast(int index) {
		// songInfos is not touched here; the row is removed when a DEL_RESTUL_ACTION reply reaches
		// ActivityReceiver.
		Intent intent = new Intent(OPENTION_ACTION);
		intent.setPackage(getPackageName());
		intent.putExtra("listPosition", index);
		intent.putExtra("opetionType", DELETE_ONE);
		this.sendBroadcast(intent);
	}

	/** 删除所有歌曲 */
	@Override
	protected void deleteAllBroadcast() {
		Intent intent = new Intent(OPENTION_ACTION);
		intent.setPackage(getPackageName());
		intent.putExtra("opetionType", DELETE_ALL);
		this.sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver from onCreate so it does not outlive the activity; the service
		// is not stopped here.
		unregisterReceiver(activityReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A tap sets listPosition at once and requests STOP_PLAY_MSG at that index, the same
		// message previous and next send.
		listPosition = position;
		Intent intent = new Intent(CTL_ACTION);
		intent.setPackage(getPackageName());
		intent.putExtra(Key.CONTROL, PlayerMsg.STOP_PLAY_MSG);
		intent.putExtra("listPosition", listPosition);
		this.sendBroadcast(intent);

	}

	private class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Both extras default to -1, which updateViewStatus ignores: -1 fails its bounds check
			// and matches no play state.
			int update = intent.getIntExtra("update", -1);
			int current = intent.getIntExtra("current", -1);
			if (INIT_ACTION.equals(intent.getAction())) {
				// A missing tipNumber defaults to 3, so the long-press hint shows only when the
				// service sends a value below 3.
				int tipNumber = intent.getIntExtra("tipNumber", 3);
				if (tipNumber < 3) {
					showTipOpetion();
				}
				List<SongInfo> receivedInfos = (List<SongInfo>) intent.getSerializableExtra("songInfos");
				succeedEvent(receivedInfos);
				int duration = intent.getIntExtra("duration", 0);
				int currentTime = intent.getIntExtra("currentTime", 0);
				// Max is set before progress so the new progress is not clipped against the old
				// maximum.
				seekBar.setMax(duration);
				tv_totalTime.setText(toTime(duration));
				seekBar.setProgress(currentTime);
				tv_currTime.setText(toTime(currentTime));
				updateViewStatus(update, current);
			} else if (UPDATE_ACTION.equals(intent.getAction())) {
				updateViewStatus(update, current);
			} else if (MUSIC_CURRENT.equals(intent.getAction())) {
				int currentTime = intent.getIntExtra("currentTime", 0);
				seekBar.setProgress(currentTime);
				tv_currTime.setText(toTime(currentTime));
			} else if (MUSIC_DURATION.equals(intent.getAction())) {
				int duration = intent.getIntExtra("duration", 0);
				seekBar.setMax(duration);
				tv_totalTime.setText(toTime(duration));
				// A new duration marks a new track, so progress and the current-time label restart
				// at zero.
				seekBar.setProgress(0);
				tv_currTime.setText(toTime(0));
			} else if (ERROR_MSG.equals(intent.getAction())) {// 错误提示消息
				String error_msg = intent.getStringExtra("error_msg");
				Toast toast = Toast.makeText(context, error_msg, Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();

			} else if (DEL_RESTUL_ACTION.equals(intent.getAction())) {
				String opetionType = intent.getStringExtra("opetionType");
				// 设置振铃
				if (SETT_SHAKE_SELETCT.equals(opetionType)) {
					SongInfo songInfo = (SongInfo) intent.getSerializableExtra("songInfo");
					// Only songs typed LocalMusic are passed on as a shake ring; null or other
					// types get a toast.
					if (songInfo != null && songInfo.getType().equals(SongInfoType.LocalMusic.name())) {
						MusicUtil.settingShakeBell(MusicBoxActivity.this, songInfo.getSongUrl());
					} else {
						DialogUtil.showToast(MusicBoxActivity.this, "当前文件为网络文件，不能设置为振铃");
					}
					// 删除歌曲
				} else {
					// current of -1, also the default when the extra is missing, means the list is
					// now empty, so everything resets to 00:00 and blank titles.
					if (current == -1) {
						songInfos.clear();
						adapter.notifyDataSetChanged();
						seekBar.setMax(0);
						seekBar.setProgress(0);
						tv_currTime.setText("00:00");
						tv_totalTime.setText("00:00");
						songName.setText("");
						bottomTextView.setText("");
					} else {
						int delete = intent.getIntExtra("delete", 0);
						// The "delete" index defaults to 0 and must match the row the service
						// removed; an index outside songInfos makes remove throw.
						songInfos.remove(delete);
						adapter.notifyDataSetChanged();
						updateViewStatus(update, current);
					}
				}
			}

		}
	}

	private void updateViewStatus(int update, int current) {
		// The bounds check keeps a stale or -1 index from reading songInfos; example: current 3
		// with 3 songs skips the title update and keeps the old text.
		if (current >= 0 && current < songInfos.size()) {
			listPosition = current;
			SongInfo song = songInfos.get(current);
			String showText = song.getSongName() + "-" + song.getSingerName();
			songName.setText(showText);
			bottomTextView.setText(showText);
		}
		switch (update) {
		case IDLE:
			play.setBackgroundResource(R.drawable.ic_media_play);
			currentStatus = IDLE;
			break;
		case START:
			play.setBackgroundResource(R.drawable.ic_media_pause);
			currentStatus = START;
			break;
		case PAUSE:
			play.setBackgroundResource(R.drawable.ic_media_play);
			currentStatus = PAUSE;
			break;
		default:
			break;
		}
	}

	/** 显示提示信息 */
	private void showTipOpetion() {
		Toast toast = Toast.makeText(MusicBoxActivity.this, "长按歌曲名，可设置铃声、删除等更多操作", Toast.LENGTH_LONG);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	/** 设置长按下拉事件 */
	private void popupMenu(final int index) {
		// onCreateDialog reads currentInfo for the title, so it must be set before that call.
		currentInfo = songInfos.get(index);
		// Called directly rather than through showDialog, so a new dialog is built on each long
		// press.
		this.onCreateDialog(DIALOG, index).show();

	}

	/**
	 * 创建长按菜单对话框
	 */
	protected Dialog onCreateDialog(int id, final int index) {
		Dialog dialog = null;
		// Only DIALOG builds a dialog; any other id leaves it null.
		switch (id) {
		case DIALOG:

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.music_menu);
			StringBuffer bf = new StringBuffer();
			bf.append(currentInfo.getSongName()).append("—").append(currentInfo.getSingerName());

			builder.setTitle(bf.toString());
			final ChoiceOnClickListener choiceListener = new ChoiceOnClickListener();
			// Row 0 starts checked, matching the listener's initial value of 0, so confirming
			// without a tap deletes the song.
			builder.setSingleChoiceItems(item, 0, choiceListener);
			builder.setPositiveButton(" 确 定 ", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The row comes from the shared listener because this button's own which
					// argument is the button id, not the list row.
					int choiceWhich = choiceListener.getWhich();
					if (choiceWhich == 0) {
						deleteSelectBroadcast(index);
					} else if (choiceWhich == 1) {
						gotoOrderColorView(index);
					} else if (choiceWhich == 2) {
						gotoDownShakeView(index);
					} else if (choiceWhich == 3) {
						gotoDownFullSongView(index);
					}
				}

			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});

			dialog = builder.create();
			break;
		}
		return dialog;
	}

	private void gotoDownShakeView(int index) {
		SongInfo songInfo = songInfos.get(index);
		// The three goto methods send the same extras to OrderTabActivity and differ only in the
		// ViewCode name passed as viewName.
		Intent intent = new Intent(MusicBoxActivity.this, OrderTabActivity.class);
		TMusicInfo m = new TMusicInfo();
		m.setSongName(songInfo.getSongName());
		m.setSingerName(songInfo.getSingerName());
		m.setMusicId(songInfo.getMusicId());
		intent.putExtra("fromView", "playlistView");
		intent.putExtra("musicId", songInfo.getMusicId());
		intent.putExtra("viewName", ViewCode.OrderShakeBellView.name());
		intent.putExtra("musicInfo", m);
		startActivity(intent);
	}

	private void gotoOrderColorView(int index) {
		SongInfo songInfo = songInfos.get(index);
		Intent intent = new Intent(MusicBoxActivity.this, OrderTabActivity.class);
		TMusicInfo m = new TMusicInfo();
		m.setSongName(songInfo.getSongName());
		m.setSingerName(songInfo.getSingerName());
		m.setMusicId(songInfo.getMusicId());
		intent.putExtra("fromView", "playlistView");
		intent.putExtra("musicId", songInfo.getMusicId());
		intent.putExtra("viewName", ViewCode.OrderColorBellView.name());
		intent.putExtra("musicInfo", m);
		startActivity(intent);

	}

	private void gotoDownFullSongView(int index) {
		SongInfo songInfo = songInfos.get(index);
		Intent intent = new Intent(MusicBoxActivity.this, OrderTabActivity.class);
		TMusicInfo m = new TMusicInfo();
		m.setSongName(songInfo.getSongName());
		m.setSingerName(songInfo.getSingerName());
		m.setMusicId(songInfo.getMusicId());
		intent.putExtra("fromView", "playlistView");
		intent.putExtra("musicId", songInfo.getMusicId());
		intent.putExtra("viewName", ViewCode.OrderFullMusicView.name());
		intent.putExtra("musicInfo", m);
		startActivity(intent);
	}

	/**
	 * 响应菜单对话框事件
	 */
	private class ChoiceOnClickListener implements DialogInterface.OnClickListener {
		/**
		 * Starts at 0 to match the row checked when the dialog opens.
		 */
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
