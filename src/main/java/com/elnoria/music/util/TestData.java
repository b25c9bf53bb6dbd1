/*
 * Builds canned responses in the music service's response types, so screens can run without a
 * network. Most builders sleep first to mimic request latency, then fill a list and set the
 * success code from ReturnCode. The paged builders derive item indices from a one-based page
 * number and a page size taken from Constants. The chart and tag builders return at once and set
 * only a counter and their items.
 */
package com.elnoria.music.util;

import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.CrbtListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.TagInfo;
import com.cmsc.cmmusic.common.data.TagListRsp;
import com.cmsc.cmmusic.common.data.ToneInfo;

import java.util.ArrayList;
import java.util.List;

public class TestData {
	public static MusicInfoResult getMusicsById() {
		try {
			// An interrupted sleep is only printed, and the response is still built.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MusicInfoResult result = new MusicInfoResult();
		MusicInfo musicInfo = new MusicInfo();
		musicInfo.setSongName("爱你一万年");
		musicInfo.setSingerName("刘德华");
		// Always the same single song with id 1, whatever is requested.
		musicInfo.setMusicId(String.valueOf(1));
		result.setResCode(ReturnCode.SUCCESS);
		result.setMusicInfo(musicInfo);
		return result;
	}

	public static MusicListRsp getMusicsByChartId(int number) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MusicListRsp list = new MusicListRsp();
		// The counter is fixed at 30 whatever page is requested, while each page holds twenty
		// items.
		list.setResCounter("30");
		list.setResCode(ReturnCode.SUCCESS);
		List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
		// Page n yields indices (n-1)*20 through n*20-1, so page 1 gives 0 to 19 and page 2 gives
		// 20 to 39; page 0 would give -20 to -1. Each id is its index as a string.
		for (int i = (number - 1) * Constants.PAGE_SIZE_TWENTY; i < number
				* Constants.PAGE_SIZE_TWENTY; i++) {
			MusicInfo musicInfo = new MusicInfo();
			// Names end with the index, so every row on a page differs, for example index 5 gets a
			// 5 suffix.
			musicInfo.setSongName("爱你一万年" + i);
			musicInfo.setSingerName("刘德华");
			musicInfo.setMusicId(String.valueOf(i));
			// Indices 1 and 2 each get their own preview address, and every other index shares a
			// third one. All three listen addresses of an item are set to the same value.
			if(i==1){
				musicInfo
				.setRingListenDir("http://5.26923.com/download/ring/000/110/f49521c0ac19411df5e6df8efae3ea64.mp3");
				musicInfo
				.setCrbtListenDir("http://5.26923.com/download/ring/000/110/f49521c0ac19411df5e6df8efae3ea64.mp3");
				musicInfo
				.setSongListenDir("http://5.26923.com/download/ring/000/110/f49521c0ac19411df5e6df8efae3ea64.mp3");
			}else if(i==2){
				musicInfo
				.setRingListenDir("http://5.26923.com/download/ring/000/107/74c38ef319dbb6439e9d23185b15f2df.mp3");
				musicInfo
				.setCrbtListenDir("http://5.26923.com/download/ring/000/107/74c38ef319dbb6439e9d23185b15f2df.mp3");
				musicInfo
				.setSongListenDir("http://5.26923.com/download/ring/000/107/74c38ef319dbb6439e9d23185b15f2df.mp3");
			}else{
				musicInfo
				.setRingListenDir("http://5.26923.com/download/ring/000/109/3a4fedd949b6c7985f097f6dd2b08a3c.mp3");
				musicInfo
				.setCrbtListenDir("http://5.26923.com/download/ring/000/109/3a4fedd949b6c7985f097f6dd2b08a3c.mp3");
				musicInfo
				.setSongListenDir("http://5.26923.com/download/ring/000/109/3a4fedd949b6c7985f097f6dd2b08a3c.mp3");
			}
			musicInfos.add(musicInfo);
		}
		list.setMusics(musicInfos);
		return list;
	}

