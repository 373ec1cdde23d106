/*
 * A body holding the single order id for the transfer call.
 */
package com.bravovio.mcd.bean.request;

/**
 * 转单请求
 */
public class TransferOrderReq {

    private int orderId; // 订单id

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
