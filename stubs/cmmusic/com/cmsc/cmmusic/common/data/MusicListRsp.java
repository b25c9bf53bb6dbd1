/*
 * 替身(stand-in):音乐平台SDK的数据类,只含应用调用的成员。
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class MusicListRsp extends Result {

	private List<MusicInfo> musics;

	public List<MusicInfo> getMusics() {
		return musics;
	}

	public void setMusics(List<MusicInfo> musics) {
		this.musics = musics;
	}
}
