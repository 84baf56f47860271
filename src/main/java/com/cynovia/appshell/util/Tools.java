/*
 * Static helpers plus global static fields that carry share data, the tapped notification's
 * parameter and upload and download lists between screens. Time helpers parse and format with the
 * yyyy-MM-dd HH:mm:ss pattern, and notifications are scheduled as one-shot broadcasts to
 * TimeReceiver. Other methods wrap system services: connectivity, location, alarms and share
 * choosers.
 */
package com.cynovia.appshell.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;

import com.belreno.util.ImageUtils;
import com.cynovia.appshell.bean.ImgInfo;
import com.cynovia.appshell.config.NetState;
import com.cynovia.appshell.receiver.TimeReceiver;
import com.cynovia.timehome.R;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 通用工具：分享数据、上传下载列表、时间、定时通知、文件与图片
 */
public class Tools {
	// 分享进来的内容，MainActivity 取走后清空
	public static boolean isShare;
	public static String mShareType;// "text" 或 "image"
	public static String mSharedText;
	public static String mSharedTitle;
	public static String mSharedImage;

	public static String param;// 点击的通知所带参数
	public static String mEventFunClickNotice;

	public static List<ImgInfo> upPicFileList;
	public static List<ImgInfo> downloadList;

	// 与页面约定的时间格式
	public static final String template = "yyyy-MM-dd HH:mm:ss";
	public static final String template_date = "yyyy-MM-dd";
	public static final String template_time = "HH:mm:ss";

	public static String getTime() {
		// Formats the current moment in the default time zone; a new SimpleDateFormat per call
		// avoids sharing one formatter across threads.
		return new SimpleDateFormat(template).format(new Date());
	}

	/**
	 * a 晚于 b 返回1，相等0，早于或无法解析返回-1
	 */
	public static int compare_date(String a, String b) {
		SimpleDateFormat format = new SimpleDateFormat(template);
		try {
			// signum folds compareTo into -1, 0 or 1; any parse error, including null input, also
			// gives -1, so -1 alone cannot tell an earlier time from an unreadable one.
			return Integer.signum(format.parse(a).compareTo(format.parse(b)));
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * 设置（isCreate 为 true）或取消一次性定时通知，flag 为通知标识
	 */
	public static void setAlarmManager(Context c, String time, String title, String content, String param, int flag,
			boolean isCreate) {
		Intent intent = new Intent(c, TimeReceiver.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("param", param);
		// The request code flag identifies the alarm: setting again with the same flag replaces
		// the earlier one and its extras, and cancelling needs only the same flag because extras
		// are ignored when intents are matched.
		PendingIntent pending = PendingIntent.getBroadcast(c, flag, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
		if (!isCreate) {
			am.cancel(pending);
			return;
		}
		try {
			// RTC_WAKEUP wakes the device at that wall-clock instant; a time not in the template
			// format leaves no alarm set.
			am.set(AlarmManager.RTC_WAKEUP, new SimpleDateFormat(template).parse(time).getTime(), pending);
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 临时文件目录（拍照、分享、截图等），不带结尾分隔符
	 */
	public static String getStorageDir() {
		String dir = JsTools.getPath() + "temp";
		// Runs on every call; the mkdirs result is ignored, so a folder that already exists is
		// fine.
		new File(dir).mkdirs();
		return dir;
	}

	public static String getThumbnailPath() {
		// The name comes from the current millisecond, so two calls in the same millisecond get
		// the same path.
		return getStorageDir() + File.separator + new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + ".jpg";
	}

	public static void saveImageToSD(String path, Bitmap bmp, int quality) throws IOException {
		if (bmp == null) {
			throw new IOException("no bitmap for " + path);// 分享的图片无法读取时
		}
		ImageUtils.saveImageToSD(path, bmp, quality);
	}

	// 截屏
	public static Bitmap screenShot(Activity a) {
		View view = a.getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bmp));
		return bmp;
	}

	public static int parseInt(String s) {
		try {
			// Trims first, so " 42 " gives 42; null, blank or non-numeric input, or a value
			// outside int range, gives 0.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// GPS 或网络定位是否打开
	public static boolean isOPen(Context c) {
		android.location.LocationManager lm = (android.location.LocationManager) c
				.getSystemService(Context.LOCATION_SERVICE);
		return lm.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
				|| lm.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
	}

	public static String getNetState(Context c) {
		NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as Error; any connected type other
		// than Wi-Fi, such as mobile, is other.
		if (info == null || !info.isConnected()) {
			return NetState.Error;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.wifi : NetState.other;
	}

	/**
	 * 文件夹下的文件（不含子文件夹），绝对路径以逗号分隔
	 */
	public static String getListFiles(String folderPath) {
		StringBuilder sb = new StringBuilder();
		for (File f : new File(folderPath).listFiles()) {
			if (f.isFile()) {
				// The comma is added only before the second and later entries, so one file gives
				// its path alone and an empty folder gives an empty string.
				sb.append(sb.length() > 0 ? "," : "").append(f.getAbsolutePath());
			}
		}
		return sb.toString();
	}

	// 上传时的表单字段名
	public static String getContent(String upKey) {
		return upKey;
	}

	public static void shareText(Context c, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startChooser(c, intent);
	}

	public static void shareSingleImage(Context c, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		startChooser(c, intent);
	}

	public static void shareMultipleImage(Context c, List<ImgInfo> files) {
		ArrayList<Uri> uris = new ArrayList<Uri>();
		for (ImgInfo info : files) {
			uris.add(Uri.fromFile(new File(info.getPath())));
		}
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		startChooser(c, intent);
	}

	private static void startChooser(Context c, Intent intent) {
		// Always shows the chooser, even when a single app could handle the intent; the null title
		// leaves the system default.
		c.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * 关闭窗口的动画，与打开时的 effect 对应
	 */
	public static void finishAnim(Context c, int effect) {
		// c must be an Activity; effect values other than 1 to 4 leave the default transition in
		// place.
		Activity activity = (Activity) c;
		switch (effect) {
		case 1:
			activity.overridePendingTransition(R.anim.anim_null, R.anim.anim_null);
			break;
		case 2:
			activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case 3:
			activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case 4:
			activity.overridePendingTransition(R.anim.push_bom_in, R.anim.push_bom_out);
			break;
		}
	}

	// 清除资源：Tools 不缓存图片，没有要释放的
	public static void cleanBmp() {
	}
}
