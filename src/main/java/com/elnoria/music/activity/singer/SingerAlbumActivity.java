/*
 * Lists the albums of one singer, ten per page, and loads more pages as the user scrolls to the
 * end. The singer id comes from the TMusicInfo extra "musicInfo". Each page is fetched on a new
 * thread, from TestData when MusicUtil.isTest() is true, and updateData turns it into TAlbumInfo
 * objects. The page then passes through dataResponse to mHandler, which appends it on the main
 * thread. ScrollListener raises pageNumber and starts the next load until pageTotalNumber is
 * reached, and both click handlers open AlbumMusicActivity with the album's id and name.
 */
package com.elnoria.music.activity.singer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.elnoria.music.adapter.AlbumInfoAdapter;
import com.elnoria.music.dto.TAlbumInfo;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class SingerAlbumActivity extends Activity{
	/** 加载数据View **/
	protected View loadingView;

	/** 分页加载listView **/
	protected ListView pageLoadListView;

	/** 搜索数据列表 **/
	protected List<TAlbumInfo> albumInfos = new ArrayList<TAlbumInfo>();

	/** 当前页码 **/
	protected int pageNumber = 1;

	/** 总页数 **/
	protected int pageTotalNumber = 0;
	
	private String singerId;

	/** 数据加载接口回调 */
	private ILoadResponse dataResponse = new ILoadResponse()
	{

		@Override
		public void onLoadDataComplete(List<TAlbumInfo> temp)
		{
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.SUCCEED;
			msg.obj = temp;
			msg.sendToTarget();
		}

		@Override
		public void onLoadDataError(String errorMsg)
		{

			Message msg = mHandler.obtainMessage();
			msg.what = Constants.ERROR;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_list_view);
		
		// The intent must carry a TMusicInfo under "musicInfo"; without it getSingerId is called
		// on null and onCreate throws.
		TMusicInfo musicInfo = (TMusicInfo) getIntent().getSerializableExtra("musicInfo");
		singerId = musicInfo.getSingerId();
		
		initView();
		
		// Offline, nothing is loaded, and the list keeps showing only the loading footer.
		if(MusicUtil.isNetworkConnection(this))
        {
			loadData();
		}
		else
		{
			DialogUtil.showToast(this,"当前网络不可用，建议您使用本地音乐功能");
		}
	}

	private void initView() {
		// ====初始化listview item====
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		loadingView = inflater.inflate(R.layout.loading, null);
		pageLoadListView = (ListView) findViewById(R.id.musicInfosListView);
		pageLoadListView.setOnScrollListener(new ScrollListener());
		albumInfoAdapter = new AlbumInfoAdapter(this, albumInfos);
		pageLoadListView.addFooterView(loadingView);// 必须在setAdapter之前加入FooterView
		pageLoadListView.setAdapter(albumInfoAdapter);
	}
	
	/** 跳转到根据专辑查找歌曲界面 */
	public void clickLayoutSearchMusic(View v)
	{
		// Expects v to be a row layout containing btMoreDetail, whose tag holds the row's
		// TAlbumInfo; searchMusicByAlbum reads the same tag straight from the button.
		LinearLayout layout = (LinearLayout) v;
		Button bt = (Button) layout.findViewById(R.id.btMoreDetail);
		TAlbumInfo info = (TAlbumInfo) bt.getTag();
		
		Intent intent = new Intent(this, AlbumMusicActivity.class);
    	intent.putExtra("code", info.getAlbumId());
    	intent.putExtra("name", info.getName());
    	startActivity(intent);
	}
	
	/** 跳转到根据专辑查找歌曲界面 */
	public void searchMusicByAlbum(View view)
	{
		Button bt = (Button) view;
		TAlbumInfo info = (TAlbumInfo) bt.getTag();
		
		Intent intent = new Intent(this, AlbumMusicActivity.class);
    	intent.putExtra("code", info.getAlbumId());
    	intent.putExtra("name", info.getName());
    	startActivity(intent);
	}

	/** 滚动加载监听类 */
	private class ScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// Subtracting 2 lines this up with the check in onScrollStateChanged: with an adapter
			// of 10 items and rows 4 to 9 visible, 4 + 6 - 2 = 8 equals 10 - 2, so the last row
			// counts as reached.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex == albumInfoAdapter.getCount() - 2) {
				// 如果当前页码大于最大页码
				if (pageNumber + 1 > pageTotalNumber) {
					// Past the last page no query runs, and the load_finish text is shown through
					// the error path, which also removes the footer.
					dataResponse.onLoadDataError(getResources().getString(
							R.string.load_finish));
					return;
				}
				pageNumber += 1;
				// 查询
				pageLoadListView.addFooterView(loadingView);
				// The footer is added back while the page loads, and mHandler removes it when the
				// result or the error arrives.
				loadData();
			}
		}
	}

	/** 更新数据 **/
	protected void updateData(AlbumListRsp albumRsp) {
		// On a failed result code the error message is shown and pageTotalNumber keeps its earlier
		// value.
		if (!ReturnCode.SUCCESS.equals(albumRsp.getResCode())) {
			dataResponse.onLoadDataError(albumRsp.getResMsg());
			return;
		}

		// Pages hold 10 albums. Under 10 gives one page; otherwise a last partial page counts as
		// one, so 25 gives 3 and exactly 20 gives 2.
		int total = Integer.parseInt(albumRsp.getResCounter());
		if (total < Constants.PAGE_SIZE_TEN) {
			pageTotalNumber = 1;
		}else{
			pageTotalNumber = (total + Constants.PAGE_SIZE_TEN - 1) / Constants.PAGE_SIZE_TEN;
		}
		List<TAlbumInfo> temp = new ArrayList<TAlbumInfo>();
		
		// Runs on the loading thread, so the cover images fetched by MusicUtil.getDrawable are
		// loaded before the page reaches the main thread.
		for (AlbumInfo albumInfo : albumRsp.getAlbumInfos()) {
			TAlbumInfo tinfo = new TAlbumInfo();
			tinfo.setAlbumId(albumInfo.getAlbumId());
			tinfo.setName(albumInfo.getName());
			tinfo.setDescription(albumInfo.getDescription());
			tinfo.setSingerId(albumInfo.getSingerId());
			tinfo.setSingerName(albumInfo.getSingerName());
			
			String url = albumInfo.getImgUrl();
			if(url != null && !"".equals(url))
			{
				tinfo.setAlbumPic(MusicUtil.getDrawable(url));
			}
			temp.add(tinfo);
		}
		dataResponse.onLoadDataComplete(temp);
	}

	/**
	 * Updated on every scroll event and compared in onScrollStateChanged.
	 */
	private int lastVisibleIndex = 0;// 最后可见的一条数据索引
	protected AlbumInfoAdapter albumInfoAdapter;// 专辑界面数据源适配器

	/** 加载数据 **/
	private void loadData() {
		// 从服务器获取数据并更新adapter
		new Thread()
		{
			@Override
			public void run()
			{
				// Looper.prepare gives the loading thread its own message queue, and Looper.loop()
				// keeps the thread processing that queue after queryNextRspEvent returns.
				Looper.prepare();
				super.run();
				queryNextRspEvent();
				Looper.loop();
			}
		}.start();

	}

	/** 查询下一页数据 **/
	private void queryNextRspEvent() {
		AlbumListRsp musicListRsp;
		if(MusicUtil.isTest())
		{
			musicListRsp = TestData.getAlbumListRsp(pageNumber);
		}
		else
		{
			// Asks for ten albums of page pageNumber, the same page size that updateData uses to
			// count pages.
			musicListRsp = MusicQueryInterface.getAlbumsBySingerId(this, singerId,pageNumber,Constants.PAGE_SIZE_TEN);
		}
		updateData(musicListRsp);
	}

	/**
	 * Runs on the main thread, since it is created there. what SUCCEED appends a page, what ERROR
	 * shows a toast; both remove the loading footer.
	 */
	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			switch (msg.what) 
			{
				case Constants.SUCCEED:
					if (msg.obj != null) {
						List<TAlbumInfo> temp = (List<TAlbumInfo>) msg.obj;
						// albumInfos is the list given to the adapter in initView, so adding to it
						// and calling notifyDataSetChanged shows the new page below the earlier
						// ones.
						albumInfos.addAll(temp);
						albumInfoAdapter.notifyDataSetChanged();
					}
					pageLoadListView.removeFooterView(loadingView);
					break;
				case Constants.ERROR:
					Toast.makeText(SingerAlbumActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
					pageLoadListView.removeFooterView(loadingView);
	                break;
				default:
					break;
			}
		}

	};
	
	/**
	 * Both methods are called on the loading thread and only forward their argument to mHandler.
	 */
	public static interface ILoadResponse {
		public void onLoadDataComplete(List<TAlbumInfo> temp);

		public void onLoadDataError(String errorMsg);
	}

}
