/*
 * Covers window handling through the bridge: openWin opens PubJsActivity pages, and closeWin and
 * goHome close them. Other tests cover load-error retry, the double-back exit, the MoreJsActivity
 * page and ChooseAdapter rows. The open helper sends openWin from a given activity and web view,
 * captures the started intent in mOpened and builds the window from it, because Robolectric
 * records starts without performing them; windows opened from windows form the stack that closeWin
 * and goHome act on. Animation checks read the pending transition ids recorded on the activity
 * that set them.
 */
package com.cynovia.appshell;

import static com.cynovia.appshell.AppRunner.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.activity.MoreJsActivity;
import com.cynovia.appshell.activity.PubJsActivity;
import com.cynovia.appshell.adapter.ChooseAdapter;
import com.cynovia.appshell.bean.JsApi;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.util.JsTools;
import com.cynovia.timehome.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WindowsTest {

	private MainActivity mMain;
	/**
	 * File URL of the wwwroot folder; relative openWin urls are expected to load under it.
	 */
	private String mRoot;
	/**
	 * Last openWin intent, reused to deliver the window's result back to its opener.
	 */
	private Intent mOpened;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		mRoot = "file://" + JsTools.getPath() + "wwwroot/";
	}

	/**
	 * Every window gets bgColor 336699. effect picks the transition, and eventFun names the JS
	 * function called when the window closes ("" for none).
	 */
	private PubJsActivity open(Activity from, WebView wv, String url, int effect, String eventFun) throws Exception {
		ask(from, wv, "openWin", "'url':'" + url + "','bgColor':'336699','effect':" + effect + ",'eventFun':'" + eventFun + "'");
		mOpened = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(PubJsActivity.class, mOpened).setup().get();
	}

	private static void assertAnim(Activity a, int in, int out) {
		ShadowActivity s = shadowOf(a);
		assertEquals(in, s.getPendingTransitionEnterAnimationResourceId());
		assertEquals(out, s.getPendingTransitionExitAnimationResourceId());
	}

	/**
	 * Effect 3 should leave push_left_in/out pending on the opener, with the relative url loaded
	 * under mRoot. When the window closes, back should be called with the token as value.
	 */
	@Test
	public void openWinShowsThePageOnItsColourAndItsCloseCallsTheEventFun() throws Exception {
		PubJsActivity pub = open(mMain, mMain.mWebView, "page2.html", 3, "back");
		assertTrue(AppRunner.lastCall("cb").contains("\"resule\":\"true\""));
		assertEquals("page2.html", ((JsApi) mOpened.getSerializableExtra("jsApi")).getUrl());
		assertAnim(mMain, R.anim.push_left_in, R.anim.push_left_out);
		assertEquals(mRoot + "page2.html", shadowOf(pub.mWebView).getLastLoadedUrl());
		assertEquals(Color.parseColor("#336699"), ((ColorDrawable) pub.mLinearLayout.getBackground()).getColor());

		pub.finish();
		// Robolectric does not route a finished activity's result back, so it is delivered by
		// hand.
		shadowOf(mMain).receiveResult(mOpened, shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
		assertEquals("javascript:back('{\"value\":\"" + Constant.Token + "\"}')", AppRunner.lastCall("back"));
	}

	/**
	 * An http url loads verbatim. sUrls is cleared just before the result arrives, so staying
	 * empty proves the close made no JS call.
	 */
	@Test
	public void openWinLoadsAnHttpUrlAsGivenAndAWindowWithoutEventFunCallsNothingBack() throws Exception {
		PubJsActivity pub = open(mMain, mMain.mWebView, "http://example.com/a.html", 1, "");
		assertEquals("http://example.com/a.html", shadowOf(pub.mWebView).getLastLoadedUrl());
		pub.finish();
		AppRunner.sUrls.clear();
		shadowOf(mMain).receiveResult(mOpened, shadowOf(pub).getResultCode(), shadowOf(pub).getResultIntent());
		assertTrue(AppRunner.sUrls.isEmpty());
	}

	/**
	 * In MainActivity any http link goes to the browser. In a window opened on example.com,
	 * same-host links stay in its web view, while another host goes to ACTION_VIEW and leaves the
	 * last loaded url unchanged.
	 */
	@Test
	public void aLinkToAnotherSiteOpensInTheBrowserAndOneOnTheWindowsOwnSiteStays() throws Exception {
		shadowOf(mMain.mWebView).getWebViewClient().shouldOverrideUrlLoading(mMain.mWebView, "http://example.com/b.html");
		assertEquals("http://example.com/b.html", shadowOf(mMain).getNextStartedActivity().getDataString());
		PubJsActivity pub = open(mMain, mMain.mWebView, "http://example.com/a.html", 1, "");
		WebViewClient client = shadowOf(pub.mWebView).getWebViewClient();
		client.shouldOverrideUrlLoading(pub.mWebView, "http://example.com/b.html");
		assertEquals("http://example.com/b.html", shadowOf(pub.mWebView).getLastLoadedUrl());
		assertNull(shadowOf(pub).getNextStartedActivity());
		client.shouldOverrideUrlLoading(pub.mWebView, "https://other.org/");
		assertEquals("http://example.com/b.html", shadowOf(pub.mWebView).getLastLoadedUrl());
		Intent browser = shadowOf(pub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://other.org/", browser.getDataString());
	}

	/**
	 * setpNum 1 asked from p2 finishes only p2, and effect 3 on close leaves push_right_in/out
	 * pending on p2.
	 */
	@Test
	public void closeWinFinishesTheTopWindowWithTheClosingAnimation() throws Exception {
		PubJsActivity p1 = open(mMain, mMain.mWebView, "p1.html", 1, "");
		PubJsActivity p2 = open(p1, p1.mWebView, "p2.html", 1, "");
		ask(p2, p2.mWebView, "closeWin", "'setpNum':1,'effect':3");
		assertTrue(p2.isFinishing());
		assertFalse(p1.isFinishing());
		assertFalse(mMain.isFinishing());
		assertAnim(p2, R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * closeWin from MainActivity does nothing. p2 is already finishing, so the one-step close
	 * asked from p1 closes p1 instead of spending its step on p2. Asking for 5 steps from p3
	 * closes p3 and stops at MainActivity.
	 */
	@Test
	public void closeWinNeverClosesMainActivityAndSkipsWindowsAlreadyClosing() throws Exception {
		ask(mMain, "closeWin", "'setpNum':1,'effect':3");
		assertFalse(mMain.isFinishing());

		PubJsActivity p1 = open(mMain, mMain.mWebView, "p1.html", 2, "");
		PubJsActivity p2 = open(p1, p1.mWebView, "p2.html", 2, "");
		p2.finish();
		ask(p1, p1.mWebView, "closeWin", "'setpNum':1,'effect':4");
		assertTrue(p1.isFinishing());

		PubJsActivity p3 = open(mMain, mMain.mWebView, "p3.html", 2, "");
		ask(p3, p3.mWebView, "closeWin", "'setpNum':5,'effect':1");
		assertTrue(p3.isFinishing());
		assertFalse(mMain.isFinishing());
	}

	/**
	 * From a window, every window is closed and MainActivity is kept; from MainActivity it does
	 * nothing.
	 */
	@Test
	public void goHomeClosesEveryWindowAboveMainActivity() throws Exception {
		PubJsActivity p1 = open(mMain, mMain.mWebView, "p1.html", 1, "");
		PubJsActivity p2 = open(p1, p1.mWebView, "p2.html", 1, "");
		ask(p2, p2.mWebView, "goHome", "'effect':2");
		assertTrue(p1.isFinishing());
		assertTrue(p2.isFinishing());
		assertFalse(mMain.isFinishing());

		ask(mMain, "goHome", "'effect':2");
		assertFalse(mMain.isFinishing());
	}

	/**
	 * Error code -2 on url should show the tip with the retry text. sUrls is cleared before the
	 * tap, so index 0 must be the reload of that same url, and the text switches to the loading
	 * message.
	 */
	private static void failAndRetry(Activity a, WebView wv, String url) {
		shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net", url);
		View tip = a.findViewById(R.id.base_main_view_middle_tip_view);
		TextView desc = (TextView) tip.findViewById(R.id.tip_view_tv_desc);
		assertEquals(View.VISIBLE, tip.getVisibility());
		assertEquals("点击屏幕，重新加载", desc.getText().toString());
		AppRunner.sUrls.clear();
		tip.performClick();
		assertEquals(url, AppRunner.sUrls.get(0));
		assertEquals("加载中...", desc.getText().toString());
	}

	@Test
	public void aFailedLoadShowsTheRetryTipAndATapLoadsThePageAgain() throws Exception {
		failAndRetry(mMain, mMain.mWebView, mRoot + "index.html");
		PubJsActivity pub = open(mMain, mMain.mWebView, "page2.html", 1, "");
		failAndRetry(pub, pub.mWebView, mRoot + "page2.html");
	}

	/**
	 * advance(0) runs posted work without moving the clock, so the second press falls inside the
	 * two-second window.
	 */
	private boolean pressBack() {
		boolean ret = mMain.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRunner.advance(0);
		return ret;
	}

	/**
	 * The first press only toasts. The second clears the token, loads empty data into the main web
	 * view, and finishes MainActivity together with the open window.
	 */
	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		PubJsActivity pub = open(mMain, mMain.mWebView, "page2.html", 1, "");
		assertTrue(pressBack());
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(mMain.isFinishing());
		assertFalse(Constant.Token.isEmpty());

		pressBack();
		assertEquals("", Constant.Token);
		assertEquals("", shadowOf(mMain.mWebView).getLastLoadDataWithBaseURL().data);
		assertTrue(mMain.isFinishing());
		assertTrue(pub.isFinishing());
	}

	/**
	 * Built without an intent; it is expected to load the asset root and close from its title-bar
	 * back button.
	 */
	@Test
	public void moreJsShowsItsTitleLoadsTheAssetsAndItsBackButtonClosesIt() throws Exception {
		MoreJsActivity more = Robolectric.buildActivity(MoreJsActivity.class).setup().get();
		assertEquals("JS交互", ((TextView) more.findViewById(R.id.title_bar_text_view_title)).getText().toString());
		assertEquals("file:///android_asset/", shadowOf(more.mWebView).getLastLoadedUrl());
		View back = more.findViewById(R.id.title_bar_relative_img_btn_left);
		assertEquals(View.VISIBLE, back.getVisibility());
		back.performClick();
		assertTrue(more.isFinishing());
	}

	/**
	 * Row 1 shows its string and the matching icon. Passing that row back as convertView for
	 * position 0 must return the same view, rebound to position 0's string and icon.
	 */
	@Test
	public void chooseAdapterListsItsStringsWithTheirIcons() {
		ChooseAdapter adapter = new ChooseAdapter(new String[] {"相册", "拍照"},
				new int[] {R.drawable.photo_n, R.drawable.photo_c}, RuntimeEnvironment.getApplication());
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(1, null, null);
		assertEquals("拍照", ((TextView) row.findViewById(R.id.item_choose_tv_name)).getText().toString());
		ImageView img = (ImageView) row.findViewById(R.id.item_choose_img);
		assertEquals(R.drawable.photo_c, shadowOf(img.getDrawable()).getCreatedFromResId());
		assertTrue(row == adapter.getView(0, row, null));
		assertEquals("相册", ((TextView) row.findViewById(R.id.item_choose_tv_name)).getText().toString());
		assertEquals(R.drawable.photo_n, shadowOf(img.getDrawable()).getCreatedFromResId());
	}
}
