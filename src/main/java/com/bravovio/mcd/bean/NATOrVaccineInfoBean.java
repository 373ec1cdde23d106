/*
 * Read-only record of one nucleic-acid test or vaccination proof: creation and expiry times, image
 * URL, review weight, province and city, vaccination progress and rejection reason. One class
 * serves both kinds of proof.
 */
package com.bravovio.mcd.bean;

/**
 * 核酸或疫苗证明
 */
public class NATOrVaccineInfoBean {

    private int id;
    /**
     * Epoch milliseconds, the same unit as expiredTime.
     */
    private long createTime;
    /**
     * 过期时间（核酸），毫秒时间戳，与 createTime 相同
     */
    private long expiredTime;
    private String cardUrl;
    /**
     * 审核状态，取值见 NatVaccineStatus.weight (另有 10 即将过期)
     */
    private int weight;
    private String provinceName;
    private String cityName;
    private int vaccinated; //1 已完成接种
    /**
     * Number of the latest dose, e.g. 2 after a second shot; pair it with vaccinated to tell
     * whether the course is complete.
     */
    private int lastVaccinationTimes; //最后接种第几针
    private String rejectReason;

    public int getId() {
        return id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getCardUrl() {
        return cardUrl;
    }

    public int getWeight() {
        return weight;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public int getVaccinated() {
        return vaccinated;
    }

    public int getLastVaccinationTimes() {
        return lastVaccinationTimes;
    }

    public String getRejectReason() {
        return rejectReason;
    }
}
