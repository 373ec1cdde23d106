/*
 * Heartbeat body carrying two positions: one pair of coordinates and a separate GPS pair, sent
 * side by side. Any pair that is not set stays 0.0.
 */
package com.bravovio.mcd.bean.request;

/**
 * 心跳包请求
 */
public class HeartBeatReq {

    private double longitude; // 经度
    private double latitude; // 纬度
    private double latitudeGps; // GPS纬度
    private double longitudeGps; // GPS经度

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLatitudeGps(double latitudeGps) {
        this.latitudeGps = latitudeGps;
    }

    public void setLongitudeGps(double longitudeGps) {
        this.longitudeGps = longitudeGps;
    }
}
