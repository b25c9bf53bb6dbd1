/*
 * 替身(stand-in):音乐平台SDK的曲库查询。平台服务器无法获得,这里对随替身一起提供的
 * 纯文本曲库cmmusic_catalog.txt做真实的筛选、分页(page从1开始)和计数。
 * 试听和下载地址为媒体地址(系统属性cmmusic.media.url,默认http://localhost:8530/)加记录中的路径。
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.AlbumInfo;
import com.cmsc.cmmusic.common.data.AlbumListRsp;
import com.cmsc.cmmusic.common.data.ChartInfo;
import com.cmsc.cmmusic.common.data.ChartListRsp;
import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.MusicInfoResult;
import com.cmsc.cmmusic.common.data.MusicListRsp;
import com.cmsc.cmmusic.common.data.Result;
import com.cmsc.cmmusic.common.data.TagInfo;
import com.cmsc.cmmusic.common.data.TagListRsp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MusicQueryInterface {

	static final String SUCCESS = "000000";

	private static List<String[]> catalog;

	/**
	 * 读取曲库中某类记录(字段0为记录类型)
	 */
	static synchronized List<String[]> records(String type) {
		if (catalog == null) {
			catalog = new ArrayList<String[]>();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					MusicQueryInterface.class.getResourceAsStream("/cmmusic_catalog.txt"), "UTF-8"))) {
				String line;
				while ((line = reader.readLine()) != null) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						catalog.add(line.split("\\|", -1));
					}
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		List<String[]> list = new ArrayList<String[]>();
		for (String[] r : catalog) {
			if (r[0].equals(type)) {
				list.add(r);
			}
		}
		return list;
	}

	static String[] find(String type, String id) {
		for (String[] r : records(type)) {
			if (r[1].equals(id)) {
				return r;
			}
		}
		return null;
	}

	static String mediaUrl(String path) {
		return System.getProperty("cmmusic.media.url", "http://localhost:8530/") + path;
	}

	static <T extends Result> T fill(T rsp, String code, String msg, int counter) {
		rsp.setResCode(code);
		rsp.setResMsg(msg);
		rsp.setResCounter(String.valueOf(counter));
		return rsp;
	}

	private static <T> List<T> page(List<T> all, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return new ArrayList<T>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
	}

	static MusicInfo toMusicInfo(String[] s) {
		MusicInfo info = new MusicInfo();
		info.setMusicId(s[1]);
		info.setSongName(s[2]);
		info.setSingerId(s[3]);
		info.setSingerName(find("singer", s[3])[2]);
		info.setPrice(s[7]);
		info.setCrbtValidity(s[8]);
		info.setRingValidity(s[8]);
		info.setSongValidity(s[8]);
		info.setCrbtListenDir(mediaUrl(s[9]));
		info.setRingListenDir(mediaUrl(s[9]));
		info.setSongListenDir(mediaUrl(s[9]));
		return info;
	}

	/**
	 * 按字段index筛选歌曲;字段为逗号分隔的列表时按其中一项匹配
	 */
	private static MusicListRsp songs(int index, String value, String unknownType, int page, int size) {
		MusicListRsp rsp = new MusicListRsp();
		if (unknownType != null && find(unknownType, value) == null) {
			return fill(rsp, "300001", "查询的对象不存在", 0);
		}
		List<MusicInfo> all = new ArrayList<MusicInfo>();
		for (String[] s : records("song")) {
			if (Arrays.asList(s[index].split(",")).contains(value)) {
				all.add(toMusicInfo(s));
			}
		}
		rsp.setMusics(page(all, page, size));
		return fill(rsp, SUCCESS, "查询成功", all.size());
	}

	public static ChartListRsp getChartInfo(Context context, int page, int size) {
		List<ChartInfo> all = new ArrayList<ChartInfo>();
		for (String[] r : records("chart")) {
			ChartInfo info = new ChartInfo();
			info.setChartCode(r[1]);
			info.setChartName(r[2]);
			all.add(info);
		}
		ChartListRsp rsp = new ChartListRsp();
		rsp.setChartInfos(page(all, page, size));
		return fill(rsp, SUCCESS, "查询成功", all.size());
	}

	public static MusicListRsp getMusicsByChartId(Context context, String chartCode, int page, int size) {
		return songs(5, chartCode, "chart", page, size);
	}

	public static MusicListRsp getMusicsByTagId(Context context, String tagId, int page, int size) {
		MusicListRsp rsp = songs(6, tagId, null, page, size);
		for (String[] t : records("tag")) {
			if (t[2].equals(tagId)) {
				return rsp;
			}
		}
		return fill(rsp, "300001", "查询的标签不存在", 0);
	}

	public static MusicListRsp getMusicsBySingerId(Context context, String singerId, int page, int size) {
		return songs(3, singerId, "singer", page, size);
	}

	public static MusicListRsp getMusicsByAlbumId(Context context, String albumId, int page, int size) {
		return songs(4, albumId, "album", page, size);
	}

	/**
	 * 按关键字搜索;关键字由调用方URL编码,这里按UTF-8解码。
	 * 歌曲搜索匹配歌名,歌手搜索每个匹配的歌手返回一条(歌手ID、歌手名)。
	 */
	public static MusicListRsp getMusicsByKey(Context context, String key, String type, int page, int size) {
		try {
			key = URLDecoder.decode(key, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		boolean bySinger = "1".equals(type);
		List<MusicInfo> all = new ArrayList<MusicInfo>();
		for (String[] r : records(bySinger ? "singer" : "song")) {
			if (r[2].contains(key)) {
				if (bySinger) {
					MusicInfo info = new MusicInfo();
					info.setSingerId(r[1]);
					info.setSingerName(r[2]);
					all.add(info);
				} else {
					all.add(toMusicInfo(r));
				}
			}
		}
		MusicListRsp rsp = new MusicListRsp();
		rsp.setMusics(page(all, page, size));
		return fill(rsp, SUCCESS, "查询成功", all.size());
	}

	public static TagListRsp getTags(Context context, String tagType, int page, int size) {
		List<TagInfo> all = new ArrayList<TagInfo>();
		for (String[] r : records("tag")) {
			if (r[1].equals(tagType)) {
				TagInfo info = new TagInfo();
				info.setTagId(r[2]);
				info.setName(r[3]);
				all.add(info);
			}
		}
		TagListRsp rsp = new TagListRsp();
		rsp.setTagInfos(page(all, page, size));
		return fill(rsp, SUCCESS, "查询成功", all.size());
	}

	public static AlbumListRsp getAlbumsBySingerId(Context context, String singerId, int page, int size) {
		AlbumListRsp rsp = new AlbumListRsp();
		if (find("singer", singerId) == null) {
			return fill(rsp, "300001", "查询的歌手不存在", 0);
		}
		List<AlbumInfo> all = new ArrayList<AlbumInfo>();
		for (String[] r : records("album")) {
			if (r[3].equals(singerId)) {
				AlbumInfo info = new AlbumInfo();
				info.setAlbumId(r[1]);
				info.setName(r[2]);
				info.setSingerId(r[3]);
				info.setSingerName(find("singer", r[3])[2]);
				info.setDescription(r[4]);
				all.add(info);
			}
		}
		rsp.setAlbumInfos(page(all, page, size));
		return fill(rsp, SUCCESS, "查询成功", all.size());
	}

	public static MusicInfoResult getMusicInfoByMusicId(Context context, String musicId) {
		MusicInfoResult result = new MusicInfoResult();
		String[] song = find("song", musicId);
		if (song == null) {
			return fill(result, "300001", "查询的歌曲不存在", 0);
		}
		result.setMusicInfo(toMusicInfo(song));
		return fill(result, SUCCESS, "查询成功", 1);
	}
}
