/*
 * Names the store whose combined-order time settings are requested.
 */
package com.bravovio.mcd.bean.request;

/**
 * 获取门店合单时间设置请求
 */
public class GetMergeTimesReq {

    private int storeId; // 门店id

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
