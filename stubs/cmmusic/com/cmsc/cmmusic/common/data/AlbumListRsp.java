/*
 * 替身(stand-in):音乐平台SDK的数据类,只含应用调用的成员。
 */
package com.cmsc.cmmusic.common.data;

import java.util.List;

public class AlbumListRsp extends Result {

	private List<AlbumInfo> albumInfos;

	public List<AlbumInfo> getAlbumInfos() {
		return albumInfos;
	}

	public void setAlbumInfos(List<AlbumInfo> albumInfos) {
		this.albumInfos = albumInfos;
	}
}
