/*
 * Covers the music library tabs: the colour bell box, that page's menu thread, and local ring
 * tones. setUp opens MusicLibraryTabActivity, list() waits until a page's list has an exact row
 * count, and choose() drives a row's detail menu; tab pages are reached with AppHost.tab.
 * RefusingProvider takes over the media store authority so that registering a ringtone fails.
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.CrbtManagerInterface;
import com.elnoria.music.activity.order.OrderTabActivity;
import com.elnoria.music.activity.user.bell.MusicLibraryColorBellsActivity;
import com.elnoria.music.activity.user.bell.MusicLibraryShakeBellsActivity;
import com.elnoria.music.activity.user.bell.MusicLibraryTabActivity;
import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.host.AppHost;
import com.elnoria.music.media.MusicBoxActivity;
import com.sylemex.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.List;

/**
 * 工作14:我的音乐库(彩铃盒、全曲、振铃)
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	private MusicLibraryTabActivity library;

	@Before
	public void setUp() {
		AppHost.boot(true, true);
		library = AppHost.open(MusicLibraryTabActivity.class);
	}

	/**
	 * The assert after the wait reports the expected and actual counts if they differ.
	 */
	private static ListView list(android.app.Activity activity, int rows) {
		ListView list = activity.findViewById(R.id.musicInfosListView);
		AppHost.waitFor(() -> AppHost.count(list) == rows);
		assertEquals(rows, AppHost.count(list));
		return list;
	}

	/** 打开某行的菜单,选第choice项并确定 */
	private static AlertDialog choose(ListView list, int row, int choice) {
		// Picks the choice by position with no view, then the positive button confirms it; the
		// dialog is returned so callers can read its title.
		AppHost.row(list, row).findViewById(R.id.btMoreDetail).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getListView().performItemClick(null, choice, choice);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
		return dialog;
	}

	@Test
	public void colorBellBoxSetsDeletesGivesAndPlays() {
		assertEquals("我的音乐库", ((TextView) library.findViewById(R.id.headCenterText)).getText().toString());
		// The library has three tabs, and the colour bell page lists three tones.
		assertEquals(3, library.getTabHost().getTabWidget().getChildCount());
		MusicLibraryColorBellsActivity bells = AppHost.tab(MusicLibraryColorBellsActivity.class);
		ListView list = list(bells, 3);
		assertEquals("爱的回声", ((TextView) AppHost.row(list, 1).findViewById(R.id.songNameTextView)).getText().toString());

		// Choice 0 on row 0 sets that tone; the menu title joins song, artist and expiry date.
		AlertDialog menu = choose(list, 0, 0);
		assertEquals("爱在深秋—林海\n过期时间:20271231", shadowOf(menu).getTitle().toString());
		AppHost.waitFor(() -> "设置彩铃成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("设置彩铃成功", ShadowToast.getTextOfLatestToast());

		// Choice 2 on row 1 deletes it: the list drops to 2 rows, the former third row moves up,
		// and the box holds 2 tones.
		choose(list, 1, 2);
		AppHost.waitFor(() -> AppHost.count(list) == 2);
		assertEquals("晴天日记", ((TextView) AppHost.row(list, 1).findViewById(R.id.songNameTextView)).getText().toString());
		assertEquals(2, CrbtManagerInterface.getCrbtBox(bells).getToneInfos().size());

		// Choice 1 on the new row 1 (song 5014) opens the gift page; it is started asynchronously,
		// hence awaitStarted.
		choose(list, 1, 1);
		Intent give = AppHost.awaitStarted();
		assertEquals(OrderTabActivity.class.getName(), give.getComponent().getClassName());
		assertEquals("5014", ((TMusicInfo) give.getSerializableExtra("musicInfo")).getMusicId());

		// Tapping a song name opens the player with that song first in its list.
		AppHost.row(list, 0).findViewById(R.id.songNameTextView).performClick();
		Intent play = AppHost.started();
		assertEquals(MusicBoxActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("爱在深秋", ((List<TMusicInfo>) play.getSerializableExtra("musicInfos")).get(0).getSongName());
	}

	@Test
	public void closingTheColorBellBoxEndsItsMenuThread() throws Exception {
		// Builds the page on its own, outside the tab host, and waits until its background handler
		// exists so the thread is running; destroying the page must end that thread within five
		// seconds.
		ActivityController<MusicLibraryColorBellsActivity> bells = Robolectric.buildActivity(MusicLibraryColorBellsActivity.class).setup();
		AppHost.waitFor(() -> ReflectionHelpers.getField(bells.get(), "nonUiHandler") != null);
		Thread menu = ReflectionHelpers.getField(bells.get(), "nonUiThread");
		bells.destroy();
		menu.join(5000);
		assertFalse(menu.isAlive());
	}

	@Test
	public void localRingsAreListedSetAsRingtoneAndDeleted() throws Exception {
		LocalMusicMgrDao dao = LocalMusicMgrDao.getInstance(RuntimeEnvironment.getApplication());
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		File ring = new File(dir, "ring.mp3");
		assertTrue(ring.createNewFile());
		// Two ShakeBell records and one FullSong; only ring.mp3 exists on disk, and the ring tab
		// lists just the two ShakeBell rows.
		dao.saveMusic(new LocalMusic("振铃一", "林晓", ring.getPath(), "ShakeBell", "5005"));
		dao.saveMusic(new LocalMusic("振铃二", "林晓", new File(dir, "ring2.mp3").getPath(), "ShakeBell", "5006"));
		dao.saveMusic(new LocalMusic("全曲", "林晓", new File(dir, "full.mp3").getPath(), "FullSong", "5007"));
		// Tab 2 is the ring tab; its indicator takes the selected colour and tab 0 the unselected
		// one.
		library.getTabHost().setCurrentTab(2);
		TextView selected = library.getTabHost().getTabWidget().getChildAt(2).findViewById(R.id.textview);
		TextView other = library.getTabHost().getTabWidget().getChildAt(0).findViewById(R.id.textview);
		assertEquals(library.getColor(R.color.tab_select_color), selected.getCurrentTextColor());
		assertEquals(library.getColor(R.color.tab_noselect_color), other.getCurrentTextColor());
		MusicLibraryShakeBellsActivity rings = AppHost.tab(MusicLibraryShakeBellsActivity.class);
		ListView list = list(rings, 2);
		choose(list, 0, 0);
		assertEquals("设置来电铃声成功！", ShadowToast.getTextOfLatestToast());
		Uri set = RingtoneManager.getActualDefaultRingtoneUri(rings, RingtoneManager.TYPE_RINGTONE);
		assertNotNull(set);
		// 媒体库拒绝登记时提示失败,铃声不变
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new RefusingProvider());
		choose(list, 0, 0);
		assertEquals("设置来电铃声失败！", ShadowToast.getTextOfLatestToast());
		assertEquals(set, RingtoneManager.getActualDefaultRingtoneUri(rings, RingtoneManager.TYPE_RINGTONE));
		// Choice 1 deletes row 0: its file goes and the records drop from 3 to 2, the FullSong one
		// staying.
		choose(list, 0, 1);
		assertEquals(1, AppHost.count(list));
		assertFalse(ring.exists());
		assertEquals(2, dao.getLocalMusics().size());
	}

	/** 不接受任何登记的媒体库 */
	public static class RefusingProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues values, String s, String[] a) { return 0; }
	}
}
