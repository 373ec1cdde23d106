package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 骑手订单列表及各状态单量
 */
public class OrderItemPageBean {

    public List<OrderItemDataBean> orders;
    public int waitDeliveryNumber; //待接单数
    public int deliveryNumber; //已接单数
    public int cancelNumber; //取消单数
    public int exceptionalNumber; //异常单数
    public int deliveryStatus;
    public int workStatus; //1 上班
    public int canDelivery; //0 配送，1 休息
}
