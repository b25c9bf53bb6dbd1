/*
 * Shows the settings screen: two switches decide whether online playback and downloads are limited
 * to WLAN, and other entries clear the cache, report on updates and open the about and advice
 * screens. A switch change goes to two places. It updates the flag on the shared MusicApplication
 * object, which other screens read. It also saves the setting through ConfigInfoDao, keyed by the
 * ConfigInfo constant's name, with the text "true" or "false". Each switch gets its listener first
 * and is then set to the value the application already holds.
 */
package com.elnoria.music.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.BaseActivity;
import com.elnoria.music.dao.ConfigInfoDao;
import com.elnoria.music.dto.enums.ConfigInfo;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.WiperSwitch;
import com.elnoria.music.util.WiperSwitch.OnChangedListener;
import com.sylemex.music.R;

import java.io.File;

/**
 * 系统设置Activity
 */
public class ConfigActivity extends BaseActivity {

	/**
	 * Cast from getApplication in addListener; holds the WLAN-only flags that the switches read
	 * and write.
	 */
	private MusicApplication application;
	private TextView headCenterText;
	private WiperSwitch switchPlay;
	private WiperSwitch switchDownLoad;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_config);
		headCenterText = ((TextView) this.findViewById(R.id.headCenterText));
		super.addPopupClickListener();
		addListener();
	}
	
	/**
	 * 添加监听器
	 */
	private void addListener(){
		// Must be assigned before the listeners below can run and before setChecked reads the
		// current flags from it.
		application = (MusicApplication) getApplication();
		switchPlay = (WiperSwitch) findViewById(R.id.switchPlay);
		switchPlay.setOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				// The in-memory flag is changed first, then the stored value; the store keeps
				// text, not a boolean.
				application.setPlayUserWLAN(checkState);
				if(checkState){
					updatValueEvent(ConfigInfo.Play.name(), "true");
				}else{
					updatValueEvent(ConfigInfo.Play.name(), "false");
				}
			}
		});
		// The switch is set after its listener is attached, so the initial state comes from the
		// application rather than the layout.
		switchPlay.setChecked(application.isPlayUserWLAN());
		
		switchDownLoad = (WiperSwitch) findViewById(R.id.switchDownLoad);
		switchDownLoad.setOnChangedListener(new OnChangedListener() {
			@Override
			public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
				application.setDownLoadUserWLAN(checkState);
				if(checkState){
					updatValueEvent(ConfigInfo.Download.name(), "true");
				}else{
					updatValueEvent(ConfigInfo.Download.name(), "false");
				}
			}
		});
		switchDownLoad.setChecked(application.isDownLoadUserWLAN());
		
		TextView clearCacheTextView = (TextView) findViewById(R.id.clearCacheTextView);
		clearCacheTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearCacheEvent();
			}
		});
		
		TextView checkUpdateTextView = (TextView) findViewById(R.id.checkUpdateTextView);
		checkUpdateTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				checkUpdateEvent();
			}
		});
		
		// The header's left button leaves settings for the index screen through the inherited
		// gotoIndexView.
		Button button = (Button) findViewById(R.id.headLeftButton);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoIndexView();
			}
		});
	
	}
	
	/**
	 * @param key
	 * @param value
	 */
	private void updatValueEvent(String key, String value) {
		// The key is the enum constant's name, such as Play or Download.
		ConfigInfoDao.getInstance(this).updataInfos(key, value);
	}
	
	/**
	 * 清除缓存
	 */
	private void clearCacheEvent(){
		// Deletes each entry directly under the app's private cache directory. File.delete removes
		// a subdirectory only when it is already empty, and its result is not checked, so the
		// toast is shown whatever the deletes did.
		File cacheDir = getCacheDir();
		File[] fold = cacheDir.listFiles();
		for (File file : fold) {
			file.delete();
		}
		DialogUtil.showToast(this, "清除缓存成功");
	}
	
	/**
	 * 更新功能
	 */
	private void checkUpdateEvent(){
		// No request is made; the update check only shows a fixed toast.
		DialogUtil.showToast(this, "当前没有更新");
	}
	
	@Override
	protected void successEvent() {
		
	}
	
	/**
	 * 关于事件处理
	 * @param v
	 */
	public void abountEvent(View v){
		// Public and taking a View, so it matches the signature of a layout onClick handler; the
		// same holds for the two methods below.
		Intent intent = new Intent(this, AbountActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 给我们提建议
	 * @param v
	 */
	public void adviceEvent(View v){
		Intent intent = new Intent(this, AdviceActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 意见反馈
	 * @param v
	 */
	public void feedBackEvent(View v){
		// Opens the same AdviceActivity as adviceEvent.
		Intent intent = new Intent(this, AdviceActivity.class);
		startActivity(intent);
	}

}
