/*
 * Plays a playlist loaded from the playlist DAO through one MediaPlayer and talks to the UI only
 * by broadcasts. Control, add, delete and name requests arrive at MusicReceiver. It changes the
 * shared fields current (the list index, -1 when empty) and currentStatus (IDLE, START or PAUSE),
 * then answers with UPDATE, INIT or DEL_RESTUL broadcasts. A daemon Timer broadcasts the play
 * position and song name each second while playing. Network songs are copied to a local folder on
 * a background thread while they stream; afterwards their playlist row and in-memory entry point
 * to the local file.
 */
package com.elnoria.music.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.dao.MusicPlayListInfoDao;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.SongInfo;
import com.elnoria.music.dto.enums.MusicDownLoadType;
import com.elnoria.music.dto.enums.SongInfoType;
import com.elnoria.music.media.MusicBoxConstants.PlayerMsg;
import com.elnoria.music.util.MusicUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service {


	/**
	 * Distinct codes for currentStatus; play() picks its action by comparing against them.
	 */
	private static final int IDLE = 17;
	private static final int START = 18;
	private static final int PAUSE = 19;
	private List<SongInfo> songInfos;
	private MediaPlayer mediaPlayer;
	private int duration;
	private final IBinder mBinder = new LocalBinder();
	private boolean isPause;
	private int msg;
	/**
	 * A daemon timer, so it does not keep the process alive; it is cancelled in onDestroy.
	 */
	private Timer timer = new Timer(true);
	private int currentStatus = IDLE; //当前的状态，默认为空闲状态
	private int current = 0; //记录当前正在播放的音乐
	/**
	 * The last position read by the timer task, in milliseconds; it is reset to 0 when a song
	 * completes.
	 */
	private int currentTime;
	/**
	 * Counts the INIT broadcasts that carried a tipNumber extra; it stops growing after three.
	 */
	private int tipNumber;
	private MusicReceiver serviceReceiver;
	private String downloadPath;
	@Override
	public void onCreate() {
		// Downloaded network songs are written here, and isInsideDir checks each target path
		// against this folder.
		downloadPath=MusicUtil.getDownLoadDir()+MusicDownLoadType.ShakeBell.name()+"/";
		 // 注册广播接收器
		serviceReceiver = new MusicReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.musicmanager.media.CTL_ACTION"); // 操作
        filter.addAction("com.cn.musicmanager.media.Add_ACTION"); //添加音乐
        filter.addAction("com.cn.musicmanager.media.OPENTION_ACTION"); //删除或设置音乐
        filter.addAction("com.cn.musicmanager.media.GET_NAME_ACTION"); //获取名称
        // 只接收本应用自己的广播(API 33起可声明不导出)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        	registerReceiver(serviceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
        	registerReceiver(serviceReceiver, filter);
        }
        // A current of -1 marks that no song is selected; prepareAndPlay then does nothing because
        // of its range check.
        this.songInfos =getSongData();
        if(songInfos.size()==0)
        {
        	this.current =-1;
        }
        this.mediaPlayer =getMediaPlay();
        // 每秒发送一次播放进度
        addcurrentTimeTask();
		super.onCreate();
	}
	/**
	 * Resets the player, points it at the current song's URL and prepares it synchronously; an
	 * out-of-range current does nothing. On IOException with no network, it reports an error and
	 * stops. Otherwise it advances current and recurses, so unplayable songs are skipped one by
	 * one until the index runs past the end, where the range check ends the recursion.
	 */
	private void prepareAndPlay() {
		try {
			if (current >= 0 && current < this.songInfos.size()) {
				final SongInfo song =songInfos.get(current);
				String songPath =song.getSongUrl();
				mediaPlayer.reset();
				//针对 网络歌曲下载落地的处理
				if(SongInfoType.NetWorkMusic.name().equals(song.getType()))
				{
					// The download runs on its own thread while the same URL streams, so playback
					// does not wait for it.
					new Thread(new Runnable(){
						public void run() {
							downLoadFile(song);
						}
					}).start();
				}
				mediaPlayer.setDataSource(songPath);
				mediaPlayer.prepare();
				mediaPlayer.setOnPreparedListener(new PreparedListener(
						currentTime));
			}
		} catch (IOException e) {
			//无网络时，抛出网络异常的提示
			 if(!MusicUtil.isNetworkConnection(this)){
				sendErrorMessage("网络异常，请检查你的网络");
				//当前没网的情况下，播放立即停止；
				stop();
			} else {
				current++;
				prepareAndPlay();
			}
		}
	}
	  /**
	   * Copies the song's URL to downloadPath/<name>.mp3 in 1 KB chunks. It then rewrites the
	   * playlist row and the in-memory SongInfo to the local path and records the song as local
	   * music. Errors are only logged, and both streams are closed in finally.
	   */
	  private void downLoadFile(SongInfo song) {
		  String strURL = song.getSongUrl();
		  String songName =song.getSongName();
		  String filePath =downloadPath+songName+".mp3"; //文件保存路径
       URL url;
       InputStream in = null;
       FileOutputStream fos = null;
		try {
			// A song name with path segments such as ../x would resolve outside the download
			// folder, so such songs are not saved.
			if (!isInsideDir(new File(filePath), new File(downloadPath))) {
				Log.e(MusicService.class.toString(), "Invalid song file name: " + songName);
				return;
			}
			url = new URL(strURL);
			// 连接类的父类，抽象类  
	           URLConnection urlConnection = url.openConnection();  
	        // 设置连接网络的超时时间  
	           urlConnection.setConnectTimeout(5000);  
	           int readTimeout = urlConnection.getReadTimeout();  
	           // 读取超时为4时不下载
	           if (readTimeout != 4) {  
	               // 从服务器获得一个输入流  
	        	   int contentLength =urlConnection.getContentLength();  
	               in = urlConnection.getInputStream();  
	               byte[] bs = new byte[1024];  
	               int len = 0;  
	               //打开文件的输出流  
	               fos = new FileOutputStream(filePath);  
	                 
	               while ((len=in.read(bs)) != -1) {  
	                  fos.write(bs, 0, len);  
	               }  
	              //最后把网络地址替换成本地地址，重新存入数据库
	              song.setSongNewUrl(filePath);
	              //文件下载完就更新播放列表地址 ,更改状态为本地音乐
	               updatePlayListInfo(song);
	              //同时把音乐信息保存到本地音乐数据库中
			         saveLocalMusicInfo(song);
	           }

			} catch (MalformedURLException e) {
				Log.e(MusicService.class.toString(), e.getMessage());
			} catch (IOException e) {
				Log.e(MusicService.class.toString(), e.getMessage());
			}finally{
				 try {
					 if(in!=null)
					 {
		                 in.close();  
					 }
		             if (fos  !=null) {  
		                 fos.close();  
		              }  
		          } catch (IOException e) {  
		        	  Log.e(MusicService.class.toString(), e.getMessage());
		          }  
			}
   }
	/**
	 * Compares canonical paths, which resolve .. and symbolic links. The separator appended to the
	 * base keeps a sibling such as .../ShakeBell2/a.mp3 from matching the folder .../ShakeBell.
	 */
	private static boolean isInsideDir(File file, File dir) throws IOException {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}
	  /*
	   * 更新网络音乐,替换地址，改变类型
	   * */
	private void updatePlayListInfo(SongInfo song) {
		// Rows are matched by the old network URL and given the local path and the LocalMusic
		// type; the in-memory entry is then changed the same way, so the next play uses the file.
		MusicPlayListInfoDao.getInstance(this).updataSongInfos(song.getSongNewUrl(),song.getSongUrl(),SongInfoType.LocalMusic.name());
		song.setType(SongInfoType.LocalMusic.name()); //更改音乐的信息；
		song.setSongUrl(song.getSongNewUrl());//播放下载好的本地音乐地址；
	}
	private void saveLocalMusicInfo(SongInfo song) {
		String songName = song.getSongName(); //歌曲名称
		String singerName =song.getSingerName(); //歌手名称
		String localfile =song.getSongUrl();
		//封装成DTO对象
		LocalMusic music =new LocalMusic(songName,singerName,localfile,MusicDownLoadType.ShakeBell.name());
		LocalMusicMgrDao.getInstance(this).saveMusic(music);
	}

	/**
	 * Starts playback, rewinds to 0 and broadcasts the duration in milliseconds on MUSIC_DURATION.
	 */
	private final class PreparedListener implements OnPreparedListener {

		private int currentTime;

		public PreparedListener(int currentTime) {
			this.currentTime = currentTime;
		}

		@Override
		public void onPrepared(MediaPlayer mp) {
			mediaPlayer.start(); // 开始播放
			mediaPlayer.seekTo(0);
			Intent intent = new Intent(); // itent就是我们要发送的内容
			intent.setAction("com.cn.musicmanager.media.MUSIC_DURATION"); 
			// 获取最大的进度的值
			duration = mediaPlayer.getDuration();
			// 进行传递能够进度
			intent.putExtra("duration", duration);
			//启动广播 把值传递出去
			sendBroadcast(intent);
			
		}
	}
	/*
	 * 	设置定时器，每隔一秒发送一次播放进度和歌曲名称
	 */
	private void addcurrentTimeTask() {
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer thread. Only while currentStatus is START does it sample the
				// position and send MUSIC_CURRENT and SEND_NAME_ACTION.
				if(mediaPlayer!=null&&currentStatus==START)
				{
					currentTime = mediaPlayer.getCurrentPosition();
					//发送当前进度广播
					Intent intent =new Intent();
					intent.setAction("com.cn.musicmanager.media.MUSIC_CURRENT");
					intent.putExtra("currentTime", currentTime);
					sendBroadcast(intent);
					Intent sendIntent = new Intent(
							"com.cn.musicmanager.media.SEND_NAME_ACTION");
					 // When current is past the end of the list, the name broadcast still goes
					 // out, but without a music_name extra.
					 if(songInfos.size()>0&&currentStatus!=IDLE&&current<songInfos.size())
					 {
						 final SongInfo songInfo =songInfos.get(MusicService.this.current);
		                 sendIntent.putExtra("music_name", songInfo.getSongName()+"-"+songInfo.getSingerName());
					 }
					 sendBroadcast(sendIntent);
				}
			}
		};
		// The first run is immediate, then one every 1000 ms.
		timer.schedule(task, 0, 1000);
	}
	/**
	 * Registered without a Handler, so onReceive runs on the main thread and dispatches on the
	 * intent action.
	 */
	public class MusicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 当Action为Add添加音乐时
			if ("com.cn.musicmanager.media.Add_ACTION".equals(intent.getAction())) {
				// The extra must be a serializable List of SongInfo; the cast is unchecked.
				List<SongInfo> addSongInfos =(List<SongInfo>) intent.getSerializableExtra("songInfos"); //接收序列化传递的集合对象
				addNewSongInfos(addSongInfos);
			} else if ("com.cn.musicmanager.media.OPENTION_ACTION".equals(intent
					.getAction())) {
				// listPosition defaults to -1 when the extra is absent.
				int listPosition = intent.getIntExtra("listPosition", -1);
				String opetionType = intent.getStringExtra("opetionType");
				if ("delete_one".equals(opetionType)) {
					deleteSong(listPosition);
				} else if ("delete_all".equals(opetionType)) {
					deleteAll();
				} else if("setting_shake".equals(opetionType)){
					getSong(listPosition);
				}
			}
			else if ("com.cn.musicmanager.media.CTL_ACTION".equals(intent
					.getAction())) {
				int control = intent.getIntExtra("control", -1);
				int listPosition = intent.getIntExtra("listPosition", -1);
				// A non-negative listPosition selects that song before the command runs, so
				// STOP_PLAY_MSG with a position plays that song.
				if (listPosition > -1) {
					current = listPosition;
				}
				// PLAY_MSG toggles by state, STOP_MSG stops and STOP_PLAY_MSG restarts at current.
				// The UPDATE_ACTION reply is sent for every control value, including unknown ones.
				switch (control) {
				case PlayerMsg.PLAY_MSG:
					play();
					break;
				case PlayerMsg.STOP_MSG:
					stop();
					break;
				case PlayerMsg.STOP_PLAY_MSG:
					playBySelect();
					break;
				default:
					break;
				}
				// 把状态和位置信息传递到activity
				Intent sendIntent = new Intent(
						"com.cn.musicmanager.media.UPDATE_ACTION");
				sendIntent.putExtra("update", currentStatus);
				sendIntent.putExtra("current", current);
				sendBroadcast(sendIntent);
			}else if("com.cn.musicmanager.media.GET_NAME_ACTION".equals(intent.getAction()))
			{// 发送当前歌曲名称
				 Intent sendIntent = new Intent(
							"com.cn.musicmanager.media.SEND_NAME_ACTION");
				 // music_name is added only when the list is non-empty and the player is not idle;
				 // otherwise the broadcast carries no name.
				 if(songInfos.size()>0&&currentStatus!=IDLE)
				 {
					 final SongInfo songInfo =songInfos.get(MusicService.this.current);
	                 sendIntent.putExtra("music_name", songInfo.getSongName()+"-"+songInfo.getSingerName());
				 }
				 sendBroadcast(sendIntent);
			}
		}
	}
	/*
	 *  添加歌曲，该方法没有任何的监听器，纯粹是取得消息后进行广播，
	 *  （广播发送有多种情况，有可能有添加也有可能没有添加， 但是都提醒一次）
	 */
	private void addNewSongInfos(List<SongInfo> addInfos) {
		Intent sendIntent = new Intent("com.cn.musicmanager.media.INIT_ACTION");
		List<SongInfo> newSongs =new ArrayList<SongInfo>();
		for (SongInfo songInfo : addInfos) {
			if(!MusicPlayListInfoDao.getInstance(this).isHasInfors(songInfo.getSongName()))
			{
				newSongs.add(songInfo);
			}
		}
		//如果新歌曲大于0说明有添加
		if(newSongs.size()>0)
		{
		     //保存列表到数据库中
			MusicPlayListInfoDao.getInstance(this).saveInfos(newSongs);
			//同时添加列表
			this.songInfos.addAll(newSongs);
			//添加完成后让页面马上更新选择歌曲
			current= songInfos.size()-1;
			playBySelect();
		}
		else if(currentStatus==START)
		{
			duration = mediaPlayer.getDuration();
			sendIntent.putExtra("duration", duration);
			sendIntent.putExtra("currentTime", currentTime);
		}
		//提示最多三次，记录次数来进行
		sendIntent.putExtra("songInfos", (Serializable) songInfos);
		sendIntent.putExtra("update", currentStatus);
		sendIntent.putExtra("current", current);
		// tipNumber is attached only to the first three INIT broadcasts, with values 0, 1 and 2;
		// later ones omit it.
		if(this.tipNumber<3)
		{
			sendIntent.putExtra("tipNumber", tipNumber);
			tipNumber++;
		}
		sendBroadcast(sendIntent);
	}

	/*
	 * 加载数据所有歌曲信息
	 */
	private List<SongInfo> getSongData() {
		return MusicPlayListInfoDao.getInstance(this).getSongInfos();
	}
    /**
     * Does not touch playback; it only echoes the chosen SongInfo on DEL_RESTUL_ACTION with type
     * setting_shake.
     */
    private void getSong(int listPosition)
    {
    	if(listPosition>-1)
    	{
    		SongInfo info =songInfos.get(listPosition);
    		//找到当前音乐发送广播，用于更改样式
    		Intent sendIntent = new Intent("com.cn.musicmanager.media.DEL_RESTUL_ACTION").putExtra("songInfo", info);
    		 sendIntent.putExtra("opetionType", "setting_shake");
    		 sendBroadcast(sendIntent);
    	}
    }
	/*
	 * 删除歌曲
	 */
	private void deleteSong(int index) {
		stop();
		SongInfo song =songInfos.get(index);
		//删除列表里面的数据
		MusicPlayListInfoDao.getInstance(this).delete(song.getSongUrl());
		//删除指定位置
		songInfos.remove(index);
		Intent sendIntent = new Intent("com.cn.musicmanager.media.DEL_RESTUL_ACTION"); 
		if (index == current && songInfos.size() > 0) { // 当删除的位置与当前播放的位置相等时
			current = songInfos.size() - 1;
			playBySelect();
		}else if(index < current)
		{
			current--;
		}else if(songInfos.size()==0)
		{
			this.current =-1;
			this.currentStatus =IDLE;
		}
		sendIntent.putExtra("opetionType", "delete_one");
		sendIntent.putExtra("delete", index);
		sendIntent.putExtra("update", currentStatus);
		sendIntent.putExtra("current", current);
		sendBroadcast(sendIntent);
	}
	/*
	 * 删除所有歌曲
	 */
	private void deleteAll() {
		stop();
		MusicPlayListInfoDao.getInstance(this).clear();
		songInfos.clear();
		this.currentStatus =IDLE;
		current = -1;
		Intent sendIntent = new Intent(
				"com.cn.musicmanager.media.DEL_RESTUL_ACTION");
		sendIntent.putExtra("opetionType", "delete_all");
		sendIntent.putExtra("update", currentStatus);
		sendIntent.putExtra("current", current);
		sendBroadcast(sendIntent);
	}

	/**
	 * Builds the single player. On completion it moves current to the next song, wrapping to 0
	 * past the end, broadcasts the new index and name, and plays it. For example, with 4 songs,
	 * completing current 3 makes current 0.
	 */
	private MediaPlayer getMediaPlay() {
		MediaPlayer mPlayer =new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放的格式
		// 当播放完音乐时触发该事件
		mPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Cleared so the progress values start again from the new song.
				currentTime=0;
				// 内部来实现下一首的操作
				current++;
				if (current > songInfos.size() - 1) {
					current = 0;
				}
				Intent intent = new Intent(
						"com.cn.musicmanager.media.UPDATE_ACTION");
				intent.putExtra("current", current);
				if(songInfos.size()>0)
                {
                	final SongInfo info =songInfos.get(current);
                	 intent.putExtra("music_name", info.getSongName()+"-"+info.getSingerName());
                }
				sendBroadcast(intent);

				prepareAndPlay();
			}
		});
		return mPlayer;
	}
	public class LocalBinder extends Binder {
		MusicService getService() {
			return MusicService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	/**
	 * IDLE prepares and plays current, START pauses and PAUSE resumes, so one PLAY_MSG acts as a
	 * toggle.
	 */
	private void play() {
		if (mediaPlayer != null) {
			if (currentStatus==IDLE) {
				prepareAndPlay();
				currentStatus = START;
			} else if (currentStatus==START) { // 如果当前状态是正在播放,点击了按钮执行暂停
				pause();
			} else if (currentStatus==PAUSE) { // 如果当前状态是暂停,点击了按钮执行播放
				start();
			}
		}
	}

	/**
	 * Always restarts from current whatever the state; selecting a song, adding songs and deleting
	 * the playing one all begin playback this way.
	 */
	private void playBySelect() {
		if (mediaPlayer != null) {

			prepareAndPlay();
			currentStatus = START;
		}
	}

	private void pause() {
		mediaPlayer.pause();
		currentStatus = PAUSE;
	}

	private void start() {
		mediaPlayer.start();
		currentStatus = START;
	}

	/**
	 * Stops only from START or PAUSE and does nothing from IDLE, so deletes can call it without
	 * checking the state.
	 */
	private void stop() {
		if (mediaPlayer != null
				&& (currentStatus==START || currentStatus==PAUSE)) {
			mediaPlayer.stop();
			currentStatus = IDLE;
		}
	}

	/**
	 * Releases the player and nulls it so the timer task's null check skips it, then unregisters
	 * the receiver and cancels the timer.
	 */
	@Override
	public void onDestroy() {
		// 释放播放器
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		unregisterReceiver(serviceReceiver);
		timer.cancel();
		super.onDestroy();
	}
	  /**
	   * Errors go out on the plain ERROR_MSG action with the text in error_msg.
	   */
	  private void sendErrorMessage(String message)
	  {
			  Intent sendErrorIntent =new Intent("ERROR_MSG");
			  sendErrorIntent.putExtra("error_msg", message);
			  sendBroadcast(sendErrorIntent);
	  }
}
