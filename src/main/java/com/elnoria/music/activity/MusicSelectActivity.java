/*
 * Multi-select list of the songs passed in the intent. Depending on the "type" extra, it either
 * saves the chosen songs for download or adds them to the online play list. The adapter holds the
 * checked state: list taps toggle single rows, the header checkbox checks or clears all rows, and
 * the bottom button sends the selected songs to DownLoadActivity or MusicBoxActivity. The back
 * button reopens the screen named by the "viewName" extra with the same name and code extras,
 * falling back to IndexActivity.
 */
package com.elnoria.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.ranking.RankingMusicActivity;
import com.elnoria.music.activity.tag.TagMusicActivity;
import com.elnoria.music.adapter.MusicSelectAdapter;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.MusicDownLoadType;
import com.elnoria.music.dto.enums.SongInfoType;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.media.MusicBoxActivity;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.sylemex.music.R;

import java.io.Serializable;
import java.util.List;

/**
 * 音乐选择界面
 */
public class MusicSelectActivity extends BaseActivity {

	private String name;

	private String code;

	private String view;

	private String toView;

	private MusicSelectAdapter musicSelectAdapter;

	private List<TMusicInfo> musicInfos;
	
	private MusicApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_select);
		super.addPopupClickListener();
		
		application = (MusicApplication)getApplication();

		Intent intent = getIntent();
		// If the extra is absent the list is null and is passed to the adapter as is.
		musicInfos = (List<TMusicInfo>) intent.getSerializableExtra("musicInfos");
		code = intent.getStringExtra("code");
		name = intent.getStringExtra("name");
		view = intent.getStringExtra("viewName");
		// toView decides both the button label and what the bottom button does. A value matching
		// neither DownLoadView nor PlayListView leaves the label as laid out, and the button then
		// does nothing beyond the WLAN check.
		toView = intent.getStringExtra("type");
		initView();
	}

	private void initView() {
		TextView textview = (TextView) findViewById(R.id.headCenterText);

		Button button = (Button) findViewById(R.id.headLeftButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPreviousView();
			}
		});

		CheckBox selectAllCheckBox = (CheckBox)findViewById(R.id.selectAllCheckBox);
		selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The adapter field is assigned further down in initView; this listener reads it
				// only when the user toggles the box, by which time it is set.
				musicSelectAdapter.checkAllItem(isChecked);
			}
		});

		Button btnSave = (Button) findViewById(R.id.btnBottom);
		if (ViewCode.DownLoadView.name().equals(toView)) {
			btnSave.setText(R.string.save);
			textview.setText(this.getResources().getText(R.string.save_local));
		} else if (ViewCode.PlayListView.name().equals(toView)) {
			btnSave.setText("添加");
			textview.setText("添加到播放列表");
		}

		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The WLAN-only play setting is checked for the play list only, and again inside
				// gotoPlayListView; the download screen checks its own setting.
				if (!ViewCode.DownLoadView.name().equals(toView) && application.isPlayUserWLAN() && !MusicUtil.isWlanConnection(MusicSelectActivity.this)) {
					DialogUtil.showToast(MusicSelectActivity.this, "当前设置为仅在WLAN下播放在线音乐");
					gotoConfigView();
				} else {
					if (ViewCode.DownLoadView.name().equals(toView)) {
						// An empty selection shows a dialog and stays on this screen instead of
						// opening the next screen with no songs.
						if (musicSelectAdapter.getSelectedItemIndexes().length == 0) {
							DialogUtil.showDialog(MusicSelectActivity.this, "请选择要下载的歌曲", false);
						} else {
							gotoDownLoadView();
						}
					} else if (ViewCode.PlayListView.name().equals(toView)) {
						if (musicSelectAdapter.getSelectedItemIndexes().length == 0) {
							DialogUtil.showDialog(MusicSelectActivity.this, "请选择加入列表的歌曲", false);
						} else {
							gotoPlayListView(); 

						}
					}
				}
			}
		});

		ListView checkModeList = (ListView) findViewById(R.id.musicSelectListView);
		// Built from the intent's song list; the adapter, not the ListView, tracks which rows are
		// checked and is what getSelectedItemIndexes and getSelectedMusics read.
		musicSelectAdapter = new MusicSelectAdapter(this, musicInfos);
		checkModeList.setAdapter(musicSelectAdapter);

		checkModeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {
				musicSelectAdapter.toggle(position);
			}
		});

		checkModeList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	private void gotoPreviousView() {
		Intent intent = null;
		if (ViewCode.TagMusicView.name().equals(view)) {
			intent = new Intent(MusicSelectActivity.this, TagMusicActivity.class);

		} else if (ViewCode.RankingMusicView.name().equals(view)) {
			intent = new Intent(this, RankingMusicActivity.class);
		} else {
			// Any other or missing viewName returns to the home screen.
			intent = new Intent(this, IndexActivity.class);
		}
		// name and code are passed back so that the previous tag or ranking list can be rebuilt.
		intent.putExtra("name", name);
		intent.putExtra("code", code);
		startActivity(intent);
		// Finishing means the back button replaces this screen rather than pushing the previous
		// one on top of it.
		finish();
	}

	@Override
	protected void gotoDownLoadView() {
		Intent intent = new Intent(this, DownLoadActivity.class);
		// The download screen starts without finishing this one, so the user can return and pick
		// more songs.
		intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		intent.putExtra("MusicDownLoadType", MusicDownLoadType.FullSong.name());
		// Only the checked songs are sent, with FullSong as the download type.
		intent.putExtra("musicInfos", (Serializable) musicSelectAdapter.getSelectedMusics());
		startActivity(intent);

	}

	protected void gotoPlayListView() {
		// Repeats the WLAN-only check made in the button handler, so a direct call also respects
		// the setting.
		if (application.isPlayUserWLAN() && !MusicUtil.isWlanConnection(this)) {
			DialogUtil.showToast(this, "当前设置为仅在WLAN下播放在线音乐");
			gotoConfigView();
		} else {
			Intent intent = new Intent(this, MusicBoxActivity.class);
			// The songs are marked as NetWorkMusic for the player and sent along with the selected
			// list; this screen stays open underneath.
			intent.putExtra("songInfoType", SongInfoType.NetWorkMusic.name());
			intent.putExtra("musicInfos", (Serializable) musicSelectAdapter.getSelectedMusics());
			startActivity(intent);
		}
	}

	@Override
	protected void successEvent() {
		
	}

}
