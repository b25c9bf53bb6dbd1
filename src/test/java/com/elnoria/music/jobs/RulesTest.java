/*
 * Checks, without opening any screen, the small rules other screens depend on. These are album-row
 * reuse in AlbumInfoAdapter, price conversion in TMusicInfo, date formatting in MusicUtil, and how
 * the config, download and local-music DAOs treat first-time and repeated records. Each test boots
 * the host and reaches the DAOs through getInstance with the application context. In both DAOs
 * that have isHasInfors, it returns true while no row exists for the key.
 */
package com.elnoria.music.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.elnoria.music.adapter.AlbumInfoAdapter;
import com.elnoria.music.dao.ConfigInfoDao;
import com.elnoria.music.dao.DownLoadInfoDao;
import com.elnoria.music.dao.LocalMusicMgrDao;
import com.elnoria.music.dto.ConfigInfoDTO;
import com.elnoria.music.dto.DownloadInfo;
import com.elnoria.music.dto.LocalMusic;
import com.elnoria.music.dto.TAlbumInfo;
import com.elnoria.music.dto.TMusicInfo;
import com.elnoria.music.host.AppHost;
import com.elnoria.music.util.MusicUtil;
import com.sylemex.music.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * 各工作依赖的规则:价格换算、日期格式、各DAO的首次与重复规则、专辑行的复用
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private Context context;

	@Before
	public void setUp() {
		AppHost.boot(true, true);
		context = RuntimeEnvironment.getApplication();
	}

	/**
	 * Row 0 has a picture and its view is passed as convertView for row 1, which has none; the
	 * reused image must be cleared rather than keep the red drawable.
	 */
	@Test
	public void recycledAlbumRowShowsNoEarlierPicture() {
		TAlbumInfo withPicture = new TAlbumInfo();
		withPicture.setAlbumPic(new ColorDrawable(Color.RED));
		AlbumInfoAdapter adapter = new AlbumInfoAdapter(context, Arrays.asList(withPicture, new TAlbumInfo()));
		View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertNull(((ImageView) row.findViewById(R.id.albumImageView)).getDrawable());
	}

	/**
	 * Wraps the string in a MusicInfo and returns the price that TMusicInfo derives from it.
	 */
	private static String price(String fen) {
		MusicInfo info = new MusicInfo();
		info.setPrice(fen);
		return new TMusicInfo(info).getPrice();
	}

	@Test
	public void priceIsWholeYuanWithDefaultsForMissingAndOddValues() {
		// 250 gives 2 and 99 gives 0, so whole units of 100 are kept and the remainder is dropped.
		// Empty and null both fall back to 2, a decimal such as 2.5 gives null, and 99999999999,
		// past the int range, comes back as given.
		assertEquals("2", price("250"));
		assertEquals("0", price("99"));
		assertEquals("2", price(""));
		assertEquals("2", price(null));
		assertNull(price("2.5"));
		assertEquals("99999999999", price("99999999999"));
	}

	@Test
	public void datesAreShownInChineseAndOddInputIsKept() {
		// An eight-digit string becomes year, month and day with Chinese unit characters; null
		// gives an empty string and text that is not a date is returned unchanged.
		assertEquals("2027年01月05日", MusicUtil.formatStringDate("20270105"));
		assertEquals("", MusicUtil.formatStringDate(null));
		assertEquals("明年", MusicUtil.formatStringDate("明年"));
	}

	@Test
	public void configKeyIsNewUntilSavedAndUpdatesOnlyExistingRows() {
		ConfigInfoDao dao = ConfigInfoDao.getInstance(context);
		assertTrue(dao.isHasInfors("Play"));
		// Updating a key that was never saved inserts nothing, so the count stays 0.
		dao.updataInfos("Play", "true");
		assertEquals(0, dao.getInfoCount());
		dao.saveConfigInfos(Arrays.asList(new ConfigInfoDTO("Play", "false")));
		assertFalse(dao.isHasInfors("Play"));
		// Once the key is saved, the update changes its value from false to true.
		dao.updataInfos("Play", "true");
		assertEquals("true", dao.getConfigInfos().get(0).getValue());
	}

	@Test
	public void downloadRecordIsFirstTimeUntilSavedAndKeepsProgressPerUrl() {
		DownLoadInfoDao dao = DownLoadInfoDao.getInstance(context);
		String url = "http://127.0.0.1/full/5001.mp3";
		assertTrue(dao.isHasInfors(url));
		// The second URL adds ?2, so progress can be checked for each URL separately.
		dao.saveInfos(Arrays.asList(new DownloadInfo(0, 0, 999, 0, url, "爱在深秋", "林海", "FullSong", "5001"),
				new DownloadInfo(0, 0, 499, 0, url + "?2", "海的那边", "林海", "FullSong", "5002")));
		assertFalse(dao.isHasInfors(url));
		// Only the record for url gets 400; the other record keeps its completed size of 0.
		dao.updataInfos(0, 400, url);
		assertEquals(400, dao.getInfos(url).get(0).getCompeleteSize());
		assertEquals(0, dao.getInfos(url + "?2").get(0).getCompeleteSize());
		// delete removes only the matching URL, which leaves one record and makes isHasInfors true
		// again.
		dao.delete(url);
		assertTrue(dao.isHasInfors(url));
		assertEquals(1, dao.getAllInfos().size());
	}

	@Test
	public void localMusicIsStoredOncePerPathAndType() {
		LocalMusicMgrDao dao = LocalMusicMgrDao.getInstance(context);
		// The first two saves are identical and count once; the third differs only in type and is
		// kept, giving 2 in total and 1 for ShakeBell.
		dao.saveMusic(new LocalMusic("远山", "林一川", "/sd/a.mp3", "FullSong", "5008"));
		dao.saveMusic(new LocalMusic("远山", "林一川", "/sd/a.mp3", "FullSong", "5008"));
		dao.saveMusic(new LocalMusic("远山", "林一川", "/sd/a.mp3", "ShakeBell", "5008"));
		assertEquals(2, dao.getLocalMusics().size());
		assertEquals(1, dao.getMusicsByType("ShakeBell").size());
	}
}
