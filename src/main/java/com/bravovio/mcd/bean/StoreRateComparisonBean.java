/*
 * Wraps the rate comparison response: the store's on-time, cancel and manual-intervention rates
 * beside the matching average rates, all floats in percent. Each own rate pairs with its avg
 * counterpart, so a chart can set, say, onTimeRate 92.5 against avgOnTimeRate 88.0.
 */
package com.bravovio.mcd.bean;

/**
 * 门店监控：比率对比（OBTAIN_CHART_COMPARISON_DATA），本店与平均值，单位 %
 */
public class StoreRateComparisonBean extends ResultBean {

    /**
     * Returned as it is by getData, so it may be null.
     */
    private RateComparison data;

    public RateComparison getData() {
        return data;
    }

    public static class RateComparison {
        private float onTimeRate; // 准时率
        private float cancelRate; // 取消率
        private float manualRate; // 人工干预率
        private float avgOnTimeRate; // 平均准时率
        private float avgCancelRate; // 平均取消率
        private float avgManualRate; // 平均人工干预率

        public float getOnTimeRate() {
            return onTimeRate;
        }

        public float getCancelRate() {
            return cancelRate;
        }

        public float getManualRate() {
            return manualRate;
        }

        public float getAvgOnTimeRate() {
            return avgOnTimeRate;
        }

        public float getAvgCancelRate() {
            return avgCancelRate;
        }

        public float getAvgManualRate() {
            return avgManualRate;
        }
    }
}
