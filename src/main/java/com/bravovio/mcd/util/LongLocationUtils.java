/*
 * Continuous location through the platform LocationManager, with one listener registered on both
 * GPS and network providers. Each fix overwrites GlobalVariable.lat and lng; GPS fixes also update
 * latGps and lngGps. The provider is recorded, and then the optional LocationCallback runs. The
 * singleton keeps isStart so repeated startLocation calls do not register twice, and closeLocation
 * unregisters. calculateLineDistance is a static helper that other classes use for distances in
 * metres.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.bravovio.mcd.general.GlobalVariable;

/**
 * 持续定位（系统 LocationManager，GPS 与网络两路），定位结果写入 GlobalVariable.lat/lng，
 * GPS 的结果同时写入 latGps/lngGps
 */
public class LongLocationUtils {

    private static final String TAG = "LongLocationUtils";

    /**
     * 两次定位的最小间隔（毫秒）
     */
    private static final long MIN_TIME = 2000;

    private static LongLocationUtils locationUtils;

    private LocationManager locationManager;
    /**
     * True only when at least one provider was registered.
     */
    private boolean isStart;
    private LocationCallback locationCallback;
    /**
     * 应用是否在后台定位，由 ExitAppUtils 在前后台切换时设置
     */
    private boolean backgroundLocation;
    /**
     * 最近一次定位的来源（gps / network），还没有定位时为 null
     */
    private String locationType;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Whichever provider reports last wins, so lat and lng may come from network rather
            // than GPS.
            GlobalVariable.lat = location.getLatitude();
            GlobalVariable.lng = location.getLongitude();
            if (LocationManager.GPS_PROVIDER.equals(location.getProvider())) {
                GlobalVariable.latGps = location.getLatitude();
                GlobalVariable.lngGps = location.getLongitude();
            }
            locationType = location.getProvider();
            LogOut.showLog(TAG, "定位：" + location.getProvider() + " " + location.getLatitude() + "," + location.getLongitude());
            // Runs on the main thread, because updates are delivered on the main looper.
            if (locationCallback != null) {
                locationCallback.onLocationCallback();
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
    };

    private LongLocationUtils() {
    }

    public static synchronized LongLocationUtils getLocationUtils() {
        if (locationUtils == null) {
            locationUtils = new LongLocationUtils();
        }
        return locationUtils;
    }

    /**
     * 开启定位，已开启时不重复开启。没有定位权限时不开启
     */
    public synchronized void startLocation() {
        if (isStart) {
            return;
        }
        // The service is looked up once and kept for later start and close calls.
        if (locationManager == null) {
            locationManager = (LocationManager) UIUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
        if (locationManager == null) {
            return;
        }
        boolean started = false;
        // GPS is tried first and then network. A failure on one provider does not stop the other.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (locationManager.getProvider(provider) == null) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, MIN_TIME, 0, locationListener, Looper.getMainLooper());
                started = true;
            } catch (SecurityException | IllegalArgumentException e) {
                LogOut.showLog(TAG, "无法开启定位：" + provider + " " + e.getMessage());
            }
        }
        // If both providers fail, isStart stays false so that a later call retries.
        isStart = started;
    }

    /**
     * 关闭定位
     */
    public synchronized void closeLocation() {
        if (locationManager != null) {
            // removeUpdates unregisters the listener from every provider it was added to.
            locationManager.removeUpdates(locationListener);
        }
        isStart = false;
    }

    public boolean isStart() {
        return isStart;
    }

    /**
     * 每次定位成功后回调，传 null 取消
     */
    public void setLocationListener(LocationCallback callback) {
        // Holds a single callback, so setting a new one replaces the old one.
        this.locationCallback = callback;
    }

    public void enableBackgroundLocation() {
        backgroundLocation = true;
    }

    public void disableBackgroundLocation() {
        backgroundLocation = false;
    }

    public String getLocationType() {
        return locationType;
    }

    /**
     * 两点间直线距离（米）
     */
    public static float calculateLineDistance(double startLat, double startLng, double endLat, double endLng) {
        float[] results = new float[1];
        // Location.distanceBetween writes the ellipsoidal distance in metres into results[0].
        Location.distanceBetween(startLat, startLng, endLat, endLng, results);
        return results[0];
    }

    public interface LocationCallback {
        void onLocationCallback();
    }
}
