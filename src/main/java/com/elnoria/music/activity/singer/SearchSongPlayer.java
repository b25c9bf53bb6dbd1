/*
 * Plays a song from a URL through one shared MediaPlayer and reports its progress to a
 * SearchSingerActivity. playUrl resets the player, sets the source and prepares it. onPrepared
 * then posts a START message to the activity's handleProgress handler and starts playback, and
 * onCompletion posts IDLE. currentStatus follows play, pause and stop, so stop and destroy call
 * MediaPlayer.stop only while playing or paused. Callbacks and error toasts go through the static
 * activity, so getInstance(activity) must have been called before playUrl.
 */
package com.elnoria.music.activity.singer;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.sylemex.music.R;

import java.io.IOException;


/**
 * 播放类
 */
public class SearchSongPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener 
{

    /**
     * Status codes kept in currentStatus; IDLE and START also serve as the Message.what values
     * sent to handleProgress.
     */
    private static final int IDLE = 0X11;//空闲
    
    private static final int START = 0X12;//开始状态
    
    private static final int PAUSE = 0X13;//暂停状态
    
    private static final String TAG = "BellPayler";
    
    private int currentStatus = IDLE;
    
    /**
     * Single shared instance; stop() clears it so the next getInstance call builds a fresh
     * MediaPlayer.
     */
    private static SearchSongPlayer bellPlayer;
    
    private static SearchSingerActivity activity;
    
    public MediaPlayer mediaPlayer;
    
    /**
     * Listeners are registered before any data source is set, so onPrepared and onCompletion fire
     * for every playUrl. The catch blocks show a toast through the static activity, which is still
     * null if the first getInstance call came without one.
     */
    private SearchSongPlayer(){
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mediaPlayer.setOnBufferingUpdateListener(this);
				mediaPlayer.setOnPreparedListener(this);
				mediaPlayer.setOnCompletionListener(this);//播放完成监听
			} catch (IllegalArgumentException e) {
		        Log.e(TAG, e.getMessage());
		        Toast.makeText(activity, activity.getString(R.string.play_failure), Toast.LENGTH_SHORT).show();
		    } catch (SecurityException e) {
		    	Log.e(TAG, e.getMessage());
		    	Toast.makeText(activity, activity.getString(R.string.play_failure), Toast.LENGTH_SHORT).show();
		    } catch (IllegalStateException e) {
		    	Log.e(TAG, e.getMessage());
		    	Toast.makeText(activity, activity.getString(R.string.play_failure), Toast.LENGTH_SHORT).show();
		    }
    }
    
    public static SearchSongPlayer getInstance()
    {
        if(bellPlayer == null)
        {
            bellPlayer = new SearchSongPlayer();
        }
        return bellPlayer;
    }
    
    /**
     * Sets the static activity on every call, even when the instance already exists, so callbacks
     * and toasts go to the activity passed in most recently.
     */
    public static SearchSongPlayer getInstance(SearchSingerActivity pActivity)
    {
        if(bellPlayer == null)
        {
        	bellPlayer = new SearchSongPlayer();
        }
        activity = pActivity;
        return bellPlayer;
    }
    
    public void play()
    {
        mediaPlayer.start();
        currentStatus = START;
    }
    
    /**
     * reset() returns the player to its idle state from any earlier song, which allows
     * setDataSource, and prepare() blocks the calling thread until the stream can play. Any
     * failure is logged and shown as a play_failure toast instead of being thrown.
     */
    public void playUrl(String musicUrl)
    {
    	try {
			mediaPlayer.reset();
			mediaPlayer.setDataSource(musicUrl);
			mediaPlayer.prepare();
			// Marked START before playback actually begins, which happens in onPrepared.
			currentStatus = START;
		}catch (IllegalArgumentException e) {
	        Log.e(TAG, e.getMessage());
	        Toast.makeText(activity, activity.getString(R.string.play_failure), Toast.LENGTH_SHORT).show();
	    } catch (SecurityException e) {
	    	Log.e(TAG, e.getMessage());
	    	Toast.makeText(activity, activity.getString(R.string.play_failure), Toast.LENGTH_SHORT).show();
	    } catch (IllegalStateException e) {
	    	Log.e(TAG, e.getMessage());
	    	Toast.makeText(activity, activity.getString(R.string.play_failure), Toast.LENGTH_SHORT).show();
	    }catch (IOException e) {
	    	Toast.makeText(activity, activity.getString(R.string.play_failure), Toast.LENGTH_SHORT).show();
	    	Log.e(TAG, e.getMessage());
		}
    }
    
    public void pause()
    {
        mediaPlayer.pause();
        currentStatus = PAUSE;
    }
    
    /** 停止 */
    public void stop()
    {
        if(mediaPlayer != null)
        {
            // MediaPlayer.stop is only called from the started or paused states; from IDLE the
            // player goes straight to reset and release.
            if(currentStatus == START || currentStatus == PAUSE)
            {
            	
            	mediaPlayer.stop();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            bellPlayer = null;
        }
        currentStatus = IDLE;
    }
    
    /** 释放 */
    public void destroy()
    {
        if(mediaPlayer != null)
        {
            if(currentStatus == START || currentStatus == PAUSE)
            {
            	mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {

    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        Message msg = new Message();
        msg.what = IDLE;
        activity.handleProgress.sendMessage(msg);
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // Notifies the activity with START and then starts playback; playUrl only prepares the
        // player, so without mp.start() here a prepared song would not play.
        Message msg = new Message();
        msg.what = START;
        activity.handleProgress.sendMessage(msg);
        mp.start();
    }
    
}
