/*
 * Base screen for a play list. loadData reads a "songInfoType" intent extra, turns any attached
 * network or local tracks into SongInfo items and hands them to the subclass's sendAddBroadcast,
 * even when there are none. When succeedEvent is called with a list, it refills songInfos,
 * refreshes the adapter and removes the loading footer that loadData added. A header button opens
 * a popup whose single entry calls deleteAllBroadcast. pageLoadListView, loadingView and adapter
 * are used without null checks, so a subclass must set them before loadData or succeedEvent run.
 */
package com.elnoria.music.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elnoria.music.activity.IndexActivity;
import com.elnoria.music.adapter.MusicPlayListAdapter;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.SongInfo;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.SongInfoType;
import com.elnoria.music.util.MusicUtil;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMusicBoxActivity extends Activity{

	protected Activity mActivity;
	protected MusicPlayListAdapter adapter;
	protected String currentType;
	protected boolean isAddMusic;
	private LinearLayout layout;
	private ListView listView;
	private PopupWindow popupWindow;
	protected View loadingView;
	protected ListView pageLoadListView;
	/**
	 * Refilled in place by succeedEvent rather than replaced, so any holder of this reference sees
	 * the new contents.
	 */
	protected List<SongInfo> songInfos = new ArrayList<SongInfo>();

	/**
	 * Row positions matter: position 0 is the only one itemClickEvent acts on.
	 */
	private String[] title = { "清空播放列表"};
	
	Button button;
	
	/**
	 * 加载数据
	 */
	protected void loadData() {
		// Added before any add is sent; succeedEvent is the only method here that removes it.
		pageLoadListView.addFooterView(loadingView);
		Intent intent = getIntent();
		String songType = intent.getStringExtra("songInfoType");
		// An absent or unknown extra falls through to the last branch, which sets isAddMusic false
		// and sends an empty add.
		if(SongInfoType.NetWorkMusic.name().equals(songType)) {
			//添加到播放列表
			isAddMusic = true;
			currentType = SongInfoType.NetWorkMusic.name();
			@SuppressWarnings({ "unchecked" })
			List<TMusicInfo> musicInfos = (List<TMusicInfo>) intent.getSerializableExtra("musicInfos");
			// An empty or absent list sends an empty add, as the play list does, so the footer is
			// cleared.
			if(musicInfos != null && musicInfos.size() > 0) {
				addNetMicToPlayList(musicInfos);
			} else {
				sendAddBroadcast(new ArrayList<SongInfo>());
			}
		} else if(SongInfoType.LocalMusic.name().equals(songType)) {
			//添加到播放列表
			isAddMusic = true;
			currentType = SongInfoType.LocalMusic.name();
			@SuppressWarnings({ "unchecked" })
			List<LocalMusic> musicInfos = (List<LocalMusic>) intent.getSerializableExtra("musicInfos");
			// Same as the network branch: an empty add is sent for a null or empty list.
			if(musicInfos != null && musicInfos.size() > 0) {
				addLocalMicToPlayList(musicInfos);
			} else {
				sendAddBroadcast(new ArrayList<SongInfo>());
			}
		} else {
			//播放列表
			isAddMusic = false;
			sendAddBroadcast(new ArrayList<SongInfo>());
		}
	}
	
	/**
	 * 添加网络歌曲到播放列表
	 * @param musicInfos
	 */
	private void addNetMicToPlayList(List<TMusicInfo> musicInfos) {
		List<SongInfo> tempSongInfos = new ArrayList<SongInfo>();
		for (TMusicInfo tMusicInfo : musicInfos) {
			SongInfo song = new SongInfo();
			song.setMusicId(tMusicInfo.getMusicId());
			song.setSongName(tMusicInfo.getSongName());
			song.setSingerName(tMusicInfo.getSingerName());
			// Prefers the full-song listen address and falls back to the crbt one when
			// MusicUtil.isEmpty reports it empty; the fallback may itself be null or empty.
			if(MusicUtil.isEmpty(tMusicInfo.getSongListenDir())) {
				//彩铃试听的地址
				song.setSongUrl(tMusicInfo.getCrbtListenDir());
			} else {
				//全歌试听地址
				song.setSongUrl(tMusicInfo.getSongListenDir());
			}
			
			song.setType(SongInfoType.NetWorkMusic.name());

			tempSongInfos.add(song);
		}
		//添加到播放列表
		sendAddBroadcast(tempSongInfos);
	}
	
	/**
	 * 添加本地歌曲到播放列表
	 * @param musicInfos
	 */
	private void addLocalMicToPlayList(List<LocalMusic> musicInfos) {
		List<SongInfo> tempSongInfos = new ArrayList<SongInfo>();
		for (LocalMusic tMusicInfo : musicInfos) {
			SongInfo song = new SongInfo();
			song.setMusicId(tMusicInfo.getMusicId());
			song.setSongName(tMusicInfo.getSongName());
			song.setSingerName(tMusicInfo.getSingerName());
			song.setSongUrl(tMusicInfo.getSongUrl());
			song.setType(SongInfoType.LocalMusic.name());

			tempSongInfos.add(song);
		}
		//添加到播放列表
		sendAddBroadcast(tempSongInfos);
	}

    /**
     * A null list keeps the current items but still removes the loading footer.
     */
    protected void succeedEvent(List<SongInfo> infos) {
    	if (infos != null) {
			songInfos.clear();
			songInfos.addAll(infos);
			adapter.notifyDataSetChanged();
		}
    	pageLoadListView.removeFooterView(loadingView);
    }
    
    protected abstract void deleteAllBroadcast();
    
    // 新增播放音乐
 	protected abstract void sendAddBroadcast(List<SongInfo> songInfo);
 	
 	/**
 	 * 返回主页view
 	 */
 	protected void gotoIndexView() {
		Intent intent = new Intent(this, IndexActivity.class);
		startActivity(intent);
		// finish closes this screen after starting IndexActivity, so pressing back does not return
		// to it.
		finish();
	}
 	
 	/**
 	 * 给Popup添加点击事件
 	 */
 	protected void addPopupClickListener() {
 		button = (Button) findViewById(R.id.headRightButton);
 		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				button.getTop();
				// Places the popup at half the screen width, and at one and a half times the
				// button's bottom plus 20: a width of 1080 and a bottom of 100 give x 540 and y
				// 170.
				int width = getWindowManager().getDefaultDisplay().getWidth();
				int y = button.getBottom() * 3 / 2 + 20;
				int x = width - width / 2;
				showPopupWindow(x, y);
			}
		});
 	}
    
    /**
     * Builds a fresh popup on every call, half the screen wide and 70 pixels high, and shows it at
     * x, y measured from the top left of R.id.main.
     */
    protected  void showPopupWindow(int x, int y) {
		layout = (LinearLayout) LayoutInflater.from(AbstractMusicBoxActivity.this).inflate(
				R.layout.list_view_dialog, null);
		listView = (ListView) layout.findViewById(R.id.lv_dialog);
		listView.setAdapter(new ArrayAdapter<String>(
				AbstractMusicBoxActivity.this, R.layout.list_item_text,
				R.id.tv_text, title));

		popupWindow = new PopupWindow(AbstractMusicBoxActivity.this);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(getWindowManager().getDefaultDisplay().getWidth() / 2);
		popupWindow.setHeight(70);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout);
		popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.TOP
				| Gravity.LEFT, x, y);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				itemClickEvent(arg2);
				popupWindow.dismiss();
				// The reference is dropped after dismissal; the next showPopupWindow builds a new
				// popup.
				popupWindow = null;
			}
		});
	}
    
    //弹窗的条目点击事件
    private void itemClickEvent(int row) {
		// Only row 0 does anything; a click on any other row just closes the popup.
		switch(row) {
		//清空列表
		case 0: deleteAllBroadcast();break;	
		}
	}
    
    /**
     * Treats time as milliseconds and returns zero-padded mm:ss, so 125000 gives "02:05"; minutes
     * are not wrapped into hours, so 6000000 gives "100:00".
     */
    protected String toTime(int time) {

		int minute = time / 1000 / 60;
		int s = time / 1000 % 60;
		String mm = null;
		String ss = null;
		if (minute < 10)
			mm = "0" + minute;
		else
			mm = minute + "";
		if (s < 10)
			ss = "0" + s;
		else
			ss = s + "";
		return mm + ":" + ss;
	}
}
