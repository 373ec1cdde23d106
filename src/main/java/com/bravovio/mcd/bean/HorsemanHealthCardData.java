/*
 * Read-only holder for one health-card review: its status, error code, photo path, expiry, card
 * number and rejection reason. There are no setters or constructor, so the fields are only ever
 * filled from outside, such as by reflective JSON parsing. examineStatus is a boxed Integer, so a
 * rider with no record keeps null rather than 0.
 */
package com.bravovio.mcd.bean;

/**
 * 健康证检查结果
 */
public class HorsemanHealthCardData {

    /**
     * 审核状态 0不通过  1通过  2待审核，null 表示没有记录
     */
    private Integer examineStatus;
    /**
     * 检查错误码，如 "-6010"、"-6011"、"-6012"
     */
    private String checkCode;
    /**
     * 健康证照片（图片服务器返回的地址，显示时拼在 ServiceCofig.PICTURE_URL 后）
     */
    private String cardImageURL;
    /**
     * 过期时间 "yyyy-MM-dd HH:mm:ss"
     */
    private String expiredTime;
    /**
     * 健康证编号
     */
    private String healthCardNumber;
    /**
     * 审核不通过原因
     */
    private String rejectReason;

    /**
     * Can return null when there is no record. Unboxing it, as in == 1 against an int, throws
     * NullPointerException, so check for null first.
     */
    public Integer getExamineStatus() {
        return examineStatus;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getCardImageURL() {
        return cardImageURL;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public String getHealthCardNumber() {
        return healthCardNumber;
    }

    public String getRejectReason() {
        return rejectReason;
    }
}
