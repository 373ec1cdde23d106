package com.bravovio.mcd.bean.request;

/**
 * 订单操作请求（订单详情、完成配送）
 */
public class OrderHandleRequest {
    public int orderId; // 订单id
    public double latitude; // 纬度
    public double longitude; // 经度
    public int canNoTouchDelivery; // 是否无接触配送
    public String remark; // 无接触配送备注
    public String mealPictureUri; // 无接触配送餐品图片
}
