/*
 * Drives the app end to end under Robolectric from a single test. run resets app state, installs
 * empty contact and SMS providers, launches the start screen with an optional share intent, then
 * feeds each line of the calls file to the current screen's JavaScript bridge. After each line it
 * hands closed screens' results back to the screen beneath, lets the main thread settle and prints
 * new URLs, started activities and toasts.
 */
package com.cynovia.appshell;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.webkit.WebView;

import com.cynovia.appshell.config.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * 应用的启动入口（README 的运行命令）：设备一方的工作由这里完成，其余都是应用自己的代码。
 * -Dcalls=文件：逐行交给 window.android.onClickAndroid，行中的 ${token} 换成 getToken 给出的令牌；
 * -Dshare=text:文字 或 -Dshare=image:图片路径：以分享（ACTION_SEND）方式启动。
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

	/**
	 * Counts of URLs and toasts already printed, so report prints only the new ones.
	 */
	private int mUrls, mToasts;
	private Activity mTop;
	// 打开的界面及打开它的 Intent，关闭时把结果交回给下面的界面
	private final Deque<Activity> mStack = new ArrayDeque<Activity>();

	@Test
	public void run() throws Exception {
		AppRunner.reset();
		// Both point at DeviceProvider, whose queries for these URIs always return no rows.
		Robolectric.setupContentProvider(AppRunner.DeviceProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(AppRunner.DeviceProvider.class, "sms");
		Intent launch = AppRunner.launcherIntent();
		String share = System.getProperty("share", "");
		if (share.startsWith("text:")) {
			// substring(5) drops "text:" and substring(6) drops "image:"; the image file is passed
			// as a file URI.
			launch.setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share.substring(5));
		} else if (share.startsWith("image:")) {
			launch.setAction(Intent.ACTION_SEND).setType("image/*")
					.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(share.substring(6))));
		}
		mTop = AppRunner.start(launch);
		System.out.println("started: " + (mTop == null ? "nothing" : mTop.getClass().getName()));
		report();
		String calls = System.getProperty("calls", "");
		if (mTop == null || calls.isEmpty()) {
			return;
		}
		for (String line : Files.readAllLines(new File(calls).toPath(), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty()) {
				continue;
			}
			// The token is read per line, so a getToken call earlier in the file fills ${token}
			// for later lines.
			line = line.replace("${token}", Constant.Token);
			System.out.println("> " + line);
			if ("resume".equals(line.trim())) {// 用户离开应用又回来（如从微信支付返回）
				getInstrumentation().callActivityOnPause(mTop);
				getInstrumentation().callActivityOnResume(mTop);
			} else {
				AppRunner.call(mTop, webView(mTop), line);
			}
			// One call may finish several screens; each is popped in turn and its result code and
			// data are delivered to the screen below as if returned from startActivityForResult,
			// with the closed screen's intent as the request.
			while (mTop.isFinishing() && !mStack.isEmpty()) {
				Activity closed = mTop;
				mTop = mStack.pop();
				shadowOf(mTop).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
				System.out.println("closed: " + closed.getClass().getName());
			}
			AppRunner.idle(500);
			report();
		}
	}

	private static WebView webView(Activity activity) {
		return find(activity.getWindow().getDecorView());
	}

	/**
	 * Depth-first search that returns the first WebView in child order, or null.
	 */
	private static WebView find(android.view.View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = find(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}

	/** 打印新载入的页面和 javascript 调用、启动的界面和提示；应用自己的界面像设备一样启动，之后的调用发给它 */
	private void report() throws Exception {
		while (mUrls < AppRunner.sUrls.size()) {
			String url = AppRunner.sUrls.get(mUrls++);
			System.out.println(url.startsWith("javascript:") ? "js: " + AppRunner.decode(url) : "page: " + url);
		}
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			System.out.println("activity: " + intent + (intent.getExtras() == null ? "" : " " + intent.getExtras()));
			// Only screens of this app are actually created; those without a WebView are built but
			// not kept, so calls keep going to the current screen.
			if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(Constant.packageName)) {
				Activity next = Robolectric.buildActivity(
						Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
				if (webView(next) != null) {
					mStack.push(mTop);
					mTop = next;
				}
			}
		}
		while (mToasts < ShadowToast.shownToastCount()) {
			System.out.println("toast: " + ReflectionHelpers.getField(
					shadowOf(shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().get(mToasts++)), "text"));
		}
	}
}
