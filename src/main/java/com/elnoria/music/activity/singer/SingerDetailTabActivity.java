/*
 * Shows a singer's detail screen as a two-tab host whose tabs run SingerMusicActivity and
 * SingerAlbumActivity, each handed the same TMusicInfo taken from the launching intent. onCreate
 * reads that object, puts the singer name in the header and wires the base-class popup and bottom
 * listeners. It then calls initView, which builds both tabs and hooks updateTab to recolour the
 * tab labels at start and on every tab change. Tab indicators come from getTabItemView, which
 * needs the inflater that initView sets first.
 */
package com.elnoria.music.activity.singer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnoria.music.activity.TabBaseActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.sylemex.music.R;

/**
 * 歌手详情Tab
 * 
 */
public class SingerDetailTabActivity extends TabBaseActivity {

	private LayoutInflater layoutInflater;

	private TextView headCenterText;
	
	private TMusicInfo musicInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tabhost_rthead);

		// The intent must carry "musicInfo"; without it the getSingerName call below throws a
		// NullPointerException.
		musicInfo = (TMusicInfo) this.getIntent().getSerializableExtra("musicInfo");
		
		headCenterText = (TextView) findViewById(R.id.headCenterText);
		headCenterText.setText(musicInfo.getSingerName());
		
		//用户登录相关信息
		super.addPopupClickListener();
		//添加底部按钮的事件监听
		super.addBottomClickListener();
		
		initView(); 
	} 

	/**
	 * 初始化界面
	 */
	private void initView() {
		// Assigned before any getTabItemView call, which inflates with it.
		layoutInflater = LayoutInflater.from(this);
		getResources();

		final TabHost tabHost = getTabHost();

		TabHost.TabSpec tabSpec;
		Intent intent;
		
		// Both tab intents carry the same musicInfo so each child screen can read the singer.
		intent = new Intent().setClass(this, SingerMusicActivity.class);
		intent.putExtra("musicInfo", musicInfo);
		tabSpec = tabHost.newTabSpec("0").setIndicator(getTabItemView(R.drawable.singer_tab_music,"歌曲")).setContent(intent);
		tabHost.addTab(tabSpec);   
		// getChildAt(0) exists only after addTab, and the index matches the order in which tabs
		// are added.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.tab_item_style); 
		tabHost.setup(); 
		
		intent = new Intent().setClass(this, SingerAlbumActivity.class); 
		intent.putExtra("musicInfo", musicInfo);
		tabSpec = tabHost.newTabSpec("1").setIndicator(getTabItemView(R.drawable.singer_tab_album,"专辑")).setContent(intent);
		tabHost.addTab(tabSpec); 
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.tab_item_style); 
		tabHost.setup(); 
		
		// Calling updateTab right after selecting tab 0 colours the first label as selected before
		// any change event fires.
		tabHost.setCurrentTab(0); 
		updateTab(tabHost); 

		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				 updateTab(tabHost); 
			}
		});
		
		// The header's left button returns to the index screen through the base class.
		Button button = (Button) this.findViewById(R.id.headLeftButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoIndexView();
			}
		});
	}

	/**
	 * 创建Tab项目
	 * 
	 * @param imgResId
	 * @param textViewStr
	 * @return
	 */
	public View getTabItemView(int imgResId,String textViewStr){
        // updateTab casts each indicator to LinearLayout and reads its second child as the
        // TextView, so the label must stay at index 1 of this layout's root.
        View view = layoutInflater.inflate(R.layout.tab_item_view, null);
        Button imageView = (Button) view.findViewById(R.id.btnImage);
        imageView.setBackgroundResource(imgResId);
        TextView textView = (TextView) view.findViewById(R.id.textview);
        textView.setText(textViewStr);
        return view;
	}

	/**
	 * 更新Tab项目
	 * 
	 * @param tabHost
	 */
	@Override
	protected void updateTab(final TabHost tabHost) {
        // Every label is recoloured on each pass: for example, after switching to tab 1, label 1
        // gets tab_select_color and label 0 goes back to tab_noselect_color.
        for(int i = 0; i < tabHost.getTabWidget().getChildCount(); i++){ 
            //   tabhost.getTabWidget().getChildAt(i)
            //   实际上获得了tabhost的容器，是一个布局容器他需要转换成ViewGroup才能得到容器内的控件，然后得到TextView的对象
                TextView tv = (TextView) ((LinearLayout) tabHost.getTabWidget().getChildAt(i)).getChildAt(1);
                if(tabHost.getCurrentTab()==i){
                    tv.setTextColor(this.getResources().getColorStateList(R.color.tab_select_color));//选中后的颜色 
                }else{
                	tv.setTextColor(this.getResources().getColorStateList(R.color.tab_noselect_color));//默认颜色
                }
        }
	}

	/**
	 * No action is taken on a success message for this screen.
	 */
	@Override
	protected void successEvent() {
		
	}

	/**
	 * Gives the base class the tab host as this screen's parent view.
	 */
	@Override
	protected View findParentView() { 
		return findViewById(android.R.id.tabhost);
	}

}
