/*
 * One weekday entry in a picker, with its label text in week.
 */
package com.bravovio.mcd.bean;

/**
 * 星期选择的一天
 */
public class WeekBean {

    public String week;
    /**
     * false 时该天不可点选
     */
    public boolean isSelect;
}
