/*
 * Marks a rider as arrived at a store from the monitoring screen, sending the rider id, the store
 * id and the store's coordinates. Nothing here ties the coordinates to the store id, so the caller
 * must pass a matching pair.
 */
package com.bravovio.mcd.bean.request;

/**
 * 骑手监控：操作骑手到店请求
 */
public class OperateArriveStoreReqBean {

    private int horsemanId; // 骑手id
    private double latitude; // 门店纬度
    private double longitude; // 门店经度
    private int storeId; // 门店id

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
