/*
 * Response listing riders who can take an assigned order, with their current load, limits and
 * share of a split order.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 指派订单可选骑手
 */
public class OrderSpecificAssignBean extends ResultBean {

    public List<OrderSpecific> data;

    public static class OrderSpecific {
        public int horsemanId;
        public String horsemanName;
        public int deliveryStatus;
        /**
         * 0 当日班次骑手，1、2 其他
         */
        public int horsemanDeliveryType;
        /**
         * Any value other than 1 means the rider is not the one now holding the order.
         */
        public int isSelected; //1 当前骑手
        /**
         * currentOrderNumber pairs with maxOrderNumber, and receiveOrders with maxReceiveOrders;
         * each pair is a count and its limit.
         */
        public int currentOrderNumber;
        public int currentDeliveryOrderNumber;
        public int maxOrderNumber;
        public int receiveOrders;
        public int maxReceiveOrders;
        /**
         * 拆分单分给该骑手的份数，在列表中修改
         */
        public int splitNumber;
    }
}
