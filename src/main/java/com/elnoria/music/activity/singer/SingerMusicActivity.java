/*
 * Lists one singer's songs in a paged ListView. onCreate takes the singer id from the TMusicInfo
 * in the intent and sets up the list with a loading footer. It starts the inherited initData only
 * when a network connection exists and otherwise shows a toast. Each page then arrives through
 * queryNextRspEvent, which fetches page pageNumber at the page-size constant (or test data) and
 * passes the response to updateData.
 */
package com.elnoria.music.activity.singer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ListView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.AbstractMusicActivity;
import com.elnoria.music.adapter.MusicInfoAdapter;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

/**
 * 歌手歌曲列表界面
 * 
 */
public class SingerMusicActivity extends AbstractMusicActivity {

	private String singerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested after super.onCreate but still before setContentView, which is the point where
		// it must be in place.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_view);

		TMusicInfo musicInfo = (TMusicInfo) this.getIntent().getSerializableExtra("musicInfo");
		// The intent must carry "musicInfo"; a missing extra throws a NullPointerException here.
		singerId = musicInfo.getSingerId();
		 
		application = (MusicApplication) this.getApplication();
		
		initView(); 

		if(MusicUtil.isNetworkConnection(this)) {
			initData();
		} else {
			DialogUtil.showToast(this, "当前网络不可用，建议您使用本地音乐功能");
		}
	}

	/**
	 * 初始化ListView数据
	 */
	private void initView() {
		// 加载视图
        loadingView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading, null);
        pageLoadListView = (ListView) findViewById(R.id.musicInfosListView);
        pageLoadListView.setOnScrollListener(new AbstractMusicActivity.ScrollListener());
		
		musicInfoAdapter = new MusicInfoAdapter(this, musicInfos);
		// The footer is added before setAdapter, which older Android versions require for footers.
		pageLoadListView.addFooterView(loadingView);
		pageLoadListView.setAdapter(musicInfoAdapter);
	}
	
	@Override
	protected void queryNextRspEvent() {
		MusicListRsp musicListRsp = null;
		// In test mode the page comes from chart test data keyed only by page number; singerId is
		// not used.
		if(MusicUtil.isTest()) {
			// 测试数据
			musicListRsp = TestData.getMusicsByChartId(pageNumber);
		} else { 
			// 查询歌手歌曲列表
			musicListRsp = MusicQueryInterface.getMusicsBySingerId(this, singerId, pageNumber, Constants.PAGE_SIZE_TWENTY);
		}
		updateData(musicListRsp);
	}

}
