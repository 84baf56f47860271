/*
 * Thin wrapper over Universal-Image-Loader for remote images: initImageLoader must run once with
 * the default configuration before displayImage, which uses shared options that cache every image
 * in memory and on disk.
 */
package com.cynovia.appshell.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 网络图片加载（Universal-Image-Loader），与本包的本地图片加载器 ImageLoader 同名，故写全名
 */
public class ImageLoaderHelper {

	private static DisplayImageOptions mOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).build();

	public static void initImageLoader(Context context) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(context));
	}

	public static void displayImage(ImageView view, String url) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, mOptions);
	}
}
