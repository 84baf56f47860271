/*
 * Process-wide list of activities in the order they were added, guarded by the instance lock.
 * Entries can be finished one at a time, from the top in bulk, or all at once; an activity is only
 * reached if it was registered through addActivity.
 */
package com.belreno.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈管理（单例）
 */
public class AppManager {

	/**
	 * Created eagerly when the class loads, so getAppManager needs no locking.
	 */
	private static final AppManager mInstance = new AppManager();

	// 栈底在前，栈顶在后
	private final List<Activity> mActivities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return mInstance;
	}

	public synchronized void addActivity(Activity activity) {
		mActivities.add(activity);
	}

	/**
	 * 移出栈，未结束的 Activity 同时 finish
	 */
	public synchronized void finishActivity(Activity activity) {
		mActivities.remove(activity);
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 从栈顶起结束 count 个 Activity，遇到第一个 stopAt 类的实例时停止（保留它）
	 */
	public synchronized void finishSumActivity(int count, Class<?> stopAt) {
		List<Activity> activities = new ArrayList<Activity>(mActivities);
		// Walks a copy from the newest entry down. With A, B, C, D where only A is an instance of
		// stopAt, count 2 finishes D and C; count 5 finishes D, C and B, then breaks at A.
		for (int i = activities.size() - 1; i >= 0 && count > 0; i--) {
			Activity activity = activities.get(i);
			if (activity.isFinishing()) {
				continue;// 已结束的不计数
			}
			if (stopAt.isInstance(activity)) {
				break;
			}
			activity.finish();
			count--;
		}
	}

	/**
	 * 结束所有 Activity
	 */
	public synchronized void finishAllActivity() {
		// Iterates a copy, then clears the whole list, including entries that were already
		// finishing.
		for (Activity activity : new ArrayList<Activity>(mActivities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		mActivities.clear();
	}
}
