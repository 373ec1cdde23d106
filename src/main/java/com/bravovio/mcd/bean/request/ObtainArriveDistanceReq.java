/*
 * Asks for the arrival distance for a position, with an optional queue count. The constructor is
 * the only place where all three values are set.
 */
package com.bravovio.mcd.bean.request;

/**
 * 获取到店距离请求
 */
public class ObtainArriveDistanceReq {

    private double lng; // 经度
    private double lat; // 纬度
    private Integer peopleCountAll; // 排队人数

    public ObtainArriveDistanceReq(double lng, double lat, Integer peopleCountAll) {
        this.lng = lng;
        this.lat = lat;
        this.peopleCountAll = peopleCountAll;
    }
}
