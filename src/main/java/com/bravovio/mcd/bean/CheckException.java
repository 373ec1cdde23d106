/*
 * Collects the outcome of each check run before accepting orders, with one flag each for store
 * binding, arrival range, network, GPS, health card, ID card, push and sound. Every flag starts
 * false, so a check that is never run reads as failed. healthCardExceptionType and gspCheckResult
 * add detail for the health card and location checks, and gspCheckResult stays null until set.
 */
package com.bravovio.mcd.bean;

/**
 * 接单前各项检查的结果
 */
public class CheckException {

    private boolean passStore; //绑定门店
    private boolean passRange; //到店状态
    private boolean passNetwork; //网络
    private boolean passGps; //GPS定位
    private boolean passHealthCard; //健康证
    private boolean passIDCard; //身份证
    private boolean passPush; //推送通知
    private boolean passSound; //本机声音
    private int healthCardExceptionType;
    private GspCheckResult gspCheckResult;

    public boolean isPassStore() {
        return passStore;
    }

    public void setPassStore(boolean passStore) {
        this.passStore = passStore;
    }

    public boolean isPassRange() {
        return passRange;
    }

    public void setPassRange(boolean passRange) {
        this.passRange = passRange;
    }

    public boolean isPassNetwork() {
        return passNetwork;
    }

    public void setPassNetwork(boolean passNetwork) {
        this.passNetwork = passNetwork;
    }

    public boolean isPassGps() {
        return passGps;
    }

    public void setPassGps(boolean passGps) {
        this.passGps = passGps;
    }

    public boolean isPassHealthCard() {
        return passHealthCard;
    }

    public void setPassHealthCard(boolean passHealthCard) {
        this.passHealthCard = passHealthCard;
    }

    public boolean isPassIDCard() {
        return passIDCard;
    }

    public void setPassIDCard(boolean passIDCard) {
        this.passIDCard = passIDCard;
    }

    public boolean isPassPush() {
        return passPush;
    }

    public void setPassPush(boolean passPush) {
        this.passPush = passPush;
    }

    public boolean isPassSound() {
        return passSound;
    }

    public void setPassSound(boolean passSound) {
        this.passSound = passSound;
    }

    public int getHealthCardExceptionType() {
        return healthCardExceptionType;
    }

    public void setHealthCardExceptionType(int healthCardExceptionType) {
        this.healthCardExceptionType = healthCardExceptionType;
    }

    public GspCheckResult getGspCheckResult() {
        return gspCheckResult;
    }

    /**
     * Stores the caller's object, not a copy, so later changes to it show through here.
     */
    public void setGspCheckResult(GspCheckResult gspCheckResult) {
        this.gspCheckResult = gspCheckResult;
    }
}
