/*
 * Heartbeat response carrying the rider's current order counts and status codes in one nested Data
 * object, all read-only through getters.
 */
package com.bravovio.mcd.bean;

/**
 * 心跳返回的骑手订单数和状态
 */
public class HeartBeatBean extends ResultBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int waitDeliveryNumber; //待接单数
        private int deliveryNumber; //已接单数
        private int cancelNumber; //取消单数
        private int exceptionalNumber; //异常单数
        private int deliveryStatus;
        private int workStatus; //1 上班
        /**
         * The sense here is reversed: 0 means available for delivery, while workStatus uses 1 for
         * being on shift.
         */
        private int canDelivery; //0 配送，1 休息

        public int getWaitDeliveryNumber() {
            return waitDeliveryNumber;
        }

        public int getDeliveryNumber() {
            return deliveryNumber;
        }

        public int getCancelNumber() {
            return cancelNumber;
        }

        public int getExceptionalNumber() {
            return exceptionalNumber;
        }

        public int getDeliveryStatus() {
            return deliveryStatus;
        }

        public int getWorkStatus() {
            return workStatus;
        }

        public int getCanDelivery() {
            return canDelivery;
        }
    }
}
