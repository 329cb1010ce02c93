/*
 * Inspects the currently active network through ConnectivityManager: one helper returns the Wi-Fi
 * connection details only when Wi-Fi is the active network, and the other reports whether the
 * active network is mobile data.
 */
package com.melrenex.parent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkUtils {
	// 获取当前wifi信息
	public static WifiInfo getCurWifiInfo(Context mCtx) {
		ConnectivityManager connManager = (ConnectivityManager) mCtx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();

		WifiInfo wifiInfo = null;
		// No active network, or one that isn't Wi-Fi, yields null, so callers must check before
		// reading fields such as the SSID.
		if (networkInfo != null
				&& ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
			WifiManager wifiManager = (WifiManager) mCtx
					.getSystemService(Context.WIFI_SERVICE);
			wifiInfo = wifiManager.getConnectionInfo();
		}

		return wifiInfo;
	}

	public static boolean isMobileNetwork(Context mCtx) {
		ConnectivityManager connManager = (ConnectivityManager) mCtx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

}
