/*
 * ViewPager that swallows IllegalArgumentException while deciding whether to intercept a touch,
 * returning false so the child keeps the gesture instead of the app crashing.
 */
package com.cynovia.appshell.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * PhotoView 缩放时 ViewPager 会抛出 IllegalArgumentException，这里拦截掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
