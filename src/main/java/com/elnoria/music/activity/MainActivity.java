/*
 * Splash screen that waits two seconds, loads or seeds the WLAN-only play and download settings
 * into the application object, and then decides how to reach the home screen. Without a network it
 * asks the user whether to quit or continue to local music. In test mode it goes straight to
 * IndexActivity. Otherwise it initialises the music SDK environment on a worker thread and posts
 * the result to the inherited UI handler. successEvent and failureEvent both end in gotoIndexView,
 * which finishes this activity; only successEvent marks the SDK as initialised and loads the
 * user's membership level.
 */
package com.elnoria.music.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.dao.ConfigInfoDao;
import com.elnoria.music.dto.ConfigInfoDTO;
import com.elnoria.music.dto.enums.ConfigInfo;
import com.elnoria.music.dto.enums.MemberLevel;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class MainActivity extends BaseActivity{
	private static final String TAG = "MainActivity";
	//true,表示已经进行SDK初始化，false,则还未进行初始化
	private boolean isInit=false;

	/**
	 * Created on the main thread while the activity is constructed, so posted runnables, including
	 * initData, run on the UI thread.
	 */
	Handler handler = new Handler();
	private MusicApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Delays setup by 2000 ms so the splash layout stays on screen.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}, 2000);
	}

	private void initData() {
		application = (MusicApplication)getApplication();
		// Settings are loaded before the network check, so every path below, including the offline
		// one, has already run it.
		initConfigData();

		if (MusicUtil.isNetworkConnection(this)) {
			if (MusicUtil.isTest()) {
				gotoIndexView();
			} else {
				showProgressBar("初次登陆需要初始化,请稍候……");
				// InitCmmThread is itself a Thread but is handed to a new Thread as a Runnable, so
				// its run body executes on that new thread.
				new Thread(new InitCmmThread()).start();

				handler.postDelayed(runnable, 30000);
			}
		} else {
			showDialog();
		}
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// this will be run after 30 seconds
			if (!isInit) {
			}
		}
	};

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("目前没有网络连接，请检查网络设备,点[取消]进入本地音乐");
		builder.setTitle("提示");

		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				finish();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancel skips SDK initialisation and the user lookup and opens the home screen,
				// finishing the splash so that back does not return to it.
				Intent intent = new Intent(MainActivity.this, IndexActivity.class);
				startActivity(intent);
				finish();
			}
		});

		builder.create().show();
	}

	private void initUserInfo() {
		// Called from successEvent after the SDK environment is set up; a null response leaves the
		// application's member flag unchanged.
		GetUserInfoRsp rsp = UserManagerInterface.getUserInfo(this);
		if (rsp != null) {
			if (rsp.getResCode().equals(ReturnCode.SUCCESS)) {
				// Only the NoMember level counts as non-member; any other level string sets member
				// to true.
				if (MemberLevel.NoMember.getKey().equals(rsp.getUserInfo().getMemLevel()) ) {
					application.setMember(false);
				} else {
					application.setMember(true);
				}
			} else {
				application.setMember(false);
				Log.e(TAG, "获取用户信息失败" + rsp.getResMsg());
			}
		}
	}

	/**
	 * 初始化配置信息
	 */
	private void initConfigData() {
		ConfigInfoDao dao = ConfigInfoDao.getInstance(this);
		int count = dao.getInfoCount();
		// First run: the two default rows are saved with value "false", but the application flags
		// are not set in this call, so they keep the application's own values until a later launch
		// reads the rows back.
		if (count == 0) {
			List<ConfigInfoDTO> infos = new ArrayList<ConfigInfoDTO>();

			ConfigInfoDTO downLoadConfigInfo = new ConfigInfoDTO(ConfigInfo.Download.name(), "false");
			infos.add(downLoadConfigInfo);//设置默认下载不限于WLAN
			ConfigInfoDTO playConfigInfo = new ConfigInfoDTO(ConfigInfo.Play.name(), "false");
			infos.add(playConfigInfo);//设置默认播放不限于WLAN
			dao.saveConfigInfos(infos);
		} else if (count == 2) {
			// Only an exact count of two is read; any other non-zero count leaves the application
			// flags untouched.
			List<ConfigInfoDTO> infos = dao.getConfigInfos();
			setDownLoadConfig(infos);
			setPlayConfig(infos);
		}
	}

	private void setDownLoadConfig(List<ConfigInfoDTO> infos) {
		if (infos != null) {
			// Example: a stored Download value "true" sets download-WLAN-only to true, while
			// "false", a missing key (null) or any other text sets it to false.
			String downLoadValue = getValue(ConfigInfo.Download.name(), infos);
			
			if ("true".equals(downLoadValue)) {
				application.setDownLoadUserWLAN(true);
			} else {
				application.setDownLoadUserWLAN(false);
			}
		} else {
			// A null list is treated as WLAN-only.
			application.setDownLoadUserWLAN(true);
		}
	}

	private void setPlayConfig(List<ConfigInfoDTO> infos) {
		if (infos != null) {
			String playValue = getValue(ConfigInfo.Play.name(), infos);
			if ("true".equals(playValue)) {
				application.setPlayUserWLAN(true);
			} else {
				application.setPlayUserWLAN(false);
			}
		} else {
			application.setPlayUserWLAN(true);
		}
	}

	private String getValue(String key, List<ConfigInfoDTO> infos) {
		// Linear scan that returns the first row whose key matches, so later duplicates are
		// ignored; null means the key is absent.
		for (ConfigInfoDTO configInfoDTO : infos) {
			if (configInfoDTO.getKey().equals(key)) {
				return configInfoDTO.getValue();
			}
		}
		return null;
	}

	class InitCmmThread extends Thread {
		@Override
		public void run() {
			super.run();
			// Prepares a looper on this worker thread before the SDK call; the loop() call
			// afterwards keeps the thread alive processing its message queue instead of exiting.
			Looper.prepare();
			Hashtable<String, String> initdata = InitCmmInterface.initCmmEnv(MainActivity.this);
			Message msg = new Message();
			// A non-null result leaves msg.what at SUCCEED (0); only a null result sets what to
			// ERROR with the failure text.
			if(initdata!=null){
				if(initdata.containsKey("0")){
				}
			} else {
				msg.what = Constants.ERROR;
				msg.obj = getResources().getString(R.string.query_fails);
			}
			// The result goes to the UI-thread handler inherited from BaseActivity rather than
			// touching views from this thread.
			MainActivity.this.mUIHandler.sendMessage(msg);
			Looper.loop();
		}
	}

	@Override
	protected void successEvent() {
		// Marks the SDK as initialised before fetching user info and leaving the splash.
		isInit = true;
		//初始化用户信息
		initUserInfo();
		//转到主页面
		gotoIndexView();
	}

	@Override
	protected void failureEvent(String errorCode) {
		// After the base class handles the error code, failure still reaches the home screen, so
		// the app opens without SDK setup.
		isInit = false;
		super.failureEvent(errorCode);
		//转到主页面
		gotoIndexView();
	}

	@Override
	protected void gotoIndexView() {
		Intent intent = new Intent(this, IndexActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack.
		finish();
	}

}
