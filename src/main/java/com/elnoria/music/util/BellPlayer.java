/*
 * Wraps one shared MediaPlayer for previewing audio by URL and keeps a play status, so stop and
 * destroy know whether the player must be stopped first. getInstance hands out the singleton and
 * records the activity used for toasts and the play button. playUrl prepares a source, and pause
 * and play flip the status. stop or destroy release the player and clear the singleton, so the
 * next getInstance builds a new one.
 */
package com.elnoria.music.util;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.elnoria.music.activity.order.AbstractOrderActivity;
import com.sylemex.music.R;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Holds one shared MediaPlayer for previews and reports progress and completion to the activity
 * set by the last getInstance(context) or setActivity call.
 */
public class BellPlayer implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private static final String TAG = "BellPayler";
	public MediaPlayer mediaPlayer; // 媒体播放器
	private static BellPlayer bellPlayer;
	/**
	 * Static, so every caller shares whichever activity was set last; the error toasts in playUrl
	 * and the progress check both need it to be non-null.
	 */
	private static AbstractOrderActivity activity;
	private Timer mTimer = new Timer();
    /**
     * The three status values only need to differ from each other, because they are only ever
     * compared.
     */
    private static final int IDLE = 17;
    private static final int START = 18;
    private static final int PAUSE = 19 ;
    private  int currentStatus = IDLE ;
    /**
     * Runs on the timer's own thread, so it only posts an empty message and leaves the player and
     * view work to the handler's thread.
     */
    TimerTask  mTimerTask  = new TimerTask() {
         @Override
        public void run() {
            if(mediaPlayer == null)
                 return;
            if(currentStatus == START){
                 handleProgress.sendEmptyMessage(0);
            }
         }
    };
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the instance. It turns position and duration into a whole percent with integer division:
     * 9,700 ms of 10,000 ms gives 97, which is above 96, so the play button is shown.
     */
    Handler handleProgress = new Handler(){
    	public void handleMessage(Message msg) {
    		int position = mediaPlayer.getCurrentPosition();
    		int duration = mediaPlayer.getDuration();
    		if(position==duration)
    				Log.e(TAG, position+"  "+duration);
    		if (duration > 0) {
    			long pos =  position* 100   / duration;
    			if(pos>96)
    				activity.showPlayButton(true);
    		}
    	};
    }; 
	/**
	 * Private so instances come only from getInstance; any failure while setting up is logged
	 * and leaves whatever was assigned before it.
	 */
	private BellPlayer() {
		try {
			mediaPlayer = new MediaPlayer();// 创建媒体播放器
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);// 注册一个监听器
			mediaPlayer.setOnCompletionListener(this);
		} catch (Exception e) {
			Log.e("mediaPlayer", "error", e);
		}
	}

	public static BellPlayer getInstance() {
		if (bellPlayer == null) {
			bellPlayer = new BellPlayer();
		}
		return bellPlayer;
	}

	public static BellPlayer getInstance(AbstractOrderActivity context) {
		if (bellPlayer == null) {
			bellPlayer = new BellPlayer();
		}
		activity = context;
		return bellPlayer;
	}

	public void play() {
		mediaPlayer.start();
		currentStatus=START;
	}

	public void playUrl(String musicUrl) {
		try {
			
			// Reset first so the same player can take a new data source after the previous clip;
			// prepare blocks until the source is ready.
			mediaPlayer.reset();// 重置媒体播放器
			// 设置播放的音频源
			mediaPlayer.setDataSource(musicUrl);
			// 准备播放音频
			mediaPlayer.prepare();
			currentStatus = START  ;
		} catch (final IllegalArgumentException e) {
			Log.e(TAG, e.getMessage());
			// Every failure path shows the same failure toast, and each one needs the static
			// activity to be set.
			Toast.makeText(activity, activity.getString(R.string.play_failure),
					Toast.LENGTH_SHORT).show();
		} catch (final SecurityException e) {
			Log.e(TAG, e.getMessage());
			Toast.makeText(activity, activity.getString(R.string.play_failure),
					Toast.LENGTH_SHORT).show();
		} catch (final IllegalStateException e) {
			Log.e(TAG, e.getMessage());
			Toast.makeText(activity, activity.getString(R.string.play_failure),
					Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(activity, activity.getString(R.string.play_failure),Toast.LENGTH_SHORT).show();
			Log.e(TAG, e.getMessage());
		}
	}

	public void pause() {
		mediaPlayer.pause();
		currentStatus=PAUSE;
	}

	/**
	 * The player is stopped when the status is START or PAUSE, and always released before the
	 * singleton is cleared, so the next getInstance builds a fresh player.
	 */
	public void stop() {
		if (mediaPlayer != null) {
			// Only a started or paused player is stopped; an idle player skips the stop call and
			// the play-button update.
			if(currentStatus == START || currentStatus == PAUSE){
				
				mediaPlayer.stop();
				if (activity != null) {
					
					activity.showPlayButton(true);
				}
			}
			mediaPlayer.reset();// 重置媒体播放器
			mediaPlayer.release();
			mTimer.cancel();
			bellPlayer = null;
		}
		currentStatus= IDLE ; 
		
	}

	public void destroy() {
		if (mediaPlayer != null) {
			// Unlike stop, this also drops the player reference, and it does not reset the status
			// or notify the activity.
			if(currentStatus == START ||currentStatus == PAUSE )
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		mTimer.cancel();
		bellPlayer = null;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts playback as soon as the player reports that it is prepared.
		mp.start();
		Log.e(TAG, "onPrepared");
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		// Notifies the activity through that activity's own handleProgress handler, with message
		// 0.
		activity.handleProgress.sendEmptyMessage(0);
		Log.e(TAG, "onCompletion");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {

	}

	public static AbstractOrderActivity getActivity() {
		return activity;
	}

	public static void setActivity(AbstractOrderActivity activity) {
		BellPlayer.activity = activity;
	}
}
