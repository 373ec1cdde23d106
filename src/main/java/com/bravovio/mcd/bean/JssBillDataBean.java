/*
 * Plain holder of six int counts and one double fee. Each value is read and written only through
 * its matching getter and setter, with no checks and no derived values.
 */
package com.bravovio.mcd.bean;

public class JssBillDataBean {
    /**
     * The four split counts are stored on their own; nothing here ties splitBeforeQty to
     * splitAfterQty, or useSplitQty plus noUseSplitQty to either of them.
     */
    private int splitBeforeQty;
    private int splitAfterQty;
    private int noUseSplitQty;
    private int useSplitQty;
    private int mornQty;
    private int nightQty;
    /**
     * orderFee is a double, so sums of fees can carry binary rounding; for example 0.1 plus 0.2
     * gives 0.30000000000000004.
     */
    private double orderFee;

    public int getSplitBeforeQty() {
        return splitBeforeQty;
    }

    public void setSplitBeforeQty(int splitBeforeQty) {
        this.splitBeforeQty = splitBeforeQty;
    }

    public int getSplitAfterQty() {
        return splitAfterQty;
    }

    public void setSplitAfterQty(int splitAfterQty) {
        this.splitAfterQty = splitAfterQty;
    }

    public int getNoUseSplitQty() {
        return noUseSplitQty;
    }

    public void setNoUseSplitQty(int noUseSplitQty) {
        this.noUseSplitQty = noUseSplitQty;
    }

    public int getUseSplitQty() {
        return useSplitQty;
    }

    public void setUseSplitQty(int useSplitQty) {
        this.useSplitQty = useSplitQty;
    }

    public int getMornQty() {
        return mornQty;
    }

    public void setMornQty(int mornQty) {
        this.mornQty = mornQty;
    }

    public int getNightQty() {
        return nightQty;
    }

    public void setNightQty(int nightQty) {
        this.nightQty = nightQty;
    }

    public double getOrderFee() {
        return orderFee;
    }

    public void setOrderFee(double orderFee) {
        this.orderFee = orderFee;
    }
}
