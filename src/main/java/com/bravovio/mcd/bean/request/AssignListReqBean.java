package com.bravovio.mcd.bean.request;

/**
 * 获取可指派骑手列表请求
 */
public class AssignListReqBean {
    public int storeId; // 门店id
    public int orderId; // 订单id
}
