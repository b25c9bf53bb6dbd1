/*
 * Key and value of one configuration entry, both set only by the constructor.
 */
package com.elnoria.music.dto;

/**
 * 一条系统配置(key,value)
 */
public class ConfigInfoDTO {

	private String key;
	private String value;

	public ConfigInfoDTO(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}
}
