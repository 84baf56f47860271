/*
 * Handles the broadcast sent when a notification is tapped. If the package on top of the most
 * recent task is not this app's and MainActivity.isAppLive is false, the start activity is
 * launched with the received intent. Otherwise the "param" extra is passed to the notice handler
 * held by the application object.
 */
package com.cynovia.appshell.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cynovia.appshell.activity.AppStartActivity;
import com.cynovia.appshell.activity.MainActivity;
import com.cynovia.appshell.app.ProjectApp;

import java.util.List;

/**
 * 通知消息点击事件接收器
 * 
 */
public class NotifyClickEvent extends BroadcastReceiver {
	public static final String ACTION = "android.intent.action.NotifyClickEvent";// 行为标识
	private ProjectApp mApp;// 全局上下文参数管理器

	@Override
	public void onReceive(Context context, Intent intent) {
		mApp = (ProjectApp) context.getApplicationContext();
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most one task, the most recent. If the list comes back empty, the tap does
		// nothing.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager
				.getRunningTasks(1);
		if (runningTaskInfos.size() > 0) {
			if ((!packageName.equals(runningTaskInfos.get(0).topActivity
					.getPackageName())) && !MainActivity.isAppLive) {// 不前置等显示，直接跳启动页
				// Reusing the received intent carries its extras, such as "NOTICE" and "param",
				// through to the start activity.
				intent.setClassName(context, AppStartActivity.class.getName());
				// NEW_TASK is needed because a receiver context is not an activity and has no task
				// to start into.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} else {
				// When no handler is registered, the tap is dropped. The message sent has what 0,
				// and its bundle holds only "param".
				if (mApp.getNoticeHandler() != null) {// 前置
					Message msg = new Message();
					Bundle bd = new Bundle();
					bd.putString("param", intent.getStringExtra("param"));
					msg.setData(bd);
					mApp.getNoticeHandler().sendMessage(msg);
				}
			}
		}
	}
}
