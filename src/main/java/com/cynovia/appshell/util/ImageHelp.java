package com.cynovia.appshell.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.Log;

import com.pc.opencvutil.OpenCVUtil;

import java.io.File;
import java.io.IOException;

/**
 * 图片操作类
 * 
 * 主要包含：将一个url使图片按照宽高像素比例缩小，或对按照指定宽高像素裁剪， 或对上面的操作同时操作的url生成方法。
 */
public class ImageHelp {
	/**
	 * Strips the extension only when the last path segment has a dot, so a dot in the host or a
	 * folder is left alone. "a.b/c" stays as is, while "a/c.jpg" becomes "a/c".
	 */
	private static String removeSuffix(String url) {
		String[] spUrl = url.split("/");
		int len = spUrl.length;
		if (spUrl[len - 1].lastIndexOf(".") != -1) {// URL中文件有后缀
			int index = url.lastIndexOf(".");
			url = url.substring(0, index);// 截取除去后缀的URL
		}
		return url;
	}

	/**
	 * 得到比例缩小的图片URL
	 * 
	 * @param url
	 * @param zWidth
	 *            缩小的宽象素
	 * @param zHeight
	 *            缩小的高像素
	 * @param toProportion
	 *            是否按比例
	 * @return
	 */
	public static String getZImgUrl(String url, int zWidth, int zHeight,
			boolean toProportion) {
		// Example: "a/c.jpg", 100, 80, false gives "a/c_z_100x80!.jpg". Passing true drops the
		// "!".
		StringBuilder zImgUrl = new StringBuilder();
		zImgUrl.append(removeSuffix(url)).append("_z_").append(zWidth)
				.append("x").append(zHeight).append(toProportion ? "" : "!")
				.append(".").append(parseSuffix(url));
		return zImgUrl.toString();
	}

	/**
	 * 得到裁剪的图片URL
	 * 
	 * @param url
	 * @param cWidth
	 * @param cHeight
	 * @param x
	 *            截取横坐标位置
	 * @param y
	 *            截取纵坐标位置
	 * @return
	 */
	public static String getCImgUrl(String url, int cWidth, int cHeight, int x,
			int y) {
		StringBuilder cImgUrl = new StringBuilder();
		cImgUrl.append(removeSuffix(url)).append("_c_").append(cWidth)
				.append("x").append(cHeight).append("_").append(x).append("_")
				.append(y).append(".").append(parseSuffix(url));
		return cImgUrl.toString();
	}

	/**
	 * 得到比例缩小并居中裁剪的图片URL
	 * 
	 * @param url
	 * @param width
	 *            最终显示的宽象素
	 * @param height
	 *            最终显示的高像素
	 * @return
	 */
	public static String getZCImgUrl(String url, int width, int height) {
		int zWidth, zHeight, x, y;
		// A display wider than 16:9 is scaled to its width, any other to its height, so the scaled
		// image always covers the crop: 400x150 and 360x200 take this branch, 300x200 does not.
		if (width * 9 > height * 16) {// 宽高比大于16:9时按宽缩放
			zWidth = width;
			// Example 400x150: zHeight 225, y = (225-150)/2 = 37, x = 0.
			zHeight = 9 * zWidth / 16;// 得到按16:9缩小比例
			x = 0;
			if (zHeight - height > 0) {// 得到截取区域左上角坐标
				y = (zHeight - height) / 2;
			} else {// 因图片缩放过小 则需要裁剪坐标在Y轴为0 X为水平居中 可能需要对宽度按比例缩放
				y = 0;
			}
		} else {
			zHeight = height;
			// Example 300x200: zWidth = 3200/9 = 355, x = (355-300)/2 = 27, y = 0.
			zWidth = 16 * zHeight / 9;// 得到按16:9缩小比例
			y = 0;
			if (zWidth - width > 0) {// 得到截取区域左上角坐标
				x = (zWidth - width) / 2;
			} else {// 因图片缩放过小 则需要裁剪坐标在X轴为0 Y为垂直居中 可能需要对高过按比例缩放
				x = 0;
			}
		}
		// For 400x150 on "a/c.jpg" the result is "a/c_zc_400x225_400x150_0_37.jpg".
		return getZCImgUrl(url, zWidth, zHeight, width, height, x, y);
	}

