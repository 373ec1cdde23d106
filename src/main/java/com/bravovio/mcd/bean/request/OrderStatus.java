package com.bravovio.mcd.bean.request;

/**
 * 接单/拒单请求
 */
public class OrderStatus {
    public int orderId; // 订单id
    public String rejectNote; // 拒单原因，接单时不传
}
