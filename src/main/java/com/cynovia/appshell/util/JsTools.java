/*
 * Bridges a WebView page and native Android features. Each public method takes a JsApi request
 * from the page, performs one action and reports back by running a JavaScript function in the same
 * WebView. The actions cover file I/O, image scaling and cropping, device info, stored variables,
 * alarms, payment results and a web package update. Almost every reply goes through toLoadUrl,
 * which turns a string map into JSON, URL-encodes it and calls the page's callback, or appToJs
 * when none is given; isOk is the shared true/false reply tagged by keyType. The onActivity…
 * methods finish actions started earlier (crop, camera, code recognition) using the callback the
 * caller kept. Shared state lives in statics: the cached storage root here, the token in Constant,
 * pending notice data in Tools and notice records in AppConfig.
 */
package com.cynovia.appshell.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.belreno.app.AppConfig;
import com.belreno.app.AppManager;
import com.belreno.util.AppUtils;
import com.belreno.util.BitmapUtil;
import com.belreno.util.FileUtil;
import com.belreno.util.ImageUtils;
import com.belreno.util.StringUtil;
import com.belreno.util.ToastUtil;
import com.belreno.util.XZip;
import com.cynovia.appshell.activity.AppStartActivity;
import com.cynovia.appshell.activity.BaseActivity;
import com.cynovia.appshell.activity.BaseFragmentActivity;
import com.cynovia.appshell.activity.CaptureActivity;
import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.activity.PhotoBrowActivity;
import com.cynovia.appshell.bean.ClickNotice;
import com.cynovia.appshell.bean.ContactBean;
import com.cynovia.appshell.bean.JsApi;
import com.cynovia.appshell.bean.SmsBean;
import com.cynovia.appshell.config.Constant;
import com.cynovia.appshell.config.RequestCodeCofig;
import com.cynovia.appshell.wxapi.WXPayEntryActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * js逻辑工具
 */
@SuppressLint("NewApi")
public class JsTools {

	/**
	 * Default JavaScript function name used when a request carries no callback of its own.
	 */
	public static final String mPubMothedName = "appToJs";

	/**
	 * Cached root for app files, computed on the first getPath call and then reused even if
	 * storage is mounted or unmounted later.
	 */
	private static String normalPath;

	public static String getPath() {
		if (StringUtil.isEmpty(normalPath)) {
			// With external storage mounted the root is a subfolder of the external storage
			// directory, otherwise a fixed relative path under data/data. Both forms end with a
			// separator, so callers append names directly, as update does with "update.zip".
			normalPath = isMountedEx() ? Environment
					.getExternalStorageDirectory().getAbsolutePath()
					+ File.separator + "timehome" + File.separator
					: "data/data/com.cynovia.timehome" + File.separator;
		}
		return normalPath;
	}

	/**
	 * 访问js接口
	 */
	public static void toLoadUrl(boolean isToken, HashMap<String, String> map,
			WebView webView, String callback) {
		// Writes the token into the caller's map, so the map still holds it after this call
		// returns.
		if (isToken) map.put("token", Constant.Token);
		String jsonStr = "";
		// URL-encoding keeps quotes and apostrophes in the JSON from breaking the single-quoted
		// JavaScript literal below; the page receives the encoded text and must decode it. If
		// encoding throws, jsonStr stays empty and the function is called with ''.
		try {
			jsonStr = URLEncoder.encode(
					JsonUtil.toHashMapJson(map), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String method = StringUtil.isEmpty(callback) ? mPubMothedName : callback;
		// Example: a map {keyType: getVar, value: a} with no callback runs
		// javascript:appToJs('<encoded JSON>'). With a null WebView the reply is silently dropped.
		if (null != webView) webView.loadUrl("javascript:" + method + "('" + jsonStr + "')");
	}

	public static void photoBrow(Context context, JsApi jsApi) {
		Intent intent = new Intent(context, PhotoBrowActivity.class);
		// files is a comma-separated list of paths, passed on as a string array under "pic_path".
		intent.putExtra("pic_path", jsApi.getFiles().split(","));
		intent.putExtra("bgColor", jsApi.getBgColor());
		context.startActivity(intent);
	}

	public static void photoCut(Context context, JsApi jsApi) {
		// Uses the system crop action. The result comes back under REQUESTCODE_GETIMAGE_BYCROP to
		// onActivityGetImageByCrop, which reads the bitmap from the "data" extra because
		// return-data is set. The context must be an Activity because of the cast below.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(Uri.fromFile(new File(jsApi.getSourcePath())),
				"image/*");

		intent.putExtra("crop", "false");
		// Width and height set both the aspect ratio and the output size, so the crop comes back
		// at exactly that size.
		intent.putExtra("aspectX", jsApi.getWidth());
		intent.putExtra("aspectY", jsApi.getHeight());
		intent.putExtra("outputX", jsApi.getWidth());
		intent.putExtra("outputY", jsApi.getHeight());
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);

		((Activity) context).startActivityForResult(intent, RequestCodeCofig.REQUESTCODE_GETIMAGE_BYCROP);
	}

