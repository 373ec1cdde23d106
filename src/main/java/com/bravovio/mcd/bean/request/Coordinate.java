/*
 * A rider position to upload. A coordinate that is never set stays 0.0.
 */
package com.bravovio.mcd.bean.request;

/**
 * 上传骑手位置
 */
public class Coordinate {

    private double latitude; // 纬度
    private double longitude; // 经度

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
