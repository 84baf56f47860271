/*
 * Decodes local image files into ImageViews on a fixed thread pool with an in-memory LRU cache.
 * loadImage tags the view, serves cache hits at once, and otherwise queues a decode task and
 * submits one pool job that pulls a task from the shared list, so the list order decides which
 * pending request runs next.
 */
package com.cynovia.appshell.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片异步加载：内存缓存 + 线程池，按 Type 决定先加载最早还是最新的请求
 */
public class ImageLoader {

	public enum Type {
		FIFO, LIFO
	}

	private static ImageLoader mInstance;

	private LruCache<String, Bitmap> mCache;
	private ExecutorService mPool;
	private LinkedList<Runnable> mTasks = new LinkedList<Runnable>();
	private Type mType;
	private Handler mUiHandler = new Handler(Looper.getMainLooper());

	/**
	 * threadCount and type only matter on the first call; later calls return the existing loader
	 * unchanged.
	 */
	public static synchronized ImageLoader getInstance(int threadCount, Type type) {
		if (mInstance == null) {
			mInstance = new ImageLoader(threadCount, type);
		}
		return mInstance;
	}

	private ImageLoader(int threadCount, Type type) {
		mType = type;
		mPool = Executors.newFixedThreadPool(threadCount);
		// The limit is one eighth of the heap limit in bytes, matched by sizeOf returning each
		// bitmap's byte count.
		mCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void loadImage(final String path, final ImageView view) {
		view.setTag(path);
		Bitmap cached = mCache.get(path);
		if (cached != null) {
			view.setImageBitmap(cached);
			return;
		}
		// 尚未布局时按约200px解码
		final int reqW = view.getWidth() > 0 ? view.getWidth() : 200;
		final int reqH = view.getHeight() > 0 ? view.getHeight() : 200;
		synchronized (mTasks) {
			mTasks.add(new Runnable() {
				@Override
				public void run() {
					final Bitmap bmp = decode(path, reqW, reqH);
					// No bitmap, for example from an unreadable file, means nothing is cached and
					// the view keeps its current image.
					if (bmp == null) {
						return;
					}
					mCache.put(path, bmp);
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							// 控件已被复用给别的图片时不再设置
							if (path.equals(view.getTag())) {
								view.setImageBitmap(bmp);
							}
						}
					});
				}
			});
		}
		// 每次提交取出一个任务，LIFO 取最新的
		mPool.execute(new Runnable() {
			@Override
			public void run() {
				Runnable task;
				synchronized (mTasks) {
					task = mType == Type.LIFO ? mTasks.removeLast() : mTasks.removeFirst();
				}
				task.run();
			}
		});
	}

	private static Bitmap decode(String path, int reqW, int reqH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Keeps doubling while both halved sides still cover the request: a 4000x3000 file for
		// 200x200 goes 2, 4, 8, then stops because 3000/16 = 187 is below 200, so it decodes at
		// 500x375.
		while (options.outWidth / (sample * 2) >= reqW && options.outHeight / (sample * 2) >= reqH) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}
}
