/*
 * Wraps the store delivery overview response: the inherited result fields plus one Pandect. A
 * Pandect holds the store name, the number of riders on shift, and counts of orders waiting to be
 * produced, waiting for delivery, completed, overtime and cancelled. The Pandect fields have no
 * setters or constructor, so nothing in this code writes them.
 */
package com.bravovio.mcd.bean;

/**
 * 门店监控：配送监控总览（OBTAIN_PANDECT_DATA）
 */
public class StorePandectBean extends ResultBean {

    /**
     * getData returns this field as it is, so a response without a data object gives callers null.
     */
    private Pandect data;

    public Pandect getData() {
        return data;
    }

    public static class Pandect {
        private String storeName; // 门店名称
        private int goWorkCount; // 上班人数
        private int confirmedOrders; // 待出品订单数
        private int deliveryOrders; // 待配送订单数
        private int completeOrders; // 已完成订单数
        private int overTimeOrders; // 超时订单数
        private int cancelOrders; // 取消订单数

        public String getStoreName() {
            return storeName;
        }

        public int getGoWorkCount() {
            return goWorkCount;
        }

        public int getConfirmedOrders() {
            return confirmedOrders;
        }

        public int getDeliveryOrders() {
            return deliveryOrders;
        }

        public int getCompleteOrders() {
            return completeOrders;
        }

        public int getOverTimeOrders() {
            return overTimeOrders;
        }

        public int getCancelOrders() {
            return cancelOrders;
        }
    }
}
