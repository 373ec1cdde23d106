/*
 * Response holding the name and coordinates of each rider at a store. The coordinates are plain
 * doubles, so unset values read 0.0.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 门店骑手位置
 */
public class RiderLocations extends ResultBean {

    private List<Locations> data;

    public List<Locations> getData() {
        return data;
    }

    /**
     * 一个骑手的位置 (由地图页读取)
     */
    public static class Locations {
        private String horsemanName; // 骑手姓名
        private double latitude; // 纬度
        private double longitude; // 经度

        public String getHorsemanName() {
            return horsemanName;
        }

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
