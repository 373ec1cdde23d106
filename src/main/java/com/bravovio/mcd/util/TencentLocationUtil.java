/*
 * Seeds the shared coordinates in GlobalVariable at startup from the system's cached last-known
 * fixes, taking the newer of the GPS and network fixes. It makes no location request itself, so
 * when neither provider has a cached fix the globals stay unchanged.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.bravovio.mcd.general.GlobalVariable;

/**
 * 启动时定位初始化：用系统最近一次的定位结果（GPS 与网络中较新的）填入 GlobalVariable.lat/lng，
 * 持续定位开启前也有坐标可用
 */
public class TencentLocationUtil {

    private static TencentLocationUtil instance;

    private TencentLocationUtil() {
    }

    public static synchronized TencentLocationUtil getInstance() {
        if (instance == null) {
            instance = new TencentLocationUtil();
        }
        return instance;
    }

    public void initLocation() {
        LocationManager lm = (LocationManager) UIUtils.getContext().getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location latest = null;
        // Each provider is tried in its own try block, so a missing permission or an absent
        // provider skips only that provider.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = lm.getLastKnownLocation(provider);
                // Newer means a larger fix time. If both times are equal, the GPS fix, checked
                // first, is kept.
                if (location != null && (latest == null || location.getTime() > latest.getTime())) {
                    latest = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // 没有权限或没有该定位方式
            }
        }
        if (latest == null) {
            return;
        }
        GlobalVariable.lat = latest.getLatitude();
        GlobalVariable.lng = latest.getLongitude();
        // The GPS-only pair is set only when the chosen fix came from GPS. A newer network fix
        // leaves latGps and lngGps as they were.
        if (LocationManager.GPS_PROVIDER.equals(latest.getProvider())) {
            GlobalVariable.latGps = latest.getLatitude();
            GlobalVariable.lngGps = latest.getLongitude();
        }
    }
}
