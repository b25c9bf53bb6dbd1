/*
 * Lists the songs for one tag in a paged list, with the tag name as the header title. onCreate
 * reads the "code" and "name" extras put by TagActivity into inherited fields and sets viewName.
 * It wires the base-class listeners and the header and action buttons, builds the list with a
 * loading footer, and loads data only when online. queryNextRspEvent fetches each page by tag code
 * (or test data) and passes it to updateData. The header's back button opens IndexActivity and
 * finishes this screen.
 */
package com.elnoria.music.activity.tag;

import android.annotation.SuppressLint;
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
import com.elnoria.music.activity.IndexActivity;
import com.elnoria.music.adapter.MusicInfoAdapter;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

/**
 * 根据标签ID查询音乐信息列表
 * 
 */
@SuppressLint("HandlerLeak")
public class TagMusicActivity extends AbstractMusicActivity {



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_music_infos);

		Intent intent = this.getIntent();
		// code and name are inherited fields; code becomes the tag id sent in every page query.
		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		application = (MusicApplication) this.getApplication();
		// Records this screen as TagMusicView using the enum constant's name.
		viewName = ViewCode.TagMusicView.name();

		// 用户登录相关信息
		super.addPopupClickListener();
		// 添加底部按钮的事件监听
		super.addBottomClickListener();
		
		// The tag name read above becomes the header title.
		initView(name);

		// Without a network no query starts and only a toast is shown.
		if(MusicUtil.isNetworkConnection(this)) {
			initData();
		} else {
			DialogUtil.showToast(this, "当前网络不可用，建议您使用本地音乐功能");
		}
	}
	
	private void initView(String tagName) {
		TextView textview = (TextView) this.findViewById(R.id.headCenterText);
		textview.setText(tagName);
		
		Button button = (Button) this.findViewById(R.id.headLeftButton);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoTagView();
			}
		});
		
		// The two action buttons hand off to the base class: one to the selection screen, one to
		// add to the play list.
		Button toSelectViewButton = (Button) this.findViewById(R.id.btnSelectSave);
		toSelectViewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoMusicSelectView();
			}
		});
		
		Button playViewButton = (Button) this.findViewById(R.id.btnAddPlayList);
		playViewButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				gotoPlayListViewAndData();
			}
		});
		
		// 加载视图
        loadingView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading, null);
        pageLoadListView = (ListView) findViewById(R.id.musicInfosListView);
        pageLoadListView.setOnScrollListener(new AbstractMusicActivity.ScrollListener());
		
        musicInfoAdapter = new MusicInfoAdapter(this, musicInfos);
        // The footer goes in before setAdapter, as older Android versions require.
        pageLoadListView.addFooterView(loadingView);
        pageLoadListView.setAdapter(musicInfoAdapter);
	}

	@Override
	protected void queryNextRspEvent() {
		MusicListRsp musicListRsp = null;
		// In test mode the page comes from tag test data keyed only by page number; code is not
		// used.
		if(MusicUtil.isTest()) {
			// 测试数据
			musicListRsp = TestData.getMusicsByTagId(pageNumber);
		} else { 
			musicListRsp = MusicQueryInterface.getMusicsByTagId(
					this, code, pageNumber, Constants.PAGE_SIZE_TWENTY);
		}
		updateData(musicListRsp);
	}
	
	private void gotoTagView() {
		// Opens IndexActivity and finishes this screen, so Back from the index does not return
		// here.
		Intent intent = new Intent(this, IndexActivity.class);
		this.startActivity(intent);
		this.finish();
	}

}
