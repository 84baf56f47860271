/*
 * Writes bitmaps as JPEG files. It also re-encodes a source image into a smaller JPEG, using
 * power-of-two subsampling to bring the longer side down to MAX_SIDE or below.
 */
package com.belreno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片保存与压缩
 */
public class ImageUtils {

	private static final int MAX_SIDE = 1280;

	/**
	 * 以 JPEG 保存图片，文件夹不存在时创建
	 */
	public static void saveImageToSD(String path, Bitmap bmp, int quality) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);
		}
	}

	/**
	 * 生成压缩文件：按 quality 重新编码为 JPEG，过大的图片先按 2 的倍数缩小
	 */
	public static void createImageThumbnail(Context context, String srcPath, String destPath, int quality)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass fills only the dimensions in options and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sampleSize = 1;
		// Doubles the sample size until the longer side fits. For a 4000x3000 source, 4000/1 and
		// 4000/2 exceed 1280 but 4000/4 = 1000 does not, so sampleSize ends at 4.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		if (bitmap == null) {
			throw new IOException("cannot decode " + srcPath);
		}
		saveImageToSD(destPath, bitmap, quality);
		// Frees the decoded pixels once the file has been written.
		bitmap.recycle();
	}
}
