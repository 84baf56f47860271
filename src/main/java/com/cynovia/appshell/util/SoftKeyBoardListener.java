/*
 * Reports the keyboard height from a global layout listener on the window's decor view, calling
 * back only when the bottom of the visible frame moves.
 */
package com.cynovia.appshell.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 软键盘高度监听：可见区域高度变化时回调键盘高度（收起时为0）
 */
public class SoftKeyBoardListener {

	public interface OnSoftKeyBoardChangeListener {
		void setKeyBoardUpdate(int keyboardHeight);
	}

	public static void setListener(Activity activity, final OnSoftKeyBoardChangeListener listener) {
		final View rootView = activity.getWindow().getDecorView();
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private int mVisibleBottom;

			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				rootView.getWindowVisibleDisplayFrame(r);
				// mVisibleBottom starts at 0, so the first layout always reports; for example a
				// root height of 1920 with a visible bottom of 1100 gives 820.
				if (r.bottom != mVisibleBottom) {
					mVisibleBottom = r.bottom;
					// 可见区域下沿以下被键盘遮住的部分
					listener.setKeyBoardUpdate(rootView.getHeight() - r.bottom);
				}
			}
		});
	}
}
