package com.cynovia.appshell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ProgressBar;

import com.belreno.util.FileUtil;
import com.cynovia.appshell.activity.AppStartActivity;
import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.util.DownloadPicTool;
import com.cynovia.appshell.util.JsTools;
import com.cynovia.appshell.util.Tools;
import com.cynovia.appshell.util.UpPicTool;
import com.cynovia.appshell.util.UpdateTool;
import com.cynovia.timehome.R;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TransferTest {
	private HttpServer mServer;
	private String mBase;
	private String mRoot;
	private MainActivity mMain;
	private final List<String> mRequests = new ArrayList<String>();
	private final CountDownLatch mRelease = new CountDownLatch(1);
	private byte[] mZip;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		AppRunner.setStatic(DownloadPicTool.class, "mDownloadPicTool", null);
		AppRunner.setStatic(UpPicTool.class, "upPicTool", null);
		AppRunner.setStatic(UpdateTool.class, "mUpdateTool", null);
		mMain = AppRunner.start(AppRunner.launcherIntent());
		mRoot = JsTools.getPath();
		call("{'keyType':'getToken'}");
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this::serve);
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		mRelease.countDown();
		mServer.stop(0);
	}

	// /slow 先发一半，等 mRelease 后再发另一半；/up 记下请求并回答查询串；/err 和 /missing 失败
	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		ex.getRequestBody().transferTo(in);
		synchronized (mRequests) {
			mRequests.add(path + " " + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + in.toString("ISO-8859-1"));
		}
		byte[] body = path.equals("/up") ? ("saved " + ex.getRequestURI().getQuery()).getBytes()
				: path.equals("/update.zip") ? mZip : path.equals("/slow") ? new byte[2000] : ("bytes of " + path).getBytes();
		if (path.equals("/err") || path.equals("/missing")) {
			ex.sendResponseHeaders(path.equals("/err") ? 500 : 404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		if (path.equals("/slow")) {
			out.write(body, 0, 1000);
			out.flush();
			try {
				mRelease.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				return;
			}
			out.write(body, 1000, 1000);
		} else {
			out.write(body);
		}
		ex.close();
	}

	private void call(String json) throws Exception {
		AppRunner.call(mMain, mMain.mWebView, json.replace('\'', '"').replace("${token}", Constant.Token));
	}

	private static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRunner.idle(20);
		}
		assertTrue(done.getAsBoolean());
	}

	private static String waitFor(String fun) throws Exception {
		waitUntil(() -> {
			try {
				return AppRunner.lastCall(fun) != null;
			} catch (Exception e) {
				return false;
			}
		});
		return AppRunner.lastCall(fun);
	}

	private static String ok(String fun, String keyType, boolean resule) {
		return "javascript:" + fun + "('{\"resule\":\"" + resule + "\",\"keyType\":\"" + keyType + "\"}')";
	}

	private String item(String id, String key, String url, String extra) {
		return "{'id':'" + id + "','" + key + "':'" + mBase + url + "','path':'" + mRoot + id + ".bin'" + extra + "}";
	}

	private void download(String... items) throws Exception {
		call("{'keyType':'fileDownload','token':'${token}','timeOut':10,'callback':'done','savePath':["
				+ String.join(",", items) + "]}");
	}

	@Test
	public void fileDownloadSavesEachFileAndPushesProgress() throws Exception {
		call("{'keyType':'getUploadList','isDownload':'true','eventFun':'ev','token':'${token}'}");
		download(item("a", "downurl", "a.txt", ""), item("b", "downurl", "b.txt", ""));
		assertEquals(ok("done", "fileDownload", true), waitFor("done"));
		assertEquals("bytes of /a.txt", FileUtil.readToString(mRoot + "a.bin"));
		assertEquals("bytes of /b.txt", FileUtil.readToString(mRoot + "b.bin"));
		int pushes = 0;
		for (String url : AppRunner.sUrls) {
			pushes += url.startsWith("javascript:ev(") ? 1 : 0;
		}
		assertTrue(pushes >= 4);
		String last = AppRunner.lastCall("ev");
		assertTrue(last, last.contains("\"resule\":\"true\"") && last.contains("\"token\":\"" + Constant.Token + "\""));
		assertTrue(last, last.contains("\"downurl\":\"" + mBase + "b.txt\"") && !last.contains("\"progress\":0"));
	}

	@Test
	public void fileUploadPostsEachFileAsMultipart() throws Exception {
		FileUtil.writeContentToFile(mRoot + "1.bin", "one");
		FileUtil.writeContentToFile(mRoot + "2.bin", "two");
		call("{'keyType':'getUploadList','eventFun':'ev','token':'${token}'}");
		call("{'keyType':'fileUpload','token':'${token}','timeOut':10,'callback':'done','fileList':["
				+ item("1", "upUrl", "up?n=1", ",'upKey':'file'") + "," + item("2", "upUrl", "up?n=2", ",'upKey':'pic'") + "]}");
		assertEquals(ok("done", "fileUpload", true), waitFor("done"));
		assertEquals(2, mRequests.size());
		String first = mRequests.get(0);
		assertTrue(first, first.startsWith("/up multipart/form-data; boundary="));
		assertTrue(first, first.contains("Content-Disposition: form-data; name=\"file\"; filename=\"1.bin\""));
		assertTrue(first, first.contains("\r\n\r\none\r\n"));
		assertTrue(mRequests.get(1).contains("name=\"pic\"; filename=\"2.bin\""));
		String last = AppRunner.lastCall("ev");
		assertTrue(last, last.contains("\"backValue\":\"saved n=1\"") && last.contains("\"backValue\":\"saved n=2\""));
		assertTrue(last, last.contains("\"resule\":\"true\""));
	}

	@Test
	public void getUploadListStopsTheQueueAndResumesTheStoppedItem() throws Exception {
		call("{'keyType':'getUploadList','isDownload':'true','eventFun':'ev','token':'${token}'}");
		download(item("s", "downurl", "slow", ""));
		waitUntil(() -> Tools.downloadList.get(0).getProgress() == 50);
		call("{'keyType':'getUploadList','isDownload':'true','isStop':'true','eventFun':'ev','token':'${token}','callback':'cb'}");
		assertEquals(ok("cb", "getUploadList", true), AppRunner.lastCall("cb"));
		String stopped = AppRunner.lastCall("ev");
		assertTrue(stopped, stopped.contains("\"progress\":50") && stopped.contains("\"resule\":\"false\""));
		mRelease.countDown();
		AppRunner.idle(300);
		assertNull(AppRunner.lastCall("done"));
		assertEquals(50, Tools.downloadList.get(0).getProgress());

		call("{'keyType':'getUploadList','isDownload':'true','eventFun':'ev','token':'${token}'}");
		assertEquals(ok("done", "fileDownload", true), waitFor("done"));
		assertEquals(2, mRequests.size());
		assertEquals(2000, new File(mRoot + "s.bin").length());
		assertTrue(AppRunner.lastCall("ev").contains("\"resule\":\"true\""));
	}

	@Test
	public void delItemRemovesAndCancelsTheRunningItemAndAnEmptyIdClears() throws Exception {
		download(item("s", "downurl", "slow", ""), item("a", "downurl", "a.txt", ""));
		waitUntil(() -> Tools.downloadList.get(0).getProgress() == 50);
		call("{'keyType':'delItem','isDownload':'true','id':'zz','token':'${token}','callback':'cb'}");
		assertEquals(ok("cb", "delItem", false), AppRunner.lastCall("cb"));
		call("{'keyType':'delItem','isDownload':'true','id':'s','token':'${token}','callback':'cb'}");
		assertEquals(ok("cb", "delItem", true), AppRunner.lastCall("cb"));
		assertEquals(1, Tools.downloadList.size());
		assertEquals("a", Tools.downloadList.get(0).getId());
		mRelease.countDown();
		AppRunner.idle(300);
		assertNull(AppRunner.lastCall("done"));
		assertEquals(1, mRequests.size());

		call("{'keyType':'delItem','isDownload':'true','id':'','token':'${token}','callback':'cb'}");
		assertEquals(ok("cb", "delItem", true), AppRunner.lastCall("cb"));
		assertTrue(Tools.downloadList.isEmpty());
	}

	@Test
	public void updateReplacesThePageAndRestarts() throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("index.html"));
			out.write("new page".getBytes());
		}
		mZip = zip.toByteArray();
		File old = new File(mRoot + "wwwroot/old.js");
		FileUtil.writeContentToFile(old.getPath(), "old");
		call("{'keyType':'update','downUrl':'" + mBase + "update.zip','timeOut':10,'token':'${token}','callback':'cb'}");
		waitUntil(() -> Constant.Token.isEmpty());
		AppRunner.advance(10);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.update_progress)).getProgress());
		assertFalse(dialog.isShowing());
		assertEquals("new page", FileUtil.readToString(mRoot + "wwwroot/index.html"));
		assertFalse(old.exists());
		assertFalse(new File(mRoot + "update.zip").exists());
		Intent next = shadowOf(mMain).getNextStartedActivity();
		assertEquals(AppStartActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(mMain.isFinishing());
	}

	@Test
	public void failedTransfersAnswerFalse() throws Exception {
		download(item("a", "downurl", "a.txt", ""), item("m", "downurl", "missing", ""));
		assertEquals(ok("done", "fileDownload", false), waitFor("done"));
		assertEquals(100, Tools.downloadList.get(0).getProgress());
		assertEquals(-1, Tools.downloadList.get(1).getProgress());

		FileUtil.writeContentToFile(mRoot + "1.bin", "one");
		call("{'keyType':'fileUpload','token':'${token}','timeOut':10,'callback':'up','fileList':["
				+ item("1", "upUrl", "err", ",'upKey':'file'") + "]}");
		assertEquals(ok("up", "fileUpload", false), waitFor("up"));
		assertEquals(-1, Tools.upPicFileList.get(0).getProgress());

		String token = Constant.Token;
		call("{'keyType':'update','downUrl':'" + mBase + "missing','timeOut':10,'token':'${token}','callback':'upd'}");
		assertEquals(ok("upd", "update", false), waitFor("upd"));
		assertEquals(token, Constant.Token);
		assertNull(shadowOf(mMain).getNextStartedActivity());
	}
}
