// Stand-in for xUtils 2's HTTP part (not served by any registry), written from this project's callers.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	// 下载：目标文件；上传：响应内容
	public final T result;

	ResponseInfo(T result) {
		this.result = result;
	}
}
