/*
 * Shows the user's member status and lets them order a membership. onCreate builds the views and,
 * when the network is up, starts a worker thread that fetches the user's info, replaces the shared
 * userInfo field and fills the header and open button on the UI thread. The order callback records
 * the outcome on the application object. The three feature entries open VipDetailActivity with a
 * ViewCode name and the current userInfo.
 */
package com.elnoria.music.activity.user.vip;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.GetUserInfoRsp;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.BaseActivity;
import com.elnoria.music.dto.TUserInfo;
import com.elnoria.music.dto.enums.MemberLevel;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.sylemex.music.R;

public class VipActivity extends BaseActivity
{
    private TextView nameTextView;
    private TextView memLevelTextView;
    
    private ImageView userImageView;
    
    private MusicApplication application;
    /**
     * Enabled only for non-members once user info has loaded, and disabled after a successful
     * order.
     */
    private Button btnOpenVip;
    
    /**
     * Starts as an empty TUserInfo, so a detail screen opened before the fetch succeeds, or with
     * no network, still gets a non-null object.
     */
    private TUserInfo userInfo=new TUserInfo();
    
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置无标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        
        // Window features can't be requested once content is added, so the no-title request comes
        // before this call.
        setContentView(R.layout.activity_vip);
        
        TextView headCenterText=(TextView) findViewById(R.id.headCenterText);
        headCenterText.setText(getResources().
                getString(R.string.vip_privilege));
                
        super.addPopupClickListener();
        
        application = (MusicApplication)getApplication();
        
        //初始化界面
        initView();
        
        //初始化数据
        if(MusicUtil.isNetworkConnection(this))
        	new Thread() {
        		public void run() {
        			// Runs on a worker thread because initData waits for the service's reply; with
        			// no connection no fetch happens and userInfo stays the empty default.
        			initData();
        		}
        	}.start();
    }
    
    private void initView()
    {
        nameTextView=(TextView) findViewById(R.id.nameTextView);
        memLevelTextView=(TextView) findViewById(R.id.memLevelTextView);
        userImageView=(ImageView)findViewById(R.id.userImageView);
        
    	btnOpenVip = (Button) findViewById(R.id.btnOpenVip);
    	btnOpenVip.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
					openVip();
			}
		});
    	
        Button btn=(Button)findViewById(R.id.headLeftButton);
        btn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                gotoIndexView();
            }
        });
    }
        
    /**
     * Fills the header and the open button from the member service; on a null response or any
     * result code other than "000000" the views keep their previous content. Runs on a worker
     * thread; the views are filled on the UI thread.
     */
    public void initData()
    {
		GetUserInfoRsp rsp=UserManagerInterface.getUserInfo(this);
		if(rsp!=null && rsp.getResCode().equals(ReturnCode.SUCCESS))
		{
			// Replaces the shared field; the runnable below and any later detail-screen launch
			// read the new object.
			userInfo=new TUserInfo(rsp.getUserInfo());
			// The drawable is made here, off the UI thread, so the posted runnable only assigns
			// it; an empty URL gives null and the image view keeps its layout image.
			final Drawable image = MusicUtil.isEmpty(userInfo.getImageUrl()) ? null : MusicUtil.getDrawable(userInfo.getImageUrl());
			runOnUiThread(new Runnable() {
				public void run() {
					nameTextView.setText(userInfo.getUsername());
					memLevelTextView.setText(MemberLevel.getLabel(userInfo.getMemLevel()));
					if(!MusicUtil.isEmpty(userInfo.getImageUrl()))
						userImageView.setImageDrawable(image);

					// Any level other than the NoMember key disables the button, a null level
					// included since equals(null) is false; only a NoMember user can still order.
					if (!MemberLevel.NoMember.getKey().equals(
							userInfo.getMemLevel())) {
						btnOpenVip.setEnabled(false);
					}else{
						btnOpenVip.setEnabled(true);
					}
				}
			});
		}
    }
    
	 /**
	  * Both dialog buttons dismiss; only the positive one goes on to openVip.
	  */
	 public void openVipTipMessage(){
	    	new AlertDialog.Builder(this).setTitle("提示").setMessage("确定开通会员?")
	        .setIcon(R.drawable.op_menu).setPositiveButton("确定", 
	        		new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							openVip();
						}
					}).setNegativeButton("取消", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
	    }
	 
	    public void openVip()
	    {
	        // A null result changes nothing; success sets the application's member flag and
	        // disables the button, and any other code clears the flag and shows the service's
	        // message.
	        UserManagerInterface.openMember(this,
                    new CMMusicCallback<OrderResult>() {
                        @Override
                        public void operationResult(OrderResult res) {
                            if (res != null) {
	                            if (ReturnCode.SUCCESS.equals(res.getResCode())) {
	                            	application.setMember(true);
	                            	btnOpenVip.setEnabled(false);
	                            	DialogUtil.showToast(VipActivity.this, "订购会员成功");
	                            } else {
	                            	application.setMember(false);
	                            	DialogUtil.showToast(VipActivity.this, res.getResMsg());
	                            }
	                        }
                        }
	                });
	    }
    //声音铃声
    public void gotoColorBellView(View view)
    {
        gotoVipDetailView(ViewCode.VipColorBellView.name());
    }
    //在线试听
    public void gotoListenView(View view)
    {
        gotoVipDetailView(ViewCode.VipListenView.name());
    }
    //包月下载
    public void gotoMonthDownloadView(View view)
    {
        gotoVipDetailView(ViewCode.VipDownLoadView.name());
    }
    
    /**
     * The three feature entries differ only in the ViewCode name sent as "viewName", which
     * VipDetailActivity matches to pick its texts; userInfo goes along as a Serializable extra.
     */
    private void gotoVipDetailView(String view)
    {
    	Intent intent = new Intent(this, VipDetailActivity.class);
    	intent.putExtra("viewName", view);
    	intent.putExtra("userInfo", userInfo);
        startActivity(intent);
    }

	@Override
	protected void successEvent() {

	}
}
