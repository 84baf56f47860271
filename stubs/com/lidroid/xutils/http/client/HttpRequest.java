// Stand-in for xUtils 2's HTTP part (not served by any registry), written from this project's callers.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	// 只有上传用到的 POST
	public enum HttpMethod {
		POST
	}
}
