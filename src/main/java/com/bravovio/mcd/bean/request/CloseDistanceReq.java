/*
 * Asks for the delivery-completion distance of several stores at once, given as a list of store
 * ids that can also be read back.
 */
package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 获取妥投距离请求
 */
public class CloseDistanceReq {

    private List<Integer> storeIds; // 门店id列表

    public List<Integer> getStoreIds() {
        return storeIds;
    }

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
