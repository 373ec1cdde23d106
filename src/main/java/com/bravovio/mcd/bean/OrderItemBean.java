/*
 * Rider order-list response; data holds the orders together with the count for each status.
 */
package com.bravovio.mcd.bean;

/**
 * @description 骑手订单列表
 */
public class OrderItemBean extends ResultBean {

    public OrderItemPageBean data;
}
