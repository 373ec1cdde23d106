/*
 * Saves a store's combined-order settings: the store, the combining duration in minutes and the
 * time windows in which combining applies. Getters exist for the duration and the window list, so
 * the object can be read back before it is sent.
 */
package com.bravovio.mcd.bean.request;

import com.bravovio.mcd.bean.Times;

import java.util.List;

/**
 * 设置门店合单时间请求
 */
public class SetMergeTimesReq {

    private int storeId; // 门店id
    private int isOrderCombination; // 合单时长（分钟），0 不合单
    private List<Times> orderCombinationData; // 合单时间段

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getIsOrderCombination() {
        return isOrderCombination;
    }

    public void setIsOrderCombination(int isOrderCombination) {
        this.isOrderCombination = isOrderCombination;
    }

    public List<Times> getOrderCombinationData() {
        return orderCombinationData;
    }

    public void setOrderCombinationData(List<Times> orderCombinationData) {
        this.orderCombinationData = orderCombinationData;
    }
}
