/*
 * Wraps one star-rating record in the ResultBean envelope. Star holds an integer star level and
 * float on-time, hasten and complaint rates, all zero in the example.
 */
package com.bravovio.mcd.bean;

/**
 * 用户的星级评价，即开关门的星级
 */
public class StarInfo extends ResultBean {


    /**
     * data : {"starLevel":0,"onTimeRate":0,"hastenRate":0,"complaintRate":0}
     */

    private Star data;

    public Star getData() {
        return data;
    }

    public void setData(Star data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so code that builds one directly needs an enclosing StarInfo, as in
     * starInfo.new Star(). The getters return the stored values without rounding or range checks.
     */
    public class Star {
        /**
         * starLevel : 0
         * onTimeRate : 0
         * hastenRate : 0
         * complaintRate : 0
         */

        private int starLevel;
        private float onTimeRate;
        private float hastenRate;
        private float complaintRate;

        public int getStarLevel() {
            return starLevel;
        }

        public void setStarLevel(int starLevel) {
            this.starLevel = starLevel;
        }

        public float getOnTimeRate() {
            return onTimeRate;
        }

        public void setOnTimeRate(float onTimeRate) {
            this.onTimeRate = onTimeRate;
        }

        public float getHastenRate() {
            return hastenRate;
        }

        public void setHastenRate(float hastenRate) {
            this.hastenRate = hastenRate;
        }

        public float getComplaintRate() {
            return complaintRate;
        }

        public void setComplaintRate(float complaintRate) {
            this.complaintRate = complaintRate;
        }
    }
}
