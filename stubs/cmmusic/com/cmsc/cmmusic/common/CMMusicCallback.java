/*
 * 替身(stand-in):音乐平台SDK的结果回调。
 */
package com.cmsc.cmmusic.common;

public interface CMMusicCallback<T> {

	void operationResult(T result);
}
