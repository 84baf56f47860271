// Stand-in for xUtils 2's HTTP part (not served by any registry), written from this project's callers.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	public static boolean allowD = true;

	public static void d(String content) {
		// The tag is fixed here, while xUtils builds it from the calling method.
		if (allowD)
			Log.d("xUtils", content);
	}
}
