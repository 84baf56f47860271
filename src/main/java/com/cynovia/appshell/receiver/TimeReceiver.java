/*
 * Turns a broadcast's "title", "content" and "param" extras into a status-bar notification.
 * Tapping it sends a NotifyClickEvent.ACTION broadcast carrying "param" and NOTICE=true.
 */
package com.cynovia.appshell.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynovia.timehome.R;

/**
 * 时间定周期或一次通知广播接收器
 * 
 */
public class TimeReceiver extends BroadcastReceiver {
	/**
	 * The fixed id means each new notification replaces the one shown before it.
	 */
	private static final int NOTIFICATION_ID = R.layout.activity_appstart;// 消息通知标识

	@Override
	public void onReceive(final Context context, Intent intent) {
		notification(context, intent);
	}

	/**
	 * 定周期或一次通知
	 * 
	 * @param context
	 * @param intent
	 */
	private void notification(final Context context, Intent intent) {
		String title = intent.getStringExtra("title");
		String content = intent.getStringExtra("content");
		String param = intent.getStringExtra("param");
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent intentS = new Intent(NotifyClickEvent.ACTION);
		intentS.putExtra("NOTICE", true);
		intentS.putExtra("param", param);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent. Each call overwrites
		// its extras with the latest "param".
		PendingIntent pending = PendingIntent.getBroadcast(context, 0, intentS,
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(context).setSmallIcon(R.drawable.icon_app)
				.setTicker(title).setWhen(System.currentTimeMillis()).setContentTitle(title)
				.setContentText(content).setContentIntent(pending).build();
		// Assigning, rather than OR-ing, leaves auto-cancel as the only flag, so a tap removes the
		// notification.
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		manager.notify(NOTIFICATION_ID, notification);
	}

}
