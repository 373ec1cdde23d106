/*
 * Result of the pre-shift document check.
 */
package com.bravovio.mcd.bean;

/**
 * 上班前证件检查结果
 */
public class BeforeWorkCheckBean {

    /**
     * 0：提示剩余有效天数后继续上班；1、2、3：弹窗提示NAT报告状态；其他或null：直接上班
     */
    private Integer tipType;
    /**
     * 多少天过期
     */
    private int expireDay;

    /**
     * Boxed, so a missing value stays null, which the field rule treats as going straight to work,
     * unlike 0.
     */
    public Integer getTipType() {
        return tipType;
    }

    public int getExpireDay() {
        return expireDay;
    }
}
