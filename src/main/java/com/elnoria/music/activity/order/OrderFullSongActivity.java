/*
 * Shows the full-song order screen for one song and, once the server returns a download link,
 * passes that song on to the download screen. onCreate reads the song from the "musicInfo" extra
 * and starts a worker thread that loads the singer picture. That thread then posts what 0 to
 * picUIHandler, so initView builds the page on the main thread. The order button asks the
 * full-song service for a download URL, stores it on musicInfo and reports the result through
 * mUIHandler; successEvent then opens DownLoadActivity with the song.
 */
package com.elnoria.music.activity.order;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.FullSongManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.MusicDownLoadType;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.sylemex.music.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrderFullSongActivity extends AbstractOrderActivity {

	/**
	 * Song shown and ordered, read from the intent in onCreate; a successful order also writes its
	 * download URL here.
	 */
	private TMusicInfo musicInfo;
	private ImageView musicImageview;
	/**
	 * Singer picture, written by the worker thread and read by initView; stays null when the song
	 * has no picture path, and the image view then keeps its layout default.
	 */
	private Bitmap drawable = null;

	protected PICUIHandler picUIHandler = new PICUIHandler();

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and initView
	 * may touch views; only what 0 is acted on.
	 */
	public class PICUIHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				initView();
				break;
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_bell);
		musicInfo = (TMusicInfo) getIntent().getSerializableExtra("musicInfo");
		new Thread(new Runnable() {
			@Override
			public void run() {
				String pic = musicInfo.getSingerPicDir();
				if (!MusicUtil.isEmpty(pic)) {
					drawable = MusicUtil.getBitMap(pic);
				}
				// Sent after drawable is assigned, so initView sees the finished bitmap; it is
				// sent whether or not a picture was loaded.
				Message m = new Message();
				m.what = 0;
				picUIHandler.sendMessage(m);
			}
		}).start();
		
	}

	private void initView() {
		musicImageview = (ImageView) findViewById(R.id.musicImageview);
		if (drawable != null) {
			musicImageview.setImageBitmap(drawable);
		}
		TextView nameTextView = (TextView) findViewById(R.id.musicNameTextView);
		nameTextView.setText(musicInfo.getSongName());

		TextView singerNameTextView = (TextView) findViewById(R.id.singerNameTextView);
		singerNameTextView.setText(musicInfo.getSingerName());

		TextView costTextView = (TextView) findViewById(R.id.costTextView);
		// Fixed price text, the same for every song and not taken from musicInfo.
		costTextView.setText("2元/首，会员免费下载");

		TextView periodTextView = (TextView) findViewById(R.id.periodTextView);
		periodTextView.setText(MusicUtil.formatStringDate(musicInfo
				.getSongValidity()));

		Button btnOrder = (Button) findViewById(R.id.btnOrdering);
		btnOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ordering needs a connection; offline, only a toast is shown and no request is
				// made.
				if (MusicUtil.isNetworkConnection(OrderFullSongActivity.this)) {
					orderFullMusicEvent(musicInfo.getMusicId());
				} else {
					DialogUtil.showToast(OrderFullSongActivity.this, "当前网络不可用，不能进行该操作");
				}

			}
		});

		final String dir = musicInfo.getSongListenDir();
		Button playButton = (Button) findViewById(R.id.btn_play);
		// Play and stop are hidden on this tab, so their listeners run only if the buttons are
		// made visible again.
		playButton.setVisibility(View.GONE);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MusicUtil.isNetworkConnection(OrderFullSongActivity.this)) {
					// With the WLAN-only setting on and no WLAN link, the user is sent to settings
					// instead of playing.
					if (application.isPlayUserWLAN()) {
						if (!MusicUtil.isWlanConnection(OrderFullSongActivity.this)) {
							DialogUtil.showToast(OrderFullSongActivity.this,
									"当前设置为仅在WLAN下播放在线音乐");
							gotoConfigView();
							return;
						}
					}
					playMusic(dir);
				} else {
					DialogUtil.showToast(OrderFullSongActivity.this, "当前网络不可用，不能进行该操作");
				}

			}
		});
		Button stopButton = (Button) findViewById(R.id.btn_stop);
		stopButton.setVisibility(View.GONE);
		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopMusic();
			}
		});
	}

	/**
	 * 订购全曲
	 */
	private void orderFullMusicEvent(final String musicId) {
		FullSongManagerInterface.getFullSongDownloadUrl(this, musicId,
				new CMMusicCallback<OrderResult>() {
					@Override
					public void operationResult(OrderResult result) {
						// A null result sends no message at all.
						if (result != null) {
							Message message = new Message();
							// Only "000000" counts as success; what SUCCEED goes to mUIHandler and
							// the download URL is stored on musicInfo before the message is sent,
							// so successEvent() can read it.
							if (ReturnCode.SUCCESS.equals(result.getResCode())) {
								message.what = Constants.SUCCEED;
								message.obj = String
										.valueOf(0);
								musicInfo.setDownloadUrl(result.getDownUrl());
							} else {
								message.what = Constants.ERROR;
								// Any other code becomes what ERROR with a text naming the song and
								// the server message.
								message.obj = "获取("+musicInfo.getSongName()+")下载链接失败:"+result.getResMsg();
							}
							mUIHandler.sendMessage(message);
						}

					}
				});

	}

	/**
	 * 订购全曲成功
	 */
	@Override
	protected void successEvent() {
		// Wraps the ordered song, carrying the URL set in orderFullMusicEvent, in a one-item list
		// tagged FullSong; the cast is needed because putExtra has no List overload, and ArrayList
		// is serializable.
		Intent i = new Intent(OrderFullSongActivity.this, DownLoadActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		List<TMusicInfo> musicList = new ArrayList<TMusicInfo>();
		musicList.add(musicInfo);
		i.putExtra("MusicDownLoadType", MusicDownLoadType.FullSong.name());
		i.putExtra("musicInfos", (Serializable) musicList);
		startActivity(i);
		
	}

}
