/*
 * Bean for uploading a health certificate: image url, rider id, expiry and certificate number,
 * each read and written through its own getter and setter.
 */
package com.bravovio.mcd.bean.request;

/**
 * 上传健康证请求
 */
public class UploadCertificateReq {

    private String cardImageURL; //健康证照片url
    /**
     * A primitive int, so it reads as 0 if never set.
     */
    private int horsemanId; //骑手id
    /**
     * Held as a plain string, so this class enforces no date format.
     */
    private String expiredTime; // 过期时间
    private String healthCardNumber; //健康证编号

    public String getCardImageURL() {
        return cardImageURL;
    }

    public void setCardImageURL(String cardImageURL) {
        this.cardImageURL = cardImageURL;
    }

    public int getHorsemanId() {
        return horsemanId;
    }

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    public String getHealthCardNumber() {
        return healthCardNumber;
    }

    public void setHealthCardNumber(String healthCardNumber) {
        this.healthCardNumber = healthCardNumber;
    }
}
