/*
 * Lists download records in a ListView and runs their downloads. initData loads the records saved
 * through DownLoadInfoDao, then appends songs passed in the intent that are not already listed,
 * and initView binds the list to DownLoadAdapter. A row's button calls startDownload, which may
 * first fetch a download URL through the music SDK. It then runs a DownloadTask that builds or
 * reuses a Download for that URL and shows its progress bar. Download's worker threads post byte
 * counts to downLoadHandler, which advances the bar; when the bar is full it records the song as
 * local music, clears the download state and may set the song as a vibrate ring.
 */
package com.elnoria.music.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.IndexActivity;
import com.elnoria.music.activity.setting.ConfigActivity;
import com.elnoria.music.adapter.DownLoadAdapter;
import com.elnoria.music.dao.DownLoadInfoDao;
import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.dto.DownloadInfo;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.MusicDownLoadType;
import com.elnoria.music.media.MusicBoxActivity;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the saved and newly passed download records. Live downloads are keyed by their URL in two
 * maps, downloaders and progressBars, and each row's DownloadInfo is held as the tag of its
 * songNameTextView.
 */
public class DownLoadActivity extends Activity {
	private static final String TAG = "DownLoadActivity";

	private static final String FILE_TYPE = ".mp3";// 文件类型

	private ListView downLoadListView;// 下载歌曲的ListView列表

	private MusicApplication application;

	private DownLoadAdapter adapter;

	/**
	 * Written from DownloadTask's background thread and read on the UI thread, so the map is
	 * synchronized; keeping one Download per URL lets a paused download be resumed by the same
	 * object.
	 */
	private Map<String, Download> downloaders = Collections.synchronizedMap(new HashMap<String, Download>());// 下载链接--下载类

	/**
	 * Only used on the UI thread, in showProgress and downLoadHandler; an entry exists from
	 * showProgress until that URL's bar fills.
	 */
	private Map<String, ProgressBar> progressBars = new HashMap<String, ProgressBar>();// 下载链接--进度条

	private List<DownloadInfo> downLoadInfos = new ArrayList<DownloadInfo>();

	/**
	 * The type the activity was opened with; containsDownLoadInfo and settingDownLoadBell read it,
	 * while each record keeps its own stored type.
	 */
	private String downType;// 下载的类型

	/**
	 * Static and set in initData; getLocalFilePath appends the type folder and the file name to
	 * it.
	 */
	private static String downloadPath = "";// 文件的下载路径

