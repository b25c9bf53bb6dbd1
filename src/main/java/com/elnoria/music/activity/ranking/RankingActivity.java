/*
 * Shows the music charts as a grid of tiles, two per table row, and opens a chart's song list when
 * a tile is tapped. onCreate binds the table and calls queryData, which shows a progress bar and
 * runs queryChartListRsp on a new thread. That method fills the shared chartListRsp field from
 * test data, from a built-in list of four charts when offline, or from the remote chart query, and
 * then posts a Message to mUIHandler. successEvent overrides the base class hook: it hides the
 * progress bar and turns the field's chart list into rows through initData and getLinearLayout.
 */
package com.elnoria.music.activity.ranking;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.elnoria.music.activity.BaseActivity;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.List;

public class RankingActivity extends BaseActivity {
	private TableLayout tableLayout;
	/**
	 * Written on the worker thread in queryChartListRsp and read in successEvent; it stays null
	 * when the remote query returns null.
	 */
	private ChartListRsp chartListRsp;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_music_plate);
		initView();
		queryData();
	}

	private void queryData() {
		showProgressBar("数据加载中");
		// The query runs off the main thread; views are only touched later, through the message
		// sent to mUIHandler.
		new Thread() {
			public void run() {
				super.run();
				// Always page 1, so at most Constants.PAGE_SIZE_TWENTY charts are requested.
				queryChartListRsp(1);
			}
		}.start();
	}

	private void initView() {
		tableLayout = (TableLayout) findViewById(R.id.plateTableLayout);
	}

	private void initData(List<ChartInfo> chartInfos) {
		TableRow tableRow;
		// Removes earlier rows so that a repeated success event does not add the tiles twice.
		clearRow();
		int size = chartInfos.size();
		// Steps two charts at a time: with 5 charts the rows hold (0,1), (2,3) and (4), so the
		// last row has a single tile.
		for (int i = 0; i < size; i = i + 2) {
			tableRow = new TableRow(this);
			// 3 is the value of Gravity.LEFT, applied to the tile's vertical LinearLayout.
			LinearLayout linearLayout = getLinearLayout(3, chartInfos.get(i));
			tableRow.addView(linearLayout);
			if (i + 1 < size) {
				linearLayout = getLinearLayout(3, chartInfos.get(i + 1));
				tableRow.addView(linearLayout);
			}
			tableLayout.addView(tableRow);
		}
	}

	private LinearLayout getLinearLayout(int gravity, final ChartInfo chartInfo) {
		final String code = chartInfo.getChartCode();
		final String name = getName(chartInfo.getChartName());
		ImageButton imageButton = new ImageButton(this);
		LinearLayout.LayoutParams imageButtonp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		imageButtonp.weight = 1;
		imageButton.setLayoutParams(imageButtonp);
		Resources res = getResources();
		if ("113".equals(code)) {
			Drawable drawable = res.getDrawable(R.drawable.king_song);
			imageButton.setBackgroundDrawable(drawable);
		} else if ("114".equals(code)) {
			Drawable drawable = res.getDrawable(R.drawable.new_song);
			imageButton.setBackgroundDrawable(drawable);
		} else if ("116".equals(code)) {
			Drawable drawable = res.getDrawable(R.drawable.color_ranking);
			imageButton.setBackgroundDrawable(drawable);
		} else if ("117".equals(code)) {
			Drawable drawable = res.getDrawable(R.drawable.music);
			imageButton.setBackgroundDrawable(drawable);
		}
		// The code is parsed as an int to pick the icon, so a null or non-numeric chart code makes
		// Integer.valueOf throw NumberFormatException.
		imageButton.setBackgroundResource(getResIdByCode(Integer.valueOf(code)));
		imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code "0" opens the detail screen without a network check; every other code needs
				// a connection, otherwise it only shows a toast.
				if ("0".equals(code)) {
					gotoBoutiqueDetailView(name, code);
				} else {
					if (MusicUtil.isNetworkConnection(RankingActivity.this)) { // 链接正常
						gotoRankingDetailView(name, code);
					} else {
						DialogUtil.showToast(RankingActivity.this,
								"当前网络不可用，建议您使用本地音乐功能");
					}
				}
			}
		});
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams textViewp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textViewp.setMargins(0, 0, 0, 0);
		textViewp.gravity = Gravity.CENTER;
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(textViewp);
		textView.setText(name);

		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(gravity);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		TableRow.LayoutParams p = new TableRow.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		// Left, top and right margins space the tiles; weight 1 makes both tiles in a row share
		// the width equally.
		p.setMargins(20, 20, 18, 0);
		p.weight = 1;
		linearLayout.setLayoutParams(p);
		// Code "-1" returns the layout with no children, an empty cell that still takes up its
		// weighted share of the row.
		if (!"-1".equals(code)) {
			linearLayout.addView(imageButton);
			linearLayout.addView(textView);
		}
		
		return linearLayout;
	}
	
	
	/**
	 * Maps a chart code to its icon; several codes share one icon, for example 100000007 gives
	 * icon_100000006, and any unlisted code such as 999 falls to icon_113.
	 */
	private int getResIdByCode(int chartCode){
		int resId = R.drawable.icon_100000006;
		switch(chartCode){
		case 113: resId = R.drawable.icon_113;break; // 咪咕金曲榜
		case 114: resId = R.drawable.icon_113;break; // 咪咕新歌榜
		case 116: resId = R.drawable.icon_113;break; // 咪咕彩铃榜
		case 117: resId = R.drawable.icon_113;break; // 咪咕音乐榜
		case 100000001: resId = R.drawable.icon_100000001;break;
		case 100000002: resId = R.drawable.icon_100000002;break;
		case 100000003: resId = R.drawable.icon_100000003;break;
		case 100000004: resId = R.drawable.icon_100000004;break;
		case 100000005: resId = R.drawable.icon_100000005;break;
		case 100000006: resId = R.drawable.icon_100000006;break;
		case 100000007: resId = R.drawable.icon_100000006;break;
		case 100000008: resId = R.drawable.icon_100000008;break;
		case 100000009: resId = R.drawable.icon_100000009;break;
		case 100000010: resId = R.drawable.icon_100000009;break;
		default:resId = R.drawable.icon_113;break;
		}
		
		return resId;
	}

	/**
	 * If the name contains "咪咕" anywhere, the first two characters are dropped; for example
	 * "咪咕金曲榜" becomes "金曲榜". Names that MusicUtil.isEmpty reports as empty come back unchanged.
	 */
	private String getName(String name) {
		if(!MusicUtil.isEmpty(name) && name.indexOf("咪咕")>-1){
			name=name.substring(2, name.length());
		}
		
		return name;
	}

	/**
	 * Hands the chart name and code to RankingMusicActivity as the "name" and "code" extras, which
	 * its onCreate reads back.
	 */
	private void gotoRankingDetailView(String name, String code) {
		Intent intent = new Intent(this, RankingMusicActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("code", code);
		startActivity(intent);
	}

	private void gotoBoutiqueDetailView(String name, String code) {
		Intent intent = new Intent(this, RankingMusicActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("code", code);
		startActivity(intent);
	}

	/**
	 * Test mode skips the network entirely; offline mode substitutes the local chart list and
	 * still reports SUCCEED with obj "0".
	 */
	private void queryChartListRsp(int pageNumber) {
		Message message = new Message();
		if (MusicUtil.isTest()) {
			chartListRsp = TestData.getChatListData();
			message.what = Constants.SUCCEED;
			message.obj = String.valueOf(0);
		} else {
			if (!MusicUtil.isNetworkConnection(this)) {
				chartListRsp = getLocalChatListData();
				message.what = Constants.SUCCEED;
				message.obj = String.valueOf(0);
			} else {
				chartListRsp = MusicQueryInterface.getChartInfo(this, pageNumber,
						Constants.PAGE_SIZE_TWENTY);
				// When the remote query returns null, the message is still sent, with its default
				// what of 0 and no obj.
				if (chartListRsp != null) {
					// "000000" is the response code treated as success; any other code shows the
					// server's message through what = ERROR.
					if (ReturnCode.SUCCESS
							.equals(chartListRsp.getResCode())) {
						message.what = Constants.SUCCEED;
						message.obj = getResources().getString(
								R.string.query_successful);
					} else {
						message.what = Constants.ERROR;
						message.obj = chartListRsp.getResMsg();
					}
				}
			}
		}
		// Sending from the worker thread passes the outcome to the handler, which processes it on
		// the handler's own thread.
		mUIHandler.sendMessage(message);
	}

	private void clearRow() {
		tableLayout.removeAllViews();		
	}

	@Override
	protected void successEvent() {
		hideProgressBar();
		if (chartListRsp != null) {
			chartListRsp.getResCounter();
			List<ChartInfo> chartInfos = chartListRsp.getChartInfos();
			initData(chartInfos);
		}
	}
	
	/**
	 * Builds the offline chart list with codes 113, 114, 116 and 117, whose names all carry the
	 * "咪咕" prefix that getName strips.
	 */
	private ChartListRsp getLocalChatListData(){
		ChartListRsp chartListRsp = new ChartListRsp();
		chartListRsp.setResCounter("10");
		List<ChartInfo> chartInfos = new ArrayList<ChartInfo>();
		
		ChartInfo chartInfo = new ChartInfo();
		chartInfo.setChartCode("113");
		chartInfo.setChartName("咪咕金曲榜");
		chartInfos.add(chartInfo);
		
		chartInfo = new ChartInfo();
		chartInfo.setChartCode("114");
		chartInfo.setChartName("咪咕新歌榜");
		chartInfos.add(chartInfo);
		
		chartInfo = new ChartInfo();
		chartInfo.setChartCode("116");
		chartInfo.setChartName("咪咕彩铃榜");
		chartInfos.add(chartInfo);
		
		chartInfo = new ChartInfo();
		chartInfo.setChartCode("117");
		chartInfo.setChartName("咪咕音乐榜");
		chartInfos.add(chartInfo);

		chartListRsp.setChartInfos(chartInfos);

		return chartListRsp;
	}
}
