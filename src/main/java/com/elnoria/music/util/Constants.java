/*
 * Holds shared string keys, status codes and page sizes as interface constants, which are
 * implicitly public static final.
 */
package com.elnoria.music.util;

public interface Constants {
	String  	TAG="yywx";
	int SUCCEED = 0;//状态码（成功）
	int ERROR = 1;//状态码（错误）
	String NAME="name";
	String TO_VIEW="type";
	
	String KEY_MUSIC_INFO="musicInfo";
	String KEY_SONG_TYPE="songInfoType";
	String KEY_AlBUM_INFO="albumInfo";
	String KEY_USER_INFO="userInfo";
	String KEY_MUSIC_INFOS="musicInfos";
	String CODE="code";
	String VIEW_NAME="viewName";
	/**
	 * 分页 条数
	 */
	int PAGE_SIZE_TEN=10;
	/**
	 * Derived from the smaller page size, so it is 20 and follows any change to PAGE_SIZE_TEN.
	 */
	int PAGE_SIZE_TWENTY=Constants.PAGE_SIZE_TEN*2;
	
	//文件下载类型
	String DOWNLOAD_TYPE="MusicDownLoadType";
	
	//文件下载存放目录
	String DOWNLOAD_DIR="cloud_music";
	
	/**
	 * 选择播出频道
	 */
	String SELECT_BROADCAST="selectBroadcast";

	/**
	 * true
	 */
	 String TRUE_STRING = "true";
	 
	 /**
	  * false
	  */
	 String FALSE_STRING = "false";
}
