package com.bravovio.mcd.bean.request;

/**
 * 指派订单请求
 */
public class AssignReqBean {
    public int horsemanId; // 骑手id
    public int orderId; // 订单id
}
