/*
 * Hosts a JavaScript-enabled WebView that loads a local asset URL and keeps a tip view in step
 * with the load. While the page loads the tip stays up; if the load fails it switches to a
 * retryable error state. initComponent sets up the settings, both clients and a page bridge named
 * "android". The WebViewClient callbacks and onRetry share mIsError, so onPageFinished hides the
 * tip only when no error has happened since the last load. A retry for GET_JS_Detail clears that
 * flag and reloads mUrl.
 */
package com.cynovia.appshell.activity;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreno.annotation.view.ViewInject;
import com.belreno.imp.OnRetryListener;
import com.belreno.util.StringUtil;
import com.cynovia.appshell.bean.JsApi;
import com.cynovia.appshell.config.PubConfig;
import com.cynovia.appshell.util.JsonUtil;
import com.cynovia.appshell.widget.TipView;
import com.cynovia.timehome.R;

import org.codehaus.jackson.type.TypeReference;

/**
 * JS交互
 *
 */
@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
public class MoreJsActivity extends BaseActivity implements OnRetryListener {
	@ViewInject(id = R.id.activity_more_js_webview)
	public WebView mWebView;

	private JsApi mJsApi;

	// Set only by onReceivedError and cleared only by onRetry, so a failed load keeps its error
	// view even after onPageFinished fires.
	private boolean mIsError = false;

	private String mUrl = "file:///android_asset/";

	@Override
	protected int getMiddleLayoutId() {
		return R.layout.activity_more_js;
	}

	@JavascriptInterface
	@Override
	protected void initComponent() {
		mJsApi = (JsApi) getIntent().getSerializableExtra("jsApi");
		setTitleBarTitle("JS交互", true);
		setOnRetryListener(this);
		// Puts the tip view into its initial state before anything loads; the discallFailureAction
		// call in onPageFinished removes it.
		callFailureAction(TipView.INIT_ACTION_ID, TipView.INIT_CODE);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}

		});

		// With the initial value of mUrl this test is false and the page loads; an empty mUrl
		// would go straight to the retryable error state.
		if (StringUtil.isEmpty(mUrl)) {
			callFailureAction(GET_JS_Detail, PubConfig.REQUEST_ERRO);
		} else {

			// 加载需要显示的网页
			mWebView.loadUrl(mUrl);
		}

		// Page scripts reach toDetailJs as window.android, for example
		// android.onClickAndroid(json).
		mWebView.addJavascriptInterface(new toDetailJs(), "android");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				if (!mIsError) {
					discallFailureAction();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link opens in this same WebView, and returning true stops the system from
				// handing the URL to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// The flag is set first so that a later onPageFinished does not clear the error
				// state.
				mIsError = true;
				callFailureAction(GET_JS_Detail, PubConfig.REQUEST_ERRO);
			}
		});
	}

	class toDetailJs {
		/**
		 * 由页面中的JS调用，解析传入的JSON
		 */
		@JavascriptInterface
		public void onClickAndroid(String str) {
			// Parses the JSON string from the page into a JsApi through a Jackson TypeReference;
			// WebView calls bridge methods off the UI thread.
			JsApi js = (JsApi)JsonUtil.toEntityType(str, new TypeReference<JsApi>(){});
		}

	}

	private final int GET_JS_Detail = 222;

	@Override
	public void onRetry(int actionId) {
		// Any other action id, including TipView.INIT_ACTION_ID, is ignored.
		switch (actionId) {
		case GET_JS_Detail:
			mIsError = false;
			mWebView.loadUrl(mUrl);
			break;
		}
	}

}
