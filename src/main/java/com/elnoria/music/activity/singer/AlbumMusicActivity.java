/*
 * Lists the songs of one album, whose id and title arrive as the "code" and "name" intent extras.
 * onCreate reads both extras before initView, so the title is already known when the header is
 * filled, and then calls the inherited initData. The list, adapter, page number, loading footer
 * and scroll listener belong to AbstractMusicActivity. This class supplies only queryNextRspEvent,
 * which fetches one page of twenty songs for the current page number and hands the response to
 * updateData.
 */
package com.elnoria.music.activity.singer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.AbstractMusicActivity;
import com.elnoria.music.adapter.MusicInfoAdapter;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

/**
 * @category 专辑歌曲列表页面
 */
public class AlbumMusicActivity extends AbstractMusicActivity {
	/**
	 * Album id from the "code" extra, or null if the extra is missing; sent with each page query.
	 */
	private String albumId;
	private String name;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music_infos);
		application = (MusicApplication) getApplication();
		super.addPopupClickListener();
		super.addBottomClickListener();

		Intent intent = getIntent();
		// getStringExtra returns null when an extra is absent, so both fields may be null.
		albumId = intent.getStringExtra("code");
		name = intent.getStringExtra("name");

		initView();
		initData();
	}

	private void initView() {
		TextView textview = (TextView) findViewById(R.id.headCenterText);
		textview.setText(name);
		Button button = (Button) findViewById(R.id.headLeftButton);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoIndexView();
			}
		});
		Button toSelectViewButton = (Button) findViewById(R.id.btnSelectSave);
		toSelectViewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMusicSelectView();
			}
		});
		Button playViewButton = (Button) findViewById(R.id.btnAddPlayList);
		playViewButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPlayListViewAndData();
			}
		});
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The loading view is inflated without a parent, so it can be attached to the list as its
		// footer.
		this.loadingView = inflater.inflate(R.layout.loading, null);

		pageLoadListView = (ListView) findViewById(R.id.musicInfosListView);
		pageLoadListView.setOnScrollListener(new ScrollListener());
		// The adapter wraps the inherited musicInfos list itself, so songs added to that list
		// appear after a notifyDataSetChanged.
		musicInfoAdapter = new MusicInfoAdapter(this, musicInfos);
		// The footer is added before setAdapter, which older Android versions require.
		pageLoadListView.addFooterView(loadingView);
		pageLoadListView.setAdapter(musicInfoAdapter);
	}

	/**
	 * 下一页请求
	 */
	@SuppressWarnings("static-access")
	@Override
	protected void queryNextRspEvent() {
		MusicListRsp musicListRsp;
		// In test mode the page comes from TestData, keyed only by page number; albumId plays no
		// part there.
		if (MusicUtil.isTest()) {
			musicListRsp = TestData.getMusicsByChartId(pageNumber);
		} else {
			// Asks for twenty songs per page for the album, at the page the inherited paging has
			// reached.
			musicListRsp = MusicQueryInterface.getMusicsByAlbumId(this,
					albumId, pageNumber, Constants.PAGE_SIZE_TWENTY);
		}
		// The inherited updateData handles the response, including a failed one.
		updateData(musicListRsp);
	}
}
