/*
 * Lists downloaded songs with checkboxes and deletes the chosen ones from both the local-music
 * database and storage. onCreate builds the views, then initData queries LocalMusicMgrDao on a new
 * thread. The result goes through dataResponse to mHandler, which runs on the main thread and
 * fills the shared localMusics list behind deleteAdapter. The adapter keeps the selection, which
 * row clicks or the select-all box change, and the delete button asks for confirmation before
 * removing each selected song's record and file and dropping it from the list.
 */
package com.elnoria.music.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoria.music.activity.BaseActivity;
import com.elnoria.music.adapter.MusicDeleteAdapter;
import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.MusicUtil;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除下载的音乐文件
 */
public class DeleteFileActivity extends BaseActivity {

	private ListView pageLoadListView;
	private View loadingView;
	protected MusicDeleteAdapter deleteAdapter;
	private Activity mActivity;
	/**
	 * Backing list handed to deleteAdapter; it is only changed on the main thread, each time
	 * followed by notifyDataSetChanged.
	 */
	private List<LocalMusic> localMusics = new ArrayList<LocalMusic>();

	/**
	 * Called from the loader thread, so results are handed to mHandler to touch views on the main
	 * thread; what SUCCEED carries a list, what ERROR an error text.
	 */
	protected ILoadPlayListResponse dataResponse = new ILoadPlayListResponse() {
		@Override
		public void onLoadDataComplete(List<LocalMusic> playListInfos) {
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.SUCCEED;
			msg.obj = playListInfos;
			msg.sendToTarget();
		}

		@Override
		public void onLoadDataError(String error) {
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.ERROR;
			msg.obj = error;
			msg.sendToTarget();
		}
	};

	/**
	 * Created without a Looper argument while the activity is constructed on the main thread, so
	 * it is bound to the main looper and handleMessage may touch views.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.SUCCEED:
				// Only onLoadDataComplete sends SUCCEED, always with a List<LocalMusic> or null,
				// so this cast holds.
				succeedEvent((List<LocalMusic>) msg.obj);
				break;
			case Constants.ERROR:
				Toast.makeText(mActivity, (String) msg.obj, Toast.LENGTH_SHORT)
						.show();
				// Loading failed, so the loading footer is removed without adding rows.
				pageLoadListView.removeFooterView(loadingView);
				break;
			}
		}
	};

	public interface ILoadPlayListResponse {
		public void onLoadDataComplete(List<LocalMusic> list);
		public void onLoadDataError(String error);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this call precedes
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_select);

        super.addPopupClickListener();
		mActivity = this;
		initView();
		initData();
	}

	private void initView() {
		TextView title = (TextView) findViewById(R.id.headCenterText);
		title.setText("删除下载文件");

		Button headLeftButton = (Button) findViewById(R.id.headLeftButton);
		headLeftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		final CheckBox selectAllCheckBox = (CheckBox) findViewById(R.id.selectAllCheckBox);
		selectAllCheckBox
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Delegates to the adapter, which holds the checked state for every row.
						deleteAdapter.checkAllItem(isChecked);
					}
				});

		Button btnSave = (Button) findViewById(R.id.btnBottom);
		btnSave.setText("删除");
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new AlertDialog.Builder(DeleteFileActivity.this)
				.setTitle("提示")
				.setMessage("您确定要删除已下载的文件？")
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			         public void onClick(DialogInterface dialog, int which) {  
			        	 // Runs on the main thread only after the user confirms; cancel does
			        	 // nothing.
			        	 removeLocalMusicInfo();
		         } }).show();
			}
		});

		LayoutInflater inflater = (LayoutInflater) mActivity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.loading, null);

		pageLoadListView = (ListView) findViewById(R.id.musicSelectListView);
		deleteAdapter = new MusicDeleteAdapter(this, localMusics);
		// Added before setAdapter, which older ListView versions require; this footer shows
		// loading until a result or error arrives.
		pageLoadListView.addFooterView(loadingView);
		pageLoadListView.setAdapter(deleteAdapter);
		pageLoadListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Row taps flip that item's selection in the adapter's own state.
				deleteAdapter.toggle(position);
			}
		});
		pageLoadListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

	}

	@Override
	protected void successEvent() {
		
	}
	
	/**
	 * 在后台线程中查询已下载的音乐，完成后通过 dataResponse 回调
	 */
	protected void initData() {
		// The footer added in initView stays until succeedEvent removes it.
		new Thread() {
			@Override
			public void run() {
				super.run();
				queryLocalMusic();
			}
		}.start();
	}

	/**
	 * 查询已经下载的音乐记录
	 */
	protected void queryLocalMusic() {
		// Runs on the background thread, so the blocking DAO query stays off the UI; only the
		// callback hands the result back.
		List<LocalMusic> list = LocalMusicMgrDao.getInstance(this)
				.getLocalMusics();
		dataResponse.onLoadDataComplete(list);
	}

	/**
	 * 删除本地音乐列表并删除数据库及音频文件
	 */
	private void removeLocalMusicInfo() {
		// For each selected song, both the database row and the audio file are found by its song
		// URL; an empty selection deletes nothing and just refreshes the list.
		List<LocalMusic> list = deleteAdapter.getSelectedMusics();
		for (LocalMusic loadMusicDto : list) {
			LocalMusicMgrDao.getInstance(this).delete(loadMusicDto.getSongUrl());
			MusicUtil.deleteFile(loadMusicDto.getSongUrl());
		}
		// Drops the deleted entries from the backing list so the adapter stops showing them.
		localMusics.removeAll(list);
		deleteAdapter.notifyDataSetChanged();
	}

	private void succeedEvent(List<LocalMusic> playListInfos) {// 获取数据成功
		// A null result adds nothing, but the footer is still removed below so the loading
		// indicator does not stay.
		if (playListInfos != null) {
			localMusics.addAll(playListInfos);
			deleteAdapter.notifyDataSetChanged();
		}
		pageLoadListView.removeFooterView(loadingView);
	}
}
