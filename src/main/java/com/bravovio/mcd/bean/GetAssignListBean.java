/*
 * Response listing riders who can be assigned orders, each with current order counts, a maximum
 * and how many more orders they may accept.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 可指派骑手列表
 */
public class GetAssignListBean extends ResultBean {

    public List<HorsemanData> data;

    public static class HorsemanData {
        public int horsemanId;
        public String horsemanName;
        public int deliveryStatus;
        public int currentOrderNumber;
        public int currentDeliveryOrderNumber;
        public int maxOrderNumber;
        /**
         * 0 或负数表示已达接单上限
         */
        public int remainCanAcceptOrderCount;
    }
}
