/*
 * Wraps one store's real-time order counts in ResultBean's status envelope. RealTimeData holds the
 * store id and name, the count timestamp, the completed, cancelled and overdue order totals, and
 * an incomeDetails list of Node. Readers go through getData() and then the inner getters; nothing
 * is computed here.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class RealTimeBean extends ResultBean {

    /**
     * data : {"extStoreId":"3504026000108","storeName":"南特店", "topCountTime": 1578507109000,"completeOrders": 19,"cancelOrders": 4,"overTimeOrders": 4}
     */

    private RealTimeData data;

    public RealTimeData getData() {
        return data;
    }

    public void setData(RealTimeData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so outside this file an instance must be created through an
     * enclosing RealTimeBean.
     */
    public class RealTimeData {
        /**
         * topCountTime : 1578507109000
         * completeOrders : 19           旧的  ---> 已完成订单数(当前)
         * cancelOrders : 4              旧的  ---> 取消单
         * overTimeOrders : 4            旧的 ---> 逾期订单数(当前)
         * extStoreId : 3504026000108  门店 id
         * storeName : 南特店
         */

        private long topCountTime;             //更新时间
        private int completeOrders;           //已完成订单数(当前)
        private int cancelOrders;              //已取消订单数
        private int overTimeOrders;            //	逾期订单数(当前)
        /**
         * Kept as a String. The example's 3504026000108 is above the int maximum of 2147483647, so
         * an int field could not hold it, while a String keeps every digit.
         */
        private String extStoreId;        //门店 id
        private String storeName;              //	门店名称
        /**
         * incomeDetails does not appear in the example payload, and a fresh instance holds null
         * here, so callers must check before iterating.
         */
        private List<Node> incomeDetails;

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getExtStoreId() {
            return extStoreId;
        }

        public void setExtStoreId(String extStoreId) {
            this.extStoreId = extStoreId;
        }

        public long getTopCountTime() {
            return topCountTime;
        }

        public void setTopCountTime(long topCountTime) {
            this.topCountTime = topCountTime;
        }

        public int getOverTimeOrders() {
            return overTimeOrders;
        }

        public void setOverTimeOrders(int overTimeOrders) {
            this.overTimeOrders = overTimeOrders;
        }

        public int getCompleteOrders() {
            return completeOrders;
        }

        public void setCompleteOrders(int completeOrders) {
            this.completeOrders = completeOrders;
        }

        public int getCancelOrders() {
            return cancelOrders;
        }

        public void setCancelOrders(int cancelOrders) {
            this.cancelOrders = cancelOrders;
        }

        public List<Node> getIncomeDetails() {
            return incomeDetails;
        }

        public void setIncomeDetails(List<Node> incomeDetails) {
            this.incomeDetails = incomeDetails;
        }
    }
}
