// Stand-in for the WeChat Open SDK (its classes fail verification on the JVM that runs Robolectric; WeChat Pay is a billing service, not rebuilt), written from this project's callers.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
	/**
	 * The SDK's handler also declares onReq(BaseReq).
	 */
	void onResp(BaseResp resp);
}
