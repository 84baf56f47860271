/*
 * Static wrapper over one private SharedPreferences file named app_config. Every getter and commit
 * method reads mPreferences, so init must run before any of them or they throw
 * NullPointerException.
 */
package com.belreno.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置：SharedPreferences 的静态封装，须先在 Application 中调用 init
 */
public class AppConfig {

	/**
	 * Set by init and shared by every accessor in this class.
	 */
	private static SharedPreferences mPreferences;

	public static void init(Context context) {
		mPreferences = context.getSharedPreferences("app_config", Context.MODE_PRIVATE);
	}

	/**
	 * 没有该键时返回 ""
	 */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	// 同步写入；value 为 null 时删除该键
	public static void commitString(String key, String value) {
		// commit blocks until the write finishes, and its success flag is not passed back to the
		// caller.
		mPreferences.edit().putString(key, value).commit();
	}

	public static void commitInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public static void commitBoolean(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
