package com.bravovio.mcd.bean.request;

/**
 * 申请人工关单请求
 */
public class ApplyManualHandlerOrderReq {
    public long orderId; // 订单id
    public double horsemanLat; // 骑手纬度
    public double horsemanLng; // 骑手经度
    public String imgUrl; // 上传的图片地址
}