	/**
	 * Created with the activity on the main thread, so messages sent from Download's worker
	 * threads are handled here on the UI thread, where the views may be changed.
	 */
	private Handler downLoadHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// what 1 carries the URL in obj and the bytes just written in arg1; the bar sums
			// these, e.g. a bar resumed at 36000 of 40000 is full after 4000 more bytes are
			// reported.
			if (msg.what == 1) {
				String url = (String) msg.obj;
				int length = msg.arg1;// 接收增加的数值到进度条上
				ProgressBar bar = progressBars.get(url);
				// With no bar the URL has already finished or never reached showProgress, so late
				// messages are dropped.
				if (bar != null) {
					bar.incrementProgressBy(length);// 设置进度条累加
					if (bar.getProgress() == bar.getMax()) {// 判断是否下载完成
						LinearLayout layout = (LinearLayout) bar.getParent();
						TextView resouceName = (TextView) layout.findViewById(R.id.songNameTextView);
						DownloadInfo currentDownLoadInfo = (DownloadInfo) resouceName.getTag();
						Toast.makeText(DownLoadActivity.this, "[" + resouceName.getText() + "]下载完成！", Toast.LENGTH_SHORT).show();
						currentDownLoadInfo.setFinished(true);
						bar.setVisibility(View.GONE);
						// Removing the bar first makes any later message for this URL fall into
						// the null check above.
						progressBars.remove(url);
						// Drops the ranges saved for this URL and returns the Download to INIT;
						// both calls must come before downloaders.remove, after which get would
						// return null.
						downloaders.get(url).delete(url);
						downloaders.get(url).reset();
						downloaders.remove(url);
						// Saved under the same path the file was written to, because both come
						// from getLocalFilePath with the same name, singer and type.
						saveLocalMusicInfo(currentDownLoadInfo);
						settingDownLoadBell(currentDownLoadInfo);
						Button btn_start = (Button) layout.findViewById(R.id.btn_start);
						Button btn_pause = (Button) layout.findViewById(R.id.btn_pause);
						// Both buttons are hidden, since a finished row has nothing left to start
						// or pause.
						btn_pause.setVisibility(View.GONE);
						btn_start.setVisibility(View.GONE);
					}
				}
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_download);
		registerMusicReceiver();
		// application must be set before initData, which reads the WLAN-only setting from it, and
		// initData must fill downLoadInfos before initView hands that list to the adapter.
		application = (MusicApplication) getApplication();
		initData();
		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		TextView title = (TextView) findViewById(R.id.headCenterText);
		title.setText(R.string.downloadList);
		Button button = (Button) findViewById(R.id.headLeftButton);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPreviousView();
			}
		});
		Button headRightButton = (Button) findViewById(R.id.gotoDeleteButton);
		headRightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoDeleteView();
			}
		});
		Button playListBottom = (Button) findViewById(R.id.playListBottom);
		playListBottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPlayListViewNoData();
			}
		});
		downLoadListView = (ListView) findViewById(R.id.downloadListView);

		// Built over the list that initData has already filled.
		adapter = new DownLoadAdapter(this, downLoadInfos);
		downLoadListView.setAdapter(adapter);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		downloadPath = MusicUtil.getDownLoadDir();
		// 获取下载的记录
		List<DownloadInfo> dbDownLoadInfos = DownLoadInfoDao.getInstance(this).getAllInfos();
		if (dbDownLoadInfos != null) {
			downLoadInfos.addAll(dbDownLoadInfos);
		}
		// 获取传递数据
		downType = getIntent().getStringExtra("MusicDownLoadType");
		// Without this extra, only saved records are shown and downType stays null.
		if (downType != null) {
			@SuppressWarnings("unchecked")
			List<TMusicInfo> musicInfos = (List<TMusicInfo>) getIntent().getSerializableExtra("musicInfos");
			if (MusicDownLoadType.FullSong.name().equals(downType)) {// 全歌曲下载
				if (musicInfos != null) {
					for (TMusicInfo tMusicInfo : musicInfos) {
						// A song already listed with the same name, singer and type is skipped, so
						// opening again with the same extras adds no duplicates.
						if (containsDownLoadInfo(tMusicInfo) == false) {
							downLoadInfos.add(converToDownLoadInfo(tMusicInfo, MusicDownLoadType.FullSong.name()));
						}
					}
				}
			} else if (MusicDownLoadType.ShakeBell.name().equals(downType) || MusicDownLoadType.SettingShake.name().equals(downType)) {// 铃声和振铃
				if (musicInfos != null) {
					for (TMusicInfo tMusicInfo : musicInfos) {
						if (containsDownLoadInfo(tMusicInfo) == false) {
							// SettingShake songs are stored with type ShakeBell, so they go to the
							// ShakeBell folder; whether the ring is set later depends on downType.
							downLoadInfos.add(converToDownLoadInfo(tMusicInfo, MusicDownLoadType.ShakeBell.name()));
						}
					}
				}
			}
		}
		// 非WLAN情况下不能进行下载
		if (application.isDownLoadUserWLAN() && !MusicUtil.isWlanConnection(this)) {
			// The activity stays open with its list; ConfigActivity is started on top of it.
			DialogUtil.showToast(this, "当前设置为仅在WLAN下下载");
			gotoConfigView();
		}
	}
	
	/**
	 * 跳转系统配置界面
	 */
	protected void gotoConfigView() {
		Intent intent = new Intent(this, ConfigActivity.class);
		startActivity(intent);
	}

	/**
	 * 返回之前界面
	 */
	private void gotoPreviousView() {
		Intent intent = new Intent(this, IndexActivity.class);
		// Clear all activities and start new task
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// With CLEAR_TOP, an IndexActivity already in the task is brought forward and the
		// activities above it, this one included, are closed.
		startActivity(intent);
	}

	/**
	 * 保存额外的歌曲信息
	 * 
	 * @param info
	 */
	private void saveLocalMusicInfo(DownloadInfo info) {
		// Called from downLoadHandler once per finished download.
		String songName = info.getMusicName();
		String singerName = info.getSingerName();
		String localfile = getLocalFilePath(songName, singerName,info.getType());
		LocalMusic music = new LocalMusic(songName, singerName, localfile, info.getType(),info.getMusicId());
		LocalMusicMgrDao.getInstance(this).saveMusic(music);
	}

	/**
	 * 设置下载铃声
	 * 
	 * @param info
	 */
	private void settingDownLoadBell(DownloadInfo info) {
		// Checks the activity's downType, not info.getType(), because SettingShake songs are
		// stored as ShakeBell; so a download becomes the vibrate ring only if the activity was
		// opened with SettingShake.
		if (MusicDownLoadType.SettingShake.name().equals(downType)) {// 判断是否是振铃
			String localfile = getLocalFilePath(info.getMusicName(), info.getSingerName(),info.getType());
			MusicUtil.settingShakeBell(this, localfile);
		}
	}

	/**
	 * 开始下载
	 * 
	 * @param view
	 */
	public void startDownload(final View view) {
		// view is a button inside a row; that row holds the name TextView whose tag is the row's
		// DownloadInfo.
		if (isHavingSDC() == false) {
			return;// 无存储卡，不能进行下载
		}
		LinearLayout layout = (LinearLayout) view.getParent();
		final TextView nameTextView = (TextView) layout.findViewById(R.id.songNameTextView);
		final DownloadInfo dlInfo = (DownloadInfo) nameTextView.getTag();
		final String fileName = dlInfo.getMusicName();
		final String localMusicName = fileName + "-" + dlInfo.getSingerName();
		// A record with an id but no URL first asks the music SDK for one. The task is created
		// only from the callback on success; a null result does nothing, and types other than
		// FullSong and ShakeBell start nothing.
		if (dlInfo.getMusicId() != null && dlInfo.getUrl() == null) {
			if (MusicDownLoadType.FullSong.name().equals(dlInfo.getType())) {// 全歌曲下载
				FullSongManagerInterface.getFullSongDownloadUrl(this, dlInfo.getMusicId(), new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(OrderResult result) {
						if (result != null) {
							if (ReturnCode.SUCCESS.equals(result.getResCode())) {// 下载链接获取成功
								createDownLoadTask(result, dlInfo, view);
							} else {
								DialogUtil.showToast(DownLoadActivity.this, "获取(" + localMusicName + ")下载链接失败:" + result.getResMsg());
							}
						}
					}
				});
			} else if (MusicDownLoadType.ShakeBell.name().equals(dlInfo.getType())) {// 铃声或振铃下载
				VibrateRingManagerInterface.queryVibrateRingDownloadUrl(this, dlInfo.getMusicId(), new CMMusicCallback<OrderResult>() {

					@Override
					public void operationResult(OrderResult result) {
						if (result != null) {
							if (ReturnCode.SUCCESS.equals(result.getResCode())) {// 下载链接获取成功
								createDownLoadTask(result, dlInfo, view);
							} else {
								DialogUtil.showToast(DownLoadActivity.this, "获取(" + localMusicName + ")下载链接失败:" + result.getResMsg());
							}
						}
					}
				});
			}
		} else {// 直接开始下载
			// Records that already carry a URL, or have no music id, skip the lookup.
			createDownLoadTask(dlInfo, view);
		}
	}

	/**
	 * 创建下载任务
	 * 
	 * @param info
	 * @param v
	 */
	private void createDownLoadTask(DownloadInfo info, View v) {
		String songName = info.getMusicName();
		String singerName = info.getSingerName();
		String localfile = getLocalFilePath(songName, singerName,info.getType());
		// The target file path is passed as params[0]; a new task is made for each click, while
		// the Download behind it is shared per URL.
		DownloadTask downloadTask = new DownloadTask(info, v);
		downloadTask.execute(localfile);// 开始执行下载
	}

	/**
	 * 创建下载任务
	 * 
	 * @param result
	 * @param info
	 * @param v
	 */
	private void createDownLoadTask(OrderResult result, DownloadInfo info, View v) {
		// The fetched URL stays on the record, so a later click on the same row skips the lookup
		// and finds the same downloaders entry.
		info.setUrl(result.getDownUrl());
		createDownLoadTask(info, v);
	}

	/**
	 * v is the clicked button; its row sits inside a layout that also holds the progress bar. The
	 * bar starts at the bytes already saved, e.g. 10000 of 40000 shows a quarter full, and is
	 * registered by URL so downLoadHandler can advance it.
	 */
	private void showProgress(LoadInfo loadInfo, String url, View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		LinearLayout layout2 = (LinearLayout) layout.getParent();
		ProgressBar bar = (ProgressBar) layout2.findViewById(R.id.dlPogressBar);
		bar.setMax(loadInfo.getFileSize());
		bar.setProgress(loadInfo.getComplete());
		progressBars.put(url, bar);
		bar.setVisibility(View.VISIBLE);
	}

	private boolean isHavingSDC() {
		boolean flag = false;
		// A download is allowed only when external storage is mounted; otherwise a toast is shown
		// and false is returned.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			flag = true;
		} else {
			Toast.makeText(this, "没有SD CARD", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	/**
	 * 暂停下载任务
	 * 
	 * @param view
	 */
	public void pauseDownload(View view) {
		LinearLayout layoutRoot = (LinearLayout) view.getParent();
		TextView nameTextView = (TextView) layoutRoot.findViewById(R.id.songNameTextView);
		DownloadInfo currentDownLoadInfo = (DownloadInfo) nameTextView.getTag();
		// A row whose task has not yet run doInBackground has no entry in the map and nothing to pause.
		if (downloaders.get(currentDownLoadInfo.getUrl()) != null) {
			// This only sets the state; each worker thread stops after writing, saving and
			// reporting its current chunk, so the last chunk is already counted.
			downloaders.get(currentDownLoadInfo.getUrl()).pause();
		}
		Button btn_start = (Button) ((View) view.getParent()).findViewById(R.id.btn_start);
		Button btn_pause = (Button) ((View) view.getParent()).findViewById(R.id.btn_pause);
		// Swaps back to the start button, so the row can be resumed through startDownload.
		btn_pause.setVisibility(View.GONE);
		btn_start.setVisibility(View.VISIBLE);
	}

	/**
	 * The URL may be null here; startDownload then fetches one by music id.
	 */
	private DownloadInfo converToDownLoadInfo(TMusicInfo music, String type) {
		DownloadInfo downInfo = new DownloadInfo();
		downInfo.setMusicId(music.getMusicId());
		downInfo.setMusicName(music.getSongName());
		downInfo.setSingerName(music.getSingerName());
		downInfo.setType(type);
		downInfo.setUrl(music.getDownloadUrl());
		return downInfo;
	}

	private boolean containsDownLoadInfo(TMusicInfo musicInfos) {
		for (DownloadInfo info : downLoadInfos) {
			// Calls equals on the stored name, singer and type, so a saved record with any of
			// these null throws here. SettingShake songs are stored as ShakeBell.
			if (info.getMusicName().equals(musicInfos.getSongName()) && info.getSingerName().equals(musicInfos.getSingerName())
					&& info.getType().equals(MusicDownLoadType.SettingShake.name().equals(downType) ? MusicDownLoadType.ShakeBell.name() : downType)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 文件下载任务
	 * 
	 */
	class DownloadTask extends AsyncTask<String, Integer, LoadInfo> {

		DownloadInfo info;

		Download downloader = null;

		View v = null;

		/**
		 * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
		 */
		String urlstr = null;

		public DownloadTask(DownloadInfo info, View v) {
			this.info = info;
			this.v = v;
		}

		@Override
		protected void onPreExecute() {// 预执行
			Button btn_start = (Button) ((View) v.getParent()).findViewById(R.id.btn_start);
			btn_start.setVisibility(View.GONE);
			Button btn_pause = (Button) ((View) v.getParent()).findViewById(R.id.btn_pause);
			btn_pause.setVisibility(View.VISIBLE);
			btn_pause.setEnabled(true);
		}

		@Override
		protected LoadInfo doInBackground(String... params) {
			urlstr = info.getUrl();
			// This lookup runs off the UI thread, which is why downloaders is synchronized; a
			// Download left over from a pause is reused.
			downloader = downloaders.get(urlstr);
			if (downloader == null) {
				downloader = new Download(info, params[0], DownLoadActivity.this, downLoadHandler);
				downloaders.put(urlstr, downloader);
			}
			// A second click while threads are running gets null, so no extra threads are started.
			if (downloader.isdownloading()) {// 正在下载，返回null
				return null;
			}
			// This may open a network connection and size the file, so it has to run on this
			// background thread.
			return downloader.getDownloaderInfors();// 获得下载信息
		}

		@Override
		protected void onPostExecute(LoadInfo loadInfo) {// 执行完毕后的返回内容
			// null covers both a download already running and a failed link; in both cases the row
			// keeps its pause button.
			if (loadInfo == null) {// 已经在下载了或连接失败，不再下载

			} else {
				showProgress(loadInfo, urlstr, v);// 显示下载进度
				// The bar is registered before the threads start, so their first messages find it.
				downloader.download();// 开始下载
			}

		}

	}

	protected void gotoPlayListViewNoData() {
		Intent intent = new Intent(this, MusicBoxActivity.class);
		startActivity(intent);
	}

	private void gotoDeleteView() {
		Intent intent = new Intent(this, DeleteFileActivity.class);
		startActivity(intent);
	}

	/********************** 音乐播放显示名称 **********************/
	/* 注册音乐广播 */
	protected void registerMusicReceiver() {
		// The field is set here and unregistered in onDestroy.
		activityReceiver = new ActivityReceiver();
		IntentFilter activityFilter = new IntentFilter();
		activityFilter.addAction("com.cn.musicmanager.media.UPDATE_ACTION");
		activityFilter.addAction("com.cn.musicmanager.media.SEND_NAME_ACTION");
		activityFilter.addAction("com.cn.musicmanager.media.MUSIC_CURRENT");
		registerReceiver(activityReceiver, activityFilter);

		// 去取播放歌曲名的Action
		Intent sendIntent = new Intent("com.cn.musicmanager.media.GET_NAME_ACTION");
		// Sent after registering, so a broadcast sent in reply can reach the receiver.
		sendBroadcast(sendIntent);
	}

	/**
	 * 音乐播放广播
	 * 
	 * 
	 */
	private class ActivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Looked up on every broadcast and checked for null below, since the current layout
			// may lack it.
			TextView bottomTextView = (TextView) findViewById(R.id.bottomTextView);
			// 获取Action标记
			String action = intent.getAction();
			// 音乐正在播放
			if ("com.cn.musicmanager.media.UPDATE_ACTION".equals(action)) {
				// 音乐播放名称显示
				if (bottomTextView != null) {
					// 获取歌曲名
					String name = intent.getStringExtra("music_name");
					// 显示歌曲名
					bottomTextView.setText(name);
				}
				// 从后台切换到前台时取回歌曲名
			} else if ("com.cn.musicmanager.media.SEND_NAME_ACTION".equals(action)) {
				// 音乐播放名称显示
				if (bottomTextView != null) {
					// 获取歌曲名
					String name = intent.getStringExtra("music_name");
					// 显示歌曲名
					bottomTextView.setText(name);
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate; a receiver left registered would keep this
		// activity alive.
		unregisterReceiver(activityReceiver);
		super.onDestroy();
	}

	ActivityReceiver activityReceiver;

	/**
	 * Joins downloadPath, a type folder and "song-singer.mp3", and both ring types share the
	 * ShakeBell folder. For example, song A, singer B and type SettingShake give downloadPath +
	 * "ShakeBell/A-B.mp3". A null or unknown type returns downloadPath alone.
	 */
	private String getLocalFilePath(String songName, String singerName,String downType) {
		String localMusicName = songName + "-" + singerName;
		String localfile = DownLoadActivity.downloadPath;
		if (downType != null) {
			if (MusicDownLoadType.ShakeBell.name().equals(downType) || MusicDownLoadType.SettingShake.name().equals(downType)) {
				localfile += MusicDownLoadType.ShakeBell.name() + "/" + localMusicName + FILE_TYPE;
			} else if (MusicDownLoadType.FullSong.name().equals(downType)) {
				localfile += MusicDownLoadType.FullSong.name() + "/" + localMusicName + FILE_TYPE;
			}
		}
		return localfile;
	}
}
