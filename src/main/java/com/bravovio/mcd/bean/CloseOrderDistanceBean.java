/*
 * Per-store close-order settings: for each storeId, the close-order distance in metres and a flag
 * asking for coordinate correction.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 门店关单距离
 */
public class CloseOrderDistanceBean extends ResultBean {

    private List<CloseOrderDistanceData> data;

    public List<CloseOrderDistanceData> getData() {
        return data;
    }

    public static class CloseOrderDistanceData {
        private int storeId;
        private int completeLimitMeter; //关单距离(米)
        private int reverseCheckCoord; //1 需要校正坐标

        public int getStoreId() {
            return storeId;
        }

        public int getCompleteLimitMeter() {
            return completeLimitMeter;
        }

        public int getReverseCheckCoord() {
            return reverseCheckCoord;
        }
    }
}
