/*
 * Carries a store ranking for a time range. The outer bean adds data to the ResultBean envelope,
 * and StoreRankingData pairs a timeRange string, such as today, with monitorList. Each StoreData
 * gives one store's name, external id, creation time and four summed rates. Readers walk
 * getData(), then getMonitorList(), then each entry's getters. Nothing is sorted or computed here,
 * so any ranking order is simply the order of the list as set.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 店铺排名 用户评分
 */
public class StoreRankingBean extends ResultBean {


    /**
     * data : {"timeRange":"today","monitorList":[{"storeName":"无名之店2","extStoreId":"1000005","createTime":1660886400000,"sumOnTimeRate":0.0,"sumCancelRate":0.0,"sumManualRate":0.0,"sumPerRate":0.0}]}
     */

    private StoreRankingData data;

    public StoreRankingData getData() {
        return data;
    }

    public void setData(StoreRankingData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating it in code needs an enclosing bean, as in bean.new
     * StoreRankingData().
     */
    public class StoreRankingData {
        /**
         * timeRange : today
         * monitorList : [{"storeName":"无名之店2","extStoreId":"1000005","createTime":1660886400000,"sumOnTimeRate":0,"sumCancelRate":0,"sumManualRate":0,"sumPerRate":0}]
         */
        private String timeRange;
        /**
         * A fresh instance holds null here rather than an empty list, so callers must check before
         * iterating.
         */
        private List<StoreData> monitorList;

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public List<StoreData> getMonitorList() {
            return monitorList;
        }

        public void setMonitorList(List<StoreData> monitorList) {
            this.monitorList = monitorList;
        }

        /**
         * Nested two levels deep and non-static, so a StoreData built in code needs a
         * StoreRankingData instance first.
         */
        public class StoreData {
            /**
             * storeName : 无名之店2
             * extStoreId : 1000005
             * createTime : 1660886400000
             * sumOnTimeRate : 0.0
             * sumCancelRate : 0.0
             * sumManualRate : 0.0
             * sumPerRate : 0.0
             */
            private String storeName;
            private String extStoreId;
            private long createTime;
            /**
             * The four rates are floats. The outer sample writes 0 and the inner one 0.0, which
             * are the same float value.
             */
            private float sumOnTimeRate;
            private float sumCancelRate;
            private float sumManualRate;
            private float sumPerRate;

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

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public float getSumOnTimeRate() {
                return sumOnTimeRate;
            }

            public void setSumOnTimeRate(float sumOnTimeRate) {
                this.sumOnTimeRate = sumOnTimeRate;
            }

            public float getSumCancelRate() {
                return sumCancelRate;
            }

            public void setSumCancelRate(float sumCancelRate) {
                this.sumCancelRate = sumCancelRate;
            }

            public float getSumManualRate() {
                return sumManualRate;
            }

            public void setSumManualRate(float sumManualRate) {
                this.sumManualRate = sumManualRate;
            }

            public float getSumPerRate() {
                return sumPerRate;
            }

            public void setSumPerRate(float sumPerRate) {
                this.sumPerRate = sumPerRate;
            }
        }
    }
}
