/*
 * Shared keys that let the playlist activity and the music service talk by broadcast: action names
 * for intent filters and outgoing intents, operation values for the opetionType extra, control
 * codes sent under Key.CONTROL, and extra names. Sender and receiver must use the same strings, so
 * any change here applies to both sides at once.
 */
package com.elnoria.music.media;

/**
 * 铃音盒下的常量类
 */
public abstract class MusicBoxConstants {
	public static final String UPDATE_ACTION = "com.cn.musicmanager.media.UPDATE_ACTION"; // Action：更新
	public static final String CTL_ACTION = "com.cn.musicmanager.media.CTL_ACTION"; // Action：控制
	public static final String OPENTION_ACTION = "com.cn.musicmanager.media.OPENTION_ACTION"; // Action：删除歌曲
	public static final String MUSIC_CURRENT = "com.cn.musicmanager.media.MUSIC_CURRENT"; // Action：当前时间更新
	public static final String MUSIC_DURATION = "com.cn.musicmanager.media.MUSIC_DURATION"; // Action：时长更新
	public static final String INIT_ACTION = "com.cn.musicmanager.media.INIT_ACTION"; // Action：初始化
	/**
	 * Reply action carrying both delete results and the shake-ring result, told apart by the
	 * opetionType extra.
	 */
	public static final String DEL_RESTUL_ACTION = "com.cn.musicmanager.media.DEL_RESTUL_ACTION";
	/**
	 * Intent action matching is case-sensitive, so this mixed-case string must be used exactly as
	 * written.
	 */
	public static final String ADD_ACTION = "com.cn.musicmanager.media.Add_ACTION";// 添加list操作
	/** 向服务发送歌名广播Action */
	public static final String SEND_NAME_ACTION = "com.cn.musicmanager.media.SEND_NAME_ACTION";
	/** 从服务获取歌名广播Action */
	public static final String GET_NAME_ACTION = "com.cn.musicmanager.media.GET_NAME_ACTION";
	/** 错误提示消息 */
	public static final String ERROR_MSG = "ERROR_MSG";

	/** 删除音乐 */
	public static final String DELETE_ONE = "delete_one";
	/** 删除全部音乐 */
	public static final String DELETE_ALL = "delete_all";
	/** 获取全曲下载页面 */
	public static final String DOWN_FULLSONG_SELETCT = "down_fullsong";
	/** 设置彩铃 */
	public static final String SETT_COLOR_SELETCT = "setting_color";
	/** 设置振铃 */
	public static final String SETT_SHAKE_SELETCT = "setting_shake";

	/**
	 * 定义发送至service消息命令
	 * 
	 */
	public static class PlayerMsg {
		/**
		 * Control codes put under Key.CONTROL in CTL_ACTION intents.
		 */
		public static final int PLAY_MSG = 0; // 播放
		public static final int PAUSE_MSG = 1; // 暂停
		public static final int STOP_MSG = 2;
		/**
		 * The activity sends this code with a listPosition extra for taps and for previous/next.
		 */
		public static final int STOP_PLAY_MSG = 3;
		public static final int PRIVIOUS_MSG = 4; // 上一首
		public static final int NEXT_MSG = 5; // 下一首
		public static final int PROGRESS_CHANGE = 6; // 进度变化
	}

	/**
	 * 键常量
	 * 
	 */
	public static class Key {
		/**
		 * Equals the "songInfos" literal used by the activity, so both must stay the same.
		 */
		public static final String SONGINFOS = "songInfos";
		public static final String CONTROL = "control";
	}
}
