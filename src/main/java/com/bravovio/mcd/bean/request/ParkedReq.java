/*
 * Records where the rider parked for an order: the order id and the parking latitude and
 * longitude, each set through its own setter.
 */
package com.bravovio.mcd.bean.request;

/**
 * 停车操作请求
 */
public class ParkedReq {

    private int orderId; // 订单id
    private double stopCarLat; // 停车纬度
    private double stopCarLng; // 停车经度

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setStopCarLat(double stopCarLat) {
        this.stopCarLat = stopCarLat;
    }

    public void setStopCarLng(double stopCarLng) {
        this.stopCarLng = stopCarLng;
    }
}
