/*
 * Robolectric tests of bridge jobs that use device services. Contacts and SMS are read through
 * Rows, a ContentProvider over in-memory SQLite. GPS goes through the shadow location manager, and
 * QR scanning through CaptureActivity fed with drawn camera frames. WeChat pay is tested through
 * WXPayEntryActivity and a pause and resume of the main page. The contact and SMS queries finish
 * on AsyncTask's serial executor, so those tests call background() before reading the callback.
 * setUp clears the static location cache and payState so no test inherits another's result.
 */
package com.cynovia.appshell;

import static com.cynovia.appshell.AppRunner.ask;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cynovia.appshell.activity.CaptureActivity;
import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.util.LocationManager;
import com.cynovia.appshell.wxapi.WXPayEntryActivity;
import com.cynovia.timehome.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import androidx.test.platform.app.InstrumentationRegistry;

@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	/** 按 URI 最后一段取表的内容提供者（contacts、phones、inbox），像系统的一样执行 selection */
	public static class Rows extends ContentProvider {
		/**
		 * SQLiteDatabase.create(null) opens an in-memory database, so every provider starts empty
		 * and loses its rows when closed.
		 */
		final SQLiteDatabase db = SQLiteDatabase.create(null);

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
			// The table is the URI's last path segment. Projection, selection, arguments and order
			// pass straight through, with no grouping.
			return db.query(uri.getLastPathSegment(), p, sel, args, null, null, order);
		}

		/**
		 * The jobs tested here only query, so the other operations return null or 0.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	private MainActivity mMain;
	private ShadowLocationManager mLocation;
	private Rows mRows;
	private Intent mScanIntent;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		// With no stored location and a zero time, the first gps request has to wait for a new
		// location.
		AppRunner.setStatic(LocationManager.class, "mLastAndroidLocTime", 0L);
		AppRunner.setStatic(LocationManager.class, "mLocation", null);
		// Reset before every test so a pay result left by an earlier test cannot decide the wxPay
		// answer.
		WXPayEntryActivity.payState = -2000;
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		mLocation = shadowOf((android.location.LocationManager) mMain.getSystemService(Context.LOCATION_SERVICE));
	}

	/** 等 AsyncTask 的串行队列做完（查询在后台线程），再执行它投递回主线程的结果 */
	private static void background() throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks one at a time in order, so the latch opens only after the
		// query task queued before it has finished.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// The task's result is posted to the main looper, and idling runs it.
		AppRunner.idle(100);
	}

	private void provider(String authority, String... sql) {
		// Registers Rows under the authority, then runs each statement on its database to create
		// tables and rows.
		mRows = Robolectric.setupContentProvider(Rows.class, authority);
		for (String s : sql) {
			mRows.db.execSQL(s);
		}
	}

	@After
	public void tearDown() {
		// mRows is set only by tests that call provider().
		if (mRows != null) {
			mRows.db.close();
		}
	}

	@Test
	public void getPersonListsContactsWithNumbersJoinedAndWithoutPlus86() throws Exception {
		provider("com.android.contacts", "create table contacts(_id integer, display_name text)",
				"create table phones(contact_id integer, data1 text)",
				"insert into contacts values(1,'Tom'),(2,'NoPhone'),(3,'Ann')",
				"insert into phones values(1,'+8613800000000'),(1,'1234'),(3,'5678')");
		ask(mMain, "getPerson", "");
		background();
		assertEquals("javascript:cb('{\"keyType\":\"getPerson\",\"value\":\"[{\\\"name\\\":\\\"Tom\\\",\\\"phone\\\":\\\"13800000000,1234\\\"},"
				+ "{\\\"name\\\":\\\"Ann\\\",\\\"phone\\\":\\\"5678\\\"}]\"}')", AppRunner.lastCall("cb"));
	}

	@Test
	public void getMessageAnswersTheInboxMessagesFromThatNumber() throws Exception {
		provider("sms", "create table inbox(address text, body text, date integer)",
				"insert into inbox values('10086','bill',1700000000000),('10010','other',1700000001000),('10086','hi',1700000002000)");
		ask(mMain, "getMessage", "'number':'10086'");
		background();
		assertEquals("javascript:cb('{\"keyType\":\"getMessage\",\"value\":\"[{\\\"address\\\":\\\"10086\\\",\\\"body\\\":\\\"bill\\\",\\\"date\\\":\\\"1700000000000\\\"},"
				+ "{\\\"address\\\":\\\"10086\\\",\\\"body\\\":\\\"hi\\\",\\\"date\\\":\\\"1700000002000\\\"}]\"}')", AppRunner.lastCall("cb"));
	}

	@Test
	public void getMessageWithoutAnSmsStoreToastsAndAnswersNothing() throws Exception {
		// No sms provider is registered here, so the query fails: a toast is shown and no callback
		// comes.
		ask(mMain, "getMessage", "'number':'10086'");
		background();
		assertNull(AppRunner.lastCall("cb"));
		assertEquals("获取短信失败", ShadowToast.getTextOfLatestToast());
	}

	private static Location fix(double lon, double lat) {
		Location l = new Location(android.location.LocationManager.GPS_PROVIDER);
		l.setLongitude(lon);
		l.setLatitude(lat);
		return l;
	}

	@Test
	public void getInfoWithGpsWaitsForTheFirstFix() throws Exception {
		mLocation.setLocationEnabled(true);
		ask(mMain, "getInfo", "'gps':'true'");
		// A request made while still waiting adds no answer of its own.
		ask(mMain, "getInfo", "'gps':'true'");// 还没定位到时再问一次
		assertNull(AppRunner.lastCall("cb"));
		mLocation.simulateLocation(fix(116.5, 39.25));
		AppRunner.idle(100);
		assertEquals("javascript:cb('{\"gps\":\"116.5,39.25\",\"keyType\":\"getInfo\"}')", AppRunner.lastCall("cb"));
		// One answer "lon,lat" arrives after the location, and the update listener has been
		// removed.
		assertTrue(mLocation.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void getInfoKeepsAFixFiveMinutesAndAnswersAtOnceWithLocationOff() throws Exception {
		mLocation.setLocationEnabled(false);
		ask(mMain, "getInfo", "'gps':'true'");
		// With location off the answer comes at once with an empty gps, and no listener is
		// registered.
		assertEquals("javascript:cb('{\"gps\":\"\",\"keyType\":\"getInfo\"}')", AppRunner.lastCall("cb"));
		assertTrue(mLocation.getLocationUpdateListeners().isEmpty());

		mLocation.setLocationEnabled(true);
		ask(mMain, "getInfo", "'gps':'true'");
		mLocation.simulateLocation(fix(1, 2));
		AppRunner.idle(100);
		// A recent location is reused, so this request answers at once.
		ask(mMain, "getInfo", "'gps':'true'");
		assertEquals("javascript:cb('{\"gps\":\"1.0,2.0\",\"keyType\":\"getInfo\"}')", AppRunner.lastCall("cb"));

		AppRunner.sUrls.clear();
		// Backdating the stored time by six minutes makes it too old, so the request waits for a
		// new location.
		AppRunner.setStatic(LocationManager.class, "mLastAndroidLocTime", System.currentTimeMillis() - 6 * 60000);
		ask(mMain, "getInfo", "'gps':'true'");
		assertNull(AppRunner.lastCall("cb"));
		mLocation.simulateLocation(fix(3, 4));
		AppRunner.idle(100);
		assertEquals("javascript:cb('{\"gps\":\"3.0,4.0\",\"keyType\":\"getInfo\"}')", AppRunner.lastCall("cb"));
	}

	/** 页面打开扫一扫，启动 CaptureActivity 并创建预览 Surface（相机随之打开） */
	private CaptureActivity openScanner() throws Exception {
		ask(mMain, "openRecognition", "");
		ShadowActivity.IntentForResult next = shadowOf(mMain).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), next.intent.getComponent().getClassName());
		// The scan is started for a result with this request code; scanResult later hands the
		// result back for the same intent.
		assertEquals(115, next.requestCode);
		mScanIntent = next.intent;
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, next.intent).setup().get();
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		// Calls surfaceCreated on every registered callback. camera() reads the private mCamera
		// field, which these tests use only after this loop.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		return scanner;
	}

	private static Camera camera(Activity capture) {
		return ReflectionHelpers.getField(capture, "mCamera");
	}

	/** 640x480 NV21 白帧，text 非空时在中间画上 ZXing 编的二维码 */
	private static byte[] nv21(String text) throws Exception {
		// NV21 is 640*480 luma bytes followed by half as many chroma bytes, 460800 in all.
		byte[] data = new byte[640 * 480 * 3 / 2];
		Arrays.fill(data, 0, 640 * 480, (byte) 255);
		// Luma 255 is white, and chroma 128 gives no colour.
		Arrays.fill(data, 640 * 480, data.length, (byte) 128);
		if (text != null) {
			BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			for (int y = 0; y < m.getHeight(); y++) {
				for (int x = 0; x < m.getWidth(); x++) {
					if (m.get(x, y)) {
						// Drawing the 300x300 code at x 170, y 90 centres it: (640-300)/2 = 170
						// and (480-300)/2 = 90. Dark modules get luma 0.
						data[(90 + y) * 640 + 170 + x] = 0;
					}
				}
			}
		}
		return data;
	}

	private void scanResult(Activity capture) {
		// Feeds CaptureActivity's result code and intent back to the main page as its activity
		// result, then idles so the callback runs.
		shadowOf(mMain).receiveResult(mScanIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
		AppRunner.idle(100);
	}

	@Test
	public void openRecognitionAnswersTheTextOfTheFirstCodeInThePreview() throws Exception {
		CaptureActivity capture = openScanner();
		// A blank frame holds no code, so the scanner stays open.
		shadowOf(camera(capture)).invokePreviewCallback(nv21(null));
		assertFalse(capture.isFinishing());
		shadowOf(camera(capture)).invokePreviewCallback(nv21("http://example.com/qr?id=8"));
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		scanResult(capture);
		assertEquals("javascript:cb('{\"resule\":\"true\",\"keyType\":\"openRecognition\",\"value\":\"http://example.com/qr?id=8\"}')",
				AppRunner.lastCall("cb"));
	}

	@Test
	public void aCancelledScanAnswersNothing() throws Exception {
		CaptureActivity capture = openScanner();
		// Cancelling finishes with RESULT_CANCELED, and the page gets no callback.
		capture.findViewById(R.id.activity_capture_btn_cancel).performClick();
		assertTrue(capture.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).getResultCode());
		scanResult(capture);
		assertNull(AppRunner.lastCall("cb"));
	}

	private void wxPay() throws Exception {
		ask(mMain, "wxPay", "'prepay_id':'wx201','mch_id':'1900000109'");
		// Asking for wxPay with these ids starts no activity in the test.
		assertNull(shadowOf(mMain).getNextStartedActivity());
	}

	private void payResult(int errCode) {
		// The entry activity reads the error code extra and finishes at once.
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)
						.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)).setup().get();
		assertTrue(entry.isFinishing());
	}

	private String resume() throws Exception {
		// sUrls is cleared so only calls made by this pause and resume are returned.
		AppRunner.sUrls.clear();
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(mMain);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(mMain);
		return AppRunner.lastCall("cb");
	}

	@Test
	public void wxPayAnswersTrueOnlyAfterWeChatReportsSuccess() throws Exception {
		String unpaid = "javascript:cb('{\"resule\":\"false\",\"keyType\":\"wxPay\"}')";
		wxPay();
		// With no result from WeChat the resume answers "false". A second resume answers nothing,
		// so each wxPay gets one answer.
		assertEquals(unpaid, resume());
		assertNull(resume());

		wxPay();
		// A non-zero error code also answers "false".
		payResult(-2);
		assertEquals(unpaid, resume());

		wxPay();
		payResult(0);
		assertEquals("javascript:cb('{\"resule\":\"true\",\"keyType\":\"wxPay\"}')", resume());
		// Only code 0 answers "true". The next wxPay without a result is "false" again, so a
		// success is not carried over.
		wxPay();
		assertEquals(unpaid, resume());
	}
}
