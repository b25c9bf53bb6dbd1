/*
 * Holds the result code string that marks a successful response.
 */
package com.elnoria.music.util;

public interface ReturnCode {

	/** 
	 * 成功返回码
	 */
	public static final String SUCCESS = "000000";
}
