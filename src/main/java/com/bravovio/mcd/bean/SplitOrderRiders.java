/*
 * Lists the riders offered when splitting an order. Each SplitOrderRider carries an id and name, a
 * delivery status code, current and maximum accepted orders, a distance in metres and a selected
 * flag. The list sits in data behind the ResultBean envelope and is read through plain getters.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class SplitOrderRiders extends ResultBean {


    /**
     * data : [{"horsemanId":10020052,"horsemanName":"开发库","deliveryStatus":0,"receiveOrders":0,"maxReceiveOrders":0,"distance":0,"isSelected":0},{"horsemanId":11166048,"horsemanName":"技术支持","deliveryStatus":2,"receiveOrders":1,"maxReceiveOrders":40,"distance":502,"isSelected":1}]
     */

    private List<SplitOrderRider> data;

    public List<SplitOrderRider> getData() {
        return data;
    }

    public void setData(List<SplitOrderRider> data) {
        this.data = data;
    }

    public class SplitOrderRider {
        /**
         * horsemanId : 10020052
         * horsemanName : 开发库
         * deliveryStatus : 0
         * receiveOrders : 0
         * maxReceiveOrders : 0
         * distance : 0
         * isSelected : 0
         */

        private int horsemanId;
        private String horsemanName;
        /**
         * The example's first rider reports 0 here, a value the code list on this line does not
         * name, so readers should tolerate codes outside 1 to 4.
         */
        private int deliveryStatus;//1,配送中，2，空闲，3，繁忙，4，机器号异常
        private int receiveOrders;//已接单
        /**
         * In the example the second rider has 1 of 40 orders, leaving 39 before the maximum; the
         * first rider reports 0 for both.
         */
        private int maxReceiveOrders;//最大接单量
        private int distance;//距离，单位是米
        /**
         * Kept as an int rather than a boolean, so a check must compare with 1. In the example
         * only the second rider, at 502 metres, is marked 1.
         */
        private int isSelected;//是否选择，1是，0否

        public int getHorsemanId() {
            return horsemanId;
        }

        public void setHorsemanId(int horsemanId) {
            this.horsemanId = horsemanId;
        }

        public String getHorsemanName() {
            return horsemanName;
        }

        public void setHorsemanName(String horsemanName) {
            this.horsemanName = horsemanName;
        }

        public int getDeliveryStatus() {
            return deliveryStatus;
        }

        public void setDeliveryStatus(int deliveryStatus) {
            this.deliveryStatus = deliveryStatus;
        }

        public int getReceiveOrders() {
            return receiveOrders;
        }

        public void setReceiveOrders(int receiveOrders) {
            this.receiveOrders = receiveOrders;
        }

        public int getMaxReceiveOrders() {
            return maxReceiveOrders;
        }

        public void setMaxReceiveOrders(int maxReceiveOrders) {
            this.maxReceiveOrders = maxReceiveOrders;
        }

        public int getDistance() {
            return distance;
        }

        public void setDistance(int distance) {
            this.distance = distance;
        }

        public int getIsSelected() {
            return isSelected;
        }

        public void setIsSelected(int isSelected) {
            this.isSelected = isSelected;
        }
    }
}
