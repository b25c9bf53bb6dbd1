/*
 * Tests the start screen. After the clock is advanced 2000 ms, MainActivity either finishes and
 * leads to IndexActivity, or, when offline, first shows a dialog whose buttons decide what
 * happens. The start helper returns once the activity is finishing. The tests check the default
 * config written on first start, that saved switches and a membership bought earlier take effect
 * at the next start, and both offline dialog buttons.
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.StandInBilling;
import com.cmsc.cmmusic.common.UserManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.elnoria.music.MusicApplication;
import com.elnoria.music.activity.IndexActivity;
import com.elnoria.music.activity.MainActivity;
import com.elnoria.music.dao.ConfigInfoDao;
import com.elnoria.music.dto.ConfigInfoDTO;
import com.elnoria.music.host.AppHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * 工作1:启动(首次配置、SDK初始化、用户信息、进入首页;离线对话框)及设置在下次启动时生效
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private MusicApplication app;

	@Before
	public void setUp() {
		AppHost.boot(true, true);
		app = (MusicApplication) RuntimeEnvironment.getApplication();
	}

	/**
	 * Moves the clock 2000 ms forward, then waits until MainActivity is finishing.
	 */
	private MainActivity start() {
		MainActivity main = AppHost.open(MainActivity.class);
		AppHost.advance(2000);
		AppHost.waitFor(() -> main.isFinishing());
		return main;
	}

	@Test
	public void firstStartSavesDefaultsAndOpensIndexAsNonMember() {
		MainActivity main = start();
		AppHost.nextOf(IndexActivity.class);
		assertTrue(main.isFinishing());
		List<ConfigInfoDTO> infos = ConfigInfoDao.getInstance(app).getConfigInfos();
		// First start writes exactly two keys, Play and Download, both false, and leaves the user
		// a non-member.
		assertEquals(2, infos.size());
		for (ConfigInfoDTO info : infos) {
			assertTrue(Arrays.asList("Play", "Download").contains(info.getKey()));
			assertEquals("false", info.getValue());
		}
		assertFalse(app.isMember());
		assertFalse(app.isPlayUserWLAN());
	}

	@Test
	public void savedSettingsAndMembershipApplyAtTheNextStart() {
		// Both switches are saved as true and membership is bought before start; start must apply
		// them without adding rows, so the count stays 2.
		ConfigInfoDao.getInstance(app).saveConfigInfos(Arrays.asList(new ConfigInfoDTO("Play", "true"),
				new ConfigInfoDTO("Download", "true")));
		StandInBilling.setPaid(true);
		// The callback is empty because only the resulting membership state is checked.
		UserManagerInterface.openMember(app, new CMMusicCallback<OrderResult>() {
			@Override
			public void operationResult(OrderResult result) {
			}
		});
		start();
		assertTrue(app.isPlayUserWLAN());
		assertTrue(app.isDownLoadUserWLAN());
		assertTrue(app.isMember());
		assertEquals(2, ConfigInfoDao.getInstance(app).getInfoCount());
	}

	@Test
	public void deviceWithoutMobileDataStartsOverWifi() {
		// Removing the mobile network info must not stop the app from reaching IndexActivity.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		start();
		AppHost.nextOf(IndexActivity.class);
	}

	@Test
	public void offlineStartAsksAndCancelOpensIndex() {
		AppHost.network(false, false);
		MainActivity main = AppHost.open(MainActivity.class);
		AppHost.advance(2000);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("没有网络连接"));
		// Cancel still continues into IndexActivity and finishes MainActivity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.nextOf(IndexActivity.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void offlineStartConfirmClosesTheApp() {
		AppHost.network(false, false);
		MainActivity main = AppHost.open(MainActivity.class);
		AppHost.advance(2000);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirm starts no screen and finishes MainActivity.
		assertNull(AppHost.started());
		assertTrue(main.isFinishing());
	}
}
