/*
 * Holds one page of the store rider monitoring list. Data gives the page count, the total number
 * of riders and the rows for the current page. Each Rider row carries identity and delivery state,
 * whether the rider is delivering or resting, and order counts for current load, current overtime,
 * completed, current exceptions and today's overtime.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 门店骑手监控列表(分页)
 */
public class StoreRiderListBean extends ResultBean {

    /**
     * getData returns this field as it is, so it is null when the response has no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * pages and total describe the whole result rather than this page, so a caller can stop
         * paging once the requested page number passes pages.
         */
        private int pages;
        private int total;
        private List<Rider> rows;

        public int getPages() {
            return pages;
        }

        public int getTotal() {
            return total;
        }

        public List<Rider> getRows() {
            return rows;
        }

        public static class Rider {
            private int horsemanId;
            private String horsemanName;
            private String horsemanPhone;
            private int deliveryStatus;
            private int canDelivery; //0 配送，1 休息
            private int currentLoadOrderCount;
            private int currentOverTimeOrderCount;
            private int completeOrderCount;
            private int currentExceptionOrderCount;
            private int todayOverTimeOrderCount;

            public int getHorsemanId() {
                return horsemanId;
            }

            public String getHorsemanName() {
                return horsemanName;
            }

            public String getHorsemanPhone() {
                return horsemanPhone;
            }

            public int getDeliveryStatus() {
                return deliveryStatus;
            }

            public int getCanDelivery() {
                return canDelivery;
            }

            public int getCurrentLoadOrderCount() {
                return currentLoadOrderCount;
            }

            public int getCurrentOverTimeOrderCount() {
                return currentOverTimeOrderCount;
            }

            public int getCompleteOrderCount() {
                return completeOrderCount;
            }

            public int getCurrentExceptionOrderCount() {
                return currentExceptionOrderCount;
            }

            public int getTodayOverTimeOrderCount() {
                return todayOverTimeOrderCount;
            }
        }
    }
}
