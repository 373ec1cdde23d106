/*
 * Names the order whose operation history is requested.
 */
package com.bravovio.mcd.bean.request;

/**
 * 订单操作记录请求
 */
public class OperatingRecordReq {

    private int orderId; // 订单id

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