	/**
	 * 得到比例缩小并自定义裁剪的图片URL
	 * 
	 * @param url
	 *            源图地址
	 * @param zWidth
	 *            缩小的宽像素
	 * @param zHeight
	 *            缩小的高像素
	 * @param cWidth
	 *            最终显示的宽像素
	 * @param cHeight
	 *            最终显示的高像素
	 * @param x
	 *            截取横坐标位置
	 * @param y
	 *            截取纵坐标位置
	 * @return
	 */
	public static String getZCImgUrl(String url, int zWidth, int zHeight,
			int cWidth, int cHeight, int x, int y) {
		StringBuilder zcImgUrl = new StringBuilder();
		zcImgUrl.append(removeSuffix(url)).append("_zc_").append(zWidth)
				.append("x").append(zHeight).append("_").append(cWidth)
				.append("x").append(cHeight).append("_").append(x).append("_")
				.append(y).append(".").append(parseSuffix(url));
		return zcImgUrl.toString();
	}

	/**
	 * Returns "" when the last segment has no dot. The builders then end the URL with a bare ".".
	 */
	private static String parseSuffix(String url) {
		String[] spUrl = url.split("/");
		int len = spUrl.length;
		String endUrl = spUrl[len - 1];// 取URL最后一个节点
		int endIndex = endUrl.lastIndexOf(".");
		if (endIndex != -1) {// URL中文件有后缀
			endUrl = endUrl.substring(endIndex + 1, endUrl.length());
		} else {
			endUrl = "";
		}
		return endUrl;
	}

	/**
	 * 等比缩放
	 * 
	 * @param path
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static Bitmap scaleGeometricImage(String path, int reqWidth,
			int reqHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the size, no pixels.
		opts.inJustDecodeBounds = true; // 只读取图片的尺寸

		BitmapFactory.decodeFile(path, opts);// 将图片的尺寸解析到WxH变量中
		int wSrc = opts.outWidth;// 得到图片的宽，单位像素
		int hSrc = opts.outHeight;// 得到图片的高，单位像素

		double wRatio = (double) reqWidth / wSrc;

		double hRatio = (double) reqHeight / hSrc;// 缩放比
		// 利用 缩放比 得到需要缩放成的大小
		double doubleRatio;
		// The ratio of the smaller requested side is used for both axes. Example: a 200x400
		// request on a 1000x800 image gives ratio 0.2, i.e. 200x160.
		if (reqWidth < reqHeight) {
			doubleRatio = wRatio;
		} else {
			doubleRatio = hRatio;
		}
		int outWidth = (int) (wSrc * doubleRatio);
		int outHeight = (int) (hSrc * doubleRatio);
		// 解码器不读 outWidth/outHeight：先按比例缩小解码，再缩放到目标尺寸
		opts.inSampleSize = (int) (1 / doubleRatio);
		opts.inJustDecodeBounds = false;

		Bitmap tem = BitmapFactory.decodeFile(path, opts);
		if (tem == null) {// 文件不存在或无法解码
			return null;
		}
		tem = Bitmap.createScaledBitmap(tem, outWidth, outHeight, true);

		Log.i("scaleGeometricImage", "outWidth=" + tem.getWidth()
				+ ", outHeight=" + tem.getHeight());

		return tem;

	}

	/**
	 * 精确缩放
	 * 
	 * @param path
	 * @param width
	 * @param height
	 * @return
	 */
	public static Bitmap scaleImage(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		// outWidth/outHeight 只是解码的输出，按要求的尺寸缩放
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * 旋转图片
	 * 
	 * @param imgFile
	 * @return
	 */
	public static File rotaingImageView(File imgFile) {

		// Null input is returned as null.
		if (imgFile != null) {

			String imgpath = imgFile.getPath();
			int degress = readPictureDegree(imgpath);
			if (degress != 0) {
				// Source and target are the same path, so the file is rewritten in place. Only
				// whether the angle is non-zero is checked; the angle itself is not passed.
				OpenCVUtil.imageRomate(imgpath, imgpath);
			}

		}
		return imgFile;
	}

	/**
	 * Returns 0 for normal, missing or mirrored orientations, and when the file cannot be read.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

}
