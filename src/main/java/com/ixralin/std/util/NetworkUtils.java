/*
 * Reads connectivity and Wi-Fi state from system services. It returns false or null instead of
 * throwing when a service or its info is unavailable.
 */
package com.ixralin.std.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 网络状态工具
 */
public class NetworkUtils {

	/**
	 * 当前是否有已连接的网络
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// An active network that is still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/**
	 * @return 当前连接的wifi的SSID，原样返回（可能带引号或为"&lt;unknown ssid&gt;"），取不到时为null
	 */
	public static String getSSID(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		// A missing WifiManager or connection info yields null rather than an exception.
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		return info == null ? null : info.getSSID();
	}
}
