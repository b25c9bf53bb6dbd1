/*
 * Exercises the download screen and the delete screen it opens. Each test boots the app and starts
 * a 20000-byte MediaServer that tearDown closes, so downloaded files can be checked against that
 * length. download() looks each id up through MusicQueryInterface, wraps it as a TMusicInfo and
 * opens DownLoadActivity with the download type and that list. Finished downloads are checked
 * through LocalMusicMgrDao and saved progress records through DownLoadInfoDao.
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.StandInBilling;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.setting.ConfigActivity;
import com.elnoria.music.dao.DownLoadInfoDao;
import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.download.DeleteFileActivity;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.dto.DownloadInfo;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.host.AppHost;
import com.elnoria.music.host.MediaServer;
import com.sylemex.music.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工作12:下载;工作13:删除已下载的文件
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		AppHost.boot(true, true);
		server = new MediaServer(20000);
	}

	@After
	public void tearDown() {
		server.close();
	}

	/**
	 * With no ids the list is empty, which deleteScreenRemovesSelectedRecordsAndFiles uses just to
	 * reach the delete button.
	 */
	private static DownLoadActivity download(String type, String... ids) {
		List<TMusicInfo> songs = new ArrayList<TMusicInfo>();
		for (String id : ids) {
			songs.add(new TMusicInfo(MusicQueryInterface.getMusicInfoByMusicId(RuntimeEnvironment.getApplication(), id).getMusicInfo()));
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownLoadActivity.class)
				.putExtra("MusicDownLoadType", type).putExtra("musicInfos", (Serializable) songs);
		return AppHost.open(DownLoadActivity.class, intent);
	}

	@Test
	public void paidDownloadCompletesAndIsRecordedAsLocalMusic() {
		DownLoadActivity screen = download("FullSong", "5001", "5005");
		ListView list = screen.findViewById(R.id.downloadListView);
		assertEquals(2, AppHost.count(list));
		// Row 1 is the second id, song 5005.
		View row = AppHost.row(list, 1);
		row.findViewById(R.id.btn_start).performClick();
		AppHost.settle();
		// Before billing reports paid, starting the row fails to get a download link and toasts
		// so.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取(晓风残月-林晓)下载链接失败"));

		StandInBilling.setPaid(true);
		row.findViewById(R.id.btn_start).performClick();
		// The pause button is checked right after the click, with no wait.
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_pause).getVisibility());
		AppHost.waitFor(() -> LocalMusicMgrDao.getInstance(screen).getLocalMusics().size() == 1);
		LocalMusic local = LocalMusicMgrDao.getInstance(screen).getLocalMusics().get(0);
		assertEquals("晓风残月", local.getSongName());
		assertEquals("FullSong", local.getType());
		assertTrue(local.getSongUrl().endsWith("/FullSong/晓风残月-林晓.mp3"));
		// 20000 is the MediaServer size, so the whole body was written; the finished download also
		// leaves no saved record.
		assertEquals(20000, new File(local.getSongUrl()).length());
		assertEquals(View.GONE, row.findViewById(R.id.dlPogressBar).getVisibility());
		assertTrue(DownLoadInfoDao.getInstance(screen).getAllInfos().isEmpty());
		assertEquals("[晓风残月]下载完成！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pausingARowWaitingForItsTurnKeepsTheScreen() {
		StandInBilling.setPaid(true);
		// 下载任务一个接一个地运行:这里都还没轮到
		ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService());
		DownLoadActivity screen = download("FullSong", "5001", "5005");
		ListView list = screen.findViewById(R.id.downloadListView);
		AppHost.row(list, 0).findViewById(R.id.btn_start).performClick();
		View row = AppHost.row(list, 1);
		row.findViewById(R.id.btn_start).performClick();
		row.findViewById(R.id.btn_pause).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.btn_start).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.btn_pause).getVisibility());
	}

	@Test
	public void unreachableDownloadSavesNoRange() {
		StandInBilling.setPaid(true);
		// Closing the server first makes the link unreachable: the row toasts that the link has
		// expired, and no partial record is saved.
		server.close();
		DownLoadActivity screen = download("FullSong", "5001");
		AppHost.row(screen.findViewById(R.id.downloadListView), 0).findViewById(R.id.btn_start).performClick();
		AppHost.waitFor(() -> "[爱在深秋]下载链接已失效，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(DownLoadInfoDao.getInstance(screen).getAllInfos().isEmpty());
	}

	@Test
	public void ringDownloadForRingtoneBecomesTheRingtone() {
		StandInBilling.setPaid(true);
		// A SettingShake download is filed as ShakeBell under a ShakeBell folder and, once
		// settled, becomes the default ringtone.
		DownLoadActivity screen = download("SettingShake", "5006");
		ListView list = screen.findViewById(R.id.downloadListView);
		AppHost.row(list, 0).findViewById(R.id.btn_start).performClick();
		AppHost.waitFor(() -> LocalMusicMgrDao.getInstance(screen).getLocalMusics().size() == 1);
		LocalMusic local = LocalMusicMgrDao.getInstance(screen).getLocalMusics().get(0);
		assertEquals("ShakeBell", local.getType());
		assertTrue(local.getSongUrl().endsWith("/ShakeBell/爱的回声-林晓.mp3"));
		AppHost.settle();
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(screen, RingtoneManager.TYPE_RINGTONE));
	}

	@Test
	public void savedPartialDownloadResumesFromItsOffset() {
		// Built from the live property so the saved record points at this test's server.
		String url = System.getProperty("cmmusic.media.url") + "full/5001.mp3";
		DownLoadInfoDao.getInstance(RuntimeEnvironment.getApplication()).saveInfos(Arrays.asList(
				new DownloadInfo(0, 0, 19999, 5000, url, "爱在深秋", "林海", "FullSong", "5001")));
		DownLoadActivity screen = download("FullSong", "5001", "5002");
		ListView list = screen.findViewById(R.id.downloadListView);
		assertEquals(2, AppHost.count(list));
		View row = AppHost.row(list, 0);
		row.findViewById(R.id.btn_start).performClick();
		AppHost.waitFor(() -> LocalMusicMgrDao.getInstance(screen).getLocalMusics().size() == 1);
		File file = new File(LocalMusicMgrDao.getInstance(screen).getLocalMusics().get(0).getSongUrl());
		assertEquals(20000, file.length());
		assertTrue(DownLoadInfoDao.getInstance(screen).isHasInfors(url));
	}

	@Test
	public void wlanOnlyDownloadWithoutWifiOpensSettings() {
		// Mobile data is up without wifi and WLAN-only downloading is on, so opening the screen
		// starts ConfigActivity instead.
		AppHost.network(true, false);
		((MusicApplication) RuntimeEnvironment.getApplication()).setDownLoadUserWLAN(true);
		download("FullSong", "5001");
		assertEquals(ConfigActivity.class.getName(), AppHost.started().getComponent().getClassName());
	}

	/**
	 * Presses the bottom delete button, accepts the confirmation dialog and lets pending work
	 * finish.
	 */
	private static void confirm(DeleteFileActivity delete) {
		delete.findViewById(R.id.btnBottom).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.settle();
	}

	@Test
	public void deleteScreenRemovesSelectedRecordsAndFiles() throws Exception {
		File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
		List<File> files = new ArrayList<File>();
		// Three empty files a, b and c are each saved as a FullSong record, so the delete list
		// shows three rows in that order.
		for (String name : new String[] { "a", "b", "c" }) {
			File f = new File(dir, name + ".mp3");
			assertTrue(f.createNewFile());
			files.add(f);
			LocalMusicMgrDao.getInstance(RuntimeEnvironment.getApplication())
					.saveMusic(new LocalMusic(name, "歌手", f.getPath(), "FullSong", name));
		}
		DownLoadActivity screen = download("FullSong");
		screen.findViewById(R.id.gotoDeleteButton).performClick();
		DeleteFileActivity delete = AppHost.nextOf(DeleteFileActivity.class);
		ListView list = delete.findViewById(R.id.musicSelectListView);
		AppHost.waitFor(() -> AppHost.count(list) == 3);
		assertEquals("b", ((TextView) AppHost.row(list, 1).findViewById(R.id.songNameTextView)).getText().toString());
		// Selecting row 1 (b) and confirming deletes its record and file, leaving a and its file.
		list.performItemClick(AppHost.row(list, 1), 1, 1);
		confirm(delete);
		AppHost.waitFor(() -> LocalMusicMgrDao.getInstance(delete).getLocalMusics().size() == 2);
		assertFalse(files.get(1).exists());
		assertTrue(files.get(0).exists());
		((CheckBox) delete.findViewById(R.id.selectAllCheckBox)).setChecked(true);
		confirm(delete);
		AppHost.waitFor(() -> LocalMusicMgrDao.getInstance(delete).getLocalMusics().isEmpty());
		assertFalse(files.get(0).exists());
		delete.findViewById(R.id.headLeftButton).performClick();
		assertTrue(delete.isFinishing());
	}
}
