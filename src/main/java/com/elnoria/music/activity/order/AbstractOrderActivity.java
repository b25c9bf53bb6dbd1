/*
 * Base for order screens. playMusic checks the path, hands it to BellPlayer on a worker thread and
 * swaps the play button for the stop button. Any message sent to handleProgress swaps them back on
 * the main thread.
 */
package com.elnoria.music.activity.order;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.BaseActivity;
import com.elnoria.music.util.BellPlayer;
import com.sylemex.music.R;

/**
 * 点播页面的基类:试听播放、停止及播放/停止按钮的切换
 */
public abstract class AbstractOrderActivity extends BaseActivity {

	protected MusicApplication application;

	/**
	 * BellPlayer播放完成时发送消息,恢复播放按钮
	 */
	public Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message content is ignored, so every message restores the play button.
			showPlayButton(true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (MusicApplication) getApplication();
	}

	/**
	 * true显示播放按钮、隐藏停止按钮,false相反
	 */
	public void showPlayButton(final boolean play) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Posted through runOnUiThread so that any thread may call showPlayButton.
				findViewById(R.id.btn_play).setVisibility(play ? View.VISIBLE : View.GONE);
				findViewById(R.id.btn_stop).setVisibility(play ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * 播放试听
	 */
	protected void playMusic(final String dir) {
		if (dir == null || "".equals(dir)) {
			Toast.makeText(this, getResources().getString(R.string.play_dir_invalid), Toast.LENGTH_SHORT).show();
		} else {
			// 播放器在主线程取得,回调在主线程处理;在新线程中准备播放,其Looper只为失败提示,准备完线程即结束
			final BellPlayer player = BellPlayer.getInstance(AbstractOrderActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					player.playUrl(dir);
				}
			}).start();
			// Set right after the thread starts, before playback has begun or failed.
			showPlayButton(false);
		}
	}

	/**
	 * 停止试听
	 */
	protected void stopMusic() {
		BellPlayer.getInstance().stop();
	}
}
