// Stand-in for xUtils 2's HTTP part (not served by any registry), written from this project's callers.
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 基于 HttpURLConnection：download 把响应写入目标文件，send 以 multipart/form-data 上传文件
 */
public class HttpUtils {
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private int mSoTimeout = 15 * 1000;

	private interface Transfer<T> {
		T run(HttpURLConnection conn) throws IOException, HttpException;
	}

	// 这里没有缓存，设置不起作用
	public void configCurrentHttpCacheExpiry(long expiry) {
	}

	// 读超时（毫秒）
	public void configSoTimeout(int timeout) {
		mSoTimeout = timeout;
	}

	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(callBack);
		return start(url, handler, conn -> {
			checkStatus(conn);
			File file = new File(target);
			file.getAbsoluteFile().getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				copy(conn.getInputStream(), out, conn.getContentLength(), 0, false, handler);
			} finally {
				out.close();
			}
			return file;
		});
	}

	public HttpHandler<String> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<String> callBack) {
		HttpHandler<String> handler = new HttpHandler<String>(callBack);
		return start(url, handler, conn -> {
			String boundary = "----xUtils" + System.currentTimeMillis();
			byte[] end = ("--" + boundary + "--\r\n").getBytes("UTF-8");
			// 先算出总长度，按固定长度上传，进度才是真实发送的字节
			List<byte[]> heads = new ArrayList<byte[]>();
			long total = end.length;
			for (Map.Entry<String, File> e : params.getFileParams().entrySet()) {
				byte[] head = ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"; filename=\"" + e.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8");
				heads.add(head);
				total += head.length + e.getValue().length() + 2;
			}
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setFixedLengthStreamingMode((int) total);
			// 取消后长度不足，close 会抛异常，而取消后的回调都会被丢弃
			OutputStream out = conn.getOutputStream();
			long current = 0;
			int i = 0;
			for (File file : params.getFileParams().values()) {
				byte[] head = heads.get(i++);
				out.write(head);
				current = copy(new FileInputStream(file), out, total, current + head.length, true, handler);
				out.write("\r\n".getBytes("UTF-8"));
				current += 2;
			}
			out.write(end);
			out.close();
			handler.postLoading(total, current + end.length, true);
			checkStatus(conn);
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;)
				body.write(buf, 0, n);
			return body.toString("UTF-8");
		});
	}

	private <T> HttpHandler<T> start(String url, HttpHandler<T> handler, Transfer<T> transfer) {
		new Thread(() -> {
			HttpURLConnection conn = null;
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(CONNECT_TIMEOUT);
				conn.setReadTimeout(mSoTimeout);
				handler.postSuccess(transfer.run(conn));
			} catch (HttpException e) {
				handler.postFailure(e);
			} catch (IOException e) {
				handler.postFailure(new HttpException(e));
			} finally {
				if (conn != null)
					conn.disconnect();
			}
		}).start();
		return handler;
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		int code = conn.getResponseCode();
		if (code >= 400)
			throw new HttpException(code + " " + conn.getResponseMessage());
	}

	// 分块拷贝，每块报告进度；取消时停止。返回累计字节数
	private static long copy(InputStream in, OutputStream out, long total, long current, boolean isUploading,
			HttpHandler<?> handler) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; !handler.isCancelled() && (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
				current += n;
				// Progress is posted after every 8 KB chunk here, while xUtils throttles onLoading
				// to the callback's rate, which is one second by default.
				handler.postLoading(total, current, isUploading);
			}
			return current;
		} finally {
			in.close();
		}
	}
}
