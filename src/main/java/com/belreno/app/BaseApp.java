/*
 * Application base class that runs the subclass init right after the framework onCreate. Its exit
 * finishes every activity tracked by AppManager before calling the subclass appExit hook.
 */
package com.belreno.app;

import android.app.Application;

/**
 * Application 基类：onCreate 时调用 init，exit 时结束所有 Activity 再调用 appExit
 */
public abstract class BaseApp extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	/**
	 * 初始化
	 */
	protected abstract void init();

	/**
	 * 退出应用程序时的子类处理
	 */
	protected abstract void appExit();

	/**
	 * 退出应用程序：结束所有 Activity（不结束进程）
	 */
	public void exit() {
		AppManager.getAppManager().finishAllActivity();
		appExit();
	}
}
