/*
 * Tests the order tab pages for rings, full songs and gifts. orderTab() points the intent at
 * OrderTabActivity and opens it. It then waits until the shadowed tab manager has created the
 * wanted tab page, and again until that page fills its song name, which arrives asynchronously.
 * song() looks a TMusicInfo up by id. Billing reports unpaid until a test calls
 * StandInBilling.setPaid(true).
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cmsc.cmmusic.common.MusicQueryInterface;
import com.cmsc.cmmusic.common.StandInBilling;
import com.elnoria.music.activity.order.GivingFriendActivity;
import com.elnoria.music.activity.order.OrderFullSongActivity;
import com.elnoria.music.activity.order.OrderShakeBellActivity;
import com.elnoria.music.activity.order.OrderTabActivity;
import com.elnoria.music.download.DownLoadActivity;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.host.AppHost;
import com.elnoria.music.util.BellPlayer;
import com.sylemex.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 工作8:订购振铃和全曲;工作9:赠送彩铃;工作10:从播放列表打开订购页
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	@Before
	public void setUp() {
		AppHost.boot(true, true);
	}

	private static TMusicInfo song(String musicId) {
		return new TMusicInfo(MusicQueryInterface.getMusicInfoByMusicId(RuntimeEnvironment.getApplication(), musicId).getMusicInfo());
	}

	private static <T extends Activity> T orderTab(Intent intent, Class<T> tab) {
		// setClass replaces any component already in the intent.
		intent.setClass(RuntimeEnvironment.getApplication(), OrderTabActivity.class);
		AppHost.open(OrderTabActivity.class, intent);
		// Tab pages appear in AppHost.tabActivities once ShadowLocalActivityManagerHost starts
		// them, so the wait is on that list.
		AppHost.waitFor(() -> AppHost.tabActivities.stream().anyMatch(tab::isInstance));
		T activity = AppHost.tab(tab);
		TextView name = activity.findViewById(R.id.musicNameTextView);
		AppHost.waitFor(() -> name.getText().length() > 0);
		return activity;
	}

	private static <T extends Activity> T orderTab(String musicId, String viewName, Class<T> tab) {
		return orderTab(new Intent().putExtra("musicInfo", song(musicId)).putExtra("viewName", viewName), tab);
	}

	@Test
	public void ringOrderPreviewsAndDownloadsOnlyWhenPaid() {
		OrderShakeBellActivity ring = orderTab("5006", "OrderShakeBellView", OrderShakeBellActivity.class);
		assertEquals("爱的回声", ((TextView) ring.findViewById(R.id.musicNameTextView)).getText().toString());
		assertEquals("2030年12月31日", ((TextView) ring.findViewById(R.id.periodTextView)).getText().toString());
		// Playing the preview swaps the play button for stop.
		ring.findViewById(R.id.btn_play).performClick();
		AppHost.settle();
		assertEquals(View.VISIBLE, ring.findViewById(R.id.btn_stop).getVisibility());
		assertEquals(View.GONE, ring.findViewById(R.id.btn_play).getVisibility());

		// Unpaid, ordering fails to get the link, toasts and starts no download.
		ring.findViewById(R.id.btnOrdering).performClick();
		AppHost.settle();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("获取(爱的回声)下载链接失败"));
		assertEquals(null, AppHost.started());

		StandInBilling.setPaid(true);
		ring.findViewById(R.id.btnOrdering).performClick();
		Intent download = AppHost.started();
		assertEquals(DownLoadActivity.class.getName(), download.getComponent().getClassName());
		assertEquals("ShakeBell", download.getStringExtra("MusicDownLoadType"));
		TMusicInfo ordered = ((List<TMusicInfo>) download.getSerializableExtra("musicInfos")).get(0);
		// Once paid, the ring's download URL ends with the listen path for 5006.
		assertTrue(ordered.getDownloadUrl().endsWith("/listen/5006.mp3"));
	}

	@Test
	public void fullSongOrderFromThePlayListFetchesTheSongById() {
		// From the play list only a music id is passed, so the page fetches the song itself;
		// full-song pages hide the preview play button.
		Intent intent = new Intent().putExtra("fromView", "playlistView").putExtra("musicId", "5014")
				.putExtra("viewName", "OrderFullMusicView");
		OrderFullSongActivity full = orderTab(intent, OrderFullSongActivity.class);
		assertEquals("晴天日记", ((TextView) full.findViewById(R.id.musicNameTextView)).getText().toString());
		assertEquals(View.GONE, full.findViewById(R.id.btn_play).getVisibility());
		StandInBilling.setPaid(true);
		full.findViewById(R.id.btnOrdering).performClick();
		Intent download = AppHost.started();
		assertEquals("FullSong", download.getStringExtra("MusicDownLoadType"));
		assertTrue(((List<TMusicInfo>) download.getSerializableExtra("musicInfos")).get(0).getDownloadUrl().endsWith("/full/5014.mp3"));
	}

	@Test
	public void orderFromThePlayListForAnUnknownSongCloses() {
		// For the unknown id 9999 the lookup fails, and the tab screen toasts a query failure and
		// finishes.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderTabActivity.class).putExtra("fromView", "playlistView")
				.putExtra("musicId", "9999").putExtra("viewName", "OrderFullMusicView");
		OrderTabActivity tabs = AppHost.open(OrderTabActivity.class, intent);
		AppHost.waitFor(tabs::isFinishing);
		assertTrue(tabs.isFinishing());
		assertEquals("查询失败,请稍后再试", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void givingChecksThePhoneNumberAndBilling() {
		Intent intent = new Intent().putExtra("musicInfo", song("5001")).putExtra("viewName", "GiveingBellView");
		intent.setClass(RuntimeEnvironment.getApplication(), OrderTabActivity.class);
		OrderTabActivity tabs = AppHost.open(OrderTabActivity.class, intent);
		// The gift view hides the bottom layout and titles the header as an order.
		assertEquals(View.GONE, tabs.findViewById(R.id.bottomLayout).getVisibility());
		assertEquals("订购", ((TextView) tabs.findViewById(R.id.headCenterText)).getText().toString());
		GivingFriendActivity give = AppHost.tab(GivingFriendActivity.class);
		assertEquals("爱在深秋", ((TextView) give.findViewById(R.id.musicNameTextView)).getText().toString());
		EditText phone = give.findViewById(R.id.phoneEditText);
		// Empty input asks for a number, and 12345678901 is rejected as invalid. The dashed number
		// passes the check but billing reports unpaid. After setPaid, the same dashed number is
		// still in the field and the gift succeeds.
		String[][] cases = { { "", "请输入朋友的手机号码" }, { "12345678901", "手机号码不正确" },
				{ "138-0013-8000", "订购未完成:用户未支付" } };
		for (String[] c : cases) {
			phone.setText(c[0]);
			give.findViewById(R.id.btnFGiving).performClick();
			AppHost.settle();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		StandInBilling.setPaid(true);
		give.findViewById(R.id.btnFGiving).performClick();
		AppHost.settle();
		assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());

		// 切换标签时停止试听,没有播放过的播放器也被释放
		MediaPlayer player = BellPlayer.getInstance().mediaPlayer;
		tabs.getTabHost().setCurrentTab(0);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
	}
}
