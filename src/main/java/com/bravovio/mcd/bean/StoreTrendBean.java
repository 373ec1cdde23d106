/*
 * Carries the store trend series. For each statistics time it gives the number of incoming orders
 * and the number of riders, so both can be plotted on one time axis.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 门店趋势（STORE_TREND）：各时间点的进单数和骑手数
 */
public class StoreTrendBean extends ResultBean {

    private List<TrendNode> data;

    public List<TrendNode> getData() {
        return data;
    }

    public static class TrendNode {
        private long createTime; // 统计时间
        private int incomeCount; // 进单数
        private int horsemanCount; // 骑手数

        public long getCreateTime() {
            return createTime;
        }

        public int getIncomeCount() {
            return incomeCount;
        }

        public int getHorsemanCount() {
            return horsemanCount;
        }
    }
}
