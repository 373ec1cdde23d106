/*
 * A body holding a single order id. An id that is never set stays 0.
 */
package com.bravovio.mcd.bean.request;

/**
 * 订单id请求（取餐、出发）
 */
public class OrderIdReqBean {

    private int orderId; // 订单id

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }
}
