/*
 * Local greenDAO record of an order being delivered, keyed by orderId. It holds the order and
 * rider coordinates, the close distance, two timestamps, the address, a pass flag and the store
 * id. Every field has a setter, so a loaded record can be changed in place.
 */
package com.bravovio.mcd.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * 配送中订单的本地记录（greenDAO），用于完单距离校验：骑手到过收货地址附近时 pass 置为 true。
 * 作为 Serializable extra 传给地图页。
 */
@Entity
public class DeliveryOrderInfo implements Serializable {

    /**
     * A fixed value, so a serialized instance still reads back after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * orderId is the table's primary key, so each order has one row; a second insert with the same
     * id replaces the row or conflicts, depending on the DAO call used.
     */
    @Id
    private Long orderId;
    private double orderLat;
    private double orderLon;
    private double riderLat;
    private double riderLon;
    private int closeDistance;
    private long finishTime;
    private String address;
    private boolean pass;
    private long passTime;
    private int storeId;

    /**
     * greenDAO's generated DAO builds rows through this all-field constructor, so its parameter
     * order must match the entity's properties.
     */
    public DeliveryOrderInfo(Long orderId, double orderLat, double orderLon, double riderLat,
                             double riderLon, int closeDistance, long finishTime, String address,
                             boolean pass, long passTime, int storeId) {
        this.orderId = orderId;
        this.orderLat = orderLat;
        this.orderLon = orderLon;
        this.riderLat = riderLat;
        this.riderLon = riderLon;
        this.closeDistance = closeDistance;
        this.finishTime = finishTime;
        this.address = address;
        this.pass = pass;
        this.passTime = passTime;
        this.storeId = storeId;
    }

    public Long getOrderId() {
        return this.orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public double getOrderLat() {
        return this.orderLat;
    }

    public void setOrderLat(double orderLat) {
        this.orderLat = orderLat;
    }

    public double getOrderLon() {
        return this.orderLon;
    }

    public void setOrderLon(double orderLon) {
        this.orderLon = orderLon;
    }

    public double getRiderLat() {
        return this.riderLat;
    }

    public void setRiderLat(double riderLat) {
        this.riderLat = riderLat;
    }

    public double getRiderLon() {
        return this.riderLon;
    }

    public void setRiderLon(double riderLon) {
        this.riderLon = riderLon;
    }

    public int getCloseDistance() {
        return this.closeDistance;
    }

    public void setCloseDistance(int closeDistance) {
        this.closeDistance = closeDistance;
    }

    public long getFinishTime() {
        return this.finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Named getPass rather than isPass, in the getter style greenDAO uses for boolean properties.
     */
    public boolean getPass() {
        return this.pass;
    }

    public void setPass(boolean pass) {
        this.pass = pass;
    }

    public long getPassTime() {
        return this.passTime;
    }

    public void setPassTime(long passTime) {
        this.passTime = passTime;
    }

    public int getStoreId() {
        return this.storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
