/*
 * Delivery detail report response: a list of rows, each covering one time range with order totals,
 * amount, rider count, and overtime, cancel, reminder and complaint counts. The five
 * deliveryXxxOrders counters split a row's orders into buckets named thirty, forty-five, sixty,
 * ninety and beyond ninety. All fields are read-only through getters.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 配送明细报表
 */
public class DeliveryDetailBean extends ResultBean {

    private List<DeliveryDetailItem> data;

    public List<DeliveryDetailItem> getData() {
        return data;
    }

    /**
     * 按时间段统计的一行
     */
    public static class DeliveryDetailItem {
        /**
         * Held as a label string, not as separate start and end values.
         */
        private String timeRange;
        private int orderTotal;
        /**
         * The only fractional value in a row.
         */
        private double orderAmount;
        private int horsemanCount;
        private int orderOvertimeNum;
        private int orderCancelNum;
        private int reminderNum;
        private int complainNum;
        private int deliveryThirtyOrders;
        private int deliveryFortyFiveOrders;
        private int deliverySixtyOrders;
        private int deliveryNinetyOrders;
        private int deliverySurpassNinetyOrders;

        public String getTimeRange() {
            return timeRange;
        }

        public int getOrderTotal() {
            return orderTotal;
        }

        public double getOrderAmount() {
            return orderAmount;
        }

        public int getHorsemanCount() {
            return horsemanCount;
        }

        public int getOrderOvertimeNum() {
            return orderOvertimeNum;
        }

        public int getOrderCancelNum() {
            return orderCancelNum;
        }

        public int getReminderNum() {
            return reminderNum;
        }

        public int getComplainNum() {
            return complainNum;
        }

        public int getDeliveryThirtyOrders() {
            return deliveryThirtyOrders;
        }

        public int getDeliveryFortyFiveOrders() {
            return deliveryFortyFiveOrders;
        }

        public int getDeliverySixtyOrders() {
            return deliverySixtyOrders;
        }

        public int getDeliveryNinetyOrders() {
            return deliveryNinetyOrders;
        }

        public int getDeliverySurpassNinetyOrders() {
            return deliverySurpassNinetyOrders;
        }
    }
}
