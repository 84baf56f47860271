/*
 * Drives the app's picture calls through the JavaScript bridge. Each test asks MainActivity for a
 * keyType such as photoPicks, photoBrow, photoChang, photoCut, openCamera or printScreen. It then
 * plays the activity that call starts and checks two things: what comes back through the cb
 * callback, and what lands on disk. The jpeg helper writes fixtures into the pics folder under
 * JsTools.getPath() with a chosen EXIF orientation, so the tests can prove a rotated photo came
 * back upright by comparing its decoded width x height. Results for started activities go through
 * returns, which delivers the result, resumes the receiver and idles before anything is asserted.
 */
package com.cynovia.appshell;

import static com.cynovia.appshell.AppRunner.ask;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.cynovia.appshell.AppRunner.media;
import static com.cynovia.appshell.AppRunner.sMedia;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cynovia.appshell.activity.ImageLoaderActivity;
import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.activity.PhotoBrowActivity;
import com.cynovia.appshell.activity.PicDetailActivity;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.util.ImageHelp;
import com.cynovia.appshell.util.JsTools;
import com.cynovia.appshell.util.Tools;
import com.cynovia.timehome.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

	/**
	 * Receives every bridge call in these tests; a new instance is started with a token in setUp.
	 */
	private MainActivity mMain;
	/**
	 * The picker launch captured by openPicker, kept so the picker's result can later be fed back
	 * to mMain as the result of that launch.
	 */
	private IntentForResult mPick;
	/**
	 * Folder that jpeg writes into; the camera test repoints it at the storage dir so the fixture
	 * overwrites the file the capture intent registered.
	 */
	private String mDir;

	@Before
	public void setUp() throws Exception {
		AppRunner.reset();
		mMain = AppRunner.startWithToken(AppRunner.launcherIntent());
		mDir = JsTools.getPath() + "pics/";
	}

	private static IntentForResult started(Activity a) {
		// Robolectric pops this from the shadow's queue, so a second call returns the next launch,
		// or null when there is none.
		return shadowOf(a).getNextStartedActivityForResult();
	}

	private static void returns(Activity a, IntentForResult started, int code, Intent data) {
		// Delivering the result alone is not enough: the activity is also resumed, as on a real
		// return, and the looper is idled 100 ms so posted work such as the cb call has run before
		// assertions.
		shadowOf(a).receiveResult(started.intent, code, data);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		AppRunner.idle(100);
	}

	/**
	 * Writes a blank w x h JPEG at mDir + name, making parent folders first (so "a/a1.jpg" creates
	 * folder a), then stamps the EXIF orientation; returns the full path.
	 */
	private String jpeg(String name, int w, int h, int orientation) throws Exception {
		File f = new File(mDir + name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// ExifInterface edits the finished file, so this runs only after the stream above is
		// closed.
		ExifInterface exif = new ExifInterface(f.getPath());
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
		exif.saveAttributes();
		return f.getPath();
	}

	/**
	 * Decodes the whole file and reports "WxH"; a 2x1 fixture tagged ROTATE_90 that the app turned
	 * upright reads "1x2".
	 */
	private static String size(String path) {
		Bitmap b = BitmapFactory.decodeFile(path);
		return b.getWidth() + "x" + b.getHeight();
	}

	/**
	 * Cuts the "javascript:cb('" prefix and the closing "')" off the last cb call, so
	 * "javascript:cb('{}')" gives "{}"; null means cb was never called, which tests use to prove
	 * no answer was sent.
	 */
	private static String answer() throws Exception {
		String js = AppRunner.lastCall("cb");
		return js == null ? null : js.substring("javascript:cb('".length(), js.length() - 2);
	}

	private static String field(String name) throws Exception {
		return AppRunner.json("cb").getString(name);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void sysPickAnswersThePhotoUpright() throws Exception {
		sMedia.add(jpeg("a.jpg", 2, 1, ExifInterface.ORIENTATION_ROTATE_90));
		ask(mMain, "photoPicks", "'useSysPick':true");
		IntentForResult pick = started(mMain);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		returns(mMain, pick, Activity.RESULT_OK, new Intent().setData(media(0)));
		assertEquals("{\"selPhotos\":\"" + sMedia.get(0) + "\",\"keyType\":\"photoPicks\"}", answer());
		assertEquals("1x2", size(sMedia.get(0)));
		assertEquals(0, ImageHelp.readPictureDegree(sMedia.get(0)));
	}

	/**
	 * Robolectric only records the launch, so the picker is built from the captured intent; the
	 * 500 ms idle lets the folder scan and thumbnails finish before any cell is read.
	 */
	private ImageLoaderActivity openPicker(int maxNum) throws Exception {
		ask(mMain, "photoPicks", "'maxNum':" + maxNum);
		mPick = started(mMain);
		assertEquals(ImageLoaderActivity.class.getName(), mPick.intent.getComponent().getClassName());
		ImageLoaderActivity picker = Robolectric.buildActivity(ImageLoaderActivity.class, mPick.intent).setup().get();
		AppRunner.idle(500);
		return picker;
	}

	/**
	 * getChildAt counts laid-out children only, which covers the handful of fixtures these tests
	 * use.
	 */
	private static ImageView cell(Activity a, int i, int id) {
		return (ImageView) ((GridView) a.findViewById(R.id.imgupGridView)).getChildAt(i).findViewById(id);
	}

	/**
	 * Builds the detail screen from the intent the picker launched and taps its toggle once;
	 * callers read the result code the screen set.
	 */
	private static Activity toggleInDetail(IntentForResult detail) {
		Activity pic = Robolectric.buildActivity(PicDetailActivity.class, detail.intent).setup().get();
		pic.findViewById(R.id.activity_pic_detail_ib).performClick();
		return pic;
	}

	/**
	 * The picker is expected to open on folder a (two images). Selecting cell 0 directly and cell
	 * 1 through the detail screen gives 2/3. Switching to folder b shows one image, and the
	 * selection survives the switch, so confirming answers both a paths comma-joined.
	 */
	@Test
	public void pickerShowsFoldersAndAnswersTheSelection() throws Exception {
		sMedia.add(jpeg("b/b1.jpg", 4, 4, 1));
		sMedia.add(jpeg("a/a1.jpg", 4, 4, ExifInterface.ORIENTATION_FLIP_HORIZONTAL));
		sMedia.add(jpeg("a/a2.jpg", 2, 1, ExifInterface.ORIENTATION_ROTATE_270));
		// Kept to prove afterwards that the horizontally flipped photo, which is not a rotation,
		// is left byte-for-byte untouched.
		byte[] a1 = Files.readAllBytes(new File(sMedia.get(1)).toPath());
		ImageLoaderActivity picker = openPicker(3);
		int ok = R.id.title_bar_relative_btn_left;
		assertEquals("a", text(picker, R.id.imgupTvDirName));
		assertEquals("2张", text(picker, R.id.imgupTvDirCount));
		// Width 4 shows the cell holds the decoded fixture itself, not a placeholder.
		assertEquals(4, cell(picker, 0, R.id.imgupItemImageView).getDrawable().getIntrinsicWidth());

		cell(picker, 0, R.id.imgupItemSelect).performClick();
		AppRunner.idle(100);
		assertEquals("确定(1/3)", text(picker, ok));

		cell(picker, 1, R.id.imgupItemImageView).performClick();
		IntentForResult detail = started(picker);
		assertEquals(Activity.RESULT_OK, shadowOf(toggleInDetail(detail)).getResultCode());
		// The result is replayed with null data; the next check expects the selection made in the
		// detail screen to show in the grid anyway.
		returns(picker, detail, Activity.RESULT_OK, null);
		// A colour filter on the thumbnail is how a selected cell is marked.
		assertNotNull(cell(picker, 1, R.id.imgupItemImageView).getColorFilter());
		assertEquals("确定(2/3)", text(picker, ok));

		picker.findViewById(R.id.imgupTvDirName).performClick();
		// The folder chooser is a popup whose content is a ListView; row 0 is expected to be
		// folder b.
		shadowOf((ListView) shadowOf(picker.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(0);
		assertEquals("b", text(picker, R.id.imgupTvDirName));
		assertEquals("1张", text(picker, R.id.imgupTvDirCount));

		picker.findViewById(ok).performClick();
		// Forwards the picker's own result code to mMain as the result of the original photoPicks
		// launch.
		returns(mMain, mPick, shadowOf(picker).getResultCode(), null);
		assertEquals("{\"selPhotos\":\"" + sMedia.get(1) + "," + sMedia.get(2) + "\",\"keyType\":\"photoPicks\"}", answer());
		// 只有 90/180/270 度的照片被转正
		assertEquals("1x2", size(sMedia.get(2)));
		assertArrayEquals(a1, Files.readAllBytes(new File(sMedia.get(1)).toPath()));
	}

	/**
	 * With maxNum 1 a second select is refused with a toast. Toggling in the detail screen then
	 * returns RESULT_CANCELED, leaving one entry in Constant.sSelImg. The title-bar back button
	 * finishes the picker without any cb answer.
	 */
	@Test
	public void pickerStopsAtTheCapAndBackCancels() throws Exception {
		sMedia.add(jpeg("a/a1.jpg", 4, 4, 1));
		sMedia.add(jpeg("a/a2.jpg", 4, 4, 1));
		ImageLoaderActivity picker = openPicker(1);
		cell(picker, 0, R.id.imgupItemSelect).performClick();
		cell(picker, 1, R.id.imgupItemSelect).performClick();
		AppRunner.idle(100);
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		cell(picker, 1, R.id.imgupItemImageView).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(toggleInDetail(started(picker))).getResultCode());
		assertEquals(1, Constant.sSelImg.size());

		picker.findViewById(R.id.title_bar_relative_img_btn_left).performClick();
		assertTrue(picker.isFinishing());
		returns(mMain, mPick, shadowOf(picker).getResultCode(), null);
		assertNull(answer());
	}

	/**
	 * Serves one local path and one http URL from a throwaway HttpServer. bgColor '000000' is
	 * expected to become opaque 0xFF000000. The 1000 ms idle after paging lets the http image
	 * download, so each page can be checked for its own file.
	 */
	@Test
	public void photoBrowPagesThroughLocalAndHttpFiles() throws Exception {
		String a = jpeg("a.jpg", 2, 1, 1);
		byte[] b = Files.readAllBytes(new File(jpeg("b.jpg", 3, 1, 1)).toPath());
		// Port 0 lets the system pick a free loopback port, read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/b.jpg", x -> {
			x.sendResponseHeaders(200, b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		server.start();
		ask(mMain, "photoBrow", "'files':'" + a + ",http://127.0.0.1:" + server.getAddress().getPort()
				+ "/b.jpg','bgColor':'000000'");
		// photoBrow is started with plain startActivity, not for a result.
		Intent open = shadowOf(mMain).getNextStartedActivity();
		Activity brow = Robolectric.buildActivity(PhotoBrowActivity.class, open).setup().get();
		assertEquals(0xFF000000, ((ColorDrawable) brow.findViewById(R.id.activity_photo_brow_fl).getBackground()).getColor());
		int index = R.id.activity_photo_brow_tv_albums_index;
		assertEquals("1/2", text(brow, index));
		ViewPager pager = (ViewPager) brow.findViewById(R.id.activity_photo_brow_hvp_img);
		pager.setCurrentItem(1);
		AppRunner.idle(1000);
		assertEquals("2/2", text(brow, index));
		// Pager children are in page order: child 0 is a.jpg (width 2) and child 1 is the
		// downloaded b.jpg (width 3).
		for (int i = 0; i < 2; i++)
			assertEquals(i + 2, ((ImageView) pager.getChildAt(i).findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
		server.stop(0);
	}

	/**
	 * A 40x40 source at zoom 0.5 scales to 20x20. The cut from 10,10 asks for 30x5, and the
	 * expected 10x5 shows the width is clipped to 20 - 10 = 10 while height 5 fits. Without start
	 * and size the whole 20x20 image is saved, and a missing source answers resule false.
	 */
	@Test
	public void photoChangCutsTheScaledImage() throws Exception {
		String src = "'sourcePath':'" + jpeg("big.jpg", 40, 40, 1) + "','zoom':0.5,'quality':80,";
		String out = mDir + "cut.jpg";
		ask(mMain, "photoChang", src + "'startPoint':'10,10','width':30,'height':5,'filePath':'" + out + "'");
		assertEquals("true", field("resule"));
		assertEquals("10x5", size(out));
		ask(mMain, "photoChang", src + "'filePath':'" + out + "'");
		assertEquals("20x20", size(out));
		ask(mMain, "photoChang", "'sourcePath':'" + mDir + "none.jpg','zoom':0.5,'filePath':'" + out + "'");
		assertEquals("false", field("resule"));
	}

	/**
	 * Expects a CROP intent on the file Uri with outputX equal to the requested width. The test
	 * returns a 30x20 bitmap in the "data" extra, expecting it saved in Tools.getStorageDir() and
	 * reported as backImgPath.
	 */
	@Test
	public void photoCutSavesTheCroppedBitmap() throws Exception {
		String src = jpeg("big.jpg", 40, 40, 1);
		ask(mMain, "photoCut", "'sourcePath':'" + src + "','width':30,'height':20,'quality':80");
		IntentForResult crop = started(mMain);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(new File(src)), crop.intent.getData());
		assertEquals(30, crop.intent.getIntExtra("outputX", 0));
		returns(mMain, crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888)));
		assertEquals("true", field("resule"));
		assertEquals(Tools.getStorageDir(), new File(field("backImgPath")).getParent());
		assertEquals("30x20", size(field("backImgPath")));
	}

	/**
	 * The capture intent is expected to register its output file as sMedia[0] inside the storage
	 * dir. The test writes the shot itself there, a 2x1 JPEG tagged ROTATE_90. The answer should
	 * name a new file ending in 2.jpg holding the upright 1x2 copy, and the original shot is
	 * removed.
	 */
	@Test
	public void openCameraAnswersTheUprightCopy() throws Exception {
		ask(mMain, "openCamera", "'quality':80");
		IntentForResult camera = started(mMain);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(sMedia.get(0)); // 系统登记的输出文件
		assertEquals(Tools.getStorageDir(), shot.getParent());
		// Points jpeg at the registered file's folder so the next line overwrites exactly that
		// file.
		mDir = shot.getParent() + "/";
		jpeg(shot.getName(), 2, 1, ExifInterface.ORIENTATION_ROTATE_90);
		returns(mMain, camera, Activity.RESULT_OK, null);
		assertEquals("true", field("resule"));
		assertTrue(field("fileName").endsWith("2.jpg"));
		assertEquals("1x2", size(field("fileName")));
		assertFalse(shot.exists());

		// A cancelled capture must answer resule false.
		ask(mMain, "openCamera", "'quality':80");
		returns(mMain, started(mMain), Activity.RESULT_CANCELED, null);
		assertEquals("false", field("resule"));
	}

	/**
	 * Expects exactly one file named with 17 digits and .jpg, sized like the decor view, and no cb
	 * answer; the count of one holds only if nothing else was written to the storage dir during
	 * this test.
	 */
	@Test
	public void printScreenSavesTheScreen() throws Exception {
		ask(mMain, "printScreen", "'quality':80");
		File[] shots = new File(Tools.getStorageDir()).listFiles();
		assertEquals(1, shots.length);
		assertTrue(shots[0].getName().matches("\\d{17}\\.jpg"));
		View decor = mMain.getWindow().getDecorView();
		assertEquals(decor.getWidth() + "x" + decor.getHeight(), size(shots[0].getPath()));
		assertNull(answer());
	}
}
