/*
 * Posts a short toast to the main looper, so callers on any thread can show text. The toast
 * appears after the main thread's current work, not immediately.
 */
package com.belreno.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toast 工具类：可在任意线程调用，在主线程显示
 */
public class ToastUtil {

	public static void showToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
