/*
 * Searches the music service by song name or singer name, shows the results page by page and plays
 * a preview of a chosen song. A new search resets paging, increments searchNumber and calls
 * loadNext, which runs queryNextRspEvent on a worker thread. updateData turns the response into a
 * page count and passes the songs or an error to dataResponse, which posts to mHandler so the list
 * changes on the main thread. Scrolling to the end while idle loads the next page until
 * pageTotalNumber is reached. Playback goes through the shared SearchSongPlayer, and the play flag
 * on each list item marks the row that is playing.
 */
package com.elnoria.music.activity.singer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.AbstractMusicActivity;
import com.elnoria.music.adapter.SearchAdapter;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.dto.enums.SearchType;
import com.elnoria.music.util.Constants;
import com.elnoria.music.util.DialogUtil;
import com.elnoria.music.util.MusicUtil;
import com.elnoria.music.util.ReturnCode;
import com.elnoria.music.util.TestData;
import com.sylemex.music.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @category 歌手搜索界面
 * 
 */
public class SearchSingerActivity extends AbstractMusicActivity {
	/** 搜索歌手TEXT */
	private EditText searchText;
	/** 搜索按钮 */
	private Button searchButtonTwo;
	/** 搜索类型单选按钮组 */
	RadioGroup searchTypeRadio;
	/** 按歌曲查询 */
	RadioButton searchSongr;
	/** 按歌手名查询 */
	RadioButton searchSinger;
	/** 歌曲列表 */
	private List<TMusicInfo> musicInfos = new ArrayList<TMusicInfo>();
	/** 适配器 */
	private SearchAdapter searchAdapter;
	/** 当前页的播放按钮对应的播放音乐信息 */
	private TMusicInfo currentInfo;
	/** 搜索内容 */
	private String searchStr;
	/** 列表 */
	private ListView pageLoadListView;
	/** 分页查询的页码 */
	private int pageNumber = 1;
	/** 分页查询 的总页数 */
	private int pageTotalNumber = 0;
	/** 搜索类型 */
	private String searchType = SearchType.SearchSinger.getKey();
	/** LOADING布局 */
	private View loadingView;
	private final static int IDLE = 17;
	private final static int START = 18;
	private final static int PAUSE = 19;
	/**
	 * Null until playMusic first receives a non-empty address; stopMusic and onBackPressed check
	 * for null before stopping.
	 */
	private SearchSongPlayer player;
	/** 第几次搜索,加载线程记下它开始时的值 */
	private int searchNumber = 0;
	/**
	 * Holds, separately for each loader thread, the searchNumber that thread started with, so
	 * onLoadDataComplete can tag its page without reading the field, which a newer search may
	 * already have changed.
	 */
	private final ThreadLocal<Integer> loadSearch = new ThreadLocal<Integer>();

