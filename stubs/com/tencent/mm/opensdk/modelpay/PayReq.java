// Stand-in for the WeChat Open SDK (its classes fail verification on the JVM that runs Robolectric; WeChat Pay is a billing service, not rebuilt), written from this project's callers.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	/**
	 * The SDK's PayReq also carries sign.
	 */
	public String timeStamp;
}
