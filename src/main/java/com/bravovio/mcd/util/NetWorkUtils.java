/*
 * Answers two yes/no questions from Android system services: whether the GPS location provider is
 * switched on, and whether an active network is connected. Each check returns false when its
 * system service cannot be obtained.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络与 GPS 状态
 */
public class NetWorkUtils {

    /**
     * 系统 GPS 定位开关是否打开
     */
    public static boolean isGPSEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 是否有可用的网络连接
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is still connecting, or has no active network at all, counts as not
        // connected.
        return info != null && info.isConnected();
    }
}
