/*
 * greenDAO table of stores with their coordinates and delivery radius; rows get a generated id
 * instead of using storeId as the key.
 */
package com.bravovio.mcd.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 骑手绑定/共享门店及其外卖范围（greenDAO），来自 GET_DELIVERY_STORE_INFO。distance 为 0 表示不限范围（米）。
 */
@Entity
public class DeliveryStoreInfo {

    /**
     * Because the id autoincrements, storeId is not a key, so the same store can be stored more
     * than once unless old rows are cleared first.
     */
    @Id(autoincrement = true)
    private Long id;
    private int storeId;
    private double storeLat;
    private double storeLng;
    private int distance;

    /**
     * greenDAO loads rows through this all-field constructor; the empty one below serves code that
     * fills fields through setters.
     */
    public DeliveryStoreInfo(Long id, int storeId, double storeLat, double storeLng, int distance) {
        this.id = id;
        this.storeId = storeId;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.distance = distance;
    }

    public DeliveryStoreInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getStoreId() {
        return this.storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public double getStoreLat() {
        return this.storeLat;
    }

    public void setStoreLat(double storeLat) {
        this.storeLat = storeLat;
    }

    public double getStoreLng() {
        return this.storeLng;
    }

    public void setStoreLng(double storeLng) {
        this.storeLng = storeLng;
    }

    public int getDistance() {
        return this.distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
