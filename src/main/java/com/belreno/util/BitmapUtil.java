/*
 * Decodes an image from a content URI and makes a uniformly scaled copy of a bitmap.
 */
package com.belreno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.InputStream;

/**
 * 图片工具类
 */
public class BitmapUtil {

	/**
	 * 通过 ContentResolver 解码 uri 指向的图片，失败返回 null
	 */
	public static Bitmap getBitmapFromFile(Context context, Uri uri) {
		// The stream is closed on exit, and every exception is caught and turned into a null
		// return.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 按比例缩放，返回新图片
	 */
	public static Bitmap zoomImage(Bitmap bitmap, float scale) {
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);
		// A scale of 0.5 on a 200x100 bitmap gives a 100x50 result; filter set to true smooths the
		// resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
