/*
 * Song origins; their names are matched against the "songInfoType" intent extra.
 */
package com.elnoria.music.dto.enums;

public enum SongInfoType {

	LocalMusic,
	NetWorkMusic;
}
