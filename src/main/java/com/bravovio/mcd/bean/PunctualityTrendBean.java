/*
 * Holds a punctuality trend reply. It adds ResultBean's status fields to a PunctualityTrendData,
 * which pairs a timeRange string with a list of TrendPoint samples, each a createTime and an
 * on-time rate.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class PunctualityTrendBean extends ResultBean {

    private PunctualityTrendData data;

    public PunctualityTrendData getData() {
        return data;
    }

    public void setData(PunctualityTrendData data) {
        this.data = data;
    }

    /**
     * Both this class and the outer bean call their payload data, so the sample list is reached as
     * bean.getData().getData(). Being non-static, it can only be created in code through an
     * enclosing PunctualityTrendBean.
     */
    public class PunctualityTrendData {
        private String timeRange;
        private List<TrendPoint> data;

        public String getTimeRange() {
            return timeRange;
        }

        public void setTimeRange(String timeRange) {
            this.timeRange = timeRange;
        }

        public List<TrendPoint> getData() {
            return data;
        }

        public void setData(List<TrendPoint> data) {
            this.data = data;
        }

        public class TrendPoint {
            private long createTime;
            private float ontTimeRate;

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public float getOntTimeRate() {
                return ontTimeRate;
            }

            public void setOntTimeRate(float ontTimeRate) {
                this.ontTimeRate = ontTimeRate;
            }
        }
    }
}
