/*
 * Write-only request: setters fill the order id and the rider ids, and there are no getters.
 */
package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 大订单拆单指派请求
 */
public class AssignBigOrderReq {

    private int orderId; // 订单id
    private List<Integer> riderIds; // 骑手id列表，每份一个

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setRiderIds(List<Integer> riderIds) {
        this.riderIds = riderIds;
    }
}
