/*
 * Checks the device's active network through ConnectivityManager. Each method reads
 * getActiveNetworkInfo afresh, so its answer is only valid at the moment of the call. They differ
 * in what counts: an active network of a certain type, any active network, or a connected network
 * of an accepted type.
 */
package com.melrenex.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.melrenex.common.BaseApplication;

public class NetworkUtils {

    public static WifiInfo getCurWifiInfo(Context mCtx) {
        WifiInfo res = null;
        // Connectivity is checked through the application context, but the WifiManager comes from
        // the caller's mCtx; null is returned unless the active network is Wi-Fi.
        ConnectivityManager connManager = (ConnectivityManager) BaseApplication.getInstance()
                .getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWifi = connManager.getActiveNetworkInfo();
        if (mWifi != null && ConnectivityManager.TYPE_WIFI == mWifi.getType()) {

            WifiManager wifiManager = (WifiManager)
                    mCtx.getSystemService(Context.WIFI_SERVICE);
            res = wifiManager.getConnectionInfo();
        }
        return res;
    }

    /**
     * 判断网络是否为手机网络
     *
     * @return
     */
    public static boolean isMobileNetwork(Context mCtx) {
        ConnectivityManager connManager = (ConnectivityManager) mCtx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mMobile = connManager.getActiveNetworkInfo();
        // True only when an active network exists and its type is mobile; Wi-Fi or no network
        // gives false.
        return mMobile != null
                && mMobile.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isNoNetwork(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getActiveNetworkInfo();
        // True only when there is no active network at all; a network that is present but not yet
        // connected counts as a network.
        return info == null;
    }

    /**
     * 判断网络是否可用
     *
     * @return
     */
    public static boolean bHasNetwork() {
        boolean bHasNet = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) BaseApplication
                    .getInstance().getSystemService(
                            Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Requires the active network to be connected and of type mobile, Wi-Fi or Ethernet;
            // any other type gives false.
            if (info != null && info.isConnected()) {
                switch (info.getType()) {
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_ETHERNET:
                        bHasNet = true;
                        break;
                    default:
                        break;
                }
            } else {
                bHasNet = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return bHasNet;
    }
}
