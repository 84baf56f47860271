/*
 * Single-method callback that receives an int actionId when a retry is requested.
 */
package com.belreno.imp;

/**
 * 失败提示点击重试的回调
 */
public interface OnRetryListener {
	void onRetry(int actionId);
}
