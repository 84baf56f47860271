/*
 * Plays the device for tests: reset clears app statics and installs a fake media provider, start
 * launches the splash screen and then the main screen it asks for, and call invokes the page's
 * bridge method by reflection. The RecordingWebView shadow records every URL, and ask, json,
 * decode and lastCall read JavaScript callbacks back out of that list, while idle pumps the main
 * looper as background threads post work.
 */
package com.cynovia.appshell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import com.belreno.app.AppManager;
import com.cynovia.appshell.activity.AppStartActivity;
import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.util.JsTools;
import com.cynovia.appshell.util.Tools;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * 测试宿主：扮演设备的角色（挂载存储、启动应用、替网页调用 window.android.onClickAndroid、记录 WebView 载入的 URL）。
 */
public class AppRunner {

	/** 应用在 WebView 中载入的每个 URL（robolectric.properties 注册了 RecordingWebView） */
	public static final List<String> sUrls = new ArrayList<String>();

	@Implements(WebView.class)
	public static class RecordingWebView extends ShadowWebView {
		@Implementation
		protected void loadUrl(String url) {
			// Recorded before the shadow's own handling, so the order in sUrls matches the order
			// of the calls.
			sUrls.add(url);
			super.loadUrl(url);
		}
	}

	/* 设备的内容库：媒体库的图片，其它库（通讯录、短信）为空 */
	/** 媒体库的 _data 列，第 n 行即 media(n) */
	public static final List<String> sMedia = new ArrayList<String>();

