/*
 * Drives the ranking grid and a chart's paged song list, then the song list's menu items and
 * buttons. plate() opens the ranking screen and waits for grid rows. chart() builds on it by
 * clicking the top-left cell and waiting for the first page of 20 songs, and most tests start from
 * chart(). Started activities are checked as intents read back through AppHost.started().
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elnoria.music.activity.MusicSelectActivity;
import com.elnoria.music.activity.order.OrderTabActivity;
import com.elnoria.music.activity.ranking.RankingActivity;
import com.elnoria.music.activity.ranking.RankingMusicActivity;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.host.AppHost;
import com.sylemex.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 工作2:排行榜及榜单歌曲分页;工作3:歌曲列表上的菜单和按钮
 */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {

	@Before
	public void setUp() {
		AppHost.boot(true, false);
	}

	private TableLayout plate() {
		RankingActivity ranking = AppHost.open(RankingActivity.class);
		TableLayout plate = ranking.findViewById(R.id.plateTableLayout);
		AppHost.waitFor(() -> plate.getChildCount() > 0);
		return plate;
	}

	/**
	 * A cell is a view group whose child at index 1 is the name text; row and cell are zero-based,
	 * so (1, 1) is the second cell of the second row.
	 */
	private static String cellName(TableLayout plate, int row, int cell) {
		ViewGroup item = (ViewGroup) ((ViewGroup) plate.getChildAt(row)).getChildAt(cell);
		return ((TextView) item.getChildAt(1)).getText().toString();
	}

	private RankingMusicActivity chart() {
		TableLayout plate = plate();
		((ViewGroup) ((ViewGroup) plate.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		RankingMusicActivity songs = AppHost.nextOf(RankingMusicActivity.class);
		ListView list = songs.findViewById(R.id.musicInfosListView);
		// The list fills asynchronously, and 20 rows is the first page.
		AppHost.waitFor(() -> AppHost.count(list) >= 20);
		return songs;
	}

	@Test
	public void chartGridOpensPagedSongList() {
		TableLayout plate = plate();
		assertEquals(2, plate.getChildCount());
		assertEquals("金曲榜", cellName(plate, 0, 0));
		assertEquals("音乐榜", cellName(plate, 1, 1));
		RankingMusicActivity songs = chart();
		Intent intent = songs.getIntent();
		assertEquals("113", intent.getStringExtra("code"));
		assertEquals("金曲榜", ((TextView) songs.findViewById(R.id.headCenterText)).getText().toString());
		ListView list = songs.findViewById(R.id.musicInfosListView);
		assertEquals(20, AppHost.count(list));
		// Scrolling to the last row loads the next page: 20 + 5 = 25 songs, so the second page is
		// partial.
		AppHost.scrollToEnd(list);
		AppHost.waitFor(() -> AppHost.count(list) == 25);
		assertEquals(25, AppHost.count(list));
		// A further scroll at the end loads nothing more and shows the load_finish toast, leaving
		// 25 rows.
		AppHost.scrollToEnd(list);
		AppHost.settle();
		assertEquals(songs.getString(R.string.load_finish), ShadowToast.getTextOfLatestToast());
		assertEquals(25, AppHost.count(list));
	}

	@Test
	public void offlineGridShowsBuiltInChartsWithoutBrandAndRefusesToOpen() {
		// With the network off the grid still shows the built-in charts, but clicking one toasts
		// that the network is unavailable and starts nothing.
		AppHost.network(false, false);
		TableLayout plate = plate();
		assertEquals("金曲榜", cellName(plate, 0, 0));
		assertEquals("新歌榜", cellName(plate, 0, 1));
		assertEquals("彩铃榜", cellName(plate, 1, 0));
		((ViewGroup) ((ViewGroup) plate.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
		AppHost.settle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("网络不可用"));
		assertEquals(null, AppHost.started());
	}

	@Test
	public void songMenuOpensRingtoneDownloadAndOrderTabs() {
		RankingMusicActivity songs = chart();
		ListView list = songs.findViewById(R.id.musicInfosListView);
		// Item 2 with no row selected just toasts pleaseSelect; after tapping row 1 (song 5002),
		// the same item starts the ringtone download.
		songs.onOptionsItemSelected(new RoboMenuItem(2));
		assertEquals(songs.getString(R.string.pleaseSelect), ShadowToast.getTextOfLatestToast());
		AppHost.row(list, 1).performClick();
		songs.onOptionsItemSelected(new RoboMenuItem(2));
		Intent download = AppHost.started();
		assertEquals(DownLoadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("SettingShake", download.getStringExtra("MusicDownLoadType"));
		assertEquals("5002", ((List<TMusicInfo>) download.getSerializableExtra("musicInfos")).get(0).getMusicId());
		// Each pair is a menu item id and the viewName it should send to the order tabs; the
		// detail button on row 2 picks song 5003 before each item.
		String[][] orders = { { "3", "OrderFullMusicView" }, { "5", "OrderShakeBellView" }, { "6", "GiveingBellView" } };
		for (String[] order : orders) {
			AppHost.row(list, 2).findViewById(R.id.btMoreDetail).performClick();
			songs.onOptionsItemSelected(new RoboMenuItem(Integer.parseInt(order[0])));
			Intent intent = AppHost.started();
			assertEquals(OrderTabActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(order[1], intent.getStringExtra("viewName"));
			assertEquals("5003", ((TMusicInfo) intent.getSerializableExtra("musicInfo")).getMusicId());
		}
	}

	@Test
	public void listButtonsOpenSelectionForDownloadAndPlayList() {
		RankingMusicActivity songs = chart();
		songs.findViewById(R.id.btnSelectSave).performClick();
		Intent select = AppHost.started();
		assertEquals(MusicSelectActivity.class.getName(), select.getComponent().getClassName());
		assertEquals("DownLoadView", select.getStringExtra("type"));
		// The select screen receives every loaded song, 20 here, since only the first page was
		// loaded.
		assertEquals(20, ((List<?>) select.getSerializableExtra("musicInfos")).size());
		songs.findViewById(R.id.btnAddPlayList).performClick();
		assertEquals("PlayListView", AppHost.started().getStringExtra("type"));
	}
}
