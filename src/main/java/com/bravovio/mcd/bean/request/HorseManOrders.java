package com.bravovio.mcd.bean.request;

/**
 * 获取骑手订单列表请求
 */
public class HorseManOrders {
    public int queryType; // 1 待取餐，2 配送中，4 超时提醒
    public double latitude; // 纬度
    public double longitude; // 经度
}
