package com.elnoria.music.dto.enums;

/**
 * Identifies screens; the groups are ranking/discovery, ordering, member and local views.
 */
public enum ViewCode {

	RankingMusicView,	//排行榜
	TagMusicView,		//发现音乐
	
	OrderColorBellView,	//彩铃点播
	OrderShakeBellView,	//铃音点播
	OrderFullMusicView,	//全歌点播
	GiveingBellView,	//赠送彩铃
	
	VipColorBellView,	//会员彩铃
	VipListenView,		//会员听歌
	VipDownLoadView,	//会员下载
	
	DownLoadView,		//下载
	PlayListView		//播放列表
	
}
