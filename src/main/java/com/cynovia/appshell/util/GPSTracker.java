/*
 * Starts location updates as soon as it is built and forwards each fix to one listener. The
 * constructor picks GPS first and network second, then registers for every change (zero minimum
 * time and distance) with callbacks on the main looper; stopUsingGPS removes that registration.
 * Fixes that arrive before setLocationChangedListener is called are dropped.
 */
package com.cynovia.appshell.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

/**
 * 安卓定位：有可用的定位方式时开始监听，每次定位回调 LocationChangedListener
 */
public class GPSTracker implements LocationListener {

	public interface LocationChangedListener {
		void onChange(Location location);
	}

	/**
	 * False when neither provider was enabled at construction; then no updates were requested and
	 * the listener is never called.
	 */
	public boolean canGetLocation;

	private android.location.LocationManager mLocationManager;
	private LocationChangedListener mListener;

	public GPSTracker(Context context) {
		mLocationManager = (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String provider = null;
		if (mLocationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			provider = android.location.LocationManager.GPS_PROVIDER;
		} else if (mLocationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
			provider = android.location.LocationManager.NETWORK_PROVIDER;
		}
		canGetLocation = provider != null;
		if (canGetLocation) {
			// 可能在 JS 桥线程中创建，回调放到主线程
			mLocationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
		}
	}

	public void setLocationChangedListener(LocationChangedListener listener) {
		mListener = listener;
	}

	public void stopUsingGPS() {
		mLocationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (mListener != null) {
			mListener.onChange(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
