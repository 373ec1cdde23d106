/*
 * Single-field request for a rider's deliverable flag; canDelivery reads as 0 if the setter is
 * never called.
 */
package com.bravovio.mcd.bean.request;

/**
 * 请求接口：更新骑手可配送
 */
public class UpdateCanDeliveryReq {

    private int canDelivery;

    public int getCanDelivery() {
        return canDelivery;
    }

    public void setCanDelivery(int canDelivery) {
        this.canDelivery = canDelivery;
    }
}
