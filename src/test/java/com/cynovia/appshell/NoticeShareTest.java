/*
 * Robolectric tests of timed notices and shared content. timeNotice requests schedule RTC_WAKEUP
 * alarms whose broadcasts go to TimeReceiver, and they store each notice in AppConfig under keys
 * prefixed by its flag, with the flags listed in "timeNotice". A firing alarm posts a
 * notification, and tapping it broadcasts NotifyClickEvent.ACTION: the param goes straight to the
 * page when the app is in front, and otherwise AppStartActivity starts and the param waits for
 * clickNotice. Shared text or images in the start intent reach the page once through getShareData,
 * and the share job wraps its send intent in the system chooser.
 */
package com.cynovia.appshell;

import static com.cynovia.appshell.AppRunner.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.belreno.app.AppConfig;
import com.cynovia.appshell.activity.AppStartActivity;
import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.receiver.NotifyClickEvent;
import com.cynovia.appshell.receiver.TimeReceiver;
import com.cynovia.appshell.util.Tools;
import com.cynovia.timehome.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPendingIntent;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoticeShareTest {

	/**
	 * Uses the same pattern as Tools.template, so a time string parses to the same millis the
	 * alarm is set for.
	 */
	private final SimpleDateFormat mFormat = new SimpleDateFormat(Tools.template);
	private Application mApp;
	private ShadowAlarmManager mAlarms;
	private MainActivity mMain;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		mApp = RuntimeEnvironment.getApplication();
		mAlarms = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE));
	}

	/**
	 * Formats the moment fromNowMs from now; a negative value gives a past time.
	 */
	private String at(long fromNowMs) {
		return mFormat.format(new Date(System.currentTimeMillis() + fromNowMs));
	}

	/**
	 * Title "T"+flag, content "C" and param "P"+flag make every notice recognisable; flag is sent
	 * as a number.
	 */
	private JSONObject notice(int flag, String time, String isCreate, String clearAll) throws Exception {
		return ask(mMain, "timeNotice", "'isCreate':'" + isCreate + "','clearAll':'" + clearAll + "','flag':" + flag
				+ ",'time':'" + time + "','title':'T" + flag + "','content':'C','param':'P" + flag + "'");
	}

	/** 上次运行留下的通知 */
	private static void stored(String list, int flag, String time) {
		AppConfig.commitString("timeNotice", list);
		AppConfig.commitInt(flag + "flag", flag);
		AppConfig.commitString(flag + "time", time);
		AppConfig.commitString(flag + "title", "T" + flag);
		AppConfig.commitString(flag + "content", "C");
		AppConfig.commitString(flag + "param", "P" + flag);
	}

	private void tap(String topPackage) {
		// The top task's package decides whether the app counts as in front when the click
		// broadcast arrives.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(topPackage, "Top");
		shadowOf((ActivityManager) mApp.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(task));
		// Sends the same broadcast a notification tap would, carrying NOTICE true and param P7.
		mApp.sendBroadcast(new Intent(NotifyClickEvent.ACTION).putExtra("NOTICE", true).putExtra("param", "P7"));
		AppRunner.idle(100);
	}

	@Test
	public void timeNoticeSchedulesAnAlarmForTimeReceiverAndStoresTheNotice() throws Exception {
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		String time = at(3600000);
		assertEquals("true", notice(7, time, "true", "false").getString("resule"));

		ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals(mFormat.parse(time).getTime(), alarm.getTriggerAtMs());
		ShadowPendingIntent pending = shadowOf(alarm.operation);
		assertTrue(pending.isBroadcast());
		// The request code is the flag, so each notice gets its own PendingIntent.
		assertEquals(7, pending.getRequestCode());
		Intent fire = pending.getSavedIntent();
		assertEquals(TimeReceiver.class.getName(), fire.getComponent().getClassName());
		assertEquals("T7 C P7", fire.getStringExtra("title") + " " + fire.getStringExtra("content") + " "
				+ fire.getStringExtra("param"));
		assertEquals("7", AppConfig.getString("timeNotice"));
		assertEquals(7, AppConfig.getInt("7flag", -1));
		assertEquals(time + " T7 C P7", AppConfig.getString("7time") + " " + AppConfig.getString("7title") + " "
				+ AppConfig.getString("7content") + " " + AppConfig.getString("7param"));
	}

	@Test
	public void pastOrBadTimesScheduleNothingForgettingAndClearingAllWork() throws Exception {
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		// A past time still answers "true" but schedules nothing and stores nothing.
		assertEquals("true", notice(7, at(-60000), "true", "false").getString("resule"));
		// "tomorrow" does not parse with the template, so nothing is scheduled either.
		notice(7, "tomorrow", "true", "false");
		assertTrue(mAlarms.getScheduledAlarms().isEmpty());
		assertEquals("", AppConfig.getString("timeNotice"));

		notice(7, at(3600000), "true", "false");
		notice(8, at(7200000), "true", "false");
		// Repeating flag 7 replaces its notice instead of adding one, giving "7,8" and two alarms.
		notice(7, at(3600000), "true", "false");
		assertEquals("7,8", AppConfig.getString("timeNotice"));
		assertEquals(2, mAlarms.getScheduledAlarms().size());
		// isCreate "false" forgets flag 7: it leaves the list, its keys are cleared and its alarm
		// is cancelled, so only code 8 remains.
		assertEquals("true", notice(7, "", "false", "false").getString("resule"));
		assertEquals("8", AppConfig.getString("timeNotice"));
		assertEquals("", AppConfig.getString("7time"));
		assertEquals(1, mAlarms.getScheduledAlarms().size());
		assertEquals(8, shadowOf(mAlarms.getScheduledAlarms().get(0).operation).getRequestCode());
		// clearAll with an empty isCreate gets no answer.
		assertNull(notice(8, "", "", "true"));
		notice(9, at(3600000), "true", "false");
		// isCreate "false" with clearAll "true" removes every notice and alarm.
		assertEquals("true", notice(0, "", "false", "true").getString("resule"));
		assertEquals("", AppConfig.getString("timeNotice"));
		assertTrue(mAlarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void getNoticeListAnswersTheComingNoticesAndDropsExpiredOnes() throws Exception {
		String time = at(3600000);
		// Flag 8 expired a minute ago, and flag 7 is due in an hour.
		stored("8,7", 8, at(-60000));
		stored("8,7", 7, time);
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		ask(mMain, "getNoticeList", "");
		// The list comes to the page function appToJs along with the token.
		JSONObject list = AppRunner.json("appToJs");
		assertEquals(Constant.Token, list.getString("token"));
		JSONArray value = list.getJSONArray("value");
		assertEquals(1, value.length());
		JSONObject bean = value.getJSONObject(0);
		// The flag comes back as the string "7".
		assertEquals(time + " T7 C 7 P7", bean.getString("time") + " " + bean.getString("title") + " "
				+ bean.getString("content") + " " + bean.getString("flag") + " " + bean.getString("param"));
		// The expired notice is dropped from the list and its keys are cleared.
		assertEquals("7", AppConfig.getString("timeNotice"));
		assertEquals("", AppConfig.getString("8time"));
	}

	@Test
	public void mainActivityRearmsStoredNoticesAfterFourSeconds() throws Exception {
		String time = at(3600000);
		stored("8,7", 8, at(-60000));
		stored("8,7", 7, time);
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		// Nothing is armed right after start; advancing 4000 ms rearms only the coming notice.
		assertTrue(mAlarms.getScheduledAlarms().isEmpty());
		AppRunner.advance(4000);
		assertEquals(1, mAlarms.getScheduledAlarms().size());
		ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
		assertEquals(mFormat.parse(time).getTime(), alarm.getTriggerAtMs());
		assertEquals("P7", shadowOf(alarm.operation).getSavedIntent().getStringExtra("param"));
		assertEquals("7", AppConfig.getString("timeNotice"));
	}

	@Test
	public void theFiringAlarmPostsANotificationWhoseTapBroadcastsTheParam() throws Exception {
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		notice(7, at(3600000), "true", "false");
		// Firing the alarm delivers its broadcast to TimeReceiver, and idling lets the
		// notification be posted.
		mAlarms.fireAlarm(mAlarms.peekNextScheduledAlarm());
		AppRunner.idle(100);

		List<Notification> posted = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications();
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("T7", shadowOf(n).getContentTitle());
		assertEquals("C", shadowOf(n).getContentText());
		assertEquals(R.drawable.icon_app, n.getSmallIcon().getResId());
		Intent click = shadowOf(n.contentIntent).getSavedIntent();
		assertTrue(shadowOf(n.contentIntent).isBroadcast());
		assertEquals(NotifyClickEvent.ACTION, click.getAction());
		assertTrue(click.getBooleanExtra("NOTICE", false));
		assertEquals("P7", click.getStringExtra("param"));
	}

	@Test
	public void aTapWithTheAppInFrontCallsThePagesClickNoticeFunction() throws Exception {
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		assertEquals("true", ask(mMain, "clickNotice", "'eventFun':'onTap'").getString("resule"));
		// With the app's own package on top, the param goes straight to onTap.
		tap(mApp.getPackageName());
		assertEquals("P7", AppRunner.json("onTap").getString("param"));
	}

	@Test
	public void aTapWithTheAppClosedStartsTheAppAndThePageGetsTheParamWhenItRegisters() throws Exception {
		// With another package on top, the tap starts AppStartActivity instead.
		tap("com.other");
		Intent start = shadowOf(mApp).getNextStartedActivity();
		assertEquals(AppStartActivity.class.getName(), start.getComponent().getClassName());
		mMain = AppRunner.startWithToken(start);
		assertTrue(mMain.getIntent().getBooleanExtra("NOTICE", false));
		assertEquals("true", ask(mMain, "clickNotice", "'eventFun':'onTap'").getString("resule"));
		// The waiting param is delivered when the page registers; a second registration gets
		// nothing.
		assertEquals("javascript:onTap('{\"param\":\"P7\"}')", AppRunner.lastCall("onTap"));
		ask(mMain, "clickNotice", "'eventFun':'onTap'");
		assertNull(AppRunner.lastCall("onTap"));
	}

	@Test
	public void aSharedTextReachesThePageOnce() throws Exception {
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent().setAction(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, "hello").putExtra(Intent.EXTRA_TITLE, "Hi"));
		assertEquals("getShareData", ask(mMain, "getShareData", "'eventFun':'onShare'").getString("keyType"));
		JSONObject share = AppRunner.json("onShare");
		assertEquals(Constant.Token, share.getString("token"));
		// type is "text", with EXTRA_TITLE as title and EXTRA_TEXT as content. A second ask gets
		// no answer.
		assertEquals("text Hi hello", share.getString("type") + " " + share.getString("title") + " "
				+ share.getString("content"));
		ask(mMain, "getShareData", "'eventFun':'onShare'");
		assertNull(AppRunner.json("onShare"));
	}

	@Test
	public void aSharedImageIsCopiedAsAJpegForThePage() throws Exception {
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// An 8x6 PNG, so the check below can tell that the image was converted.
			Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent().setAction(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo)));
		ask(mMain, "getShareData", "'eventFun':'onShare'");
		JSONObject share = AppRunner.json("onShare");
		assertEquals("image", share.getString("type"));
		String path = share.getString("imagePath");
		// The image is copied into Tools.getStorageDir().
		assertTrue(path.startsWith(Tools.getStorageDir() + File.separator));
		byte[] jpeg = Files.readAllBytes(new File(path).toPath());
		// 0xFFD8 is the JPEG start-of-image marker, and the width of 8 survives the copy.
		assertEquals(0xFFD8, (jpeg[0] & 0xFF) << 8 | jpeg[1] & 0xFF);
		assertEquals(8, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void anUnreadableImageShareStillOpensThePage() throws Exception {
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent().setAction(Intent.ACTION_SEND).setType("image/*")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File("/nowhere/photo.png"))));
		assertNotNull(mMain);
	}

	@Test
	public void shareSendsTextAnImageOrImagesThroughTheSystemChooser() throws Exception {
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		// type 1 sends text, 2 one image from path, and 3 every path in fileList.
		ask(mMain, "share", "'type':1,'content':'hi'");
		Intent send = chosen();
		assertEquals(Intent.ACTION_SEND + " text/plain hi", send.getAction() + " " + send.getType() + " "
				+ send.getStringExtra(Intent.EXTRA_TEXT));
		ask(mMain, "share", "'type':2,'path':'/x/a.jpg'");
		send = chosen();
		assertEquals(Intent.ACTION_SEND + " image/* file:///x/a.jpg", send.getAction() + " " + send.getType() + " "
				+ send.getParcelableExtra(Intent.EXTRA_STREAM));
		ask(mMain, "share", "'type':3,'fileList':[{'path':'/x/a.jpg'},{'path':'/x/b.jpg'}]");
		send = chosen();
		// Several images go out as ACTION_SEND_MULTIPLE with a list of file URIs.
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Intent.ACTION_SEND_MULTIPLE + " image/* [file:///x/a.jpg, file:///x/b.jpg]",
				send.getAction() + " " + send.getType() + " " + uris);
	}

	private Intent chosen() {
		// The next started activity must be the chooser; the intent it wraps under EXTRA_INTENT is
		// returned.
		Intent chooser = shadowOf(mMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}
}
