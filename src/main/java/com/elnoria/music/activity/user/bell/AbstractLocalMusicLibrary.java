/*
 * Base activity for lists of locally stored music. A subclass sets mActivity, loadingView,
 * pageLoadListView and adapter, then calls loadData, which runs the subclass's queryLocalMusic on
 * a new thread. The query reports through dataResponse, which wraps the result or error in a
 * Message for mHandler. On the handler's thread the list is appended to localMusics and the
 * adapter refreshed, or the error is toasted; in both cases the loading footer is removed.
 * currentInfo holds the row a menu or play action works on, so deleteLocalMusic and
 * gotoPlayListView must only run after it is set.
 */
package com.elnoria.music.activity.user.bell;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.elnoria.music.adapter.LocalMusicLibraryAdapter;
import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.enums.SongInfoType;
import com.elnoria.music.media.MusicBoxActivity;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.MusicUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的音乐库
 */
public abstract class AbstractLocalMusicLibrary extends Activity {

	protected static final String TAG = "AbstractMusicLibrary";

	/**
	 * 铃声列表适配器
	 */
	protected LocalMusicLibraryAdapter adapter;

	/**
	 * 当前操作的数据信息
	 */
	protected LocalMusic currentInfo;

	/**
	 * 存放集合数据
	 */
	protected List<LocalMusic> localMusics = new ArrayList<LocalMusic>();

	/**
	 * Callbacks arrive on the loader thread, so each result goes through a Message and the list
	 * and view changes happen on mHandler's thread instead.
	 */
	protected IMusicLibLoadResponse dataResponse = new IMusicLibLoadResponse() {

		@Override
		public void onLoadDataComplete(List<LocalMusic> musicsList) {
			// obtainMessage sets mHandler as the target, which is where sendToTarget delivers the
			// message.
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.SUCCEED;
			msg.obj = musicsList;
			msg.sendToTarget();
		}

		@Override
		public void onLoadDataError(String errorMsg) {
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.ERROR;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}

	};

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * activity object, which is the UI thread here.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case Constants.SUCCEED:
				// Results are appended, not swapped in, so each loadData call adds to what is
				// already shown; a null list skips the refresh but still removes the footer.
				if (msg.obj != null) {
					localMusics.addAll((List<LocalMusic>) msg.obj);
					adapter.notifyDataSetChanged();
				}

				pageLoadListView.removeFooterView(loadingView);
				break;
			case Constants.ERROR:
				// Uses mActivity, which the subclass must assign in onCreate before any load can
				// finish.
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
				pageLoadListView.removeFooterView(loadingView);
				break;
			default:
				break;
			}
		}
	};

	protected Activity mActivity;

	/**
	 * 进行查询后下拉刷新视图
	 */
	protected View loadingView;

	/**
	 * 查询后进行加载的列表视图
	 */
	protected ListView pageLoadListView;

	/**
	 * 铃声信息回调接口
	 */
	public interface IMusicLibLoadResponse {
		void onLoadDataComplete(List<LocalMusic> musicsList);

		void onLoadDataError(String errorMsg);
	}

	public LocalMusic getCurrentInfo() {
		return currentInfo;
	}

	public void setCurrentInfo(LocalMusic currentInfo) {
		this.currentInfo = currentInfo;
	}

	/**
	 * 加载当前的数据
	 */
	protected void loadData() {

		// The footer added in initView is removed only by mHandler, so each call must be followed
		// by exactly one callback on dataResponse.

		new Thread() {
			public void run() {
				super.run();

				// 查询要加载的数据
				queryLocalMusic();
			};
		}.start();
	}

	/**
	 * 删除铃声数据源中的位置
	 */
	protected void deleteLocalMusic() {

		// The path is read once and drives three removals: the DAO record, the file on disk, and
		// then the in-memory entry, which List.remove matches with LocalMusic.equals.
		String path = currentInfo.getSongUrl();
		LocalMusicMgrDao.getInstance(this).delete(currentInfo.getSongUrl());

		MusicUtil.deleteFile(path);

		localMusics.remove(currentInfo);
		adapter.notifyDataSetChanged();

	}

	/**
	 * 使用本地特定的播放器来播放
	 * 
	 * @param videoPath
	 *            视频播放路径
	 */
	protected void playVideo(String videoPath) {

		Intent intent = new Intent(Intent.ACTION_VIEW);
		String strend = "";

		// The MIME type is "video/" plus the extension, matched case-insensitively: "clip.MP4"
		// gives video/mp4, while an extension outside these four leaves the bare type "video/".
		if (videoPath.toLowerCase().endsWith(".mp4")) {
			strend = "mp4";
		} else if (videoPath.toLowerCase().endsWith(".3gp")) {
			strend = "3gp";
		} else if (videoPath.toLowerCase().endsWith(".mov")) {
			strend = "mov";
		} else if (videoPath.toLowerCase().endsWith(".wmv")) {
			strend = "wmv";
		}
		intent.setDataAndType(Uri.parse(videoPath), "video/" + strend);
		// Any installed video player may open it.
		startActivity(intent);
	}

	/**
	 * 跳转至音乐盒子界面
	 */
	protected void gotoPlayListView() {

		// Passes a one-item list holding only currentInfo, tagged with the LocalMusic constant
		// name under songInfoType; ArrayList is Serializable, so the cast holds.
		Intent intent = new Intent(this, MusicBoxActivity.class);
		intent.putExtra("songInfoType", SongInfoType.LocalMusic.name());
		List<LocalMusic> musicInfos = new ArrayList<LocalMusic>();
		musicInfos.add(currentInfo);
		intent.putExtra("musicInfos", (Serializable) musicInfos);
		startActivity(intent);

	}

	/**
	 * 加载当前的铃声数据
	 */
	protected abstract void queryLocalMusic();

}
