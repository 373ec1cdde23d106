/*
 * Arrival request whose order id is a String rather than a number, so several ids can be sent at
 * once.
 */
package com.bravovio.mcd.bean.request;

/**
 * 到店请求
 */
public class ReachStoreBean {
    public String orderId; // 订单id，多个以逗号分隔
}
