/*
 * Reads inbox text messages off the main thread and hands them to a callback. asycGetSms calls
 * onStart synchronously, runs getSms in an AsyncTask, then reports onSuccess with the list or
 * onFailure on the main thread. The query uses the context passed to the most recent getGetSmsUtil
 * call, shared by the single instance.
 */
package com.cynovia.appshell.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;

import com.belreno.util.StringUtil;
import com.cynovia.appshell.bean.SmsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 工具名称: 获取手机收件箱短信接口
 */
public class GetSmsUtil {

	private static Context mContext;

	private static GetSmsUtil smsUtil = null;

	/**
	 * 获取短信 单例对象
	 */
	public static GetSmsUtil getGetSmsUtil(Context context) {
		mContext = context;
		if (smsUtil == null) {
			smsUtil = new GetSmsUtil();
		}
		return smsUtil;
	}

	private GetSmsUtil() {
	}

	public interface OnSmsCallback {
		public void onStart();

		public void onSuccess(List<SmsBean> list);

		public void onFailure();
	}

	/**
	 * 异步获取短信，number 为空时取全部
	 */
	public void asycGetSms(final String number, final OnSmsCallback onSmsCallback) {
		onSmsCallback.onStart();
		try {
			new AsyncTask<String, String, List<SmsBean>>() {
				protected List<SmsBean> doInBackground(String... params) {
					return getSms(number);
				};

				protected void onPostExecute(List<SmsBean> result) {
					if (result == null) {
						onSmsCallback.onFailure();
					} else {
						onSmsCallback.onSuccess(result);
					}
				};
			}.execute();
		} catch (Exception e) {
			// Reached only if starting the task throws; then onFailure follows onStart directly on
			// the calling thread.
			onSmsCallback.onFailure();
		}
	}

	// 读取收件箱，查不到短信库时返回 null
	private List<SmsBean> getSms(String number) {
		// When StringUtil.isEmpty accepts number, the query has no selection and returns every
		// inbox message; otherwise address must match number exactly.
		boolean all = StringUtil.isEmpty(number);
		Cursor cursor = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"),
				new String[] { "address", "body", "date" }, all ? null : "address=?",
				all ? null : new String[] { number }, null);
		if (cursor == null) {
			return null;
		}
		List<SmsBean> list = new ArrayList<SmsBean>();
		while (cursor.moveToNext()) {
			SmsBean bean = new SmsBean();
			bean.setAddress(cursor.getString(0));
			bean.setBody(cursor.getString(1));
			bean.setDate(cursor.getString(2));
			list.add(bean);
		}
		cursor.close();
		return list;
	}
}
