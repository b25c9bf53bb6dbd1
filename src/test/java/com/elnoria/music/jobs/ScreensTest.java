/*
 * Exercises the song-selection screen, the membership screens, the settings screen, and the header
 * popup and bottom bar shared across screens. Screens are opened through AppHost, and
 * AppHost.started() is read as the intent of the screen just launched, or null when none was.
 * Outcomes are also checked through toasts and dialogs from Robolectric shadows and through
 * MusicApplication flags such as isMember and isPlayUserWLAN. Whether buying membership succeeds
 * depends on StandInBilling.setPaid.
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.StandInBilling;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.IndexActivity;
import com.elnoria.music.activity.MusicSelectActivity;
import com.elnoria.music.activity.setting.AbountActivity;
import com.elnoria.music.activity.setting.AdviceActivity;
import com.elnoria.music.activity.setting.ConfigActivity;
import com.elnoria.music.activity.user.bell.MusicLibraryTabActivity;
import com.elnoria.music.activity.user.vip.VipActivity;
import com.elnoria.music.activity.user.vip.VipDetailActivity;
import com.elnoria.music.dao.ConfigInfoDao;
import com.elnoria.music.dto.ConfigInfoDTO;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.host.AppHost;
import com.elnoria.music.media.MusicBoxActivity;
import com.elnoria.music.util.WiperSwitch;
import com.sylemex.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 工作7:选择歌曲;工作15:会员;工作16:设置;工作17:菜单弹窗和底部播放栏
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private MusicApplication app;

	@Before
	public void setUp() {
		AppHost.boot(true, true);
		app = (MusicApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Opens MusicSelectActivity with three fixed songs, so rows 0 to 2 are 5001, 5005 and 5008.
	 * The type extra decides where the bottom button sends the selection.
	 */
	private MusicSelectActivity select(String type) {
		List<TMusicInfo> songs = new ArrayList<TMusicInfo>();
		for (String id : new String[] { "5001", "5005", "5008" }) {
			songs.add(new TMusicInfo(MusicQueryInterface.getMusicInfoByMusicId(app, id).getMusicInfo()));
		}
		return AppHost.open(MusicSelectActivity.class, new Intent(app, MusicSelectActivity.class)
				.putExtra("type", type).putExtra("musicInfos", (Serializable) songs));
	}

	/**
	 * An unchecked cast of the musicInfos extra; a wrong element type only fails when an element
	 * is read.
	 */
	private static List<TMusicInfo> sent(Intent intent) {
		return (List<TMusicInfo>) intent.getSerializableExtra("musicInfos");
	}

	@Test
	public void selectionIsSavedForDownloadOrAddedToThePlayList() {
		MusicSelectActivity download = select("DownLoadView");
		// Pressing the button with nothing checked shows a dialog and starts no screen.
		download.findViewById(R.id.btnBottom).performClick();
		AppHost.settle();
		assertEquals("请选择要下载的歌曲", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		assertEquals(null, AppHost.started());
		ListView list = download.findViewById(R.id.musicSelectListView);
		// Rows 0 and 2 are checked, then row 0 is unchecked again, so only 5008 (远山) stays
		// selected.
		list.performItemClick(AppHost.row(list, 0), 0, 0);
		list.performItemClick(AppHost.row(list, 2), 2, 2);
		list.performItemClick(AppHost.row(list, 0), 0, 0);
		download.findViewById(R.id.btnBottom).performClick();
		Intent intent = AppHost.started();
		assertEquals(DownLoadActivity.class.getName(), intent.getComponent().getClassName());
		// The download path tags the selection with MusicDownLoadType FullSong.
		assertEquals("FullSong", intent.getStringExtra("MusicDownLoadType"));
		assertEquals(1, sent(intent).size());
		assertEquals("远山", sent(intent).get(0).getSongName());

		MusicSelectActivity play = select("PlayListView");
		((CheckBox) play.findViewById(R.id.selectAllCheckBox)).setChecked(true);
		// Select-all followed by the button sends all three songs to the play-list screen, tagged
		// NetWorkMusic.
		play.findViewById(R.id.btnBottom).performClick();
		intent = AppHost.started();
		assertEquals(MusicBoxActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("NetWorkMusic", intent.getStringExtra("songInfoType"));
		assertEquals(3, sent(intent).size());
	}

	@Test
	public void wlanOnlyPlayWithoutWifiSendsSelectionToSettings() {
		AppHost.network(true, false);
		// With the WLAN-only play flag set and this network state, the play button opens
		// ConfigActivity instead of the player.
		app.setPlayUserWLAN(true);
		MusicSelectActivity play = select("PlayListView");
		((CheckBox) play.findViewById(R.id.selectAllCheckBox)).setChecked(true);
		play.findViewById(R.id.btnBottom).performClick();
		assertEquals(ConfigActivity.class.getName(), AppHost.started().getComponent().getClassName());
	}

	@Test
	public void vipShowsTheUserAndOpensMembershipOnlyWhenPaid() {
		VipActivity vip = AppHost.open(VipActivity.class);
		// 用户信息在后台线程中取得
		AppHost.waitFor(() -> ((TextView) vip.findViewById(R.id.nameTextView)).getText().length() > 0);
		assertEquals("音乐用户", ((TextView) vip.findViewById(R.id.nameTextView)).getText().toString());
		assertEquals("非会员", ((TextView) vip.findViewById(R.id.memLevelTextView)).getText().toString());
		// An unpaid order leaves the button enabled and membership off; after setPaid(true) the
		// same click succeeds and disables the button.
		Button open = vip.findViewById(R.id.btnOpenVip);
		assertTrue(open.isEnabled());
		open.performClick();
		AppHost.settle();
		assertEquals("订购未完成:用户未支付", ShadowToast.getTextOfLatestToast());
		assertTrue(open.isEnabled());
		assertFalse(app.isMember());

		StandInBilling.setPaid(true);
		open.performClick();
		AppHost.settle();
		assertEquals("订购会员成功", ShadowToast.getTextOfLatestToast());
		assertFalse(open.isEnabled());
		assertTrue(app.isMember());

		// Each pair is a VipActivity handler name and the title its detail page must show. The
		// handlers are called through reflection with a null View, so they must not dereference
		// it.
		String[][] pages = { { "gotoColorBellView", "彩铃特权" }, { "gotoListenView", "在线听歌" }, { "gotoMonthDownloadView", "包月下载" } };
		for (String[] page : pages) {
			ReflectionHelpers.callInstanceMethod(vip, page[0], ReflectionHelpers.ClassParameter.from(android.view.View.class, null));
			VipDetailActivity detail = AppHost.nextOf(VipDetailActivity.class);
			assertEquals(page[1], ((TextView) detail.findViewById(R.id.headCenterText)).getText().toString());
			assertEquals("音乐用户", ((TextView) detail.findViewById(R.id.nameTextView)).getText().toString());
			// Every detail page shows the same user name and fee line.
			assertEquals("服务资费：6元/月", ((TextView) detail.findViewById(R.id.costTextView)).getText().toString());
		}
	}

	@Test
	public void settingsSwitchesAreStoredAndOtherEntriesWork() throws Exception {
		ConfigInfoDao dao = ConfigInfoDao.getInstance(app);
		// Both switches are saved as false first, so the effect of each click can be seen.
		dao.saveConfigInfos(Arrays.asList(new ConfigInfoDTO("Download", "false"), new ConfigInfoDTO("Play", "false")));
		ConfigActivity config = AppHost.open(ConfigActivity.class);
		assertEquals("设置", ((TextView) config.findViewById(R.id.headCenterText)).getText().toString());
		// Play is clicked once and Download twice, so Play ends true and Download ends false, both
		// in the application flags and in the stored rows.
		config.findViewById(R.id.switchPlay).performClick();
		((WiperSwitch) config.findViewById(R.id.switchDownLoad)).performClick();
		config.findViewById(R.id.switchDownLoad).performClick();
		assertTrue(app.isPlayUserWLAN());
		assertFalse(app.isDownLoadUserWLAN());
		for (ConfigInfoDTO info : dao.getConfigInfos()) {
			assertEquals(info.getKey(), "Play".equals(info.getKey()) ? "true" : "false", info.getValue());
		}

		// A file created in the cache directory must be gone after the clear-cache entry is
		// clicked.
		File cached = new File(config.getCacheDir(), "cover.png");
		assertTrue(cached.createNewFile());
		config.findViewById(R.id.clearCacheTextView).performClick();
		AppHost.settle();
		assertFalse(cached.exists());
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		config.findViewById(R.id.checkUpdateTextView).performClick();
		AppHost.settle();
		assertEquals("当前没有更新", ShadowToast.getTextOfLatestToast());

		// The about and advice handlers are called directly with a null View.
		config.abountEvent(null);
		assertEquals(AbountActivity.class.getName(), AppHost.started().getComponent().getClassName());
		config.adviceEvent(null);
		AdviceActivity advice = AppHost.nextOf(AdviceActivity.class);
		assertEquals("意见反馈", ((TextView) advice.findViewById(R.id.headCenterText)).getText().toString());
		((TextView) advice.findViewById(R.id.adviceEditText)).setText("希望增加歌词");
		// Committing advice clears the text box and confirms with a toast.
		advice.findViewById(R.id.commitBt).performClick();
		AppHost.settle();
		assertEquals("", ((TextView) advice.findViewById(R.id.adviceEditText)).getText().toString());
		assertEquals("已发送，谢谢你提的宝贵意见！", ShadowToast.getTextOfLatestToast());
	}

	/** 点击右上角菜单的第position项,返回被打开的页面类名 */
	private static String popup(Activity screen, int position) {
		screen.findViewById(R.id.headRightButton).performClick();
		ListView items = ReflectionHelpers.getField(screen, "listView");
		// The popup always lists six items; the test only clicks positions 0 to 4.
		assertEquals(6, items.getAdapter().getCount());
		// The click is given a fresh row view from the adapter rather than one attached to the
		// list.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
		return AppHost.started().getComponent().getClassName();
	}

	@Test
	public void headerPopupAndBottomBarWorkOnEveryKindOfScreen() {
		// Order matters: targets.get(i) is the screen that popup item i must open.
		List<Class<?>> targets = Arrays.asList(DownLoadActivity.class, MusicBoxActivity.class,
				MusicLibraryTabActivity.class, VipActivity.class, ConfigActivity.class);
		// The same popup is checked from a plain activity and from the tabbed index screen.
		ConfigActivity config = AppHost.open(ConfigActivity.class);
		IndexActivity index = AppHost.open(IndexActivity.class);
		for (int i = 0; i < targets.size(); i++) {
			assertEquals(targets.get(i).getName(), popup(config, i));
			assertEquals(targets.get(i).getName(), popup(index, i));
		}
		// Selecting tab 2 launches the library screen as its own activity, and the tab host falls
		// back to tab 0.
		index.getTabHost().setCurrentTab(2);
		assertEquals(MusicLibraryTabActivity.class.getName(), AppHost.started().getComponent().getClassName());
		assertEquals(0, index.getTabHost().getCurrentTab());
		index.findViewById(R.id.playListBottom).performClick();
		assertEquals(MusicBoxActivity.class.getName(), AppHost.started().getComponent().getClassName());
		// A SEND_NAME_ACTION broadcast with a music_name extra sets the index screen's bottom bar
		// label.
		app.sendBroadcast(new Intent("com.cn.musicmanager.media.SEND_NAME_ACTION").putExtra("music_name", "远山-林一川"));
		AppHost.settle();
		assertEquals("远山-林一川", ((TextView) index.findViewById(R.id.bottomTextView)).getText().toString());
	}
}