	/**
	 * Returns the type key last set by queryNextRspEvent, or the singer key before any query has
	 * run.
	 */
	public String getSearchType() {
		return searchType;
	}

	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		application = (MusicApplication) getApplication();
		searchText = (EditText) findViewById(R.id.serchEditText);
		// Any non-null "Hide" extra asks for the soft keyboard to be hidden when the screen opens.
		if (getIntent().getStringExtra("Hide") != null) {
			InputMethodManager in = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			in.hideSoftInputFromWindow(searchText.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}

		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only a non-null Enter key event starts a search. Returning false lets the
				// editor's default action run as well.
				if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager in = (InputMethodManager) SearchSingerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					// Stored in the field, because queryNextRspEvent reads searchStr again for
					// every later page of this search.
					searchStr = v.getText().toString();
					searchSinger(searchStr);
				}
				return false;
			}
		});
		Button searchButton = (Button) findViewById(R.id.searchButton);
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager in = (InputMethodManager) SearchSingerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				searchStr = searchText.getText().toString();
				searchSinger(searchStr);
			}
		});
		searchButtonTwo = (Button) findViewById(R.id.searchButtonTwo);
		// The second search button does exactly what the first one does.
		searchButtonTwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager in = (InputMethodManager) SearchSingerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				SearchSingerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				in.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				searchStr = searchText.getText().toString();
				searchSinger(searchStr);
			}
		});
		searchTypeRadio = (RadioGroup) findViewById(R.id.searchType);
		searchSongr = (RadioButton) findViewById(R.id.searchSongr);
		// setSelected changes only the view's selected state; the queries branch on isChecked.
		searchSongr.setSelected(true);
		searchSinger = (RadioButton) findViewById(R.id.searchSinger);
		// Only the hint changes here. The search type is read from the radio buttons each time a
		// page loads, so switching in the middle of a search changes the type of the pages that
		// follow.
		searchTypeRadio.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == searchSongr.getId()) {
					searchText.setHint("请输入查询的歌曲名");
				} else {
					searchText.setHint("请输入查询的歌手名");
				}
			}
		});
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loadingView = inflater.inflate(R.layout.loading, null);
		// The footer stays hidden until a search starts and is hidden again when a page or an
		// error arrives.
		this.loadingView.setVisibility(View.GONE);

		pageLoadListView = (ListView) findViewById(R.id.searchInfosListView);
		pageLoadListView.setOnScrollListener(new ScrollListener());
		// Added before setAdapter, as older Android versions require for footers.
		pageLoadListView.addFooterView(loadingView);
		searchAdapter = new SearchAdapter(this, musicInfos);
		pageLoadListView.setAdapter(searchAdapter);
	}

	/**
	 * 根据搜索内容查询
	 * 
	 * @param searchStr
	 */
	private void searchSinger(String searchStr) {
		// 网络未连接
		if (!MusicUtil.isNetworkConnection(this)) {
			// Without a network the toast is shown and no search state changes.
			DialogUtil.showToast(this, "当前网络不可用，不能查询服务器数据");
			return;
		}
		// Blank text, after trimming, is ignored without any message. Otherwise paging restarts at
		// page 1 with 0 pages known, the list is emptied and the footer is shown before the first
		// page is requested.
		if (!searchStr.trim().equals("")) {
			this.pageNumber = 1;
			this.pageTotalNumber = 0;
			// Incrementing the counter makes mHandler drop any page that is still arriving from
			// the previous search.
			searchNumber++;
			musicInfos.clear();
			searchAdapter.notifyDataSetChanged();
			this.loadingView.setVisibility(View.VISIBLE);
			loadNext();
		}
	}

	/**
	 * 查询下一页
	 */
	@Override
	protected void queryNextRspEvent() {
		// Stays null when neither radio button is checked, and updateData ignores a null response.
		MusicListRsp musicListRsp = null;
		if (MusicUtil.isTest()) {
			if (searchSinger.isChecked()) {
				searchType = SearchType.SearchSinger.getKey();
				musicListRsp = TestData.searchSingers(pageNumber);
			} else if (searchSongr.isChecked()) {
				searchType = SearchType.SearchSong.getKey();
				musicListRsp = TestData.searchSongs(pageNumber);
			}
		} else {
			if (MusicUtil.isChinese(searchStr)) {
				// The encoded text replaces searchStr, so later pages of this search start from
				// the encoded form.
				searchStr = URLEncoder.encode(searchStr);
			}
			// A query exception is reported through the error path, which hides the footer.
			try {
				if (searchSinger.isChecked()) {
					searchType = SearchType.SearchSinger.getKey();
					// Pages hold ten results, the same size updateData uses to count pages.
					musicListRsp = MusicQueryInterface.getMusicsByKey(this, searchStr, SearchType.SearchSinger.getKey(), pageNumber, Constants.PAGE_SIZE_TEN);
				} else if (searchSongr.isChecked()) {
					searchType = SearchType.SearchSong.getKey();
					musicListRsp = MusicQueryInterface.getMusicsByKey(this, searchStr, SearchType.SearchSong.getKey(), pageNumber, Constants.PAGE_SIZE_TEN);
				}
			} catch (Exception e) {
				// After the error is posted, musicListRsp is still null, so the updateData call
				// below does nothing.
				dataResponse.onLoadDataError(getResources().getString(R.string.query_fails));
			}
		}
		updateData(musicListRsp);
	}

	/**
	 * 点击跳到歌手详细信息页面(歌手的所有歌曲)
	 * 
	 * @param v
	 */
	public void clickLayoutSearchMusic(View v) {
		// Here v is the row layout itself; the song is read from the tag on the row's singer-name
		// view.
		LinearLayout layout = (LinearLayout) v;
		TextView nameTextView = (TextView) layout.findViewById(R.id.singerNameTextView);
		TMusicInfo info = (TMusicInfo) nameTextView.getTag();
		Intent intent = new Intent(this, SingerDetailTabActivity.class);
		// Passing a TMusicInfo as an extra requires it to be Serializable or Parcelable.
		intent.putExtra("musicInfo", info);
		startActivity(intent);
	}

	/**
	 * 点击跳到歌手详细信息页面(歌手的所有歌曲)
	 * 
	 * @param v
	 */
	public void searchMusicBySinger(View v) {
		// Here v is a child of the row, so the row is its parent; the tag is then found and used
		// the same way as in clickLayoutSearchMusic.
		LinearLayout layout = (LinearLayout) v.getParent();
		TextView nameTextView = (TextView) layout.findViewById(R.id.singerNameTextView);
		TMusicInfo info = (TMusicInfo) nameTextView.getTag();
		Intent intent = new Intent(this, SingerDetailTabActivity.class);
		intent.putExtra("musicInfo", info);
		startActivity(intent);
	}

	/**
	 * 处理查询结果，计算总页数并回调
	 */
	@Override
	protected void updateData(MusicListRsp musicListRsp) {
		if (musicListRsp != null) {
			// A result code other than SUCCESS sends the service's own message to the error path;
			// a null response sends nothing.
			if (!ReturnCode.SUCCESS.equals(musicListRsp.getResCode())) {
				dataResponse.onLoadDataError(musicListRsp.getResMsg());
			} else {
				// Paging is worked out in steps of 10, the page size the query asks for. A total
				// under 10 gives one page; otherwise a last partial page counts as one, so 15 and
				// 20 give 2. getResCounter must parse as an int, or a NumberFormatException is thrown.
				int total = Integer.parseInt(musicListRsp.getResCounter());
				if (total < Constants.PAGE_SIZE_TEN) {
					pageTotalNumber = 1;
				} else {
					pageTotalNumber = (total + Constants.PAGE_SIZE_TEN - 1) / Constants.PAGE_SIZE_TEN;
				}
				dataResponse.onLoadDataComplete(musicListRsp.getMusics());
			}
		}
	}

	/**
	 * 分页信息回调
	 */
	public interface ILoadResponse {
		/**
		 * 加载数据完毕
		 * 
		 * @param rtMusicInfos
		 */
		void onLoadDataComplete(List<MusicInfo> rtMusicInfos);

		/**
		 * 加载错误
		 * 
		 * @param errorMsg
		 */
		void onLoadDataError(String errorMsg);
	}

	/**
	 * Called from the loader thread, through queryNextRspEvent and updateData. It is also called
	 * from the scroll listener on the main thread, to post the end-of-results message.
	 */
	private ILoadResponse dataResponse = new ILoadResponse() {
		@Override
		public void onLoadDataComplete(List<MusicInfo> rtMusicInfos) {
			// These callbacks run on the loader thread. They post to mHandler, which was created
			// on the main thread with this activity, so the list and views change only there.
			// arg1 carries the search the page was loaded for.
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.SUCCEED;
			msg.obj = rtMusicInfos;
			msg.arg1 = loadSearch.get();
			msg.sendToTarget();
		}

		@Override
		public void onLoadDataError(String errorMsg) {
			// Error messages carry no search tag, so mHandler shows them no matter which search
			// produced them.
			Message msg = mHandler.obtainMessage();
			msg.what = Constants.ERROR;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}
	};

	/**
	 * Created with no Looper argument while the activity is being built, so it is bound to the
	 * main thread's Looper and handles messages there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Each result is wrapped as a TMusicInfo and appended to the existing list. Later
			// pages therefore add to earlier ones; a page of an earlier search is dropped.
			case Constants.SUCCEED:
				if (msg.arg1 != searchNumber) {
					break;
				}
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<MusicInfo> rtMusicInfos = (List<MusicInfo>) msg.obj;
					for (MusicInfo musicInfo : rtMusicInfos) {
						musicInfos.add(new TMusicInfo(musicInfo));
					}
					searchAdapter.notifyDataSetChanged();
				}
				// Reached for each page of the current search, so the footer is hidden even when
				// the page was empty.
				loadingView.setVisibility(View.GONE);
				break;
			case Constants.ERROR:
				// The toast shows both query failures and the end-of-results message from the
				// scroll listener.
				Toast.makeText(SearchSingerActivity.this, (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				loadingView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Tracks the last visible row and asks for the next page when scrolling stops near the end of
	 * the list.
	 */
	private class ScrollListener implements OnScrollListener {
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The last visible position is first + visible - 1, and one more is subtracted.
			// The loading footer stays in the list, so at its end the result is count - 1:
			// 10 rows, first 0, visible 11 gives 9 >= 8.
			lastVisibleIndex = firstVisibleItem + visibleItemCount - 2;
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: with 10 adapter rows and lastVisibleIndex 9, the test is 9 >= 8. Whether a
			// further page exists is checked only when scrolling has stopped.
			if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
					&& lastVisibleIndex >= (searchAdapter.getCount() - 2)) {
				// If pageTotalNumber is 2, page 1 moves on to page 2; at page 2, page 3 would be
				// past the end, so the end-of-results message is posted instead. While
				// pageTotalNumber is still 0, before any page has arrived, the end-of-results
				// message is posted as well.
				if ((pageNumber + 1) > pageTotalNumber) {
					dataResponse.onLoadDataError(getResources().getString(
							R.string.load_finish));
				} else {
					pageNumber = pageNumber + 1;
					loadNext();
				}
			}
		}
	}

	/**
	 * 最后一个可见界面
	 */
	private int lastVisibleIndex = 0;

	@Override
	protected void loadNext() {
		// Each page loads on a new thread with its own Looper, so the query code can create
		// Handlers. The Looper quits once the query ends, so the thread ends with it.
		final int search = searchNumber;
		new Thread() {
			public void run() {
				Looper.prepare();
				super.run();
				// Set on the new thread before the query, so the callbacks made inside
				// queryNextRspEvent on this thread read the number of the search that started it.
				loadSearch.set(search);
				queryNextRspEvent();
				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	@Override
	public TMusicInfo getCurrentInfo() {
		return currentInfo;
	}

	@Override
	public void setCurrentInfo(TMusicInfo currentInfo) {
		this.currentInfo = currentInfo;
	}

	/**
	 * 开始播放
	 * 
	 * @param v
	 */
	public void playMusic(View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		// currentInfo is taken from the tag of the row's detail button before the checks below, so
		// it changes even when playback is refused.
		currentInfo = (TMusicInfo) layout.findViewById(R.id.btMoreDetail).getTag();
		// 网络未连接
		if (!MusicUtil.isNetworkConnection(this)) {
			DialogUtil.showToast(this, "当前网络不可用，不能进行该操作");
			return;
		}
		// When the WLAN-only setting is on and the device is not on WLAN, playback is refused and
		// the settings screen is opened.
		if (application.isPlayUserWLAN() && !MusicUtil.isWlanConnection(this)) {
			DialogUtil.showToast(this, "当前设置为仅在WLAN下播放在线音乐");
			gotoConfigView();
			return;
		}
		// 设置播放地址
		if (MusicUtil.isEmpty(currentInfo.getRingListenDir())) {
			if (MusicUtil.isEmpty(currentInfo.getCrbtListenDir())) {
				Toast.makeText(this, getResources().getString(R.string.play_dir_invalid), Toast.LENGTH_SHORT).show();
			} else {
				playMusic(currentInfo.getCrbtListenDir());
			}
		} else {
			playMusic(currentInfo.getRingListenDir());
		}
		// Only the item whose music id matches currentInfo is marked as playing, which the adapter
		// shows after notifyDataSetChanged. The flags are set even when neither address was
		// usable.
		for (TMusicInfo info : musicInfos) {
			if (info.getMusicId().equals(currentInfo.getMusicId())) {
				info.setPlay(true);
			} else {
				info.setPlay(false);
			}
		}
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * 暂停播放
	 * 
	 * @param v
	 */
	public void pauseMusic(View v) {
		LinearLayout layout = (LinearLayout) v.getParent();
		// Stops the player first, then clears the play flag on every item, not only on the row
		// that was tapped.
		stopMusic();
		currentInfo = (TMusicInfo) layout.findViewById(R.id.btMoreDetail).getTag();
		for (TMusicInfo info : musicInfos) {
			info.setPlay(false);
		}
		searchAdapter.notifyDataSetChanged();
	}

	/**
	 * 重写返回事件，停止播放
	 */
	@Override
	public void onBackPressed() {
		// Stops playback before the activity is closed by the default back handling.
		if (player != null) {
			player.stop();
		}
		super.onBackPressed();
	}

	/**
	 * 停止播放
	 */
	protected void stopMusic() {
		if (player != null) {
			player.stop();
		}
	}

	/**
	 * 播放音乐
	 * 
	 * @param dir
	 */
	protected void playMusic(final String dir) {
		// "".endsWith(dir) is true only when dir is empty, so a null or empty address shows the
		// invalid-address toast.
		if (dir == null || "".endsWith(dir)) {
			Toast.makeText(this, getResources().getString(R.string.play_dir_invalid), Toast.LENGTH_SHORT).show();
		} else {
			// The player is fetched here, so stopMusic reaches it at once and its callbacks run on
			// the main thread. It is prepared on a new thread whose Looper only serves the failure
			// toast and quits when playUrl returns.
			player = SearchSongPlayer.getInstance(SearchSingerActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Looper.prepare();
					player.playUrl(dir);
					Looper.myLooper().quit();
					Looper.loop();
				}
			}).start();
		}
	}
	/**
	 * Returns on every message without taking any action.
	 */
	public Handler handleProgress = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:
				return;
			}
		}
	};
}
