/*
 * Response wrapper whose data field carries one rider's health-card check result.
 */
package com.bravovio.mcd.bean;

/**
 * @description 骑手健康证状态
 */
public class HorsemanHealthCardBean extends ResultBean {

    public HorsemanHealthCardData data;
}
