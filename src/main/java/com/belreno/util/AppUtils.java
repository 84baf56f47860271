/*
 * Reads the app's version name from PackageManager, and the screen width and height in pixels from
 * the context's display metrics.
 */
package com.belreno.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 应用信息工具类
 */
public class AppUtils {

	/**
	 * 版本名称，取不到时返回 ""
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// versionName can be null in the package info; a null name and a missing package both
			// become an empty string.
			return name == null ? "" : name;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	// 屏幕宽度（像素）
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	// 屏幕高度（像素）
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
