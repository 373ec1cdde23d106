/*
 * One order-search result; receiverAddress applies only when dataType is 0.
 */
package com.bravovio.mcd.bean;

/**
 * 订单查询结果的一单
 */
public class OrderQueryDataBean {

    public int orderId;
    public String serialNumber;
    public String orderNo;
    public long completeTime;
    public int dataType; //0 显示地址
    public String receiverAddress;
}
