package com.cynovia.appshell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.activity.PubJsActivity;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.util.JsTools;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BridgeLocalJobsTest {

	private MainActivity mMain;
	private String mDir;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		mMain = AppRunner.start(AppRunner.launcherIntent());
		AppRunner.call(mMain, mMain.mWebView, "{\"keyType\":\"getToken\",\"callback\":\"cb\"}");
		mDir = JsTools.getPath() + "t" + File.separator;
	}

	/** 以令牌调用 keyType（fields 为 JSON 片段，单引号代替双引号），返回回调 cb 收到的 JSON，没有回调则为 null */
	private Map<?, ?> ask(String keyType, String fields) throws Exception {
		return ask(mMain, mMain.mWebView, keyType, fields);
	}

	private static Map<?, ?> ask(Activity a, WebView w, String keyType, String fields) throws Exception {
		AppRunner.sUrls.clear();
		AppRunner.call(a, w, ("{'keyType':'" + keyType + "','callback':'cb','token':'" + Constant.Token + "'"
				+ (fields.isEmpty() ? "" : "," + fields) + "}").replace('\'', '"'));
		return json(AppRunner.lastCall("cb"));
	}

	private static Map<?, ?> json(String call) throws Exception {
		return call == null ? null : new ObjectMapper().readValue(call.substring(call.indexOf("('") + 2, call.length() - 2), Map.class);
	}

	private String file(String name, String content) throws Exception {
		File f = new File(mDir + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void getTokenAnswersOnlyOnceAndAnotherTokenGetsNoAnswer() throws Exception {
		String token = Constant.Token;
		assertNull(ask("getToken", ""));
		assertEquals(token, Constant.Token);
		AppRunner.sUrls.clear();
		AppRunner.call(mMain, mMain.mWebView, "{\"keyType\":\"showTip\",\"content\":\"x\",\"callback\":\"cb\",\"token\":\"1\"}");
		assertTrue(AppRunner.sUrls.isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void getWinInitInfoEchoesTheParam() throws Exception {
		Map<?, ?> r = ask("getWinInitInfo", "'param':'p1'");
		assertEquals("p1", r.get("value"));
		assertEquals("getWinInitInfo", r.get("keyType"));
	}

	@Test
	public void showTipToastsTheContent() throws Exception {
		assertEquals("true", ask("showTip", "'content':'你好'").get("resule"));
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setVarStoresAndGetVarReadsThenClears() throws Exception {
		assertEquals("true", ask("setVar", "'id':'name','content':'Tom'").get("resule"));
		assertEquals("Tom", ask("getVar", "'id':'name'").get("value"));
		assertEquals("Tom", ask("getVar", "'id':'name','isClear':'true'").get("value"));
		assertEquals("", ask("getVar", "'id':'name'").get("value"));
		assertEquals("", ask("getVar", "'id':'unknown'").get("value"));
	}

	@Test
	public void newFileCreatesTheFileAndItsFolders() throws Exception {
		String path = mDir + "a" + File.separator + "b" + File.separator + "f.txt";
		assertEquals("true", ask("newFile", "'filePath':'" + path + "','content':'第一行'").get("resule"));
		assertEquals("第一行", read(path));
	}

	@Test
	public void readFileAnswersTheTrimmedTextOrEmptyForAMissingFile() throws Exception {
		String path = file("r.txt", "  text\n");
		assertEquals("text", ask("readFile", "'filePath':'" + path + "'").get("content"));
		assertEquals("", ask("readFile", "'filePath':'" + mDir + "none.txt'").get("content"));
	}

	@Test
	public void appendFileAppendsOnlyToAnExistingFile() throws Exception {
		String path = file("a.txt", "ab");
		assertEquals("true", ask("appendFile", "'filePath':'" + path + "','content':'cd'").get("resule"));
		assertEquals("abcd", read(path));
		assertEquals("false", ask("appendFile", "'filePath':'" + mDir + "none.txt','content':'x'").get("resule"));
		assertFalse(new File(mDir + "none.txt").exists());
	}

	@Test
	public void delFileDeletesAFileOrAWholeFolder() throws Exception {
		String f = file("d.txt", "x");
		file("sub" + File.separator + "in" + File.separator + "e.txt", "y");
		assertEquals("true", ask("delFile", "'filePath':'" + f + "'").get("resule"));
		assertEquals("true", ask("delFile", "'filePath':'" + mDir + "sub'").get("resule"));
		assertFalse(new File(f).exists());
		assertFalse(new File(mDir + "sub").exists());
	}

	@Test
	public void moveFileMovesToAnotherFolderAndNameRenamesInPlaceOrCopies() throws Exception {
		String src = file("s" + File.separator + "x.txt", "data");
		String dst = mDir + "d" + File.separator + "e" + File.separator + "y.txt";
		assertEquals("true", ask("moveFile", "'sourcePath':'" + src + "','targetPath':'" + dst + "','isCopy':'true'").get("resule"));
		assertEquals("data", read(dst));
		assertTrue(new File(src).exists());
		assertTrue(new File(dst).delete());
		assertEquals("true", ask("moveFile", "'sourcePath':'" + src + "','targetPath':'" + dst + "'").get("resule"));
		assertEquals("data", read(dst));
		assertFalse(new File(src).exists());
		assertFalse(new File(mDir + "d" + File.separator + "e" + File.separator + "x.txt").exists());
		String in = file("r" + File.separator + "old.txt", "data");
		String renamed = mDir + "r" + File.separator + "new.txt";
		assertEquals("true", ask("moveFile", "'sourcePath':'" + in + "','targetPath':'" + renamed + "'").get("resule"));
		assertEquals("data", read(renamed));
		assertFalse(new File(in).exists());
	}

	@Test
	public void folderListAnswersTheFolderFilesPaths() throws Exception {
		String a = file("a.txt", "1");
		String b = file("b.txt", "2");
		file("sub" + File.separator + "c.txt", "3");
		String list = (String) ask("folderList", "'folderPath':'" + mDir + "'").get("fileList");
		assertEquals(new HashSet<String>(Arrays.asList(a, b)), new HashSet<String>(Arrays.asList(list.split(","))));
	}

	@Test
	public void folderSizeCountsTheSubFolders() throws Exception {
		file("a.txt", "123");
		file("sub" + File.separator + "in" + File.separator + "b.txt", "45678");
		assertEquals("8", ask("folderSize", "'folderPath':'" + mDir + "'").get("size"));
	}

	@Test
	public void getInfoAddsEachKeyWhoseFlagIsTrue() throws Exception {
		shadowOf((TelephonyManager) mMain.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		net(ConnectivityManager.TYPE_WIFI);
		Map<?, ?> r = ask("getInfo", "'appVersion':'true','appid':'true','phoneID':'true','netState':'true','scrSize':'true','path':'true'");
		assertEquals("1.0", r.get("appVersion"));
		assertEquals("com.cynovia.timehome", r.get("appid"));
		assertEquals("860000000000001", r.get("phoneID"));
		assertEquals("wifi", r.get("netState"));
		assertEquals("320,470", r.get("scrSize"));
		assertEquals(JsTools.getPath(), r.get("path"));
		assertEquals(7, r.size());
		assertEquals(1, ask("getInfo", "'appid':'false'").size());
	}

	private void net(int type) {
		NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void netStateIsOtherForMobileAndErrorWithoutNetwork() throws Exception {
		net(ConnectivityManager.TYPE_MOBILE);
		assertEquals("other", ask("getInfo", "'netState':'true'").get("netState"));
		net(-1);
		assertEquals("Error", ask("getInfo", "'netState':'true'").get("netState"));
	}

	@Test
	public void inputMethodReportsTheKeyboardOfTheHomePage() throws Exception {
		ask("inputMethod", "'eventFun':'ev'");
		assertEquals("0", json(AppRunner.lastCall("ev")).get("boardHeight"));
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
		mMain.mLinearLayout.getViewTreeObserver().dispatchOnGlobalLayout();
		Map<?, ?> r = json(AppRunner.lastCall("ev"));
		assertEquals("300", r.get("boardHeight"));
		assertEquals("320", r.get("boardWidth"));
		assertEquals("true", r.get("resule"));
	}

	@Test
	public void inputMethodReportsTheKeyboardOfAWindowAndZeroWhenHidden() throws Exception {
		ask("openWin", "'url':'a.html','bgColor':'ffffff','effect':1");
		PubJsActivity pub = Robolectric.buildActivity(PubJsActivity.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
		ask(pub, pub.mWebView, "inputMethod", "'eventFun':'ev'");
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
		pub.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals("300", json(AppRunner.lastCall("ev")).get("boardHeight"));
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470);
		pub.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals("0", json(AppRunner.lastCall("ev")).get("boardHeight"));
	}

	@Test
	public void vibratorRepeatsThePattern() throws Exception {
		assertNull(ask("vibrator", "'pattern':[100,200],'time':'2'"));
		Vibrator v = (Vibrator) mMain.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 100, 200, 100, 200 }, shadowOf(v).getPattern());
	}

	private static Dialog ok() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(android.R.id.button1).performClick();
		AppRunner.idle(100);
		return d;
	}

	@Test
	public void dataPickerOpensTheDateThenTheTimeDialog() throws Exception {
		assertNull(ask("dataPicker", "'useDate':true,'useTime':true,'dataTime':'2024-03-15 10:20:30'"));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2, date.getDatePicker().getMonth());
		assertEquals(15, date.getDatePicker().getDayOfMonth());
		date.updateDate(2024, 4, 6);
		ok();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(10, shadowOf(time).getHourOfDay());
		time.updateTime(7, 8);
		ok();
		Map<?, ?> r = json(AppRunner.lastCall("cb"));
		assertEquals("2024-05-06 07:08:30", r.get("dateTime"));
		assertEquals("true", r.get("resule"));
		assertEquals("dataPicker", r.get("keyType"));
	}

	@Test
	public void dataPickerWithOneDialogOrNone() throws Exception {
		ask("dataPicker", "'useDate':true,'dataTime':'2024-03-15'");
		assertTrue(ok() instanceof DatePickerDialog);
		assertEquals("2024-03-15", json(AppRunner.lastCall("cb")).get("dateTime"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		ask("dataPicker", "'useTime':true,'dataTime':'10:20:30'");
		assertTrue(ok() instanceof TimePickerDialog);
		assertEquals("10:20:30", json(AppRunner.lastCall("cb")).get("dateTime"));
		Map<?, ?> r = ask("dataPicker", "'dataTime':'2024-03-15 10:20:30'");
		assertEquals("false", r.get("resule"));
		assertEquals("2024-03-15 10:20:30", r.get("dateTime"));
	}
}
