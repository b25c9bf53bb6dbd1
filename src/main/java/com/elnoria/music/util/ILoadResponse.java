/*
 * Callback that data loaders invoke on completion or with an error message.
 */
package com.elnoria.music.util;

/**
 * 数据加载完成的回调接口
 *
 */
public interface ILoadResponse {
	public void onLoadDataComplete();
	public void onLoadDataError(String errorMsg);
}
