/*
 * Pairs each member level key with the label shown to the user.
 */
package com.elnoria.music.dto.enums;

/**
 * 会员级别:key为SDK返回的级别值,label为界面显示的名称
 */
public enum MemberLevel {
	NoMember("0", "非会员"),	//非会员
	Member("1", "会员");		//会员

	private String key;
	private String label;

	private MemberLevel(String key, String label) {
		this.key = key;
		this.label = label;
	}

	public String getKey() {
		return key;
	}

	/**
	 * 根据key取得显示名称,未知的key返回空串
	 */
	public static String getLabel(String key) {
		// Linear scan: getLabel("1") gives "会员", while an unknown or null key gives "" because
		// equals is called on the stored key.
		for (MemberLevel level : values()) {
			if (level.key.equals(key)) {
				return level.label;
			}
		}
		return "";
	}
}
