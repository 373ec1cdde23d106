/*
 * Keeps one store's check-in settings as a greenDAO entity: a local row id, the store id and name,
 * its latitude and longitude, and the arrival flag. Both constructors and every setter only assign
 * fields. Nothing here checks coordinates or the flag's value.
 */
package com.bravovio.mcd.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 骑手所属门店的接单设置（greenDAO），来自 ReceiveOrderStatusBean.data.storeInfos。
 * 只保存到店打卡用到的字段（门店id、名称、坐标、是否已到店）。
 */
@Entity
public class StoreInfo {

    /**
     * Because autoincrement is on and the type is the boxed Long, a null id lets greenDAO assign
     * the next row id on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private int storeId;
    private String storeName;
    private double storeLat;
    private double storeLng;
    /**
     * 1 已到店
     */
    private int alreadyToShop;

    public StoreInfo(Long id, int storeId, String storeName, double storeLat, double storeLng,
                     int alreadyToShop) {
        this.id = id;
        this.storeId = storeId;
        this.storeName = storeName;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.alreadyToShop = alreadyToShop;
    }

    /**
     * Leaves every number at zero and the name null, so a row built this way counts as not yet
     * arrived until setAlreadyToShop(1) is called.
     */
    public StoreInfo() {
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

    public String getStoreName() {
        return this.storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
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

    public int getAlreadyToShop() {
        return this.alreadyToShop;
    }

    public void setAlreadyToShop(int alreadyToShop) {
        this.alreadyToShop = alreadyToShop;
    }
}
