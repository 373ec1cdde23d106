/*
 * Response whose int data is the rider's remaining number of applications allowed.
 */
package com.bravovio.mcd.bean;

/**
 * 骑手剩余可申请处理次数
 */
public class HorsemanSurplusApplyCountBean extends ResultBean {

    private int data;

    public int getData() {
        return data;
    }
}
