/*
 * Gets the device location once through the platform LocationManager and reports latitude,
 * longitude and an address line to one listener on the main thread. startListener first takes the
 * newest last-known location from enabled providers; if there is none, it requests a single
 * update. report then looks up the address on a new thread before posting the result. Failures are
 * posted the same way, with a reason text.
 */
package com.galravex.frame.tools.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * 定位工具（基于系统LocationManager），结果在主线程回调
 */
public class NewBaiDuLocation {

	private static NewBaiDuLocation instance;

	private final Context context;

	private final Handler handler = new Handler(Looper.getMainLooper());

	private MyBaiDuLocationListener listener;

	private NewBaiDuLocation(Context context) {
		// Keeps the application context, so the process-wide singleton does not hold on to the
		// activity that first asked for it.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * 单例
	 */
	public static synchronized NewBaiDuLocation getInstance(Context context) {
		if (instance == null) {
			// Only the first caller's context is used; later contexts are ignored.
			instance = new NewBaiDuLocation(context);
		}
		return instance;
	}

	/**
	 * 设置定位结果监听
	 */
	public void setLocationListener(MyBaiDuLocationListener listener) {
		// There is one listener slot. A new listener replaces the old one, and results go to
		// whichever listener is set when they are delivered.
		this.listener = listener;
	}

	/**
	 * 开始定位：先取已知的最新位置，没有时请求一次定位
	 */
	public void startListener() {
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null) {
			postFail("定位服务不可用");
			return;
		}
		try {
			// Passing true limits the list to enabled providers.
			List<String> providers = manager.getProviders(true);
			if (providers == null || providers.isEmpty()) {
				postFail("没有可用的定位方式");
				return;
			}
			Location best = null;
			for (String provider : providers) {
				Location location = manager.getLastKnownLocation(provider);
				// Keeps the location with the latest timestamp, whichever provider gave it.
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best != null) {
				report(best);
				return;
			}
			// Prefers the network provider when it is enabled; otherwise takes the first enabled
			// one.
			String provider = providers.contains(LocationManager.NETWORK_PROVIDER)
					? LocationManager.NETWORK_PROVIDER : providers.get(0);
			// Zero time and distance ask for the first available update, and callbacks arrive on
			// the main looper.
			manager.requestLocationUpdates(provider, 0, 0, new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					// 只取一次
					manager.removeUpdates(this);
					report(location);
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
			}, Looper.getMainLooper());
		} catch (SecurityException e) {
			// Thrown by the location calls when the app lacks location permission.
			postFail("没有定位权限");
		}
	}

	/**
	 * 在后台线程取地址，然后在主线程回调
	 */
	private void report(final Location location) {
		// Geocoder lookups can block on the network, so they run off the main thread.
		new Thread() {
			@Override
			public void run() {
				final String lat = String.valueOf(location.getLatitude());
				final String lng = String.valueOf(location.getLongitude());
				final String addr = getAddress(location);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.locationGetData(lat, lng, addr);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * 地址，Geocoder不可用或没有结果时为""
	 */
	@SuppressWarnings("deprecation")
	private String getAddress(Location location) {
		try {
			if (Geocoder.isPresent()) {
				List<Address> addresses = new Geocoder(context, Locale.getDefault())
						.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					String line = addresses.get(0).getAddressLine(0);
					return line != null ? line : "";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	private void postFail(final String reason) {
		// Always posted, even from the main thread, so failure callbacks never run inside
		// startListener.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.locationFail(reason);
				}
			}
		});
	}

	/**
	 * 定位结果监听
	 */
	public interface MyBaiDuLocationListener {

		/**
		 * 定位成功
		 * @param lat 纬度
		 * @param lng 经度
		 * @param addr 地址，可为""
		 */
		void locationGetData(String lat, String lng, String addr);

		/**
		 * 定位失败
		 * @param reason 失败原因
		 */
		void locationFail(String reason);
	}
}