	public static Uri media(int n) {
		return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, n);
	}

	public static class DeviceProvider extends ContentProvider {
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row holds one value, so a query that matches rows must ask for exactly one
			// column; a null projection gets a single _id column. URIs other than the media
			// collection and its items, such as contacts or SMS, match no row.
			MatrixCursor c = new MatrixCursor(projection == null ? new String[] { "_id" } : projection);
			for (int i = 0; i < sMedia.size(); i++)
				if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) || uri.equals(media(i)))
					c.addRow(new Object[] { sMedia.get(i) });
			return c;
		}

		// scan_file：文件进入媒体库，答复它的 uri
		public Bundle call(String method, String arg, Bundle extras) {
			// The index of the new entry becomes its id: the first file gets media(0), the next
			// media(1).
			sMedia.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, media(sMedia.size() - 1));
			return out;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** 挂载存储并清空应用的静态状态（Robolectric 在测试之间保留它们） */
	public static void reset() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setStatic(JsTools.class, "normalPath", null);
		Constant.Token = "";
		Constant.sSelImg.clear();
		Tools.upPicFileList = null;
		Tools.downloadList = null;
		Tools.isShare = false;
		Tools.mShareType = null;
		Tools.mSharedText = null;
		Tools.mSharedTitle = null;
		Tools.mSharedImage = null;
		Tools.param = null;
		Tools.mEventFunClickNotice = null;
		MainActivity.isAppLive = false;
		// AppManager keeps open activities in a private list; clearing it by reflection drops
		// screens left over from an earlier test.
		Field list = AppManager.class.getDeclaredField("mActivities");
		list.setAccessible(true);
		((List<?>) list.get(AppManager.getAppManager())).clear();
		sUrls.clear();
		sMedia.clear();
		// 读不出的图片解码为 null，与设备相同
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// Installs the fake media store for MediaStore queries and scan calls in every test.
		Robolectric.setupContentProvider(DeviceProvider.class, MediaStore.AUTHORITY);
	}

	static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}

	public static Intent launcherIntent() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), AppStartActivity.class);
	}

	/** 像设备一样启动 AppStartActivity，等解压完成，再启动它打开的 MainActivity */
	public static MainActivity start(Intent launch) {
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, launch).setup().get();
		long end = System.currentTimeMillis() + 5000;// 解压在后台线程，等它打开 MainActivity
		// Polls every 20 ms for up to 5 seconds; peek leaves the intent queued so
		// getNextStartedActivity can take it next, and a null return means the splash screen
		// opened nothing in time.
		while (shadowOf(start).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
			idle(20);
		}
		Intent next = shadowOf(start).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** 启动应用，再替网页取令牌（存入 Constant.Token） */
	public static MainActivity startWithToken(Intent launch) throws Exception {
		MainActivity main = start(launch);
		// The request carries only keyType, with no token or callback.
		call(main, main.mWebView, "{\"keyType\":\"getToken\"}");
		return main;
	}

	/** 推进主线程时钟并执行到期的任务 */
	public static void advance(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** 执行主线程任务，并等待后台线程投递回来的任务，直到安静 quietMs 毫秒 */
	public static void idle(long quietMs) {
		long quietSince = System.currentTimeMillis();
		long end = quietSince + 30000;
		while (System.currentTimeMillis() < end) {
			// Each pass that runs main-thread work restarts the quiet period; the method returns
			// once the looper has stayed empty longer than quietMs, or after 30 seconds in any
			// case.
			if (!shadowOf(Looper.getMainLooper()).isIdle()) {
				shadowOf(Looper.getMainLooper()).idle();
				quietSince = System.currentTimeMillis();
			} else if (System.currentTimeMillis() - quietSince > quietMs) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** 网页调用 window.android.onClickAndroid(json) */
	public static void call(Activity activity, WebView webView, String json) throws Exception {
		// The bridge must be registered under the name android; the method is looked up on its
		// runtime class, and reflection errors propagate to the test.
		Object bridge = shadowOf(webView).getJavascriptInterface("android");
		Method m = bridge.getClass().getMethod("onClickAndroid", String.class);
		m.setAccessible(true);
		m.invoke(bridge, json);
		idle(100);
	}

	/**
	 * 网页以令牌调用 keyType，回调为 cb；fields 为其余字段（JSON 片段，单引号代替双引号）。
	 * 先清空 sUrls，返回 cb 这次收到的 JSON，没有则为 null
	 */
	public static JSONObject ask(Activity a, WebView w, String keyType, String fields) throws Exception {
		sUrls.clear();
		// Single quotes become double quotes after assembly, so fields may not contain a literal
		// apostrophe; with keyType getToken and empty fields the body is
		// {"keyType":"getToken","token":"…","callback":"cb"}.
		call(a, w, ("{'keyType':'" + keyType + "','token':'" + Constant.Token + "','callback':'cb'"
				+ (fields.isEmpty() ? "" : "," + fields) + "}").replace('\'', '"'));
		return json("cb");
	}

	public static JSONObject ask(MainActivity main, String keyType, String fields) throws Exception {
		return ask(main, main.mWebView, keyType, fields);
	}

	/** 最近一次 fun 调用收到的 JSON，没有则为 null */
	public static JSONObject json(String fun) throws Exception {
		String js = lastCall(fun);
		// Takes the text between the first (' and the final two characters ').
		return js == null ? null : new JSONObject(js.substring(js.indexOf("('") + 2, js.length() - 2));
	}

	/** 把 javascript:fun('...') 中 URL 编码的参数解码 */
	public static String decode(String url) {
		int i = url.indexOf("('");
		if (!url.startsWith("javascript:") || i < 0) {
			return url;
		}
		// Only the argument is URL-decoded, so javascript:cb('%7B%7D') becomes
		// javascript:cb('{}'); the last two characters are taken to be ') and are written back as
		// such.
		return url.substring(0, i + 2) + URLDecoder.decode(url.substring(i + 2, url.length() - 2), StandardCharsets.UTF_8) + "')";
	}

	/** 最近一次以 fun 为函数名的 javascript 调用（已解码），没有则为 null */
	public static String lastCall(String fun) {
		// Searches from the end so the newest matching call wins.
		for (int i = sUrls.size() - 1; i >= 0; i--) {
			if (sUrls.get(i).startsWith("javascript:" + fun + "('")) {
				return decode(sUrls.get(i));
			}
		}
		return null;
	}
}
