/*
 * Carries the realtime delivery series. Each sample in the list has a statistics time and the
 * counts of orders in delivery and completed at that moment.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 门店监控：实时配送数据（OBTAIN_REALTIME_DATA），按时间点
 */
public class StoreRealtimeDeliveryBean extends ResultBean {

    /**
     * getData hands back this list itself, so a caller that changes it changes the response.
     */
    private List<RealtimeDelivery> data;

    public List<RealtimeDelivery> getData() {
        return data;
    }

    public static class RealtimeDelivery {
        private long createTime; // 统计时间
        private int deliveryOrders; // 配送中订单数
        private int completeOrders; // 已完成订单数

        public long getCreateTime() {
            return createTime;
        }

        public int getDeliveryOrders() {
            return deliveryOrders;
        }

        public int getCompleteOrders() {
            return completeOrders;
        }
    }
}
