/*
 * Covers searching by song and by singer, preview play and stop, paging, failed and offline
 * searches, the singer detail tabs, and the tag and singer-category grids. setUp opens
 * SearchSingerActivity and keeps its result list for each test. The search helper types a key,
 * presses search and checks the row count. Because rows are filled by background threads, every
 * count is first checked through an AppHost.waitFor condition before any row is read.
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.elnoria.music.activity.singer.AlbumMusicActivity;
import com.elnoria.music.activity.singer.SearchSingerActivity;
import com.elnoria.music.activity.singer.SingerActivity;
import com.elnoria.music.activity.singer.SingerAlbumActivity;
import com.elnoria.music.activity.singer.SingerDetailTabActivity;
import com.elnoria.music.activity.singer.SingerMusicActivity;
import com.elnoria.music.activity.tag.TagActivity;
import com.elnoria.music.activity.tag.TagMusicActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.host.AppHost;
import com.sylemex.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 工作4:按歌曲和歌手搜索、试听;工作5:歌手详情;工作6:标签和歌手分类
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private SearchSingerActivity search;
	private ListView list;

	@Before
	public void setUp() {
		AppHost.boot(true, true);
		search = AppHost.open(SearchSingerActivity.class);
		list = search.findViewById(R.id.searchInfosListView);
	}

	/**
	 * Puts the key in the edit box, presses search, and asserts that the row count equals hits
	 * once the waitFor condition has been checked.
	 */
	private void search(String key, int hits) {
		((EditText) search.findViewById(R.id.serchEditText)).setText(key);
		search.findViewById(R.id.searchButton).performClick();
		AppHost.waitFor(() -> AppHost.count(list) == hits);
		assertEquals(hits, AppHost.count(list));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void searchBySongPlaysAndStopsPreview() {
		// Whitespace-only input yields no rows, while a one-character key returns a first page of
		// 10.
		search("   ", 0);
		search("爱", 10);
		View row = AppHost.row(list, 0);
		// Rows in song mode show the song name in singerNameTextView.
		assertEquals("爱在深秋", text(row, R.id.singerNameTextView));
		// Preview on row 0 shows only that row's stop button; pressing stop brings its play button
		// back.
		row.findViewById(R.id.btn_play).performClick();
		assertEquals(View.VISIBLE, AppHost.row(list, 0).findViewById(R.id.btn_stop).getVisibility());
		assertEquals(View.GONE, AppHost.row(list, 1).findViewById(R.id.btn_stop).getVisibility());
		AppHost.row(list, 0).findViewById(R.id.btn_stop).performClick();
		assertEquals(View.VISIBLE, AppHost.row(list, 0).findViewById(R.id.btn_play).getVisibility());
		// 加载和试听的线程都已结束
		assertTrue(AppHost.waitFor(() -> AppHost.threadsOf(SearchSingerActivity.class) == 0));
	}

	@Test
	public void failedQueryIsReported() {
		// 替身曲库解码查询词时"%"不完整,查询抛出异常
		((EditText) search.findViewById(R.id.serchEditText)).setText("100%");
		search.findViewById(R.id.searchButton).performClick();
		AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(search.getString(R.string.query_fails), ShadowToast.getTextOfLatestToast());
		// After the failure the adapter's first view is GONE, so no result row is shown.
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).getVisibility());
	}

	@Test
	public void searchPagesByTenUntilAllLoaded() {
		search("爱", 10);
		// Scrolling to the end loads the next page; 11 rows means that page held one entry. A
		// further scroll finds no more and shows load_finish.
		AppHost.scrollToEnd(list);
		AppHost.waitFor(() -> AppHost.count(list) == 11);
		assertEquals(11, AppHost.count(list));
		assertEquals("因为爱", text(AppHost.row(list, 10), R.id.singerNameTextView));
		AppHost.scrollToEnd(list);
		AppHost.settle();
		assertEquals(search.getString(R.string.load_finish), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void searchBySingerOpensSingerDetailWithSongsAndAlbums() {
		// Switches the search to singer mode before searching; singer rows hide both preview
		// buttons.
		search.findViewById(R.id.searchSinger).performClick();
		search("林", 3);
		// 歌手行没有试听
		assertEquals(View.GONE, AppHost.row(list, 0).findViewById(R.id.btn_play).getVisibility());
		assertEquals(View.GONE, AppHost.row(list, 0).findViewById(R.id.btn_stop).getVisibility());
		assertEquals("林晓", text(AppHost.row(list, 1), R.id.singerNameTextView));
		// btSearchMusic on a singer row opens the detail tabs, titled with that singer.
		AppHost.row(list, 0).findViewById(R.id.btSearchMusic).performClick();
		SingerDetailTabActivity detail = AppHost.nextOf(SingerDetailTabActivity.class);
		assertEquals("林海", ((TextView) detail.findViewById(R.id.headCenterText)).getText().toString());
		// AppHost.tab supplies the activity inside a tab; here the songs tab lists 5 songs.
		ListView songs = AppHost.tab(SingerMusicActivity.class).findViewById(R.id.musicInfosListView);
		AppHost.waitFor(() -> AppHost.count(songs) == 5);
		assertEquals(5, AppHost.count(songs));

		// Tab 1 lists albums; clicking album row 0 opens that album's songs.
		detail.getTabHost().setCurrentTab(1);
		ListView albums = AppHost.tab(SingerAlbumActivity.class).findViewById(R.id.musicInfosListView);
		AppHost.waitFor(() -> AppHost.count(albums) == 2);
		assertEquals("潮汐", text(AppHost.row(albums, 1), R.id.albumNameTextView));
		AppHost.row(albums, 0).performClick();
		AlbumMusicActivity album = AppHost.nextOf(AlbumMusicActivity.class);
		ListView albumSongs = album.findViewById(R.id.musicInfosListView);
		AppHost.waitFor(() -> AppHost.count(albumSongs) == 2);
		assertEquals("海的那边", text(AppHost.row(albumSongs, 1), R.id.songNameTextView));
	}

	@Test
	public void searchOfflineIsRefused() {
		AppHost.network(false, false);
		((EditText) search.findViewById(R.id.serchEditText)).setText("爱");
		search.findViewById(R.id.searchButton).performClick();
		AppHost.settle();
		// With no network the search adds no rows.
		assertEquals(0, AppHost.count(list));
	}

	/**
	 * In each table row, every cell holds a label at child 1 and a clickable view at child 0. The
	 * first cell whose label matches is clicked; if none matches, the helper fails with the name.
	 */
	private static void clickCell(TableLayout plate, String name) {
		for (int r = 0; r < plate.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) plate.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				ViewGroup cell = (ViewGroup) row.getChildAt(c);
				if (name.equals(((TextView) cell.getChildAt(1)).getText().toString())) {
					cell.getChildAt(0).performClick();
					return;
				}
			}
		}
		throw new AssertionError(name);
	}

	@Test
	public void tagAndSingerCategoryGridsOpenTheirSongs() {
		TableLayout tags = AppHost.open(TagActivity.class).findViewById(R.id.plateTableLayout);
		AppHost.waitFor(() -> tags.getChildCount() == 3);
		clickCell(tags, "励志");
		TagMusicActivity tag = AppHost.nextOf(TagMusicActivity.class);
		// The tag's code reaches TagMusicActivity as the code extra.
		assertEquals("2001", tag.getIntent().getStringExtra("code"));
		ListView tagSongs = tag.findViewById(R.id.musicInfosListView);
		AppHost.waitFor(() -> AppHost.count(tagSongs) == 4);
		assertEquals("向前走", text(AppHost.row(tagSongs, 0), R.id.songNameTextView));

		TableLayout singers = AppHost.open(SingerActivity.class).findViewById(R.id.plateTableLayout);
		AppHost.waitFor(() -> singers.getChildCount() == 2);
		// Singer categories open the same TagMusicActivity that tags do.
		clickCell(singers, "华语乐队组合");
		ListView bandSongs = AppHost.nextOf(TagMusicActivity.class).findViewById(R.id.musicInfosListView);
		AppHost.waitFor(() -> AppHost.count(bandSongs) == 4);
		assertEquals(4, AppHost.count(bandSongs));
	}
}
