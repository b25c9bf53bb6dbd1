/*
 * Lists the songs of one chart, identified by the code and name extras that RankingActivity puts
 * in the intent. onCreate fills the inherited fields code, name, application and viewName, wires
 * the base class popup and bottom-bar listeners, and builds the header and the list. It calls
 * initData only when the network is available. Paging is inherited: the list has a ScrollListener
 * and a loading footer, and queryNextRspEvent fetches the page given by pageNumber, from test data
 * or by chart code from the remote service, and passes the response to updateData.
 */
package com.elnoria.music.activity.ranking;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.AbstractMusicActivity;
import com.elnoria.music.adapter.MusicInfoAdapter;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

public class RankingMusicActivity extends AbstractMusicActivity {

	/**
	 * Called when the activity is first created.
	 */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws an
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music_infos);
		Intent intent = getIntent();

		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		application = (MusicApplication) getApplication();
		viewName = ViewCode.RankingMusicView.name();
		super.addPopupClickListener();
		super.addBottomClickListener();

		initView(name);
		// When offline, the list keeps only its loading footer and the user sees a toast instead.
		if (MusicUtil.isNetworkConnection(this)) { // 链接正常
			initData();
		} else {
			DialogUtil.showToast(this, "当前网络不可用，建议您使用本地音乐功能");
		}
	}

	private void initView(String rankName) {
		TextView textview = (TextView) findViewById(R.id.headCenterText);
		textview.setText(rankName);
		Button button = (Button) findViewById(R.id.headLeftButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoIndexView();
			}
		});

		Button toSelectViewButton = (Button) findViewById(R.id.btnSelectSave);
		toSelectViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoMusicSelectView();
			}
		});

		Button playViewButton = (Button) findViewById(R.id.btnAddPlayList);
		playViewButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPlayListViewAndData();
			}
		});

		loadingView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.loading, null); // 加载滚动页面的等待条
		pageLoadListView = (ListView) findViewById(R.id.musicInfosListView); // 获取绑定
																				// 页面的显示内容
		pageLoadListView.setOnScrollListener(new ScrollListener()); // 设置页面滚动监听事件
		musicInfoAdapter = new MusicInfoAdapter(this, musicInfos);
		// On older Android versions a footer has to be added before setAdapter, so these two calls
		// must stay in this order.
		pageLoadListView.addFooterView(loadingView); // 添加滚动到底部就会增加一个词条
		pageLoadListView.setAdapter(musicInfoAdapter); // 页面加载的时候就加载页面信息
	}

	/**
	 * Fetches the chart's songs for the current pageNumber with page size twenty; updateData
	 * receives whatever comes back, including null.
	 */
	protected void queryNextRspEvent() {
		MusicListRsp musicListRsp = null;
		if (MusicUtil.isTest()) {
			musicListRsp = TestData.getMusicsByChartId(pageNumber);
		} else {
			musicListRsp = MusicQueryInterface.getMusicsByChartId(this, code,pageNumber, Constants.PAGE_SIZE_TWENTY);
		}
		updateData(musicListRsp);

	}

}
