/*
 * Drives the play-list screen and the playback service end to end. Each test boots the host and
 * starts MusicService. It then opens MusicBoxActivity with an intent that carries TMusicInfo
 * objects built from song ids. Results are read from several places: the saved play list through
 * MusicPlayListInfoDao, downloaded files through LocalMusicMgrDao, on-screen labels, and the
 * activity's private currentStatus field through reflection. The DAOs are reached through
 * getInstance, so one test can see list contents build up across several addSongs calls.
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.dao.MusicPlayListInfoDao;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.SongInfo;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.host.AppHost;
import com.elnoria.music.host.MediaServer;
import com.elnoria.music.media.MusicBoxActivity;
import com.elnoria.music.service.MusicService;
import com.sylemex.music.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 工作11:播放列表与播放服务
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * Created in setUp and closed in tearDown, so each test gets its own instance; its constructor
	 * argument 3000 is the same number the download test expects as the saved file's length.
	 */
	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		AppHost.boot(true, true);
		server = new MediaServer(3000);
		// 首页启动时已启动播放服务
		RuntimeEnvironment.getApplication().startService(new Intent(RuntimeEnvironment.getApplication(), MusicService.class));
		AppHost.settle();
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * Builds one TMusicInfo per id from MusicQueryInterface.getMusicInfoByMusicId and sends them
	 * as a Serializable ArrayList under musicInfos, with songInfoType NetWorkMusic. It then opens
	 * MusicBoxActivity and returns it once the download list has rows. A second call opens a new
	 * activity instance, which the tests use to re-add ids that are already listed.
	 */
	private MusicBoxActivity addSongs(String... ids) {
		List<TMusicInfo> songs = new ArrayList<TMusicInfo>();
		for (String id : ids) {
			songs.add(new TMusicInfo(MusicQueryInterface.getMusicInfoByMusicId(RuntimeEnvironment.getApplication(), id).getMusicInfo()));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicBoxActivity.class)
				.putExtra("songInfoType", "NetWorkMusic").putExtra("musicInfos", (Serializable) songs);
		MusicBoxActivity box = AppHost.open(MusicBoxActivity.class, intent);
		ListView list = box.findViewById(R.id.downloadListView);
		// Rows appear after the screen opens, so without this condition callers could read an
		// empty list.
		AppHost.waitFor(() -> AppHost.count(list) > 0);
		return box;
	}

	/**
	 * Casts the view to TextView, so an id that points at another kind of view throws
	 * ClassCastException.
	 */
	private static String text(MusicBoxActivity box, int id) {
		return ((TextView) box.findViewById(id)).getText().toString();
	}

	@Test
	public void addedSongsAreSavedPlayedAndDownloaded() {
		MusicBoxActivity box = addSongs("5001", "5002", "5003");
		// The three songs are saved in the order given, so index 2 holds the last id, 5003.
		List<SongInfo> saved = MusicPlayListInfoDao.getInstance(box).getSongInfos();
		assertEquals(3, saved.size());
		assertEquals("5003", saved.get(2).getMusicId());
		// The title label joins song name and singer with a dash; 潮汐 is 5003, so the last song
		// added is the one playing.
		assertEquals("潮汐-林海", text(box, R.id.songName));
		// The seek bar maximum is in milliseconds: 30000 is shown as 00:30 in the total-time
		// label.
		AppHost.waitFor(() -> ((SeekBar) box.findViewById(R.id.seekBar1)).getMax() == 30000);
		assertEquals("00:30", text(box, R.id.textView1_total_time));
		// Exactly one local record is expected, for the playing song, and its file holds 3000
		// bytes.
		AppHost.waitFor(() -> LocalMusicMgrDao.getInstance(box).getLocalMusics().size() == 1);
		LocalMusic local = LocalMusicMgrDao.getInstance(box).getLocalMusics().get(0);
		assertEquals("潮汐", local.getSongName());
		assertEquals(3000, new File(local.getSongUrl()).length());
		// Re-adding 5001 must not grow the saved list, which stays at 3.
		addSongs("5001");
		assertEquals(3, MusicPlayListInfoDao.getInstance(box).getSongInfos().size());
	}

	/**
	 * Reads the private int field currentStatus through reflection; renaming that field breaks
	 * these tests at run time, not at compile time.
	 */
	private static int status(MusicBoxActivity box) {
		return ReflectionHelpers.getField(box, "currentStatus");
	}

	@Test
	public void destroyedServiceStopsReceivingControls() {
		// Counts the receivers for the control action, then creates and destroys a separate
		// service instance. The count must end where it started, so every receiver registered in
		// create has to be unregistered in destroy.
		Intent control = new Intent("com.cn.musicmanager.media.CTL_ACTION");
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(control).size();
		Robolectric.buildService(MusicService.class).create().destroy();
		assertEquals(receivers, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(control).size());
	}

	@Test
	public void controlsPickDeleteAndClearThePlayList() {
		MusicBoxActivity box = addSongs("5001", "5002", "5003");
		assertEquals("播放列表", text(box, R.id.headCenterText));
		ListView list = box.findViewById(R.id.downloadListView);
		// Two clicks on the play button move the status from 0x13 to 0x12; the assertions pin
		// those exact values.
		box.findViewById(R.id.media_play).performClick();
		AppHost.settle();
		assertEquals(0x13, status(box));
		box.findViewById(R.id.media_play).performClick();
		AppHost.settle();
		assertEquals(0x12, status(box));
		// Previous moves from 5003 to 5002.
		box.findViewById(R.id.previous_music).performClick();
		AppHost.settle();
		assertEquals("海的那边-林海", text(box, R.id.songName));
		// From 5002 the first next reaches 5003, the last entry; the second next has nowhere to go
		// and produces the toast.
		box.findViewById(R.id.next_music).performClick();
		box.findViewById(R.id.next_music).performClick();
		AppHost.settle();
		assertEquals("没有下一首了", ShadowToast.getTextOfLatestToast());
		// Clicking row 1 picks 5002, and the bottom bar label follows the selection.
		list.performItemClick(AppHost.row(list, 1), 1, 1);
		AppHost.settle();
		assertEquals("海的那边-林海", text(box, R.id.bottomTextView));
		// 再加入列表中已有的歌曲,正在播放的歌曲不变
		MusicBoxActivity again = addSongs("5001");
		assertEquals("海的那边-林海", text(again, R.id.songName));
		assertEquals(0x12, status(again));

		// 删去正在播放的歌曲之上的一首,再播放的仍是原来那首
		list.getOnItemLongClickListener().onItemLongClick(list, AppHost.row(list, 0), 0, 0);
		AlertDialog menu = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog title uses a different dash character from the song-name label, so these
		// strings are not interchangeable.
		assertEquals("爱在深秋—林海", shadowOf(menu).getTitle().toString());
		menu.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Removing row 0 (5001) leaves 5002 and 5003 in both the view and the saved list.
		AppHost.waitFor(() -> AppHost.count(list) == 2);
		assertEquals(2, MusicPlayListInfoDao.getInstance(box).getSongInfos().size());
		// Play still resumes 5002, even though its row index fell from 1 to 0.
		box.findViewById(R.id.media_play).performClick();
		AppHost.settle();
		assertEquals("海的那边-林海", text(box, R.id.songName));
		assertEquals(0x12, status(box));

		// 删去正在播放的歌曲,像选中一样播放最后一首
		list.getOnItemLongClickListener().onItemLongClick(list, AppHost.row(list, 0), 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Row 0 is now 5002, the playing song; deleting it leaves only 5003, which becomes the
		// current song with status 0x12.
		AppHost.waitFor(() -> AppHost.count(list) == 1);
		assertEquals("潮汐-林海", text(box, R.id.songName));
		assertEquals(0x12, status(box));

		// The header button opens a popup whose ListView sits in the private listView field; item
		// 0 empties the play list in both the view and the DAO.
		box.findViewById(R.id.headRightButton).performClick();
		ListView popup = ReflectionHelpers.getField(box, "listView");
		popup.performItemClick(popup.getAdapter().getView(0, null, popup), 0, 0);
		AppHost.settle();
		assertEquals(0, AppHost.count(list));
		assertEquals(0, MusicPlayListInfoDao.getInstance(box).getSongInfos().size());
		// With an empty list, pressing play only reports it in a toast.
		box.findViewById(R.id.media_play).performClick();
		assertEquals("当前没有歌曲，请添加", ShadowToast.getTextOfLatestToast());
	}
}
