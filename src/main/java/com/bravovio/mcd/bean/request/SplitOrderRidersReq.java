/*
 * Pairs an order with its store for the split-order rider list and the assignment limit lookups.
 */
package com.bravovio.mcd.bean.request;

/**
 * 大订单拆单骑手列表/指派限制请求
 */
public class SplitOrderRidersReq {

    private int orderId; // 订单id
    private int storeId; // 门店id

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
