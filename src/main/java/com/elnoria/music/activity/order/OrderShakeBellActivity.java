/*
 * Shows the vibrate-ring order screen for one song and, once a download link is returned, hands
 * the song to the download screen. onCreate takes the song from the "musicInfo" extra and loads
 * the singer picture on a worker thread, then picUIHandler runs initView on the main thread. The
 * order button queries the vibrate-ring service for a download URL and reports through mUIHandler,
 * except in test mode, where successEvent runs at once. Unlike the full-song tab, the play and
 * stop buttons here stay visible and preview the ring file.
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
import com.cmsc.cmmusic.common.VibrateRingManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.elnoria.music.MusicApplication;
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

public class OrderShakeBellActivity extends AbstractOrderActivity {

	private TMusicInfo musicInfo;
	private ImageView musicImageview;
	/**
	 * Singer picture set by the worker thread before its message is sent; null when the song has
	 * no picture path.
	 */
	private Bitmap drawable = null;

	protected PICUIHandler picUIHandler = new PICUIHandler();

	/**
	 * Bound to the main thread because the activity creates it there; what 0 means the picture
	 * step is done.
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
		// Sets the application object from getApplication(); the WLAN-only check in the play
		// listener reads it.
		application = (MusicApplication) this.getApplication();
		musicInfo = (TMusicInfo) getIntent().getSerializableExtra("musicInfo");

		new Thread(new Runnable() {
			@Override
			public void run() {
				String pic = musicInfo.getSingerPicDir();
				if (!MusicUtil.isEmpty(pic)) {
					drawable = MusicUtil.getBitMap(pic);
				}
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
		// Same fixed price text as the full-song tab; it is not read from musicInfo.
		costTextView.setText("2元/首，会员免费下载");

		TextView periodTextView = (TextView) findViewById(R.id.periodTextView);
		periodTextView.setText(MusicUtil.formatStringDate(musicInfo
				.getSongValidity()));

		Button btnOrder = (Button) findViewById(R.id.btnOrdering);
		btnOrder.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MusicUtil.isNetworkConnection(OrderShakeBellActivity.this)) {
					orderShakeBellEvent(musicInfo.getMusicId());
				} else {
					DialogUtil.showToast(OrderShakeBellActivity.this,
							"当前网络不可用，不能进行该操作");
				}
			}
		});

		// Previews use the ring file, not the full song, and the path is captured once for the
		// play listener.
		final String dir = musicInfo.getRingListenDir();

		Button playButton = (Button) findViewById(R.id.btn_play);
		playButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (MusicUtil.isNetworkConnection(OrderShakeBellActivity.this)) {
					// When playback is limited to WLAN and the device is on another network, a
					// toast is shown and the settings screen opens instead.
					if (application.isPlayUserWLAN()) {
						if (!MusicUtil
								.isWlanConnection(OrderShakeBellActivity.this)) {
							DialogUtil.showToast(OrderShakeBellActivity.this,
									"当前设置为仅在WLAN下播放在线音乐");
							gotoConfigView();
							return;
						}
					}
					playMusic(dir);
				} else {
					DialogUtil.showToast(OrderShakeBellActivity.this,
							"当前网络不可用，不能进行该操作");
				}

			}
		});
		Button stopButton = (Button) findViewById(R.id.btn_stop);
		stopButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stopMusic();
			}
		});
	}

	/**
	 * 订购震动铃声
	 */
	private void orderShakeBellEvent(final String musicId) {
		// In test mode no request is sent, so downloadUrl is left as the intent supplied it.
		if (MusicUtil.isTest()) {
			successEvent();
		} else {
			VibrateRingManagerInterface.queryVibrateRingDownloadUrl(this,
					musicId, new CMMusicCallback<OrderResult>() {
						@Override
						public void operationResult(OrderResult result) {
							// Nothing is sent for a null result; only SUCCESS stores the URL, and
							// any other code becomes ERROR with the song name and server message.
							if (result != null) {
								Message message = new Message();
								if (ReturnCode.SUCCESS.equals(result
										.getResCode())) {
									message.what = Constants.SUCCEED;
									message.obj = String
											.valueOf(0);
									musicInfo.setDownloadUrl(result
											.getDownUrl());
								} else {
									message.what = Constants.ERROR;
									message.obj = "获取("
											+ musicInfo.getSongName()
											+ ")下载链接失败:"
											+ result.getResMsg();
								}
								mUIHandler.sendMessage(message);
							}

						}
					});

		}
	}

	/**
	 * 订购震动铃声成功
	 */
	@Override
	protected void successEvent() {
		// Passes the song to DownLoadActivity as a one-item list tagged ShakeBell so the download
		// screen knows which file type to fetch.
		Intent i = new Intent(OrderShakeBellActivity.this,
				DownLoadActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		List<TMusicInfo> musicList = new ArrayList<TMusicInfo>();
		musicList.add(musicInfo);
		i.putExtra("MusicDownLoadType", MusicDownLoadType.ShakeBell.name());
		i.putExtra("musicInfos", (Serializable) musicList);
		startActivity(i);
	}

}