	public static void showTip(Context context, JsApi jsApi, WebView webView) {
		ToastUtil.showToast(context, jsApi.getContent());
		// The reply is always true once the toast has been requested.
		isOk(true, webView, "showTip", jsApi.getCallback());
	}

	public static void getToken(WebView webView, JsApi jsApi) {
		// A token is created only when none exists, as the current time in milliseconds; when one
		// already exists no reply is sent at all. update's onFinish clears it, so the next call
		// makes a new one.
		if (StringUtil.isEmpty(Constant.Token)) {
			Constant.Token = System.currentTimeMillis() + "";

			HashMap<String, String> map = new HashMap<String, String>();
			map.put("value", Constant.Token);
			map.put("keyType", "getToken");
			toLoadUrl(false, map, webView, jsApi.getCallback());
		}
	}

	public static void getInfo(Handler handler, Context context,
			WebView webView, JsApi jsApi) {
		if ("true".equals(jsApi.getGps())) {
			// When a location is wanted, location services are on and getMyLocationOfAndroid(5)
			// returns nothing, a new fix is requested through the handler and no reply is sent
			// from here. In every other case the reply goes out at once.
			if (Tools.isOPen(context) && null == LocationManager.getMyLocationOfAndroid(5)) {
				LocationManager.regetMyLocationOfAndroid(handler,context);
			} else {
				getInfo(context, webView, jsApi);
			}
		} else {
			getInfo(context, webView, jsApi);
		}
	}

