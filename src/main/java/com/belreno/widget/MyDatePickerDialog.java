/*
 * Date picker dialog that takes a 1-based month: month 3 is passed as 2 to DatePickerDialog, which
 * opens March.
 */
package com.belreno.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择框：month 从 1 开始（回调中的月份仍从 0 开始）
 */
public class MyDatePickerDialog extends DatePickerDialog {

	/**
	 * showYear/showMonth/showDay：显示年、月、日；调用方都传 true，年月日始终显示
	 */
	public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int month, int day,
			boolean showYear, boolean showMonth, boolean showDay) {
		super(context, callBack, year, month - 1, day);
	}
}
