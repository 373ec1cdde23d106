/*
 * Carries the settings for one store as a plain mutable bean, filled through paired getters and
 * setters. The int fields default to 0 when never set. isForward and deliveryReceive are boxed
 * Integer values, so they stay null until set, which lets a caller leave them out instead of
 * sending a value.
 */
package com.bravovio.mcd.bean.request;

/**
 * 设置门店信息请求
 */
public class SetStoreInfoReq {

    private int storeId;
    private int syncHorsemanSetting; // 修改是否能接单情况的type，1：同步d3系统，0：不同步d3系统，
    /**
     * Boxed, so an unset value stays null rather than silently becoming 0, which would read as the
     * "not supported" flag.
     */
    private Integer isForward; //是否支持转单,1：支持转单，0：不支持
    private int completeLimitMeter; //妥投距离范围
    private int intervalLimit; //距离区间限制（米）
    /**
     * Uses 1 and 2 as its two states, unlike isForward's 1 and 0, so a value copied between the
     * two fields changes meaning.
     */
    private Integer deliveryReceive; // 是否允许被转单：1代表接单,2代表不接单
    private int assignDistanceLimit; // 呼单限制距离

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getSyncHorsemanSetting() {
        return syncHorsemanSetting;
    }

    public void setSyncHorsemanSetting(int syncHorsemanSetting) {
        this.syncHorsemanSetting = syncHorsemanSetting;
    }

    public Integer getIsForward() {
        return isForward;
    }

    public void setIsForward(Integer isForward) {
        this.isForward = isForward;
    }

    public int getCompleteLimitMeter() {
        return completeLimitMeter;
    }

    public void setCompleteLimitMeter(int completeLimitMeter) {
        this.completeLimitMeter = completeLimitMeter;
    }

    public int getIntervalLimit() {
        return intervalLimit;
    }

    public void setIntervalLimit(int intervalLimit) {
        this.intervalLimit = intervalLimit;
    }

    public Integer getDeliveryReceive() {
        return deliveryReceive;
    }

    public void setDeliveryReceive(Integer deliveryReceive) {
        this.deliveryReceive = deliveryReceive;
    }

    public int getAssignDistanceLimit() {
        return assignDistanceLimit;
    }

    public void setAssignDistanceLimit(int assignDistanceLimit) {
        this.assignDistanceLimit = assignDistanceLimit;
    }
}
