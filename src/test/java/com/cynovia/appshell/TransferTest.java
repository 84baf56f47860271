/*
 * Tests file download, multipart upload, queue control and page update through the bridge against
 * a local HttpServer. Its handler, serve, behaves by path: /slow stalls halfway until mRelease
 * opens, /up echoes its query, /err and /missing fail, /update.zip returns mZip, and anything else
 * returns "bytes of <path>". Transfers run off the main thread, so tests poll with waitUntil,
 * idling the main looper in 20 ms steps for up to 10 seconds. Every request is logged in mRequests
 * so upload format and request counts can be checked. tearDown opens mRelease before stopping the
 * server so no /slow handler is left blocked.
 */
package com.cynovia.appshell;

import static com.cynovia.appshell.AppRunner.ask;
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
import java.util.concurrent.Executors;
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
	/**
	 * Each entry is "path content-type\nbody". Writes lock on the list because handlers run on
	 * pool threads; tests read it only after the transfer they wait for is done.
	 */
	private final List<String> mRequests = new ArrayList<String>();
	/**
	 * Gate for the second half of /slow; once counted down, by a test or tearDown, every later
	 * /slow request passes straight through.
	 */
	private final CountDownLatch mRelease = new CountDownLatch(1);
	/**
	 * Body served for /update.zip; must be set before the update is asked for.
	 */
	private byte[] mZip;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		// Clears the static instance fields of the three transfer tools so queues from an earlier
		// test are not carried over.
		AppRunner.setStatic(DownloadPicTool.class, "mDownloadPicTool", null);
		AppRunner.setStatic(UpPicTool.class, "upPicTool", null);
		AppRunner.setStatic(UpdateTool.class, "mUpdateTool", null);
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		mRoot = JsTools.getPath();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", this::serve);
		mServer.setExecutor(Executors.newCachedThreadPool());// /slow 等待时照样回答其它请求
		mServer.start();
		// Ends in "/" so item() can append a bare path such as "a.txt".
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	@After
	public void tearDown() {
		// Release comes first: stop(0) does not wait, and a handler still blocked in await would
		// otherwise sit there for up to 10 seconds.
		mRelease.countDown();
		mServer.stop(0);
	}

	// /slow 先发一半，等 mRelease 后再发另一半；/up 记下请求并回答查询串；/err 和 /missing 失败
	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		ByteArrayOutputStream in = new ByteArrayOutputStream();
		// The body is read before any response is sent. Decoding as ISO-8859-1 maps each byte to
		// one char, so multipart headers match whatever bytes surround them.
		ex.getRequestBody().transferTo(in);
		synchronized (mRequests) {
			mRequests.add(path + " " + ex.getRequestHeaders().getFirst("Content-Type") + "\n" + in.toString("ISO-8859-1"));
		}
		// /slow is 2000 zero bytes, so sending 1000 of them puts a download at exactly 50 percent.
		byte[] body = path.equals("/up") ? ("saved " + ex.getRequestURI().getQuery()).getBytes()
				: path.equals("/update.zip") ? mZip : path.equals("/slow") ? new byte[2000] : ("bytes of " + path).getBytes();
		if (path.equals("/err") || path.equals("/missing")) {
			// Length -1 sends the status with no body.
			ex.sendResponseHeaders(path.equals("/err") ? 500 : 404, -1);
			ex.close();
			return;
		}
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		if (path.equals("/slow")) {
			// Flushing the first half lets the client see 1000 bytes and report progress 50 while
			// the handler waits.
			out.write(body, 0, 1000);
			out.flush();
			try {
				mRelease.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				// On interrupt the exchange is left unclosed and the rest of the body is never
				// sent.
				return;
			}
			out.write(body, 1000, 1000);
		} else {
			out.write(body);
		}
		ex.close();
	}

	/**
	 * On timeout the final assert fails the test; it re-checks once, so a condition met during the
	 * last idle still passes.
	 */
	private static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			AppRunner.idle(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** 等回调 cb 收到 keyType 的答复 resule */
	private static void waitFor(String keyType, boolean resule) {
		// Compares the whole last cb string, so any extra field in the answer makes the wait time
		// out.
		waitUntil(() -> ok(keyType, resule).equals(AppRunner.lastCall("cb")));
	}

	/**
	 * For example, ok("delItem", false) gives
	 * javascript:cb('{"resule":"false","keyType":"delItem"}').
	 */
	private static String ok(String keyType, boolean resule) {
		return "javascript:cb('{\"resule\":\"" + resule + "\",\"keyType\":\"" + keyType + "\"}')";
	}

	/**
	 * item("a", "downurl", "a.txt", "") gives
	 * {'id':'a','downurl':'<base>a.txt','path':'<root>a.bin'}; extra is pasted in raw, so it must
	 * begin with a comma.
	 */
	private String item(String id, String key, String url, String extra) {
		return "{'id':'" + id + "','" + key + "':'" + mBase + url + "','path':'" + mRoot + id + ".bin'" + extra + "}";
	}

	private void download(String... items) throws Exception {
		ask(mMain, "fileDownload", "'timeOut':10,'savePath':[" + String.join(",", items) + "]");
	}

	/**
	 * Registers ev first so progress pushes for the queue reach it. The test expects at least two
	 * ev pushes, and the last one should carry resule true, the token and b's url, with no item
	 * left at progress 0.
	 */
	@Test
	public void fileDownloadSavesEachFileAndPushesProgress() throws Exception {
		ask(mMain, "getUploadList", "'isDownload':'true','eventFun':'ev'");
		download(item("a", "downurl", "a.txt", ""), item("b", "downurl", "b.txt", ""));
		waitFor("fileDownload", true);
		assertEquals("bytes of /a.txt", FileUtil.readToString(mRoot + "a.bin"));
		assertEquals("bytes of /b.txt", FileUtil.readToString(mRoot + "b.bin"));
		int pushes = 0;
		for (String url : AppRunner.sUrls) {
			pushes += url.startsWith("javascript:ev(") ? 1 : 0;
		}
		assertTrue(pushes >= 2);
		String last = AppRunner.lastCall("ev");
		assertTrue(last, last.contains("\"resule\":\"true\"") && last.contains("\"token\":\"" + Constant.Token + "\""));
		assertTrue(last, last.contains("\"downurl\":\"" + mBase + "b.txt\"") && !last.contains("\"progress\":0"));
	}

	/**
	 * Expects one POST per file, the part name taken from upKey and the filename from the local
	 * path. Each item's backValue should hold the server's echo of its own query.
	 */
	@Test
	public void fileUploadPostsEachFileAsMultipart() throws Exception {
		FileUtil.writeContentToFile(mRoot + "1.bin", "one");
		FileUtil.writeContentToFile(mRoot + "2.bin", "two");
		ask(mMain, "getUploadList", "'eventFun':'ev'");
		ask(mMain, "fileUpload", "'timeOut':10,'fileList':["
				+ item("1", "upUrl", "up?n=1", ",'upKey':'file'") + "," + item("2", "upUrl", "up?n=2", ",'upKey':'pic'") + "]");
		waitFor("fileUpload", true);
		assertEquals(2, mRequests.size());
		assertTrue(mRequests.get(0).contains("name=\"file\"; filename=\"1.bin\""));
		assertTrue(mRequests.get(1).contains("name=\"pic\"; filename=\"2.bin\""));
		String last = AppRunner.lastCall("ev");
		assertTrue(last, last.contains("\"backValue\":\"saved n=1\"") && last.contains("\"backValue\":\"saved n=2\""));
		assertTrue(last, last.contains("\"resule\":\"true\""));
	}

	/**
	 * Waits until /slow reaches 50. isStop should then push the list with progress 50 and resule
	 * false, and after the server is released the item stays at 50 while cb answers getUploadList
	 * true. Asking again without isStop resumes: a second request fetches /slow through the open
	 * gate and the file ends at the full 2000 bytes.
	 */
	@Test
	public void getUploadListStopsTheQueueAndResumesTheStoppedItem() throws Exception {
		ask(mMain, "getUploadList", "'isDownload':'true','eventFun':'ev'");
		download(item("s", "downurl", "slow", ""));
		waitUntil(() -> Tools.downloadList.get(0).getProgress() == 50);
		ask(mMain, "getUploadList", "'isDownload':'true','isStop':'true','eventFun':'ev'");
		String stopped = AppRunner.lastCall("ev");
		assertTrue(stopped, stopped.contains("\"progress\":50") && stopped.contains("\"resule\":\"false\""));
		mRelease.countDown();
		AppRunner.idle(300);
		assertEquals(ok("getUploadList", true), AppRunner.lastCall("cb"));
		assertEquals(50, Tools.downloadList.get(0).getProgress());

		ask(mMain, "getUploadList", "'isDownload':'true','eventFun':'ev'");
		waitFor("fileDownload", true);
		assertEquals(2, mRequests.size());
		assertEquals(2000, new File(mRoot + "s.bin").length());
		assertTrue(AppRunner.lastCall("ev").contains("\"resule\":\"true\""));
	}

	/**
	 * An unknown id answers false. Deleting the running s drops it and lets a download next. The
	 * upload part waits for the third request (two downloads plus the stalled upload of s),
	 * deletes s without isDownload, and a still uploads. An empty id clears the download list and
	 * answers true.
	 */
	@Test
	public void delItemRemovesAndCancelsTheRunningItemAndAnEmptyIdClears() throws Exception {
		download(item("s", "downurl", "slow", ""), item("a", "downurl", "a.txt", ""));
		waitUntil(() -> Tools.downloadList.get(0).getProgress() == 50);
		ask(mMain, "delItem", "'isDownload':'true','id':'zz'");
		assertEquals(ok("delItem", false), AppRunner.lastCall("cb"));
		ask(mMain, "delItem", "'isDownload':'true','id':'s'");
		assertEquals(1, Tools.downloadList.size());
		assertEquals("a", Tools.downloadList.get(0).getId());
		waitFor("fileDownload", true);// 接着下载下一个
		assertEquals("bytes of /a.txt", FileUtil.readToString(mRoot + "a.bin"));

		ask(mMain, "fileUpload", "'timeOut':10,'fileList':["
				+ item("s", "upUrl", "slow", ",'upKey':'file'") + "," + item("a", "upUrl", "up?n=a", ",'upKey':'file'") + "]");
		waitUntil(() -> mRequests.size() == 3);
		ask(mMain, "delItem", "'id':'s'");
		waitFor("fileUpload", true);
		assertEquals("saved n=a", Tools.upPicFileList.get(0).getBackValue());
		// Frees the /slow upload handler that is still blocked.
		mRelease.countDown();

		ask(mMain, "delItem", "'isDownload':'true','id':''");
		assertEquals(ok("delItem", true), AppRunner.lastCall("cb"));
		assertTrue(Tools.downloadList.isEmpty());
	}

	/**
	 * Serves a zip holding only index.html. Old files in wwwroot are expected gone and the zip
	 * deleted, with the progress dialog at 100 and closed. Then AppStartActivity should start
	 * while MainActivity finishes.
	 */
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
		ask(mMain, "update", "'downUrl':'" + mBase + "update.zip','timeOut':10");
		// Token turning empty is the observable sign that the update has applied.
		waitUntil(() -> Constant.Token.isEmpty());
		// Moves the clock so delayed work after the update, such as closing the dialog and
		// restarting, runs.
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

	/**
	 * Per item, a successful download ends at 100 and a 404 at -1, and an upload answered 500 ends
	 * at -1. A 404 update keeps the token and starts nothing. A non-zip update still empties the
	 * token but answers false and leaves index.html in place.
	 */
	@Test
	public void failedTransfersAnswerFalse() throws Exception {
		download(item("a", "downurl", "a.txt", ""), item("m", "downurl", "missing", ""));
		waitFor("fileDownload", false);
		assertEquals(100, Tools.downloadList.get(0).getProgress());
		assertEquals(-1, Tools.downloadList.get(1).getProgress());

		FileUtil.writeContentToFile(mRoot + "1.bin", "one");
		ask(mMain, "fileUpload", "'timeOut':10,'fileList':[" + item("1", "upUrl", "err", ",'upKey':'file'") + "]");
		waitFor("fileUpload", false);
		assertEquals(-1, Tools.upPicFileList.get(0).getProgress());

		String token = Constant.Token;
		ask(mMain, "update", "'downUrl':'" + mBase + "missing','timeOut':10");
		waitFor("update", false);
		assertEquals(token, Constant.Token);
		assertNull(shadowOf(mMain).getNextStartedActivity());

		ask(mMain, "update", "'downUrl':'" + mBase + "a.txt','timeOut':10");// 不是 zip
		waitUntil(() -> Constant.Token.isEmpty());
		AppRunner.advance(10);
		assertEquals(ok("update", false), AppRunner.lastCall("cb"));
		assertTrue(new File(mRoot + "wwwroot/index.html").exists());
	}
}
