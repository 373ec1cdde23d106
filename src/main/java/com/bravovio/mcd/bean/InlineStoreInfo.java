/*
 * greenDAO entity that stores one store where riders can queue, with its coordinates and queue
 * range in metres. The class offers both a full constructor and a no-arg constructor with setters
 * for every column. The id comes from the database because @Id is marked autoincrement.
 */
package com.bravovio.mcd.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 可排队门店及其排队范围（greenDAO），来自 GET_LINE_UP_STORES（LineUpStoresBean.data）。distance 单位米。
 */
@Entity
public class InlineStoreInfo {

    /**
     * Boxed Long so a new entity can hold null, which lets greenDAO's autoincrement assign the key
     * on insert. A primitive long could not be null.
     */
    @Id(autoincrement = true)
    private Long id;
    /**
     * Internal store id as an int; extStoreId holds the store's id in another system as text.
     */
    private int storeId;
    private String extStoreId;
    private String storeName;
    /**
     * Coordinates as doubles; storeLat and storeLng read 0.0 when never set.
     */
    private double storeLat;
    private double storeLng;
    /**
     * Queue range around the store in whole metres, e.g. 500 for half a kilometre.
     */
    private int distance;

    /**
     * Sets every column at once. Pass null as id for a row that has not been inserted yet, so the
     * database assigns one.
     */
    public InlineStoreInfo(Long id, int storeId, String extStoreId, String storeName,
                           double storeLat, double storeLng, int distance) {
        this.id = id;
        this.storeId = storeId;
        this.extStoreId = extStoreId;
        this.storeName = storeName;
        this.storeLat = storeLat;
        this.storeLng = storeLng;
        this.distance = distance;
    }

    /**
     * Empty entity; its fields hold Java defaults (null, 0, 0.0) until the setters fill them.
     */
    public InlineStoreInfo() {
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

    public String getExtStoreId() {
        return this.extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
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

    public int getDistance() {
        return this.distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
