/*
 * Records a rider's arrival at a store by sending both positions side by side: where the rider was
 * and where the store is, with the store's id and name. Each setter fills one field and none reads
 * it back, so coordinates that are not set stay 0.0 and the name stays null.
 */
package com.bravovio.mcd.bean.request;

/**
 * 骑手到店记录请求
 */
public class RecordArriveReq {

    private double horsemanLat; // 骑手纬度
    private double horsemanLng; // 骑手经度
    private int storeId; // 门店id
    private String storeName; // 门店名称
    private double storeLat; // 门店纬度
    private double storeLng; // 门店经度

    public void setHorsemanLat(double horsemanLat) {
        this.horsemanLat = horsemanLat;
    }

    public void setHorsemanLng(double horsemanLng) {
        this.horsemanLng = horsemanLng;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreLat(double storeLat) {
        this.storeLat = storeLat;
    }

    public void setStoreLng(double storeLng) {
        this.storeLng = storeLng;
    }
}
