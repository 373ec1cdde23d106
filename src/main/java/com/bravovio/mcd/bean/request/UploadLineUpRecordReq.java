/*
 * Reports the outcome of one batch order MQTT push, combining store identity (internal id,
 * external id, name), rider identity (id, name, phone), the rider's distance to the store and the
 * name of the pushed event. All fields are private, each with a matching getter and setter, and no
 * setter validates its input.
 */
package com.bravovio.mcd.bean.request;

/**
 * 上报批次推单MQTT推送结果请求
 */
public class UploadLineUpRecordReq {

    private String storeName; // 门店名
    private int storeId; // 门店id
    private String horsemanName; // 骑手名称
    private String horsemanPhone; // 骑手电话
    private int horsemanId; // 骑手id
    /**
     * Kept as a string, unlike the int storeId, so the two ids cannot be swapped for each other.
     */
    private String extStoreId;  // 外部门店ID
    /**
     * Held as a whole-number long, so a fractional distance has to be rounded by the caller before
     * it is set.
     */
    private long storeStraightLine; // 骑手距离门店的距离
    private String event; // MQTT推送事件

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }

    public String getHorsemanPhone() {
        return horsemanPhone;
    }

    public void setHorsemanPhone(String horsemanPhone) {
        this.horsemanPhone = horsemanPhone;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getExtStoreId() {
        return extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
    }

    public long getStoreStraightLine() {
        return storeStraightLine;
    }

    public void setStoreStraightLine(long storeStraightLine) {
        this.storeStraightLine = storeStraightLine;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
