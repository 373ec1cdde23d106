/*
 * Rider settlement figures, with amounts held as doubles and counts as ints; appBillDisplayType
 * picks which of the two is shown. Average delivery time, on-time rate and average arrival time
 * are held as strings, not numbers. deliveryDistanceList splits completed orders by distance band.
 */
package com.bravovio.mcd.bean;

import java.util.ArrayList;

/**
 * 骑手结算数据
 */
public class BillDataBean {

    /**
     * 0 显示金额，其他 显示单量
     */
    public int appBillDisplayType;
    public double fetchFromReceiverSum; //已支配配送费（元）
    public double payOrderSum; //在线支付（已付）
    public double deliveryOrderSum; //货到付款（已付）
    public int fetchFromReceiverNum;
    public int payOrderNum;
    public int deliveryOrderNum;
    public int showCommission; //1 显示提成
    public double fetchFromReceiverSumAddCommission;
    public int finishNum; //配送完成
    public int canncelNum; //已退单
    public int refuseNum; //拒单
    public int markExceptionNum; //异常
    public String avgDeliveryTime; //平均配送时长
    public String deliveryOdds; //准时率
    public int advanceCloseOrderCount; //离店关闭单量
    public int threeMergeOrderCount; //取货员三合一单量
    public String arrivalStoreDurationAvg; //平均到店时长
    public int showRedelivery;
    public int showDeliveryDay;
    public int redeliveryAmount; //复送单量
    public int deliveryDayTotal; //配送天数
    public int showCancelComplete;
    public int cancelCompleteOrderCount;
    public ArrayList<DeliveryDistanceBean> deliveryDistanceList;
}
