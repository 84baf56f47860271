// Stand-in for xUtils 2's HTTP part (not served by any registry), written from this project's callers.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 一次请求的句柄：传输在后台线程，回调转到主线程
 */
public class HttpHandler<T> {
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private final RequestCallBack<T> mCallBack;
	private volatile boolean mCancelled;

	public HttpHandler(RequestCallBack<T> callBack) {
		mCallBack = callBack;
	}

	public boolean isCancelled() {
		return mCancelled;
	}

	// 传输线程在每块数据之间检查并断开连接；取消后不再有任何回调
	public void cancel() {
		// In xUtils, cancel also aborts the request and then calls onCancelled; this stub only
		// sets the flag.
		mCancelled = true;
	}

	public void postLoading(long total, long current, boolean isUploading) {
		post(() -> mCallBack.onLoading(total, current, isUploading));
	}

	public void postSuccess(T result) {
		post(() -> mCallBack.onSuccess(new ResponseInfo<T>(result)));
	}

	public void postFailure(HttpException e) {
		post(() -> mCallBack.onFailure(e, e.getMessage()));
	}

	private void post(Runnable r) {
		mMainHandler.post(() -> {
			if (!mCancelled)
				r.run();
		});
	}
}
