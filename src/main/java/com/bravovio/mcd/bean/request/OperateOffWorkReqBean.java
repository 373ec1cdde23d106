/*
 * Names the rider and store for a clock-on or clock-off action. The same body serves both
 * directions.
 */
package com.bravovio.mcd.bean.request;

/**
 * 骑手监控：操作骑手上班/下班请求
 */
public class OperateOffWorkReqBean {

    private int horsemanId; // 骑手id
    private int storeId; // 门店id

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
