/*
 * Shows singer categories as a two-column grid of image buttons, each opening TagMusicActivity for
 * its tag. onCreate shows a progress bar and loads the tags on a worker thread. Offline it uses a
 * built-in list of twelve categories; online it asks MusicQueryInterface for page 1 of singer
 * tags. The outcome goes to mUIHandler as a SUCCEED or ERROR message, and on success successEvent
 * hides the progress bar and rebuilds the table from tagListRsp. A button shows the tag's
 * downloaded image when the tag has an image URL, otherwise a local drawable chosen by tag id.
 */
package com.elnoria.music.activity.singer;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.TagInfo;
import com.cmsc.cmmusic.common.data.TagListRsp;
import com.elnoria.music.activity.BaseActivity;
import com.elnoria.music.activity.tag.TagMusicActivity;
import com.elnoria.music.dto.enums.TagType;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐版块列表
 * 
 */
public class SingerActivity extends BaseActivity
{
    private TableLayout tableLayout;
    
    /**
     * Written by the worker thread in queryTagListRsp and read by successEvent after the message
     * arrives; null until the first query ends.
     */
    private TagListRsp tagListRsp = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_plate);
        
        initView();
        queryData();
    }
    
    private void queryData() {
    	showProgressBar("数据加载中");
        // The tag query runs off the main thread, and its result comes back only through
        // mUIHandler.
        new Thread(){
			@Override
			public void run() {
				super.run();
				queryTagListRsp(1);
			}
		}.start();
	}
    
    private void initView()
    {
    	tableLayout = (TableLayout) findViewById(R.id.plateTableLayout);
    }
    
    /** 初始化数据 */
    private void initData(List<TagInfo> tagInfos)
    {
    	//清空表格
    	clearRow();
    	
        // An odd count is cut to the next lower even number, so every row holds exactly two cells:
        // 13 tags give size 12 and six rows, and the thirteenth tag is not shown.
        int size = tagInfos.size();
        if(size > 0 && size % 2 != 0)
        {
        	size = size - 1;
        }
        
        for(int i=0; i<size; i = i+2)
        {
        	TableRow tableRow = new TableRow(this);
        	
        	LinearLayout leftBt = getLinearLayout(Gravity.LEFT,tagInfos.get(i));
        	tableRow.addView(leftBt);
        	
        	if((i+1) < size)
        	{
        		LinearLayout rightBt = getLinearLayout(Gravity.LEFT,tagInfos.get(i+1));
            	tableRow.addView(rightBt);
        	}
        	
        	tableLayout.addView(tableRow);
        }
    }
    
    /**
     * Builds one grid cell, a vertical LinearLayout holding an ImageButton with the tag's picture
     * and a centered TextView with its name. The cell's weight of 1 in the TableRow makes the two
     * cells of a row share its width equally.
     */
    private LinearLayout getLinearLayout(int gravity,TagInfo tagInfo)
    {
    	final String code = tagInfo.getTagId();
    	final String name = tagInfo.getName();
    	
    	ImageButton button = new ImageButton(this);
    	LinearLayout.LayoutParams buttonp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
    	buttonp.weight = 1;
    	button.setLayoutParams(buttonp);
    	String iamgeUrl = tagInfo.getImgUrl();
    	// A non-empty image URL is fetched through MusicUtil.getBitMap; if that returns null the
    	// button keeps no image, and no local drawable is used. Tags without a URL, such as the
    	// built-in entries, which never call setImgUrl, get a drawable from getPicRes.
    	if(iamgeUrl != null && !"".equals(iamgeUrl))
    	{
    		Bitmap bitmap = MusicUtil.getBitMap(tagInfo.getImgUrl());
    		if(bitmap != null)
            {
    			button.setImageBitmap(bitmap);
            }
    	}
    	else
    	{
    		Resources res =getResources();
	    	Drawable drawable = res.getDrawable(getPicRes(code));
	        button.setBackgroundDrawable(drawable);
    	}
       
        button.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				// Network state is checked again at click time, because the grid may have been
				// built from the offline list.
				if(MusicUtil.isNetworkConnection(SingerActivity.this))
				{
					gotoTagMusicView(name,code);
				}
				else
				{
					DialogUtil.showToast(SingerActivity.this, "当前网络不可用，建议您使用本地音乐功能");
				}
			}
        });
        TextView textView = new TextView(this);
        LinearLayout.LayoutParams textp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textp.setMargins(0, 0, 0, 0);
        textp.gravity = Gravity.CENTER;
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(textp);
        textView.setText(name);
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(gravity);
        layout.setOrientation(LinearLayout.VERTICAL);
        //设置layout_gravity
        TableRow.LayoutParams p = new TableRow.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        p.setMargins(20, 20, 18, 0);
        p.weight = 1;
        layout.setLayoutParams(p);
        layout.addView(button);
        layout.addView(textView);
        return layout;
    }
    
    /**
     * Picks the drawable by searching the tag id for known ids in a fixed order; the first match
     * wins, and an id matching none of them gets default_plate. Each id of the list in
     * getLocalTagListData has its own branch here.
     */
    private int getPicRes(String name)
    {
    	int i = R.drawable.default_plate;
    	
    	if(name.indexOf("1000025803") > -1)
    	{
    		i = R.drawable.hgm;
    	}
    	else if(name.indexOf("1000025804") > -1)
    	{
    		i = R.drawable.hgw;
    	}
    	else if(name.indexOf("1000025793") > -1)
    	{
    		i = R.drawable.hyn;
    	}
    	else if(name.indexOf("1000025794") > -1)
    	{
    		i = R.drawable.hyw;
    	}
    	else if(name.indexOf("1000025795") > -1)
    	{
    		i = R.drawable.hyzh;
    	}
    	else if(name.indexOf("1000025796") > -1)
    	{
    		i = R.drawable.omn;
    	}
    	else if(name.indexOf("1000025797") > -1)
    	{
    		i = R.drawable.omw;
    	}
    	else if(name.indexOf("1000025798") > -1)
    	{
    		i = R.drawable.omzh;
    	}
    	else if(name.indexOf("1000025806") > -1)
    	{
    		i = R.drawable.qt;
    	}
    	else if(name.indexOf("1000025800") > -1)
    	{
    		i = R.drawable.rbw;
    	}
    	else if(name.indexOf("1000025799") > -1)
    	{
    		i = R.drawable.rbn;
    	}
    	else if(name.indexOf("1000025802") > -1)
    	{
    		i = R.drawable.rbzh;
    	}
    	
    	return i;
    }
    
    private void gotoTagMusicView(String name,String code)
    {
    	Intent intent = new Intent(SingerActivity.this, TagMusicActivity.class);
    	intent.putExtra("name", name);
    	intent.putExtra("code", code);
    	startActivity(intent);
    }
    
    /** 查询TagListRsp数据 */
    private void queryTagListRsp(int pageNumber)
    {
    	//message.what 0表示正常   1表示异常
    	Message message = new Message();
    	// Without a network the built-in list is treated as a successful result, so the grid still
    	// fills.
    	if(!MusicUtil.isNetworkConnection(this))
    	{
    		tagListRsp = getLocalTagListData();
    		message.what = Constants.SUCCEED;
    		message.obj = "" + 0;
    	}
    	else
    	{
    		// Only page pageNumber, with up to twenty tags, is requested; queryData always asks
    		// for page 1.
    		tagListRsp = MusicQueryInterface.getTags(this, TagType.SingerTag.getKey(), pageNumber, Constants.PAGE_SIZE_TWENTY);
    		if(tagListRsp != null)
	    	{
    			// A response whose result code is not SUCCESS sends its own message text as the
    			// error; a null response sends the query_fails string instead.
    			if(ReturnCode.SUCCESS.equals(tagListRsp.getResCode()))
    			{
    				message.what = Constants.SUCCEED;
    				message.obj = "" + 0;
    			}
    			else
    			{
    				message.what = Constants.ERROR;
    				message.obj = tagListRsp.getResMsg();
    			}
	    	}
	    	else
	    	{
	    		message.what = Constants.ERROR;
	    		message.obj = getResources().getString(R.string.query_fails);
	    	}
    	}
    	// mUIHandler is inherited from BaseActivity; posting to it is the only path from this
    	// worker thread back to the main thread.
    	mUIHandler.sendMessage(message);
    }
    /** 清空表格 */
    private void clearRow()
    {
    	tableLayout.removeAllViews();
    }
    
    @Override
    protected void successEvent()
    {
    	// Runs after a SUCCEED result, and tagListRsp is never null on that path because both
    	// success branches assign a non-null response.
    	hideProgressBar();
        tagListRsp.getResCounter();
        List<TagInfo> tagInfos = tagListRsp.getTagInfos();
        initData(tagInfos);
    }
    
    /**
     * Offline category list of twelve tags, each with an id and a name, and a counter of "12". The
     * tags fill the grid in this order, left to right and top to bottom. Twelve is even, so the
     * size trim in initData keeps all of them.
     */
    private TagListRsp getLocalTagListData()
    {
    	TagListRsp list = new TagListRsp();
    	list.setResCounter("12");
    	
    	List<TagInfo> tagInfos = new ArrayList<TagInfo>();
    	
    	TagInfo c1 = new TagInfo();
    	c1.setTagId("1000025793");
    	c1.setName("华语男歌手");
    	tagInfos.add(c1);
    	
    	TagInfo c11 = new TagInfo();
    	c11.setTagId("1000025803");
    	c11.setName("韩国男歌手");
    	tagInfos.add(c11);
    	
    	TagInfo c12 = new TagInfo();
    	c12.setTagId("1000025802");
    	c12.setName("日本乐队组合");
    	tagInfos.add(c12);
    	
    	TagInfo c13 = new TagInfo();
    	c13.setTagId("1000025797");
    	c13.setName("欧美女歌手");
    	tagInfos.add(c13);
    	
    	TagInfo c14 = new TagInfo();
    	c14.setTagId("1000025799");
    	c14.setName("日本男歌手");
    	tagInfos.add(c14);
    	
    	TagInfo c15 = new TagInfo();
    	c15.setTagId("1000025798");
    	c15.setName("欧美乐队组合");
    	tagInfos.add(c15);
    	
    	TagInfo c16 = new TagInfo();
    	c16.setTagId("1000025804");
    	c16.setName("韩国女歌手");
    	tagInfos.add(c16);
    	
    	TagInfo c17 = new TagInfo();
    	c17.setTagId("1000025796");
    	c17.setName("欧美男歌手");
    	tagInfos.add(c17);
    	
    	TagInfo c18 = new TagInfo();
    	c18.setTagId("1000025795");
    	c18.setName("华语乐队组合");
    	tagInfos.add(c18);
    	
    	TagInfo c19 = new TagInfo();
    	c19.setTagId("1000025800");
    	c19.setName("日本女歌手");
    	tagInfos.add(c19);
    	
    	TagInfo c110 = new TagInfo();
    	c110.setTagId("1000025794");
    	c110.setName("华语女歌手");
    	tagInfos.add(c110);
    	
    	TagInfo c111 = new TagInfo();
    	c111.setTagId("1000025806");
    	c111.setName("其他");
    	tagInfos.add(c111);
    	
    	list.setTagInfos(tagInfos);
    	
    	return list;
    }
    
}
