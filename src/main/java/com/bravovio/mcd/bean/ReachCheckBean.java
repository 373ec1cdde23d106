/*
 * Carries the reach-check settings for one delivery. These are whether location checking is on,
 * whether arrival can always be marked and the rider–store relation. They also include the current
 * and threshold distances, the remaining forced-arrival count and the location upload period in
 * seconds. Every value is read and written through plain accessors with no checks.
 */
package com.bravovio.mcd.bean;

public class ReachCheckBean {


    /**
     * checkConfig : false    商家设置定位功能开关，默认关
     * canReachFullTime : true    是否能全量点送达，默认能
     * belongHorseman : true   骑手和商家是否排版关系
     * currentDistance : 200  骑手当前位置距离商家距离
     * needDistance : 500  超出此次范围才需要点送达
     * residueForceReachTimes : 5   一个配送任务可以点送达次数
     * dispatchPeriodSecond : 10  定位上传的周期  秒为单位
     */

    private boolean checkConfig;
    /**
     * A newly constructed instance has false here. The documented default of true therefore holds
     * only once a value is set, so code that builds this bean by hand must set it explicitly.
     */
    private boolean canReachFullTime;
    private boolean belongHorseman;
    private int currentDistance;
    private int needDistance;
    /**
     * Counts remaining attempts. Nothing here decrements it, so the value changes only through
     * setResidueForceReachTimes.
     */
    private int residueForceReachTimes;
    private int dispatchPeriodSecond;

    public boolean isCheckConfig() {
        return checkConfig;
    }

    public void setCheckConfig(boolean checkConfig) {
        this.checkConfig = checkConfig;
    }

    public boolean isCanReachFullTime() {
        return canReachFullTime;
    }

    public void setCanReachFullTime(boolean canReachFullTime) {
        this.canReachFullTime = canReachFullTime;
    }

    public boolean isBelongHorseman() {
        return belongHorseman;
    }

    public void setBelongHorseman(boolean belongHorseman) {
        this.belongHorseman = belongHorseman;
    }

    public int getCurrentDistance() {
        return currentDistance;
    }

    public void setCurrentDistance(int currentDistance) {
        this.currentDistance = currentDistance;
    }

    public int getNeedDistance() {
        return needDistance;
    }

    public void setNeedDistance(int needDistance) {
        this.needDistance = needDistance;
    }

    public int getResidueForceReachTimes() {
        return residueForceReachTimes;
    }

    public void setResidueForceReachTimes(int residueForceReachTimes) {
        this.residueForceReachTimes = residueForceReachTimes;
    }

    public int getDispatchPeriodSecond() {
        return dispatchPeriodSecond;
    }

    public void setDispatchPeriodSecond(int dispatchPeriodSecond) {
        this.dispatchPeriodSecond = dispatchPeriodSecond;
    }
}
