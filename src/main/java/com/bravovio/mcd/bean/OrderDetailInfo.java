/*
 * Order detail response with its own status and msg fields and an OrderDetailInfoBean payload.
 * toString includes the payload's own toString.
 */
package com.bravovio.mcd.bean;

/**
 * 订单详情头布
 */
public class OrderDetailInfo {

    public int status;
    public String msg;
    public OrderDetailInfoBean data;

    @Override
    public String toString() {
        return "OrderDetailInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }
}
