/*
 * Holds the settings for marking an order exception: a count limit, a distance limit and three
 * switches, one per order stage, as in the sample above. Getters and setters pass values through
 * unchanged. A switch can therefore hold values other than 1 or 0 if the source sends them, and
 * callers should test for 1 explicitly.
 */
package com.bravovio.mcd.bean;

public class MarkAbnormSet {

    /**
     * exceptionNumberLimit : 1
     * exceptionDistanceLimit : 63
     * allowMarkExceptionInReadyToStore : 1
     * allowMarkExceptionInTakeMeal : 0
     * allowMarkExceptionInDelivery : 0
     */

    /*用户标记异常数量限制*/
    private int exceptionNumberLimit;
    /*允许标记异常的配送距离*/
    private int exceptionDistanceLimit;

    /*待出餐允许标记异常开关：1开启；0关闭*/
    private int allowMarkExceptionInReadyToStore;
    /*取餐允许标记异常开关：1开启；0关闭*/
    private int allowMarkExceptionInTakeMeal;
    /*配送中允许标记异常开关：1开启；0关闭*/
    private int allowMarkExceptionInDelivery;

    /**
     * Returned exactly as set; no bound is checked, and the sample value is 1.
     */
    public int getExceptionNumberLimit() {
        return exceptionNumberLimit;
    }

    public void setExceptionNumberLimit(int exceptionNumberLimit) {
        this.exceptionNumberLimit = exceptionNumberLimit;
    }

    /**
     * Returned exactly as set; the sample value is 63, and no unit is given in this code.
     */
    public int getExceptionDistanceLimit() {
        return exceptionDistanceLimit;
    }

    public void setExceptionDistanceLimit(int exceptionDistanceLimit) {
        this.exceptionDistanceLimit = exceptionDistanceLimit;
    }

    /**
     * The switches are ints rather than booleans. In the sample only this ready-to-store switch is
     * 1, while the take-meal and delivery switches are 0.
     */
    public int getAllowMarkExceptionInReadyToStore() {
        return allowMarkExceptionInReadyToStore;
    }

    public void setAllowMarkExceptionInReadyToStore(int allowMarkExceptionInReadyToStore) {
        this.allowMarkExceptionInReadyToStore = allowMarkExceptionInReadyToStore;
    }

    public int getAllowMarkExceptionInTakeMeal() {
        return allowMarkExceptionInTakeMeal;
    }

    public void setAllowMarkExceptionInTakeMeal(int allowMarkExceptionInTakeMeal) {
        this.allowMarkExceptionInTakeMeal = allowMarkExceptionInTakeMeal;
    }

    /**
     * Delivery-stage switch; with the sample values, marking an exception would be closed in this
     * stage.
     */
    public int getAllowMarkExceptionInDelivery() {
        return allowMarkExceptionInDelivery;
    }

    public void setAllowMarkExceptionInDelivery(int allowMarkExceptionInDelivery) {
        this.allowMarkExceptionInDelivery = allowMarkExceptionInDelivery;
    }
}
