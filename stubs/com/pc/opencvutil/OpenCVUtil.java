// Stand-in for com.pc.opencvutil.OpenCVUtil (an OpenCV wrapper, not served by any registry), written from this project's callers with android.graphics.
package com.pc.opencvutil;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.cynovia.appshell.util.ImageHelp;

import java.io.FileOutputStream;
import java.io.IOException;

public class OpenCVUtil {

	/**
	 * 按 src 的 EXIF 方向把图片转正，以 JPEG 写入 dst（src 与 dst 可相同）
	 * @return 是否成功
	 */
	public static boolean imageRomate(String srcPath, String dstPath) {
		try {
			int degree = ImageHelp.readPictureDegree(srcPath);
			Bitmap src = BitmapFactory.decodeFile(srcPath);
			if (src == null)
				return false;
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
			FileOutputStream out = new FileOutputStream(dstPath);
			try {
				dst.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
			// 已转正：方向写为正常，避免再次旋转
			ExifInterface exif = new ExifInterface(dstPath);
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_NORMAL));
			exif.saveAttributes();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
