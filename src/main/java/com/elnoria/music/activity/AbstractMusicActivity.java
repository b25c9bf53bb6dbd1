/*
 * Base for paged song-list screens. loadNext adds a loading footer and runs the subclass's
 * queryNextRspEvent on a new thread. updateData turns a MusicListRsp into a page count and posts
 * either the songs or an error through dataResponse to mHandler. mHandler runs on the main thread,
 * appends the songs to musicInfos and removes the footer. ScrollListener asks for the next page
 * when the list stops at its end, and the menu and button handlers open order, download or
 * selection screens for the song held in currentInfo.
 */
package com.elnoria.music.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.order.OrderTabActivity;
import com.elnoria.music.adapter.MusicInfoAdapter;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.MusicDownLoadType;
import com.elnoria.music.dto.enums.ViewCode;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.sylemex.music.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMusicActivity extends BaseActivity {

    /**
     * name and code are passed as extras to MusicSelectActivity; name also stands in for viewName
     * outside test mode.
     */
    protected String name;
    protected String code;
    protected String viewName;
    /**
     * Song that the menu actions apply to; it is set from a view tag by openOptionsMenu(View), by
     * openOptionsMenuByLayout, or by setCurrentInfo. While it is null, the menu shows a prompt
     * instead of acting.
     */
    private TMusicInfo currentInfo;
    /**
     * Accumulates every page loaded so far and is sent whole to MusicSelectActivity.
     */
    protected List<TMusicInfo> musicInfos = new ArrayList<TMusicInfo>();
    protected ListView pageLoadListView;
    protected View loadingView;
    protected MusicInfoAdapter musicInfoAdapter;
    /**
     * One-based page index of the last page requested; initData resets it to 1.
     */
    protected int pageNumber = 1;
    /**
     * Stays 0 until updateData reads a counter, so a scroll-triggered load before the first
     * response reports the list as finished.
     */
    protected int pageTotalNumber = 0;
    protected MusicApplication application;
    /**
     * 弹出菜单
     */
    private PopupWindow window;

    /**
     * 分页数据回调接口
     */
    private IMusicLoadResponse dataResponse = new IMusicLoadResponse() {
        // Both callbacks only post a message, so updateData may call them from the worker thread
        // while view changes still happen on the main thread.
        @Override
        public void onLoadDataComplete(List<MusicInfo> rtMusicInfos) {
            Message msg = mHandler.obtainMessage();
            msg.what = Constants.SUCCEED;
            msg.obj = rtMusicInfos;
            msg.sendToTarget();
        }

        @Override
        public void onLoadDataError(String errorMsg) {
            Message msg = mHandler.obtainMessage();
            msg.what = Constants.ERROR;
            msg.obj = errorMsg;
            msg.sendToTarget();
        }
    };

    /**
     * Satisfies BaseActivity; SUCCEED messages sent to mUIHandler do nothing on these screens.
     */
    @Override
    protected void successEvent() {

    }


    /**
     * This runs on the main thread. what SUCCEED carries a List<MusicInfo>, what ERROR carries a
     * message String. Both paths remove the loading footer that loadNext added.
     */
    protected Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.SUCCEED:
                    if (msg.obj != null) {
                        @SuppressWarnings("unchecked")
                        List<MusicInfo> rtMusicInfos = (List<MusicInfo>) msg.obj;
                        TMusicInfo mInfo;
                        for (MusicInfo musicInfo : rtMusicInfos) {
                            mInfo = new TMusicInfo(musicInfo);
                            // Songs with an empty name are dropped, so one page can add fewer than
                            // 20 rows.
                            if (!MusicUtil.isEmpty(mInfo.getSongName())) {
                                musicInfos.add(mInfo);
                            }
                        }
                        musicInfoAdapter.notifyDataSetChanged();
                    }
                    // The footer is removed even when obj is null, so a page with no list still
                    // clears the loading row.
                    pageLoadListView.removeFooterView(loadingView);
                    break;
                case Constants.ERROR:
                    Toast.makeText(AbstractMusicActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    pageLoadListView.removeFooterView(loadingView);
                    break;
            }
        }
    };
    /**
     * Updated by onScroll and compared with the adapter count minus 2 to detect that the last row
     * is visible.
     */
    private int lastVisibleIndex = 0;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids here select the cases in onOptionsItemSelected: 2 sets a ringtone, 3 orders
        // the full song, 5 orders a shake bell, 6 gives the song to a friend.
        menu.add(Menu.NONE, 2, 1, getResources().getString(R.string.setting_bell)).setIcon(R.drawable.setting_bell);
        menu.add(Menu.NONE, 3, 2, getResources().getString(R.string.order_full_music)).setIcon(R.drawable.down_full_music);
        menu.add(Menu.NONE, 5, 4, getResources().getString(R.string.order_shark_bell)).setIcon(R.drawable.down_shake_bell);
        menu.add(Menu.NONE, 6, 5, getResources().getString(R.string.giveFriend)).setIcon(R.drawable.giving_friend);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu choice made before a song is selected only shows the pleaseSelect prompt.
        if (currentInfo == null) {
            Toast.makeText(this, getResources().getString(R.string.pleaseSelect), Toast.LENGTH_LONG).show();
        } else {
            this.currentInfo.getMusicId();
            switch (item.getItemId()) {
                case 2:
                    settingBellEvent();
                    break;
                case 3:
                    downloadMusicEvent();
                    break;
                case 4:
                    orderColorBellEvent();
                    break;
                case 5:
                    orderShakeBellEvent();
                    break;
                case 6:
                    giveFriendsEvent();
                    break;
            }

        }
        return false;
    }

    public void openOptionsMenu() {
        super.openOptionsMenu();
    }

    /**
     * The song is taken from the tag of the btMoreDetail button inside v, so row layouts must tag
     * that button with a TMusicInfo; any other tag type makes the cast throw ClassCastException.
     */
    public void openOptionsMenuByLayout(View v) {
        Button bt = (Button) v.findViewById(R.id.btMoreDetail);
        this.currentInfo = (TMusicInfo) bt.getTag();
        this.openOptionsMenu();
    }

    /**
     * Here v itself must carry the TMusicInfo tag.
     */
    public void openOptionsMenu(View v) {
        this.currentInfo = (TMusicInfo) v.getTag();
        this.openOptionsMenu();
    }

    /**
     * 弹出popupWindow
     */
    protected void showPopupWindow() {
        // 　泡泡框
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.popup_windows, null);
        window = new PopupWindow(this);
        // PopupWindow needs a background drawable for outside touches to dismiss it.
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWidth(this.getWindowManager().getDefaultDisplay().getWidth());
        // The popup spans the full display width at a fixed height of 330 pixels and is anchored
        // to the bottom centre of R.id.main, so the layout must contain that id.
        window.setHeight(330);
        window.setOutsideTouchable(true);
        window.setFocusable(true);
        window.setContentView(layout);
        window.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private void settingBellEvent() {
        Intent intent = new Intent(this, DownLoadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // DownLoadActivity receives a list under "musicInfos", so the single selected song is
        // wrapped in one; ArrayList is what makes the Serializable cast succeed.
        List<TMusicInfo> list = new ArrayList<TMusicInfo>();
        list.add(currentInfo);
        intent.putExtra("MusicDownLoadType", MusicDownLoadType.SettingShake.name());
        intent.putExtra("musicInfos", (Serializable) list);
        startActivity(intent);
    }

    /**
     * The View-taking overloads match the signature Android uses for android:onClick handlers; the
     * view argument is ignored and currentInfo is used.
     */
    public void settingBellEvent(final View view) {
        this.settingBellEvent();
    }

    private void downloadMusicEvent() {
        // This and the next two order actions open OrderTabActivity with the same "musicInfo"
        // extra and differ only in the viewName that picks the tab.
        Intent intent = new Intent(this, OrderTabActivity.class);
        intent.putExtra("viewName", ViewCode.OrderFullMusicView.name());
        intent.putExtra("musicInfo", this.currentInfo);
        startActivity(intent);
    }

    public void downloadMusicEvent(final View view) {
        this.downloadMusicEvent();
    }

    private void orderColorBellEvent() {
        Intent intent = new Intent(AbstractMusicActivity.this, OrderTabActivity.class);
        intent.putExtra("viewName", ViewCode.OrderColorBellView.name());
        intent.putExtra("musicInfo", AbstractMusicActivity.this.currentInfo);
        startActivity(intent);
    }

    public void orderColorBellEvent(final View view) {
        this.orderColorBellEvent();
    }

    private void orderShakeBellEvent() {
        Intent intent = new Intent(AbstractMusicActivity.this, OrderTabActivity.class);
        intent.putExtra("viewName", ViewCode.OrderShakeBellView.name());
        intent.putExtra("musicInfo", AbstractMusicActivity.this.currentInfo);
        startActivity(intent);
    }

    public void orderShakeBellEvent(final View view) {
        this.orderShakeBellEvent();
    }

    private void giveFriendsEvent() {
        Intent intent = new Intent(AbstractMusicActivity.this, OrderTabActivity.class);
        intent.putExtra("viewName", ViewCode.GiveingBellView.name());
        intent.putExtra("musicInfo", AbstractMusicActivity.this.currentInfo);
        startActivity(intent);
    }

    public void giveFriendsEvent(final View view) {
        giveFriendsEvent();
    }

    public TMusicInfo getCurrentInfo() {
        return currentInfo;
    }

    public void setCurrentInfo(TMusicInfo currentInfo) {
        this.currentInfo = currentInfo;
    }

    /**
     * Resets paging before the first load; musicInfos is not cleared here, so calling this again
     * appends page 1 after the rows already shown.
     */
    protected void initData() {
        pageNumber = 1;
        pageTotalNumber = 0;
        loadNext();
    }

    /**
     * 响应返回
     *
     * @param musicListRsp
     */
    protected void updateData(final MusicListRsp musicListRsp) {
        // A null response posts no message, so the footer added by loadNext stays in place.
        if (musicListRsp != null) {
            // On a non-success code only the error path runs and pageTotalNumber keeps its
            // previous value.
            if (!ReturnCode.SUCCESS.equals(musicListRsp.getResCode())) {
                dataResponse.onLoadDataError(musicListRsp.getResMsg());
                return;
            }
            // parseInt throws NumberFormatException for a null or non-numeric counter, and nothing
            // here catches it.
            int total = Integer.parseInt(musicListRsp.getResCounter());
            // Pages hold 20 items. For example, a total of 45 gives 3 pages, 40 gives 2, and a
            // total of 19 gives 1.
            if (total < Constants.PAGE_SIZE_TWENTY) {
                // This branch also covers a total of 0, which still counts as one page.
                pageTotalNumber = 1;
            } else {
                pageTotalNumber = (total + Constants.PAGE_SIZE_TWENTY - 1) / Constants.PAGE_SIZE_TWENTY;
            }

            List<MusicInfo> rtMusicInfos = musicListRsp.getMusics();
            dataResponse.onLoadDataComplete(rtMusicInfos);
        }
    }


    /**
     * 查询列表数据
     */
    protected abstract void queryNextRspEvent();

    /**
     * 加载分页
     */
    protected void loadNext() {
        // The footer goes in before the worker starts; mHandler removes it when the result or
        // error message arrives.
        pageLoadListView.addFooterView(loadingView);
        // A new thread is started for each page, so queryNextRspEvent runs off the main thread and
        // must not touch views; its results return to the UI through updateData and mHandler.
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                queryNextRspEvent();
            }
        };
        thread.start();
    }


    /**
     * 事件监听list
     */
    public class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * 滚到最后一行
         */
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // For example, with the first visible position 12 and 8 rows visible, the value is 18.
            // With 20 songs in the adapter, 18 equals 20 - 2, so the last song is on screen and
            // the next page is due.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
        }

        /**
         * 停止滚动（SCROLL_STATE_IDLE）且到达列表末尾时加载下一页
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                    && lastVisibleIndex == musicInfoAdapter.getCount() - 2) {
                // For example, with pageNumber 2 and pageTotalNumber 2, 3 > 2, so the load_finish
                // text is shown through the error path and no request is made.
                if (pageNumber + 1 > pageTotalNumber) {
                    dataResponse.onLoadDataError(getResources().getString(R.string.load_finish));
                } else {
                    // The page is advanced before loadNext, so the new value is in place when
                    // queryNextRspEvent runs.
                    pageNumber = pageNumber + 1;
                    loadNext();
                }
            }
        }
    }

    protected void gotoMusicSelectView() {
        // Both branches open MusicSelectActivity in DownLoadView mode with every loaded song. Test
        // mode passes viewName as it is, and otherwise name is sent as the viewName.
        if(MusicUtil.isTest()){
            Intent intent = new Intent(AbstractMusicActivity.this, MusicSelectActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("code", code);
            intent.putExtra("viewName", viewName);
            intent.putExtra("type", ViewCode.DownLoadView.name());
            intent.putExtra("musicInfos", (Serializable) musicInfos);
            AbstractMusicActivity.this.startActivity(intent);
        }else{
            Intent intent = new Intent(AbstractMusicActivity.this, MusicSelectActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("code", code);
            intent.putExtra("viewName", name);
            intent.putExtra("type", ViewCode.DownLoadView.name());
            intent.putExtra("musicInfos", (Serializable) musicInfos);
            AbstractMusicActivity.this.startActivity(intent);
        }

    }

    /**
     * Opens the same selection screen in PlayListView mode, with name doubling as viewName.
     */
    protected void gotoPlayListViewAndData() {
        Intent intent = new Intent(AbstractMusicActivity.this, MusicSelectActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("code", code);
        intent.putExtra("type", ViewCode.PlayListView.name());
        intent.putExtra("viewName", name);
        intent.putExtra("musicInfos", (Serializable) musicInfos);
        AbstractMusicActivity.this.startActivity(intent);
    }

    /**
     * 分页结果回调结构
     */
    private interface IMusicLoadResponse {
        void onLoadDataComplete(final List<MusicInfo> rtMusicInfos);

        void onLoadDataError(final String errorMsg);
    }

}
