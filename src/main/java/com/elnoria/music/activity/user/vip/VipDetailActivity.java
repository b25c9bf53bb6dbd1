/*
 * Shows the detail page of one membership feature. It reads the user info and a ViewCode name from
 * the launching intent, fills the same header views as VipActivity, and picks the cost text,
 * introduction and title for the named feature. The title view is looked up in onCreate before
 * initView, which sets its text.
 */
package com.elnoria.music.activity.user.vip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoria.music.activity.BaseActivity;
import com.elnoria.music.dto.TUserInfo;
import com.elnoria.music.dto.enums.MemberLevel;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.util.MusicUtil;
import com.sylemex.music.R;

public class VipDetailActivity extends BaseActivity{
	private TextView headCenterText;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // Comes after the no-title request, since window features can't be requested once content
        // is added.
        setContentView(R.layout.activity_vip_detail);
        
        headCenterText = (TextView) findViewById(R.id.headCenterText);
        super.addPopupClickListener();
        
        initView();
	}
    
    private void initView()
    {
    	Intent intent = getIntent();
    	// Expects the "userInfo" and "viewName" extras put by VipActivity.gotoVipDetailView, which
    	// always sends a TUserInfo, at worst its empty default.
    	TUserInfo userInfo = (TUserInfo) intent.getSerializableExtra("userInfo");
    	String view = intent.getStringExtra("viewName");
    	
    	TextView nameTextView=(TextView) findViewById(R.id.nameTextView);
        nameTextView.setText(userInfo.getUsername());
        TextView memLevelTextView=(TextView) findViewById(R.id.memLevelTextView);
        memLevelTextView.setText(MemberLevel.getLabel(userInfo.getMemLevel()));
        
        ImageView userImageView=(ImageView)findViewById(R.id.userImageView);
        // An empty URL leaves the layout's image in place.
        if(!MusicUtil.isEmpty(userInfo.getImageUrl()))
            userImageView.setImageDrawable(MusicUtil.getDrawable(userInfo.getImageUrl()));
        
        // These two views and the title are filled by the branch below whose ViewCode name equals
        // the extra; all three branches show the same cost of 6 per month, and a name matching
        // none leaves the layout text.
        TextView costTextView = (TextView) findViewById(R.id.costTextView);
        TextView introduceTextView = (TextView) findViewById(R.id.introduceTextView);
        
        //声音铃声
    	if(view.equals(ViewCode.VipColorBellView.name())){
    		costTextView.setText("服务资费："+6+"元/月");
    		introduceTextView.setText(getResources().getText(R.string.vip_color_tip));
    		headCenterText.setText(getResources().
    				getString(R.string.color_privilege));
    	}
    	//在线试听
    	else if(view.equals(ViewCode.VipListenView.name())){
    		costTextView.setText("服务资费："+6+"元/月");
    		introduceTextView.setText(getResources().getText(R.string.vip_listen_tip));
    		headCenterText.setText(getResources().
    				getString(R.string.online_liste));
    	}
    	//包月下载
    	else if(view.equals(ViewCode.VipDownLoadView.name())){
    		costTextView.setText("服务资费："+6+"元/月");
    		introduceTextView.setText(getResources().getText(R.string.vip_download_tip));
    		headCenterText.setText(getResources().
    				getString(R.string.month_download));
    	}
    	
    	Button btn = (Button)findViewById(R.id.headLeftButton);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoIndexView();
            }
        });
    }

	/**
	 * Required by BaseActivity and left empty.
	 */
	@Override
	protected void successEvent() {
		
	}
}
