/*
 * Describes one store's order-assignment rule for a time window: start and end times, a rule code
 * with its string value, a degree limit, three exactly-limits and a weekday. Instances are copied
 * with clone(), which yields an independent copy because every field is a primitive or an
 * immutable String.
 */
package com.bravovio.mcd.bean;

public class StoreAssignRule implements Cloneable {

//    {"startTime":1522147200000,"endTime":1522162800000,"assignRule":1,"assignRuleValue":"2,10","degrees":35}

    //时间
    private long startTime;
    private long endTime;
    //规则
    private int assignRule;
    //规则值
    private String assignRuleValue;
    //最大分单度数限制
    private int degrees;
    //定时分单最大限制
    private int exactlyLimit;
    //附近门店的单量限制
    private int exactlyNearStoreLimit;
    //批量合并的订单数限制
    private int exactlyMergeOrderLimit;
    //当前时间是星期几
    private int weekType;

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

    public int getAssignRule() {
        return assignRule;
    }

    public void setAssignRule(int assignRule) {
        this.assignRule = assignRule;
    }

    public String getAssignRuleValue() {
        return assignRuleValue;
    }

    public void setAssignRuleValue(String assignRuleValue) {
        this.assignRuleValue = assignRuleValue;
    }

    public int getDegrees() {
        return degrees;
    }

    public void setDegrees(int degrees) {
        this.degrees = degrees;
    }

    public int getExactlyLimit() {
        return exactlyLimit;
    }

    public void setExactlyLimit(int exactlyLimit) {
        this.exactlyLimit = exactlyLimit;
    }

    public int getExactlyNearStoreLimit() {
        return exactlyNearStoreLimit;
    }

    public void setExactlyNearStoreLimit(int exactlyNearStoreLimit) {
        this.exactlyNearStoreLimit = exactlyNearStoreLimit;
    }

    public int getExactlyMergeOrderLimit() {
        return exactlyMergeOrderLimit;
    }

    public void setExactlyMergeOrderLimit(int exactlyMergeOrderLimit) {
        this.exactlyMergeOrderLimit = exactlyMergeOrderLimit;
    }

    /**
     * The accessor pair is named weekly while the field is weekType, so the bean property is
     * weekly but toString labels it weekType.
     */
    public int getWeekly() {
        return weekType;
    }

    public void setWeekly(int weekly) {
        this.weekType = weekly;
    }

    @Override
    public StoreAssignRule clone() {
        // Object.clone copies each field value. Because this class implements Cloneable the call
        // succeeds, and the copy can be changed without touching the original.
        try {
            return (StoreAssignRule) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if the clone call throws. The caller then gets a default instance, with
        // every field zero or null, instead of a copy.
        return new StoreAssignRule();
    }

    /**
     * Prints every field, with assignRuleValue in single quotes; for example, the commented sample
     * gives startTime=1522147200000.
     */
    @Override
    public String toString() {
        return "StoreAssignRule{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", assignRule=" + assignRule +
                ", assignRuleValue='" + assignRuleValue + '\'' +
                ", degrees=" + degrees +
                ", exactlyLimit=" + exactlyLimit +
                ", exactlyNearStoreLimit=" + exactlyNearStoreLimit +
                ", exactlyMergeOrderLimit=" + exactlyMergeOrderLimit +
                ", weekType=" + weekType +
                '}';
    }
}
