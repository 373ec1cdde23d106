/*
 * Reports the device's location type, its coordinates and the detected exception items in one
 * upload. Every field is a String, so the coordinates travel as text and the exception items as a
 * JSON string rather than as a nested object.
 */
package com.bravovio.mcd.bean.request;

/**
 * 上传异常及权限检查结果
 */
public class ExceptionUploadReq {

    private String locationType; // 定位类型，获取失败时传"获取失败"
    private String latitude; // 纬度
    private String longitude; // 经度
    private String unusualCause; // 异常项（JSON字符串）

    public void setLocationType(String locationType) {
        this.locationType = locationType;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setUnusualCause(String unusualCause) {
        this.unusualCause = unusualCause;
    }
}
