// Stand-in for the WeChat Open SDK (its classes fail verification on the JVM that runs Robolectric; WeChat Pay is a billing service, not rebuilt), written from this project's callers.
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
	// 0 成功，-1 错误，-2 用户取消
	public int errCode;
}
