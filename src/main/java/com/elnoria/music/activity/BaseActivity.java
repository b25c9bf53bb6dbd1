/*
 * Common base for the app's activities. onCreate registers a receiver that writes the playing
 * song's name into bottomTextView, and onDestroy unregisters it. It also provides a header popup
 * menu with six destinations, a bottom play-list button and a progress dialog. UIHandler turns
 * SUCCEED and ERROR messages into successEvent and failureEvent calls on the main thread, then
 * hides the progress dialog.
 */
package com.elnoria.music.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoria.music.activity.setting.ConfigActivity;
import com.elnoria.music.activity.user.bell.MusicLibraryTabActivity;
import com.elnoria.music.activity.user.vip.VipActivity;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.media.MusicBoxActivity;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.sylemex.music.R;

/**
 * Silences lint's warning about the non-static Handler subclasses declared here.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseActivity extends Activity {
    private static final String TAG = "BaseActivity";
    /**
     * Created while the activity is constructed on the main thread, so runnables and messages
     * posted to it run there.
     */
    protected UIHandler mUIHandler = new UIHandler();
    /**
     * Non-null while a progress dialog is showing, so at most one exists at a time.
     */
    private ProgressDialog mProgress = null;
    ActivityReceiver activityReceiver;
    /**
     * The order of these labels must match the cases in itemClickEvent: position 0 downloads, 5
     * exits.
     */
    private String[] title = new String[]{"下载列表",
            "播放列表", "我的音乐库", "我的音乐特权", "设置", "退出"};
    private ListView listView;
    private LinearLayout layout;
    private Button button;
    private PopupWindow popupWindow;
    private ProgressDialog dialog;

    /**
     * 音乐接收
     */
    private class ActivityReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The view is looked up on each broadcast; screens without bottomTextView ignore the
            // name, and MUSIC_CURRENT broadcasts match neither branch and leave the text
            // unchanged.
            TextView bottomTextView = (TextView) findViewById(R.id.bottomTextView);
            if ("com.cn.musicmanager.media.UPDATE_ACTION".equals(intent.getAction())) {
                if (bottomTextView != null) {
                    String name = intent.getStringExtra("music_name");
                    bottomTextView.setText(name);
                }
            } else if ("com.cn.musicmanager.media.SEND_NAME_ACTION".equals(intent.getAction())) {
                if (bottomTextView != null) {
                    String name = intent.getStringExtra("music_name");
                    bottomTextView.setText(name);
                }
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate, or onDestroy will try to unregister a receiver that
        // was never registered.
        registerMusicReceiver();
    }


    /**
     * Call after setContentView; before that findViewById returns null and setOnClickListener
     * throws.
     */
    protected void addPopupClickListener() {
        button = (Button) findViewById(R.id.headRightButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button.getTop();
                // For a display 1080 wide and a button bottom of 100, x is 540 and y is 170, so
                // the half-width popup fills the right half just below the header.
                int width = getWindowManager().getDefaultDisplay().getWidth();
                int y = button.getBottom() * 3 / 2 + 20;
                int x = width - (width / 2);
                showPopupWindow(x, y);
            }
        });

    }


    /**
     * Needs playListBottom in the current layout, for the same reason as the header button.
     */
    protected void addBottomClickListener() {
        Button playListBottom = (Button) findViewById(R.id.playListBottom);
        playListBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.this.gotoPlayListViewNoData();
            }
        });
    }


    protected void showPopupWindow(int x, int y) {
        // A new list and popup are built on each call, anchored at offset x, y from the top-left
        // of R.id.main.
        layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.list_view_dialog, null);
        listView = (ListView) layout.findViewById(R.id.lv_dialog);
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.list_item_text, R.id.tv_text, title));
        popupWindow = new PopupWindow(this);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setWidth(this.getWindowManager().getDefaultDisplay().getWidth() / 2);
        popupWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setContentView(layout);
        popupWindow.showAtLocation((View) findViewById(R.id.main), Gravity.LEFT | Gravity.TOP, x, y);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The destination is started before the popup is dismissed and the reference
                // dropped.
                itemClickEvent(position);
                popupWindow.dismiss();
                popupWindow = null;
            }
        });
    }

    private void itemClickEvent(int position) {
        switch (position) {
            case 0:
                gotoDownLoadView();
                break;
            case 1:
                gotoPlayListViewNoData();
                break;
            case 2:
                gotoMusicLibraryView();
                break;
            case 3:
                gotoVipView();
                break;
            case 4:
                gotoConfigView();
                break;
            case 5:
                exitApp();
                break;
        }
    }

    /**
     * 退出app
     */
    protected void exitApp() {
        // Above API 7 the home screen is brought up and the process is killed with System.exit;
        // older versions use ActivityManager.restartPackage instead.
        if (Build.VERSION.SDK_INT > 7) {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            System.exit(0);
        } else {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            am.restartPackage(getPackageName());
        }
    }

    /**
     * 进入设置界面
     */
    protected void gotoConfigView() {
        Intent intent = new Intent(this, ConfigActivity.class);
        startActivity(intent);
    }

    /**
     * 进入vip页面
     */
    protected void gotoVipView() {
        Intent intent = new Intent(this, VipActivity.class);
        startActivity(intent);
    }

    /**
     * 进入音乐库页面
     */
    protected void gotoMusicLibraryView() {
        Intent intent = new Intent(this, MusicLibraryTabActivity.class);
        startActivity(intent);
    }

    /**
     * 进入播放列表页面
     */
    protected void gotoPlayListViewNoData() {
        Intent intent = new Intent(this, MusicBoxActivity.class);
        startActivity(intent);
    }

    /**
     * 进入下载页面
     */
    protected void gotoDownLoadView() {
        Intent intent = new Intent(this, DownLoadActivity.class);
        startActivity(intent);
    }

    /**
     * 进入首页
     */
    protected void gotoIndexView() {
        Intent intent = new Intent(this, IndexActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so Back does not return to it from the
        // index screen.
        finish();
    }

    /**
     * what SUCCEED calls successEvent, and what ERROR calls failureEvent with a String obj. Either
     * way the progress bar and dialog are then hidden.
     */
    public class UIHandler extends Handler {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case Constants.SUCCEED:
                    successEvent();
                    break;
                case Constants.ERROR:
                    failureEvent((String) msg.obj);
                    break;
            }
            // hideProgressBar only posts a runnable, so the dialog closes after this message has
            // been handled.
            hideProgressBar();
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    protected void showProgressBar(final String msg) {
        Log.d(TAG, "showProgressBar invoked!");
        // Posting lets worker threads call this. If a dialog already exists, the call is ignored
        // and the old message stays.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgress == null) {
                    mProgress = new ProgressDialog(BaseActivity.this);
                    mProgress.setMessage(msg);
                    mProgress.setIndeterminate(false);
                    // Not cancelable, so the user cannot close it with Back; only hideProgressBar
                    // removes it.
                    mProgress.setCancelable(false);
                    mProgress.show();
                }
            }
        });
    }

    protected void hideProgressBar() {
        Log.d(TAG, "hideProgressBar invoked!");
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgress != null) {
                    // Any exception from dismiss is ignored and the field is cleared anyway, so
                    // the next showProgressBar builds a fresh dialog.
                    try {
                        mProgress.dismiss();
                    } catch (Exception e) {
                    }
                    mProgress = null;
                }
            }
        });
    }

    /**
     * Called on the main thread by UIHandler for a SUCCEED message.
     */
    protected abstract void successEvent();

    /**
     * The default shows the message as a toast; subclasses override this for other error handling.
     */
    protected void failureEvent(String message) {
        DialogUtil.showToast(this, message);
    }


    /**
     * 注册音乐播放接收器
     */
    protected void registerMusicReceiver() {
        activityReceiver = new ActivityReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cn.musicmanager.media.UPDATE_ACTION");
        filter.addAction("com.cn.musicmanager.media.SEND_NAME_ACTION");
        filter.addAction("com.cn.musicmanager.media.MUSIC_CURRENT");
        registerReceiver(activityReceiver, filter);
        // 从服务获取播放音乐信息
        Intent sendIntent = new Intent("com.cn.musicmanager.media.GET_NAME_ACTION");
        sendBroadcast(sendIntent);
    }


    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onCreate; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        unregisterReceiver(activityReceiver);
        super.onDestroy();
    }

}
