/*
 * Rider settlement response whose data holds all the figures in one BillDataBean.
 */
package com.bravovio.mcd.bean;

/**
 * @description 骑手结算
 */
public class BillBean extends ResultBean {

    public BillDataBean data;
}
