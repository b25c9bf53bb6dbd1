package com.elnoria.music.dto.enums;

/**
 * 点播的三种形式
 */
public enum MusicDownLoadType {

	/**
	 * The three ordering forms, per the comment above the enum.
	 */
	ShakeBell,			//设置为彩铃
	FullSong,			//设置为全曲
	SettingShake;		//设置为摇一摇
}
