/*
 * Mutable latitude and longitude pair, with a getter and a setter for each.
 */
package com.bravovio.mcd.bean;

/**
 * 地址解析后缓存的坐标
 */
public class GeoRaldaVelBean {

    private double lat;
    private double lng;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
