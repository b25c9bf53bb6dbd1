/*
 * Shows tags as a two-column grid of image buttons with captions, where tapping one opens
 * TagMusicActivity for that tag. queryData shows a progress bar and runs queryTagListRsp on a
 * worker thread. That method stores the response in tagListRsp and sends a SUCCEED or ERROR
 * message to mUIHandler; successEvent then hides the progress bar and builds the rows from
 * tagListRsp. Without a network, a local list made from the names array is used instead. A tag's
 * image is loaded from its URL on a separate thread, or, when there is no URL, picked from
 * drawables by a keyword in the tag name.
 */
package com.elnoria.music.activity.tag;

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
import com.elnoria.music.dto.enums.TagType;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.sylemex.music.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标签列表页面
 * 
 */
public class TagActivity extends BaseActivity {

	// 标签列表
	private TableLayout tableLayout;

	/**
	 * Written on the worker thread in queryTagListRsp and read in successEvent after the message
	 * is delivered.
	 */
	private TagListRsp tagListRsp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_music_plate);

		initView(); 
		queryData();
	}
	
	private void queryData() {
		showProgressBar("数据加载中");
		
		new Thread() {
			@Override
			public void run() {
				super.run();
				// Only the first page of tags is ever requested.
				queryTagListRsp(1);
			}
		}.start();
	}

	private void initView() {
		tableLayout = (TableLayout) this.findViewById(R.id.plateTableLayout);
	}

	private void initData(List<TagInfo> tagInfos) {
		// Clearing first keeps a repeated call from stacking new rows under the old ones.
		clearRow();

		final int n = 2; // 每行放两个控件
		int size = tagInfos.size();
		// An odd count loses its last tag: with 5 tags size becomes 4, giving rows (0,1) and
		// (2,3), and the fifth tag is not shown. An empty list yields no rows.
		size = size > 0 && (size % n) != 0 ? size - 1 : size;

		for (int i = 0; i < size; i += n) {
			TableRow tableRow = new TableRow(this);
			LinearLayout leftBt = getLinearLayout(Gravity.LEFT,
					tagInfos.get(i));
			tableRow.addView(leftBt);

			// Since size was made even above, every row built here gets a second cell.
			if (i + 1 < size) {
				LinearLayout rightBt = getLinearLayout(Gravity.LEFT,
						tagInfos.get(i + 1));
				tableRow.addView(rightBt);
			}

			tableLayout.addView(tableRow);
		}
	}

	private LinearLayout getLinearLayout(int gravity, TagInfo tagInfo) {
		// Final copies so the click listener below can capture them.
		final String code = tagInfo.getTagId();
		final String name = tagInfo.getName();

		ImageButton button = new ImageButton(this);

		LinearLayout.LayoutParams buttonp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonp.weight = 1; // 所占整行的比例
		button.setLayoutParams(buttonp);

		String iamgeUrl = tagInfo.getImgUrl();
		// A null or empty URL falls back to a bundled drawable chosen by getPicRes from the tag
		// name.
		if(iamgeUrl == null || "".equals(iamgeUrl)) {
			Resources res = getResources();
			Drawable drawable = res.getDrawable(getPicRes(name));
			button.setBackgroundDrawable(drawable);
		} else {
			// The bitmap is fetched on a worker thread and set on the UI thread; if it comes back
			// null, the button is left without an image.
			new Thread() {
				public void run() {
					final Bitmap bitmap = MusicUtil.getBitMap(tagInfo.getImgUrl());
					if (bitmap != null) {
						runOnUiThread(new Runnable() {
							public void run() {
								button.setImageBitmap(bitmap);
							}
						});
					}
				}
			}.start();
		}

		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The network is checked at click time, not when the grid is built.
				if(MusicUtil.isNetworkConnection(TagActivity.this)) {
					gotoTagMusicView(name, code);
				} else {
					DialogUtil.showToast(TagActivity.this, "当前网络不可用，建议您使用本地音乐功能");
				}
			}
		});

		TextView textView = new TextView(this);

		LinearLayout.LayoutParams textp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textp.setMargins(0, 0, 0, 0);
		textp.gravity = Gravity.CENTER;
		textView.setGravity(Gravity.CENTER);
		textView.setLayoutParams(textp);
		textView.setText(name);

		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(gravity);
		layout.setOrientation(LinearLayout.VERTICAL);

		TableRow.LayoutParams p = new TableRow.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Margins are in pixels: left 20, top 20, right 18, bottom 0.
		p.setMargins(20, 20, 18, 0);
		p.weight = 1; // 所占整行的比例
		layout.setLayoutParams(p);

		layout.addView(button);
		layout.addView(textView);
		return layout;
	}

	/**
	 * Drives getLocalTagListData; each of these 20 names has its own branch in getPicRes.
	 */
	private static List<String> names = Arrays.asList("纯净", "反战", "思考",
			"放松", "怀旧", "寂寞", "紧张", "开心", "空灵", "励志", "亲情", "失恋", "舒缓",
			"思念", "思乡", "完美", "无奈", "侠义", "兴奋", "幸福");

	/**
	 * Keywords are tested as substrings in this order and the first match wins, so a name
	 * containing 怀旧 gets hj. A name containing none of them gets default_plate.
	 */
	private int getPicRes(final String name) {
		return name.indexOf("纯净") > -1 ? R.drawable.cj : name
				.indexOf("反战") > -1 ? R.drawable.fz : name.indexOf("思考") > -1 ? R.drawable.sk
						: name.indexOf("放松") > -1 ? R.drawable.fs : name
								.indexOf("怀旧") > -1 ? R.drawable.hj : name
								.indexOf("寂寞") > -1 ? R.drawable.jm : name
								.indexOf("紧张") > -1 ? R.drawable.jz : name
								.indexOf("开心") > -1 ? R.drawable.kx : name
								.indexOf("空灵") > -1 ? R.drawable.kl : name
								.indexOf("励志") > -1 ? R.drawable.lz : name
								.indexOf("亲情") > -1 ? R.drawable.qq : name
								.indexOf("失恋") > -1 ? R.drawable.sl : name
								.indexOf("舒缓") > -1 ? R.drawable.sh : name
								.indexOf("思念") > -1 ? R.drawable.sn : name
								.indexOf("思乡") > -1 ? R.drawable.sx : name
								.indexOf("完美") > -1 ? R.drawable.wm : name
								.indexOf("无奈") > -1 ? R.drawable.wn : name
								.indexOf("侠义") > -1 ? R.drawable.xy : name
								.indexOf("兴奋") > -1 ? R.drawable.xf : name
								.indexOf("幸福") > -1 ? R.drawable.xf2
								: R.drawable.default_plate;
	}

	/**
	 * 进入标签音乐界面
	 * 
	 * @param name
	 * @param code
	 */
	private void gotoTagMusicView(String name, String code) {
		// TagMusicActivity reads these extras back under the same keys "name" and "code".
		Intent intent = new Intent(this, TagMusicActivity.class);
		intent.putExtra("name", name);
		intent.putExtra("code", code);
		this.startActivity(intent);
	}
	
	/**
	 * 查询标签列表
	 * 
	 * @param pageNumber
	 */
	private void queryTagListRsp(int pageNumber) {
		// Runs on the worker thread; the result reaches the UI only through the message sent to
		// mUIHandler at the end.
		final Message message = new Message();
		if(!MusicUtil.isNetworkConnection(this)) {
			// When offline, the local list is reported as success (what = SUCCEED), so successEvent
			// renders it; its tag ids are empty strings.
			tagListRsp = getLocalTagListData();
			message.what = Constants.SUCCEED;
			// The offline success message carries "0" instead of the query_successful string.
			message.obj = String.valueOf(0);
		} else {
			// When online, general tags are requested, page pageNumber at the page-size constant.
			tagListRsp = MusicQueryInterface.getTags(
					this, TagType.GeneralTag.getKey(), pageNumber, Constants.PAGE_SIZE_TWENTY);
			
			if (tagListRsp != null) {
				// Only result code "000000" counts as success; any other code sends the server's
				// message with what = ERROR.
				if(ReturnCode.SUCCESS.equals(tagListRsp.getResCode())) {
					message.what = Constants.SUCCEED;
					message.obj = getResources().getString(R.string.query_successful);
				} else {
					message.what = Constants.ERROR;
					message.obj = tagListRsp.getResMsg();
				}
			} else {
				// A null response is reported as ERROR with the query_fails string.
				message.what = Constants.ERROR;
				message.obj = getResources().getString(R.string.query_fails);
			}
		}
		mUIHandler.sendMessage(message);
	}
	
	/**
	 * 清除表格内容
	 */
	private void clearRow() {
		tableLayout.removeAllViews();
	}

	@Override
	protected void successEvent() {
		hideProgressBar();
		tagListRsp.getResCounter();
		
		List<TagInfo> tagInfos = tagListRsp.getTagInfos();

		this.initData(tagInfos);
	}

	private TagListRsp getLocalTagListData() {
		TagListRsp list = new TagListRsp();
		// The counter is set to "20", the number of entries in names.
		list.setResCounter("20");
		List<TagInfo> tagInfos = new ArrayList<TagInfo>();
		for (String name : names) {
			TagInfo info = new TagInfo();
			info.setTagId("");
			info.setName(name);
			tagInfos.add(info);
		}
		list.setTagInfos(tagInfos);
		return list;
	}
}
