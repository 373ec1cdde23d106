/*
 * Takes a single GPS fix and writes it to GlobalVariable.latGps and lngGps. getInstance creates
 * the singleton from the Application on its first call only. startLocation registers the listener
 * and sets locating, and the first fix unregisters the listener and clears the flag. Until that
 * fix arrives, further startLocation calls do nothing.
 */
package com.bravovio.mcd.util;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.bravovio.mcd.general.GlobalVariable;

/**
 * 单次 GPS 定位，结果写入 GlobalVariable.latGps/lngGps，由心跳上传
 */
public class LocationUtil {

    private static final String TAG = "LocationUtil";

    private static LocationUtil instance;

    private final LocationManager locationManager;
    /**
     * 一次定位还没有结果时不再发起新的请求
     */
    private boolean locating;

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            GlobalVariable.latGps = location.getLatitude();
            GlobalVariable.lngGps = location.getLongitude();
            // Unregistering after the first fix makes the request single-shot.
            locationManager.removeUpdates(this);
            locating = false;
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

    private LocationUtil(Application application) {
        locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Later calls ignore their argument and return the existing instance.
     */
    public static synchronized LocationUtil getInstance(Application application) {
        if (instance == null) {
            instance = new LocationUtil(application);
        }
        return instance;
    }

    public synchronized void startLocation() {
        // Returns early when a request is already running, when there is no location service, or
        // when the device has no GPS provider.
        if (locating || locationManager == null || locationManager.getProvider(LocationManager.GPS_PROVIDER) == null) {
            return;
        }
        try {
            // A minimum time and distance of 0 deliver the first available fix. Callbacks run on
            // the main looper.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, Looper.getMainLooper());
            // locating is set only after registration succeeds. A SecurityException leaves it
            // false, so a later call can try again.
            locating = true;
        } catch (SecurityException e) {
            LogOut.showLog(TAG, "无法开启GPS定位：" + e.getMessage());
        }
    }
}