	public static MusicListRsp searchSingers(int number) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MusicListRsp list = new MusicListRsp();
		list.setResCounter("30");
		list.setResCode(ReturnCode.SUCCESS);
		List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
		// Same paging as the chart list, but each item carries only a numbered singer name and a
		// singer id equal to its index.
		for (int i = (number - 1) * Constants.PAGE_SIZE_TWENTY; i < number
				* Constants.PAGE_SIZE_TWENTY; i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setSingerName("刘德华"+i);
			musicInfo.setSingerId(String.valueOf(i));
			musicInfos.add(musicInfo);
		}
		list.setMusics(musicInfos);
		return list;
	}

	public static MusicListRsp searchSongs(int number) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MusicListRsp list = new MusicListRsp();
		list.setResCounter("30");
		list.setResCode(ReturnCode.SUCCESS);
		List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
		// The song id and the singer id are both the index, so on page 1 both run from 0 to 19.
		for (int i = (number - 1) * Constants.PAGE_SIZE_TWENTY; i < number
				* Constants.PAGE_SIZE_TWENTY; i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setMusicId(String.valueOf(i));
			musicInfo.setSongName("爱你一万年"+i);
			musicInfo.setSingerId(String.valueOf(i));
			musicInfos.add(musicInfo);
		}
		list.setMusics(musicInfos);
		return list;
	}

	public static MusicListRsp getMusicsByTagId(int number) {
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		MusicListRsp list = new MusicListRsp();
		list.setResCounter("30");
		list.setResCode(ReturnCode.SUCCESS);
		List<MusicInfo> musicInfos = new ArrayList<MusicInfo>();
		// Same page range as the chart list. The id is set after the addresses and still equals
		// the index.
		for (int i = (number - 1) * Constants.PAGE_SIZE_TWENTY; i < number
				* Constants.PAGE_SIZE_TWENTY; i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setSongName("如果这都不算爱"+i);
			musicInfo.setSingerName("张学友");
			// Same preview address choice as the chart list: one for index 1, one for index 2, and
			// a shared one for all others.
			if(i==1){
				musicInfo
				.setRingListenDir("http://5.26923.com/download/ring/000/110/f49521c0ac19411df5e6df8efae3ea64.mp3");
				musicInfo
				.setCrbtListenDir("http://5.26923.com/download/ring/000/110/f49521c0ac19411df5e6df8efae3ea64.mp3");
				musicInfo
				.setSongListenDir("http://5.26923.com/download/ring/000/110/f49521c0ac19411df5e6df8efae3ea64.mp3");
			}else if(i==2){
				musicInfo
				.setRingListenDir("http://5.26923.com/download/ring/000/107/74c38ef319dbb6439e9d23185b15f2df.mp3");
				musicInfo
				.setCrbtListenDir("http://5.26923.com/download/ring/000/107/74c38ef319dbb6439e9d23185b15f2df.mp3");
				musicInfo
				.setSongListenDir("http://5.26923.com/download/ring/000/107/74c38ef319dbb6439e9d23185b15f2df.mp3");
			}else{
				musicInfo
				.setRingListenDir("http://5.26923.com/download/ring/000/109/3a4fedd949b6c7985f097f6dd2b08a3c.mp3");
				musicInfo
				.setCrbtListenDir("http://5.26923.com/download/ring/000/109/3a4fedd949b6c7985f097f6dd2b08a3c.mp3");
				musicInfo
				.setSongListenDir("http://5.26923.com/download/ring/000/109/3a4fedd949b6c7985f097f6dd2b08a3c.mp3");
			}
			musicInfo.setMusicId(String.valueOf(i));
			musicInfos.add(musicInfo);
		}
		list.setMusics(musicInfos);
		return list;
	}
	public static CrbtListRsp getCrbtBox(){
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		CrbtListRsp list=new CrbtListRsp();
		list.setResCode(ReturnCode.SUCCESS);
		List<ToneInfo> toneInfos=new ArrayList<ToneInfo>();
		// Always ten tones with no paging, each with the same validity string and preview address
		// and a numbered name.
		for(int i=0;i<10;i++){
			ToneInfo info=new ToneInfo();
			info.setToneName("冷酷到底"+i);
			info.setSingerName("羽泉");
			info.setToneValidDay("2013-11-11");
			info.setTonePreListenAddress("http://5.26923.com/download/ring/000/110/f49521c0ac19411df5e6df8efae3ea64.mp3");
			toneInfos.add(info);
		}
		list.setToneInfos(toneInfos);
		return list;
	}
	public static ChartListRsp getChatListData(){
		// No sleep and no result code here; four charts with fixed codes are added under a counter
		// of 10.
		ChartListRsp list=new ChartListRsp();
		list.setResCounter("10");
		List<ChartInfo> chartInfos=new ArrayList<ChartInfo>();
		ChartInfo chartInfo=new ChartInfo();
		chartInfo.setChartCode("113");
		chartInfo.setChartName("咪咕金曲榜");
		chartInfos.add(chartInfo);
		chartInfo=new ChartInfo();
		chartInfo.setChartCode("116");
		chartInfo.setChartName("咪咕彩铃榜");
		chartInfos.add(chartInfo);
		chartInfo=new ChartInfo();
		chartInfo.setChartCode("114");
		chartInfo.setChartName("咪咕新歌榜");
		chartInfos.add(chartInfo);
		chartInfo=new ChartInfo();
		chartInfo.setChartCode("117");
		chartInfo.setChartName("咪咕音乐榜");
		chartInfos.add(chartInfo);
		list.setChartInfos(chartInfos);
		return list;
	}
	public static TagListRsp getTagListData(){
		// Like the chart list, this has no sleep and no result code; it adds five tags with ids 0
		// to 4.
		TagListRsp list=new TagListRsp();
		list.setResCounter("10");
		List<TagInfo> tagInfos=new ArrayList<TagInfo>();
		TagInfo tagInfo=new TagInfo();
		tagInfo.setTagId("0");
		tagInfo.setName("非同凡响");
		tagInfos.add(tagInfo);
		tagInfo=new TagInfo();
		tagInfo.setTagId("1");
		tagInfo.setName("励志");
		tagInfos.add(tagInfo);
		tagInfo=new TagInfo();
		tagInfo.setTagId("2");
		tagInfo.setName("情感");
		tagInfos.add(tagInfo);
		tagInfo=new TagInfo();
		tagInfo.setTagId("3");
		tagInfo.setName("民族乐派");
		tagInfos.add(tagInfo);
		tagInfo=new TagInfo();
		tagInfo.setTagId("4");
		tagInfo.setName("民族乐派3");
		tagInfos.add(tagInfo);
		list.setTagInfos(tagInfos);
		return list;
	}
	public static AlbumListRsp getAlbumListRsp(int number){
		try {
			// This builder sleeps two seconds and pages by ten, so page 2 gives albums 10 to 19.
			// Each album has the same image address and no id.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		AlbumListRsp list=new AlbumListRsp();
		list.setResCounter("30");
		list.setResCode(ReturnCode.SUCCESS);
		List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
		for (int i = (number - 1) *Constants.PAGE_SIZE_TEN; i < number
				*Constants.PAGE_SIZE_TEN; i++) {
			AlbumInfo albumInfo = new AlbumInfo();
			albumInfo.setImgUrl("http://www.baidu.com/img/baidu_sylogo1.gif");
			albumInfo.setName("刘德华专辑"+i);
			albumInfo.setSingerName("刘德华");
			albumInfos.add(albumInfo);
		}
		list.setAlbumInfos(albumInfos);
		return list;
	}
}
