package com.bravovio.mcd.bean;

import java.io.Serializable;

/**
 * 订单优惠项 (OrderDetailsBean.preferentials 的元素)
 */
public class OrderDetailsDataPreferentialBean implements Serializable {
}
