/*
 * Lists the ids of the orders the rider sets out with in one request.
 */
package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 发单（出发配送）请求
 */
public class DepartOrderBean {
    public List<Integer> orderIds; // 订单id列表
}
