// Stand-in for the WeChat Open SDK (its classes fail verification on the JVM that runs Robolectric; WeChat Pay is a billing service, not rebuilt), written from this project's callers.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
