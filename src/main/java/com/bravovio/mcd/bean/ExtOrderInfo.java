/*
 * Response whose data is one ExtOrderDetailInfoBean.
 */
package com.bravovio.mcd.bean;

/**
 * @description 转单详情
 */
public class ExtOrderInfo extends ResultBean {

    public ExtOrderDetailInfoBean data;
}
