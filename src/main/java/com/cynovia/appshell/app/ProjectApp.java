/*
 * Application subclass that publishes itself as a static singleton and runs library setup in init.
 * It also holds a notice handler that other components can set and read.
 */
package com.cynovia.appshell.app;

import android.os.Handler;

import com.belreno.app.AppConfig;
import com.belreno.app.BaseApp;
import com.cynovia.appshell.util.ImageLoaderHelper;

public class ProjectApp extends BaseApp {

	private static ProjectApp mInstance;
	private Handler noticeHandler;//通知
	
	public static ProjectApp getInstance() {
		return mInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		ProjectApp.mInstance = this;
	}


	@Override
	protected void init() {
		AppConfig.init(getApplicationContext());
		ImageLoaderHelper.initImageLoader(getApplicationContext());
	}

	/**
	 * 退出应用程序
	 */
	@Override
	protected void appExit() {
		
	}
	
	/**
	 * Returns null until setNoticeHandler has been called.
	 */
	public Handler getNoticeHandler() {
		return noticeHandler;
	}

	public void setNoticeHandler(Handler noticeHandler) {
		this.noticeHandler = noticeHandler;
	}

	
	
}
