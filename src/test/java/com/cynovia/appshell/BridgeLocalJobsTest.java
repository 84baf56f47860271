/*
 * Robolectric tests of the bridge jobs that need no server: page variables, files, device info,
 * keyboard size, vibration and the date and time pickers. setUp starts the app with
 * AppRunner.startWithToken, so the token has already been handed out. Requests go through
 * AppRunner.ask, which returns the callback's answer as a JSONObject; the getToken and vibrator
 * tests show it is null when no answer came. Every file a test makes lives under mDir, the folder
 * "t" inside JsTools.getPath().
 */
package com.cynovia.appshell;

import static com.cynovia.appshell.AppRunner.ask;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.activity.PubJsActivity;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.util.JsTools;

import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
public class BridgeLocalJobsTest {

	private MainActivity mMain;
	private String mDir;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		// mDir ends with a separator, so names and sub paths are appended straight onto it.
		mDir = JsTools.getPath() + "t" + File.separator;
	}

	/**
	 * Creates any missing parent folders, writes the content as UTF-8 and returns the full path,
	 * ready to go into a request.
	 */
	private String file(String name, String content) throws Exception {
		File f = new File(mDir + name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
		return f.getPath();
	}

	/**
	 * Reads the whole file as UTF-8, so Chinese text written by the jobs compares exactly.
	 */
	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void getTokenAnswersOnlyOnceAndAnotherTokenGetsNoAnswer() throws Exception {
		String token = Constant.Token;
		// The token was given out in setUp, so a second getToken gets no answer and Constant.Token
		// stays the same.
		assertNull(ask(mMain, "getToken", ""));
		assertEquals(token, Constant.Token);
		AppRunner.sUrls.clear();
		// A request whose token is not Constant.Token is dropped: no URL is loaded and no toast is
		// shown.
		AppRunner.call(mMain, mMain.mWebView, "{\"keyType\":\"showTip\",\"content\":\"x\",\"callback\":\"cb\",\"token\":\"1\"}");
		assertTrue(AppRunner.sUrls.isEmpty());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void getWinInitInfoEchoesTheParam() throws Exception {
		JSONObject r = ask(mMain, "getWinInitInfo", "'param':'p1'");
		assertEquals("p1", r.get("value"));
		assertEquals("getWinInitInfo", r.get("keyType"));
	}

	@Test
	public void showTipToastsTheContent() throws Exception {
		// The simple jobs report success as the string "true" in the "resule" field.
		assertEquals("true", ask(mMain, "showTip", "'content':'你好'").get("resule"));
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void setVarStoresAndGetVarReadsThenClears() throws Exception {
		assertEquals("true", ask(mMain, "setVar", "'id':'name','content':'Tom'").get("resule"));
		assertEquals("Tom", ask(mMain, "getVar", "'id':'name'").get("value"));
		// With isClear 'true' the stored value is still answered and then removed, so the next
		// read gets "".
		assertEquals("Tom", ask(mMain, "getVar", "'id':'name','isClear':'true'").get("value"));
		assertEquals("", ask(mMain, "getVar", "'id':'name'").get("value"));
		// An id that was never set reads as "", not as an error.
		assertEquals("", ask(mMain, "getVar", "'id':'unknown'").get("value"));
	}

	@Test
	public void newFileCreatesTheFileAndItsFolders() throws Exception {
		// Neither a nor b exists yet, so newFile must create both folders before it writes.
		String path = mDir + "a" + File.separator + "b" + File.separator + "f.txt";
		assertEquals("true", ask(mMain, "newFile", "'filePath':'" + path + "','content':'第一行'").get("resule"));
		assertEquals("第一行", read(path));
	}

	@Test
	public void readFileAnswersTheTrimmedTextOrEmptyForAMissingFile() throws Exception {
		// Leading spaces and the trailing newline are trimmed, so "  text\n" comes back as "text".
		// A missing file answers "" instead of failing.
		String path = file("r.txt", "  text\n");
		assertEquals("text", ask(mMain, "readFile", "'filePath':'" + path + "'").get("content"));
		assertEquals("", ask(mMain, "readFile", "'filePath':'" + mDir + "none.txt'").get("content"));
	}

	@Test
	public void appendFileAppendsOnlyToAnExistingFile() throws Exception {
		String path = file("a.txt", "ab");
		assertEquals("true", ask(mMain, "appendFile", "'filePath':'" + path + "','content':'cd'").get("resule"));
		assertEquals("abcd", read(path));
		// For a missing file appendFile answers "false" and does not create it.
		assertEquals("false", ask(mMain, "appendFile", "'filePath':'" + mDir + "none.txt','content':'x'").get("resule"));
		assertFalse(new File(mDir + "none.txt").exists());
	}

	@Test
	public void delFileDeletesAFileOrAWholeFolder() throws Exception {
		String f = file("d.txt", "x");
		file("sub" + File.separator + "in" + File.separator + "e.txt", "y");
		assertEquals("true", ask(mMain, "delFile", "'filePath':'" + f + "'").get("resule"));
		// Naming the folder sub removes it together with the nested in/e.txt.
		assertEquals("true", ask(mMain, "delFile", "'filePath':'" + mDir + "sub'").get("resule"));
		assertFalse(new File(f).exists());
		assertFalse(new File(mDir + "sub").exists());
	}

	@Test
	public void moveFileMovesToAnotherFolderAndNameRenamesInPlaceOrCopies() throws Exception {
		String src = file("s" + File.separator + "x.txt", "data");
		String dst = mDir + "d" + File.separator + "e" + File.separator + "y.txt";
		// With isCopy the source stays, and the missing folders d and e are created for the
		// target.
		assertEquals("true", ask(mMain, "moveFile", "'sourcePath':'" + src + "','targetPath':'" + dst + "','isCopy':'true'").get("resule"));
		assertEquals("data", read(dst));
		assertTrue(new File(src).exists());
		assertTrue(new File(dst).delete());
		// Without isCopy the file moves. The target keeps the name y.txt, and no x.txt appears in
		// d/e.
		assertEquals("true", ask(mMain, "moveFile", "'sourcePath':'" + src + "','targetPath':'" + dst + "'").get("resule"));
		assertEquals("data", read(dst));
		assertFalse(new File(src).exists());
		assertFalse(new File(mDir + "d" + File.separator + "e" + File.separator + "x.txt").exists());
		// Moving within the same folder under a new name acts as a rename.
		String in = file("r" + File.separator + "old.txt", "data");
		String renamed = mDir + "r" + File.separator + "new.txt";
		assertEquals("true", ask(mMain, "moveFile", "'sourcePath':'" + in + "','targetPath':'" + renamed + "'").get("resule"));
		assertEquals("data", read(renamed));
		assertFalse(new File(in).exists());
		// A copy within the same folder leaves both files with the same data.
		String keep = file("k" + File.separator + "keep.txt", "data");
		String copy = mDir + "k" + File.separator + "keep-copy.txt";
		assertEquals("true", ask(mMain, "moveFile", "'sourcePath':'" + keep + "','targetPath':'" + copy + "','isCopy':'true'").get("resule"));
		assertEquals("data", read(keep));
		assertEquals("data", read(copy));
		// out already holds an a.txt. Moving in/a.txt to out/x.txt must write only x.txt and leave
		// out/a.txt untouched.
		String bystander = file("out" + File.separator + "a.txt", "bystander");
		String payload = file("in" + File.separator + "a.txt", "payload");
		String x = mDir + "out" + File.separator + "x.txt";
		assertEquals("true", ask(mMain, "moveFile", "'sourcePath':'" + payload + "','targetPath':'" + x + "'").get("resule"));
		assertEquals("payload", read(x));
		assertEquals("bystander", read(bystander));
	}

	@Test
	public void folderListAnswersTheFolderFilesPaths() throws Exception {
		String a = file("a.txt", "1");
		String b = file("b.txt", "2");
		file("sub" + File.separator + "c.txt", "3");
		// Only the direct files come back, joined by commas, and sub/c.txt is left out. The order
		// is not fixed, so the lists are compared as sets.
		String list = (String) ask(mMain, "folderList", "'folderPath':'" + mDir + "'").get("fileList");
		assertEquals(new HashSet<String>(Arrays.asList(a, b)), new HashSet<String>(Arrays.asList(list.split(","))));
	}

	@Test
	public void folderSizeCountsTheSubFolders() throws Exception {
		file("a.txt", "123");
		file("sub" + File.separator + "in" + File.separator + "b.txt", "45678");
		// Sizes add up through sub folders: 3 bytes in a.txt plus 5 bytes in sub/in/b.txt give
		// "8".
		assertEquals("8", ask(mMain, "folderSize", "'folderPath':'" + mDir + "'").get("size"));
	}

	@Test
	public void getInfoAddsEachKeyWhoseFlagIsTrue() throws Exception {
		shadowOf((TelephonyManager) mMain.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf((ConnectivityManager) mMain.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		JSONObject r = ask(mMain, "getInfo", "'appVersion':'true','appid':'true','phoneID':'true','netState':'true','scrSize':'true','path':'true'");
		assertEquals("1.0", r.get("appVersion"));
		assertEquals("com.cynovia.timehome", r.get("appid"));
		assertEquals("860000000000001", r.get("phoneID"));
		assertEquals("wifi", r.get("netState"));
		// Width then height of the Robolectric default display, 320 by 470.
		assertEquals("320,470", r.get("scrSize"));
		assertEquals(JsTools.getPath(), r.get("path"));
		// Six requested keys plus keyType make 7. With its only flag "false", just keyType is
		// left.
		assertEquals(7, r.length());
		assertEquals(1, ask(mMain, "getInfo", "'appid':'false'").length());
	}

	@Test
	public void inputMethodReportsTheKeyboardOfTheHomePage() throws Exception {
		// The first report arrives at once, with boardHeight "0".
		ask(mMain, "inputMethod", "'eventFun':'ev'");
		assertEquals("0", AppRunner.json("ev").get("boardHeight"));
		// Dropping the display height from 470 to 170 and running a layout pass reports 470 - 170
		// = 300 as the keyboard height, with the width of 320.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
		// On the home page the layout listener is on mLinearLayout, so the pass is dispatched
		// there.
		mMain.mLinearLayout.getViewTreeObserver().dispatchOnGlobalLayout();
		JSONObject r = AppRunner.json("ev");
		assertEquals("300", r.get("boardHeight"));
		assertEquals("320", r.get("boardWidth"));
		assertEquals("true", r.get("resule"));
	}

	@Test
	public void inputMethodReportsTheKeyboardOfAWindowAndZeroWhenHidden() throws Exception {
		ask(mMain, "openWin", "'url':'a.html','bgColor':'ffffff','effect':1");
		// openWin starts PubJsActivity, and the test builds that window from the next started
		// intent.
		PubJsActivity pub = Robolectric.buildActivity(PubJsActivity.class, shadowOf(mMain).getNextStartedActivity()).setup().get();
		ask(pub, pub.mWebView, "inputMethod", "'eventFun':'ev'");
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(170);
		// In a window the listener is on the decor view's tree.
		pub.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals("300", AppRunner.json("ev").get("boardHeight"));
		// Back at the full 470 the keyboard counts as hidden, and 0 is reported.
		shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470);
		pub.getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
		assertEquals("0", AppRunner.json("ev").get("boardHeight"));
	}

	@Test
	public void vibratorRepeatsThePattern() throws Exception {
		// vibrator sends no answer. The pattern [100,200] is repeated time = 2 times, giving
		// {100,200,100,200}.
		assertNull(ask(mMain, "vibrator", "'pattern':[100,200],'time':'2'"));
		Vibrator v = (Vibrator) mMain.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 100, 200, 100, 200 }, shadowOf(v).getPattern());
	}

	/**
	 * Clicks the positive button of the newest dialog and idles 100 ms so posted work runs.
	 * Returns the clicked dialog so callers can check its type.
	 */
	private static Dialog ok() {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(android.R.id.button1).performClick();
		AppRunner.idle(100);
		return d;
	}

	@Test
	public void dataPickerOpensTheDateThenTheTimeDialog() throws Exception {
		assertNull(ask(mMain, "dataPicker", "'useDate':true,'useTime':true,'dataTime':'2024-03-15 10:20:30'"));
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so March shows as 2.
		assertEquals(2, date.getDatePicker().getMonth());
		assertEquals(15, date.getDatePicker().getDayOfMonth());
		// Month 4 is May, so the answer reads 2024-05-06.
		date.updateDate(2024, 4, 6);
		ok();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(10, shadowOf(time).getHourOfDay());
		time.updateTime(7, 8);
		ok();
		JSONObject r = AppRunner.json("cb");
		// The seconds, 30, are kept from dataTime because the time dialog sets only hour and
		// minute.
		assertEquals("2024-05-06 07:08:30", r.get("dateTime"));
		assertEquals("true", r.get("resule"));
		assertEquals("dataPicker", r.get("keyType"));
	}

	@Test
	public void dataPickerWithOneDialogOrNone() throws Exception {
		ask(mMain, "dataPicker", "'useDate':true,'dataTime':'2024-03-15'");
		assertTrue(ok() instanceof DatePickerDialog);
		assertEquals("2024-03-15", AppRunner.json("cb").get("dateTime"));
		// No time dialog follows when only useDate is set, so the date dialog is still the newest.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
		ask(mMain, "dataPicker", "'useTime':true,'dataTime':'10:20:30'");
		assertTrue(ok() instanceof TimePickerDialog);
		assertEquals("10:20:30", AppRunner.json("cb").get("dateTime"));
		// With neither flag no dialog opens, and the answer comes at once with "false" and the
		// input echoed back.
		JSONObject r = ask(mMain, "dataPicker", "'dataTime':'2024-03-15 10:20:30'");
		assertEquals("false", r.get("resule"));
		assertEquals("2024-03-15 10:20:30", r.get("dateTime"));
	}
}
