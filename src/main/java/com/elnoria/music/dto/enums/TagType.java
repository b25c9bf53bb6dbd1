/*
 * Maps each tag kind to its tagType string; for example, SingerTag gives "2".
 */
package com.elnoria.music.dto.enums;

/**
 * 标签类型:key为标签查询接口的tagType参数
 */
public enum TagType {
	GeneralTag("1"),	//普通标签
	SingerTag("2");		//歌手分类标签

	private String key;

	private TagType(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
