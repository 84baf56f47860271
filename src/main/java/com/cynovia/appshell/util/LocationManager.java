/*
 * Caches the last location a GPSTracker reported, along with the time it arrived.
 * regetMyLocationOfAndroid starts a fresh lookup that ends after one fix. getMyLocationOfAndroid
 * returns the cached location unless it is older than the given number of minutes.
 */
package com.cynovia.appshell.util;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

public class LocationManager {
	/**
	 * 上一次安卓定位时间
	 */
	private static Long mLastAndroidLocTime=0L;
	/**
	 * 安卓定位的地点
	 */
	private static Location mLocation;
	/**
	 * 安卓定位工具对象
	 */
	private static GPSTracker mGPSTracker;

	/**
	 * 获取安卓定位服务的地点
	 * 
	 * @param noMoreThenMinutes
	 *            最长不早于多少分钟
	 * @return Location地点，有可能为定位或地点为空
	 */
	public static Location getMyLocationOfAndroid(int noMoreThenMinutes) {

		// A value of -1 disables the age check. Before the first fix the time is 0 and the cached
		// null is returned. With 5 minutes and a fix 6 minutes old, 360000 > 300000 gives null.
		if (mLastAndroidLocTime != 0
				&& noMoreThenMinutes != -1
				&& (System.currentTimeMillis() - mLastAndroidLocTime) > 60000 * noMoreThenMinutes) {// 如果已过超出最长时间，返回null

			return null;
		}
		return mLocation;
	}

	/**
	 * 重新获取安卓定位服务的地点
	 * 
	 * @param context
	 *            上下文参数
	 * @param handler
	 *            异步消息通讯Handler
	 */
	public static void regetMyLocationOfAndroid(final Handler handler,
			Context context) {
		if (mGPSTracker != null) {// 上一次还没定位到，先停止它
			mGPSTracker.stopUsingGPS();
		}
		mGPSTracker = new GPSTracker(context);
		// The handler gets message 0 whether or not a location can be obtained, so it has to read
		// the cache to tell the cases apart.
		if (!mGPSTracker.canGetLocation) {
			mLocation = null;
			if (handler != null) {
				handler.sendEmptyMessage(0);
			}
		} else {
			mGPSTracker
					.setLocationChangedListener(new GPSTracker.LocationChangedListener() {

						@Override
						public void onChange(Location location) {
							mLocation = location;
							mLastAndroidLocTime = System.currentTimeMillis();
							// Stopping after the first change means each call yields one fix.
							if (mGPSTracker != null) {
								mGPSTracker.stopUsingGPS();
								mGPSTracker = null;
							}
							if (handler != null) {
								handler.sendEmptyMessage(0);
							}
						}
					});
		}
	}
}
