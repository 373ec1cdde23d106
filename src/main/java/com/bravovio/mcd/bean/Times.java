/*
 * One combined-order time window, held as a start and an end in long fields. Nothing here checks
 * that startTime comes before endTime.
 */
package com.bravovio.mcd.bean;

/**
 * 合单时间段
 */
public class Times {

    private long startTime;
    private long endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
