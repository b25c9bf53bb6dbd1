package com.elnoria.music.dto.enums;

/**
 * Names one of two actions; only the constant names carry meaning here.
 */
public enum ConfigInfo {

	Play,//播放
	Download//下载
	;
}
