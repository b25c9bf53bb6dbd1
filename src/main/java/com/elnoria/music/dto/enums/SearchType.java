/*
 * Maps each search kind to its query type string; for example, SearchSong gives "2".
 */
package com.elnoria.music.dto.enums;

/**
 * 搜索类型:key为查询接口的type参数
 */
public enum SearchType {
	SearchSinger("1"),	//按歌手搜索
	SearchSong("2");	//按歌曲搜索

	private String key;

	private SearchType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
