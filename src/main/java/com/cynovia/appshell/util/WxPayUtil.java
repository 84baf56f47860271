/*
 * Starts a payment in the WeChat app for a prepay order created elsewhere: one instance, built
 * with the application context, registers the app id once, and sendWx fills a PayReq with that id,
 * the merchant id and a fresh nonce and timestamp.
 */
package com.cynovia.appshell.util;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

/**
 * 微信支付：按服务端下的预支付单调起微信
 */
public class WxPayUtil {

	private static WxPayUtil mInstance;

	private IWXAPI mApi;
	private String mAppId;

	public static WxPayUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new WxPayUtil(context.getApplicationContext());
		}
		return mInstance;
	}

	private WxPayUtil(Context context) {
		// 项目中没有微信 AppID，用应用包名
		mAppId = context.getPackageName();
		mApi = WXAPIFactory.createWXAPI(context, mAppId);
		mApi.registerApp(mAppId);
	}

	/**
	 * 签名需商户密钥，应用内没有，sign 不填
	 */
	public void sendWx(String prepayId, String mchId) {
		PayReq req = new PayReq();
		req.appId = mAppId;
		req.partnerId = mchId;
		req.prepayId = prepayId;
		req.packageValue = "Sign=WXPay";
		// A UUID without dashes gives a 32-character hex nonce; the timestamp is in seconds.
		req.nonceStr = UUID.randomUUID().toString().replace("-", "");
		req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
		mApi.sendReq(req);
	}
}
