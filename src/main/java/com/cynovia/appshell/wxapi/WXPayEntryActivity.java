/*
 * Activity that WeChat opens with the payment result: onCreate passes its intent to the SDK, which
 * calls onResp, and the result code is stored in the static payState before the screen closes
 * itself.
 */
package com.cynovia.appshell.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.cynovia.timehome.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：记下结果码后关闭，页面回到前台时由 JsTools.wxPayResume 读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	// 0 成功，-1 错误，-2 取消；-2000 未支付
	public static int payState = -2000;

	private IWXAPI mApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
		// 与 WxPayUtil 使用同一个 AppID
		mApi = WXAPIFactory.createWXAPI(this, getPackageName());
		mApi.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Overwrites any earlier value, so only the latest response is kept.
		payState = resp.errCode;
		finish();
	}
}
