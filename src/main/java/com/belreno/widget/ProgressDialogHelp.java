/*
 * Keeps at most one indeterminate progress dialog in a static field. Showing a new one first
 * dismisses the previous one, and a repeated dismiss does nothing because the field is cleared.
 */
package com.belreno.widget;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 共用的加载对话框
 */
public class ProgressDialogHelp {

	private static ProgressDialog mProgressDialog;

	public static void showProgressDialog(Context context, boolean cancelable, String message) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(context, null, message, true, cancelable);
	}

	public static void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