	public static void getInfo(Context context, WebView webView, JsApi jsApi) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Each field is added only when its flag is exactly the string "true"; keyType is always
		// present.
		if ("true".equals(jsApi.getAppVersion())) {
			map.put("appVersion", AppUtils.getVersionName(context));
		}
		if ("true".equals(jsApi.getAppid())) {
			map.put("appid", context.getPackageName());
		}
		if ("true".equals(jsApi.getPhoneID())) {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId needs the phone-state permission at run time.
			String phoneID = tm.getDeviceId();
			map.put("phoneID", phoneID);
		}
		if ("true".equals(jsApi.getGps())) {
			Location location = LocationManager
					.getMyLocationOfAndroid(-1);
			String str = "";
			if (null != location) {
				// Longitude comes first, then latitude; with no location the value is an empty
				// string.
				str = location.getLongitude() + "," + location.getLatitude();
			}
			map.put("gps", str);
		}
		if ("true".equals(jsApi.getNetState())) {
			map.put("netState", Tools.getNetState(context));
		}
		if ("true".equals(jsApi.getScrSize())) {
			// Sent as "width,height", for example "1080,1920".
			map.put("scrSize", AppUtils.getScreenWidth(context) + ","
					+ AppUtils.getScreenHeight(context));
		}
		if ("true".equals(jsApi.getPath())) {
			map.put("path", getPath());
		}
		map.put("keyType", "getInfo");
		toLoadUrl(false, map, webView, jsApi.getCallback());
	}

	public static void closeWin(String url, Context context, JsApi jsApi) {
		// Does nothing on a URL containing index.html, so the home page cannot be closed this way.
		// Otherwise it passes the requested step count to finishSumActivity, then closes the
		// current screen with the requested animation.
		if (!url.contains("index.html")) {
			AppManager.getAppManager().finishSumActivity(jsApi.getSetpNum(),
					MainActivity.class);
			jsFinish(context, jsApi);
		}
	}

	public static void goHome(String url, Context context, JsApi jsApi) {
		if (!url.contains("index.html")) {
			// Same as closeWin, but passes a fixed step count of 100.
			AppManager.getAppManager().finishSumActivity(100,
					MainActivity.class);
			jsFinish(context, jsApi);
		}
	}
	
	public static void getWinInitInfo(WebView webView, JsApi jsApi) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Sends the request's param straight back to the page.
		map.put("value", jsApi.getParam());
		map.put("keyType", "getWinInitInfo");
		toLoadUrl(false, map, webView, jsApi.getCallback());
	}

	public static void wxPay(Context context, JsApi jsApi) {
		WxPayUtil.getInstance(context).sendWx(jsApi.getPrepay_id(),
				jsApi.getMch_id());
	}

	public static void wxPayResume(WebView webView, String callback) {
		// A payState of 0 is reported as true and any other value as false.
		if (WXPayEntryActivity.payState == 0)
			isOk(true, webView, "wxPay", callback);
		else
			isOk(false, webView, "wxPay", callback);
		// Resetting the state keeps a later resume from reporting the same payment again.
		WXPayEntryActivity.payState = -2000;
	}

	public static void photoChang(JsApi jsApi, WebView webView) {
		float zoom = jsApi.getZoom();
		boolean isChang = false;
		int imgX = 0, imgY = 0;
		int imgW = 0, imgH = 0;
		// Cropping happens only when startPoint is a non-empty "x,y"; otherwise the whole scaled
		// image is saved.
		if (!StringUtil.isEmpty(jsApi.getStartPoint()))
			isChang = true;
		if (isChang) {
			String[] point = jsApi.getStartPoint().split(",");
			imgX = Tools.parseInt(point[0]);
			imgY = Tools.parseInt(point[1]);
			imgW = jsApi.getWidth();
			imgH = jsApi.getHeight();
		}

		String sourcePath = jsApi.getSourcePath();
		String savePath = jsApi.getFilePath();
		int quality = jsApi.getQuality();

		boolean isOk = false;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
			Bitmap bitmap2 = BitmapUtil.zoomImage(bitmap, zoom);
			Bitmap bmp = null;
			if (isChang) {
				int picX = bitmap2.getWidth();
				int picY = bitmap2.getHeight();
				// Shrinks the crop so it stays inside the scaled bitmap. Example: scaled width
				// 800, x 600, requested width 300 gives width 200.
				if (picX < imgX + imgW) {
					imgW = picX - imgX;
				}
				if (picY < imgY + imgH) {
					imgH = picY - imgY;
				}
				bmp = Bitmap.createBitmap(bitmap2, imgX, imgY, imgW, imgH);
			}
			// Saves either the cropped or the whole scaled image at the requested quality.
			Tools.saveImageToSD(savePath, isChang ? bmp : bitmap2, quality);

			// The bitmaps are recycled only after a successful save; if an exception is thrown
			// they are skipped and the reply is false.
			if (bitmap != null)
				bitmap.recycle();
			if (bitmap2 != null)
				bitmap2.recycle();
			if (bmp != null)
				bmp.recycle();
			isOk = true;
		} catch (IOException e) {
		} catch (Exception e) {
		}
		isOk(isOk, webView, "photoChang", jsApi.getCallback());
	}

	public static void share(Context context, JsApi jsApi) {
		// Type 1 shares text, 2 one image at path, 3 several images. Any other type does nothing
		// and sends no reply.
		switch (jsApi.getType()) {
		case 1:
			Tools.shareText(context, jsApi.getContent());
			break;
		case 2:
			Tools.shareSingleImage(context, jsApi.getPath());
			break;
		case 3:
			Tools.shareMultipleImage(context, jsApi.getFileList());
			break;
		}
	}

	public static void openRecognition(Context context) {
		// Only the two base activity types can start the scanner; any other context is ignored.
		// The result is handled by onActivityCapture.
		if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).toActivityForResult(
					CaptureActivity.class, RequestCodeCofig.REQUESTCODE_CAPTURE);
		} else if (context instanceof BaseActivity) {
			((BaseActivity) context).toActivityForResult(CaptureActivity.class,
					RequestCodeCofig.REQUESTCODE_CAPTURE);
		}
	}

	public static void setVar(JsApi jsApi, WebView webView) {
		AppConfig.commitString(jsApi.getId(), jsApi.getContent());

		HashMap<String, String> map = new HashMap<String, String>();
		// The result is "true" when the value read back is non-empty, so storing empty content
		// reports false. The key is spelled "resule", and the page reads that spelling.
		map.put("resule",
				!StringUtil.isEmpty(AppConfig.getString(jsApi.getId(), ""))
						+ "");
		map.put("keyType", "setVar");
		toLoadUrl(false, map, webView, jsApi.getCallback());
	}

	public static void getVar(JsApi jsApi, WebView webView) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("value", AppConfig.getString(jsApi.getId(), ""));
		map.put("keyType", "getVar");
		toLoadUrl(false, map, webView, jsApi.getCallback());
		// The value is cleared only after the reply has been sent, which makes the read one-shot.
		if ("true".equals(jsApi.getIsClear())) {
			AppConfig.commitString(jsApi.getId(), "");
		}
	}

	public static void isOk(boolean isOk, WebView webView, String keyType,
			String callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Shared reply shape: "resule" holds "true" or "false", and keyType names the action.
		map.put("resule", isOk + "");
		map.put("keyType", keyType);
		toLoadUrl(false, map, webView, callback);
	}

	public static boolean isMountedEx() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
	}

	public static void newFile(WebView webView, JsApi jsApi) {
		String filePath = jsApi.getFilePath();
		boolean isOk = false;
		try {
			FileUtil.writeContentToFile(filePath, jsApi.getContent());
			File file = new File(filePath);
			// Success means the file exists after writing, so a file that already existed also
			// counts.
			if (file.exists())
				isOk = true;
		} catch (Exception e) {
		}
		isOk(isOk, webView, "newFile", jsApi.getCallback());
	}

	public static void appendFile(WebView webView, JsApi jsApi) {
		boolean isOk = false;
		try {
			File file = new File(jsApi.getFilePath());
			// Appends only to a file that already exists; a missing file gives false and is not
			// created.
			if (file.exists()) {
				FileUtil.appendContent(jsApi.getFilePath(),
						jsApi.getContent());
				isOk = true;
			}
		} catch (Exception e) {
		}
		isOk(isOk, webView, "appendFile", jsApi.getCallback());
	}

	public static void delFile(WebView webView, JsApi jsApi) {
		boolean isOk = false;
		try {
			isOk = FileUtil.delete(jsApi.getFilePath());
		} catch (Exception e) {
		}
		isOk(isOk, webView, "delFile", jsApi.getCallback());
	}

	public static void readFile(WebView webView, JsApi jsApi) {
		HashMap<String, String> map = new HashMap<String, String>();
		String content = "";
		try {
			// The content is trimmed. On any error it is empty, which the page cannot tell apart
			// from an empty file.
			content = FileUtil.readToString(jsApi.getFilePath()).trim();
		} catch (Exception e) {
		}
		map.put("keyType", "readFile");
		map.put("content", content);
		toLoadUrl(false, map, webView, jsApi.getCallback());
	}

	public static void moveFile(WebView webView, JsApi jsApi) {
		boolean isOk = false;
		try {
			String sourcePath = jsApi.getSourcePath();
			String targetPath = jsApi.getTargetPath();
			// Copies first. The source is deleted only when isCopy is not "true" and the source
			// still exists. Example: isCopy "false", the copy works but the delete fails: the
			// reply is false and the copy stays at the target.
			boolean isCopied = FileUtil.copyfile(new File(sourcePath),
					new File(targetPath), true);
			boolean isDeleted = true;
			if (!"true".equals(jsApi.getIsCopy())
					&& new File(sourcePath).exists()) {
				isDeleted = FileUtil.deleteFile(sourcePath);
			}
			isOk = isCopied && isDeleted;
		} catch (Exception e) {
		}
		isOk(isOk, webView, "moveFile", jsApi.getCallback());
	}

	public static void folderList(WebView webView, JsApi jsApi) {
		HashMap<String, String> map = new HashMap<String, String>();
		String fileList = "";
		try {
			// On an exception fileList stays empty, and an empty list is still sent.
			fileList = Tools.getListFiles(jsApi.getFolderPath());
		} catch (Exception e) {
		}
		map.put("fileList", fileList);
		map.put("keyType", "folderList");
		toLoadUrl(false, map, webView, jsApi.getCallback());
	}

	public static void vibrator(Vibrator vibrator, Context context, JsApi jsApi) {
		long[] pat = jsApi.getPattern();
		int time = Tools.parseInt(jsApi.getTime());
		// Repeats the pattern time times. Example: pattern [0,200,100] with time 2 gives
		// [0,200,100,0,200,100]. In vibrate, -1 means the sequence is not looped.
		long[] pattern = new long[pat.length * time];
		for (int i = 0; i < time; i++) {
			for (int j = 0; j < pat.length; j++) {
				pattern[pat.length * i + j] = pat[j];
			}
		}
		if (vibrator.hasVibrator()) {
			vibrator.vibrate(pattern, -1);
		}
	}

	public static void timeNotice(Context context, WebView webView, JsApi jsApi) {
		String isCreateStr = jsApi.getIsCreate();
		boolean isCreate = false;
		// Nothing happens, not even a reply, unless both isCreate and clearAll are non-empty. Any
		// value other than "true" counts as false.
		if (!StringUtil.isEmpty(isCreateStr)) {
			if (isCreateStr.equals("true")) {
				isCreate = true;
			} else if (isCreateStr.equals("false")) {
				isCreate = false;
			}
			String clearAllStr = jsApi.getClearAll();
			boolean clearAll = false;
			if (!StringUtil.isEmpty(clearAllStr)) {
				if (clearAllStr.equals("true")) {
					clearAll = true;
				} else if (clearAllStr.equals("false")) {
					clearAll = false;
				}
				if (clearAll) {
					// "timeNotice" holds a comma-separated list of flag ids. Each flag's record is
					// kept under the keys <flag>flag, <flag>time, <flag>title, <flag>content and
					// <flag>param.
					String value = AppConfig.getString("timeNotice");
					if (!StringUtil.isEmpty(value)) {
						String[] index = value.split(",");
						// The loop stops at the first empty entry.
						for (int i = 0; i < index.length
								&& !StringUtil.isEmpty(index[i]); i++) {
							int flag = AppConfig.getInt(index[i] + "flag", 0);
							String time = AppConfig.getString(index[i] + "time");
							String title = AppConfig.getString(index[i]
									+ "title");
							String content = AppConfig.getString(index[i]
									+ "content");
							String param = AppConfig
									.getString(index[i] + "param");
							// The record is cleared first, then setAlarmManager is called with
							// false using the values read before clearing, which cancels that
							// alarm.
							clearFlag(flag);
							Tools.setAlarmManager(context, time, title,
									content, param, flag, false);
						}
					}
					// The index is emptied once every listed alarm has been cancelled.
					AppConfig.commitString("timeNotice", "");
				} else {
					int flag = jsApi.getFlag();
					String time = jsApi.getTime();
					String title = jsApi.getTitle();
					String content = jsApi.getContent();
					String param = jsApi.getParam();
					if (isCreate) {
						// The alarm is scheduled and stored only when compare_date against the
						// current time is not -1; otherwise nothing is saved, but the reply is
						// still true.
						if (-1 != Tools.compare_date(time, Tools.getTime())) {
							Tools.setAlarmManager(context, time, title,
									content, param, flag, isCreate);

							// The record is stored under flag-prefixed keys so that clearAll can
							// rebuild and cancel it later.
							AppConfig
									.commitInt(flag + "flag", flag);
							AppConfig.commitString(flag + "time", time);
							AppConfig.commitString(flag + "title", title);
							AppConfig.commitString(flag + "content", content);
							AppConfig.commitString(flag + "param", param);

							String value = AppConfig
									.getString("timeNotice");
							// The flag is added to the index only once. Example: "3,7" with flag 7
							// stays the same; with flag 9 it becomes "3,7,9".
							if (!StringUtil.isEmpty(value)) {
								int index = -1;
								String[] array = value.split(",");
								for (int i = 0; i < array.length
										&& !StringUtil.isEmpty(array[i]); i++) {
									if (array[i].equals(String.valueOf(flag))) {
										index = i;
										break;
									}
								}
								if (index == -1) {
									value += "," + flag;
									AppConfig.commitString(
											"timeNotice", value);
								}
							} else {
								AppConfig.commitString(
										"timeNotice", flag + "");
							}
						}
					} else {
						// Removes the flag from the index, clears its record, then cancels the
						// alarm with false.
						delFlag(flag);
						clearFlag(flag);
						Tools.setAlarmManager(context, time, title,
								content, param, flag, false);
					}
				}
				// Reached for every request that passed both non-empty checks, so the reply is
				// true whatever happened above.
				isOk(true, webView, "timeNotice", jsApi.getCallback());
			}
		}
	}

	/**
	 * Rebuilds the index without the given flag, for example "3,7,9" without 7 becomes "3,9". The
	 * rebuild also stops at the first empty entry.
	 */
	public static void delFlag(int flag) {
		String value = AppConfig.getString("timeNotice");
		if (!StringUtil.isEmpty(value)) {
			int index = -1;
			String[] array = value.split(",");
			for (int i = 0; i < array.length && !StringUtil.isEmpty(array[i]); i++) {
				if (array[i].equals(String.valueOf(flag))) {
					index = i;
					break;
				}
			}
			if (index != -1) {
				value = "";
				for (int i = 0; i < array.length && !StringUtil.isEmpty(array[i]); i++) {
					if (i != index) {
						value += array[i];
						value += ",";
					}
				}
				if (value.length() > 0) {
					// Drops the trailing comma left by the loop.
					value = value.substring(0, value.length() - 1);
				}
			}
		}
		// Written back even when nothing matched or the index was empty.
		AppConfig.commitString("timeNotice", value);
	}

	public static void clearFlag(int flag) {
		// The record keys are not removed: the flag becomes -1 and the strings become empty.
		AppConfig.commitInt(flag + "flag",
				-1);
		AppConfig.commitString(flag + "time", "");
		AppConfig.commitString(flag + "title", "");
		AppConfig.commitString(flag + "content", "");
		AppConfig.commitString(flag + "param", "");
	}

	public static void onActivityOpenWin(Context context, WebView webView,
			String url, Intent data, JsApi jsApi) {
		// Only backEvent runs here, so the page is told it has returned from another window.
		backEvent(webView, jsApi);
	}

	public static void onActivityCapture(WebView webView, Intent data,
			String callback) {
		if (data != null) {
			String result = data.getStringExtra("Result_Str");// 得到识别结果
			// A reply is sent only when the scanner returned a non-empty result.
			if (!StringUtil.isEmpty(result)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("resule", "true");
				map.put("value", result);
				map.put("keyType", "openRecognition");
				toLoadUrl(false, map, webView, callback);
			}
		}
	}

	public static void onActivityGetImageByCrop(Intent data, int quality,
			WebView webView, String callback) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// The bitmap is in the "data" extra because photoCut set return-data. The reply
				// holds the thumbnail path even when saving failed and resule is false.
				Bitmap bitmap = extras.getParcelable("data");
				String newPath = Tools.getThumbnailPath();
				boolean isOk = true;
				try {
					ImageUtils.saveImageToSD(newPath, bitmap, quality);
				} catch (IOException e) {
					isOk = false;
					e.printStackTrace();
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("resule", isOk + "");
				map.put("keyType", "photoCut");
				map.put("backImgPath", newPath);
				toLoadUrl(false, map, webView, callback);
			}
		}
	}

	public static void onActivityCameraOpen(Context context, String cameraPath,
			int quality, WebView webView, String callback) {
		String newPath = Tools.getStorageDir() + "/";
		String timer = new SimpleDateFormat("yyyyMMddHHmmssSSS")
				.format(new Date());
		// The name is a millisecond timestamp followed by "2.jpg".
		String picFileName = timer + "2.jpg";
		String savefilePath = newPath + picFileName;
		try {
			// A compressed copy is written and then the original is deleted. If compression
			// throws, the original path is returned instead; resule is true either way.
			ImageUtils.createImageThumbnail(context, cameraPath, savefilePath,
					quality);// 生成压缩文件
			if (new File(cameraPath).exists()) {
				FileUtil.deleteFile(cameraPath);// 删除原始文件
			}
		} catch (IOException e) {
			savefilePath = cameraPath;
		}

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("resule", "true");
		map.put("fileName", savefilePath);
		map.put("keyType", "openCamera");
		toLoadUrl(false, map, webView, callback);
	}

	public static void jsFinish(Context context, JsApi jsApi) {
		Tools.finishAnim(context, jsApi.getEffect());
	}

	public static void backEvent(WebView webView, JsApi jsApi) {
		if (null != jsApi) {
			// Sends the current token as value to the page's own eventFun, URL-encoded the same
			// way toLoadUrl does.
			String eventFun = jsApi.getEventFun();
			if (!StringUtil.isEmpty(eventFun)) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("value", Constant.Token);
				String jsonStr = "";
				try {
					jsonStr = URLEncoder.encode(
							JsonUtil.toHashMapJson(map), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				webView.loadUrl("javascript:" + eventFun + "('" + jsonStr + "')");
			}
		}
	}

	public static void cleanData(Context context, WebView webView) {
		Tools.cleanBmp();
		// A blank page is loaded first, then the cache, including disk files, and the history are
		// cleared.
		webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		webView.clearCache(true);
		webView.clearHistory();
	}

	public static void removeCookie(Context context) {
		// createInstance must run before the getInstance calls below. All cookies are removed,
		// then session cookies, and the change is synced.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieManager.getInstance().removeSessionCookie();
		CookieSyncManager.getInstance().sync();
		CookieSyncManager.getInstance().startSync();
	}

	public static void getPerson(List<ContactBean> contactList,
			WebView webView, String callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		// The list is turned into a JSON string and stored as a string value, so the page gets
		// JSON nested inside the outer JSON.
		map.put("value", JsonUtil.toJson(contactList));
		map.put("keyType", "getPerson");
		toLoadUrl(false, map, webView, callback);
	}

	public static void getMessage(List<SmsBean> smsList, WebView webView,
			String callback) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("value", JsonUtil.toJson(smsList));
		map.put("keyType", "getMessage");
		toLoadUrl(false, map, webView, callback);
	}

	public static void update(final JsApi jsApi, final Context context,
			final WebView webView) {
		// The download goes to <root>/update.zip; any old zip is deleted first so that stale data
		// is not unpacked.
		String path = JsTools.getPath();
		File fileDir = new File(path);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		final String zipPath = path + "update.zip";
		File file = new File(zipPath);
		if (file.exists()) {
			FileUtil.delete(zipPath);
		}
		UpdateTool.getInstance().update(context, zipPath, jsApi.getDownUrl(),
				jsApi.getTimeOut(), new UpdateTool.UpdateCallBack() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long count, long current) {
					}

					@Override
					public void onSuccess() {
						// Unpacking is posted through a Handler with a 5 ms delay instead of
						// running directly in the success callback.
						new Handler().postDelayed(new Runnable() {

							@SuppressLint("NewApi")
							@Override
							public void run() {
								String wwwPath = JsTools.getPath() + "wwwroot"
										+ File.separator;
								// 先解压到新目录，得到 index.html 后才替换旧网页
								String newPath = JsTools.getPath() + "wwwroot_new"
										+ File.separator;
								// Unpacks into wwwroot_new and replaces wwwroot only when
								// index.html is there, so a bad archive leaves the old pages in
								// place.
								FileUtil.delete(newPath);
								try {// 解压缩
									XZip.UnZipFolder(zipPath, newPath);
									if (new File(newPath + "index.html").exists()) {
										FileUtil.delete(wwwPath);//清空缓存数据
										new File(newPath).renameTo(new File(wwwPath));
									} else {
										// Calling onFailure here sends a false "update" reply to
										// the page.
										onFailure();
									}
								} catch (Exception e) {
									onFailure();
								}
								// The temporary folder and the zip are deleted in every case.
								FileUtil.delete(newPath);
								FileUtil.delete(zipPath);
							}
						}, 5);
					}

					@Override
					public void onFailure() {
						JsTools.isOk(false, webView,
								"update", jsApi.getCallback());
					}

					@Override
					public void onFinish() {
						((Activity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Clearing the token makes the restarted app issue a new one
								// through getToken.
								Constant.Token = "";
								Tools.cleanBmp();
								context.startActivity(new Intent(context,
										AppStartActivity.class));// 重启
								((Activity) context).finish();
							}
						});
					}
				});
	}

	public static void folderSize(JsApi jsApi, WebView webView) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("keyType", "folderSize");
		// Sends the size as a string, built from getFileOrFilesSize.
		map.put("size", FileUtil.getFileOrFilesSize(jsApi.getFolderPath()) + "");
		toLoadUrl(false, map, webView, jsApi.getCallback());
	}

	public static void printScreen(JsApi jsApi, Activity activity) {
		String newPath = Tools.getStorageDir() + File.separator;
		String timer = new SimpleDateFormat("yyyyMMddHHmmssSSS")
				.format(new Date());
		String picFileName = timer + ".jpg";
		try {
			// Saves the screenshot with a timestamp name; the page gets no reply, and on failure
			// the error is only printed.
			Tools.saveImageToSD(newPath + picFileName, Tools.screenShot(activity), jsApi.getQuality());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void clickNotice(JsApi jsApi, WebView webView) {
		// Stores the event function, replies true, then sends any pending notice parameter at
		// once.
		Tools.mEventFunClickNotice = jsApi.getEventFun();
		isOk(true, webView, "clickNotice", jsApi.getCallback());
		if (!StringUtil.isEmpty(Tools.param)) {
			clickNotice(webView);
		}
	}

	public static void clickNotice(WebView webView) {
		// Does nothing until an event function has been stored; the pending param is kept until
		// then.
		if (!StringUtil.isEmpty(Tools.mEventFunClickNotice) && null != webView) {
			ClickNotice bean = new ClickNotice();
			bean.setParam(Tools.param);
			String jsonStr = "";
			try {
				jsonStr = URLEncoder.encode(JsonUtil.toJson(bean), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			webView.loadUrl("javascript:" + Tools.mEventFunClickNotice + "('" + jsonStr + "')");
			// Clearing param makes sure each notice is delivered only once.
			Tools.param = "";
		}
	}

}
