/*
 * Response carrying the average and target delivery durations as whole minutes inside one nested
 * object.
 */
package com.bravovio.mcd.bean;

/**
 * 平均配送时长 kpi（GET_AVG_DELIVERY_KPI），单位分钟
 */
public class AvgDeliveryKpiBean extends ResultBean {

    /**
     * Stays null unless a data object is filled in.
     */
    private AvgDeliveryKpi data;

    public AvgDeliveryKpi getData() {
        return data;
    }

    public static class AvgDeliveryKpi {
        private int avgDeliveryTime; // 平均配送时长
        private int kpiDeliveryTime; // kpi 目标时长

        public int getAvgDeliveryTime() {
            return avgDeliveryTime;
        }

        public int getKpiDeliveryTime() {
            return kpiDeliveryTime;
        }
    }
}
