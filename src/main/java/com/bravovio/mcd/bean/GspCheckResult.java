/*
 * Location check detail with the location type, latitude and longitude all held as strings, so
 * this class does no number parsing and loses no precision.
 */
package com.bravovio.mcd.bean;

/**
 * 定位检查结果，三项都以文本上传
 */
public class GspCheckResult {

    private String locationType;
    private String latitude;
    private String longitude;

    public String getLocationType() {
        return locationType;
    }

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
