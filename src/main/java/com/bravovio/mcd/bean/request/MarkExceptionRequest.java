/*
 * Flags one order as an exception with a free-text reason.
 */
package com.bravovio.mcd.bean.request;

/**
 * 标记异常订单请求
 */
public class MarkExceptionRequest {
    public int orderId; // 订单id
    public String exceptionNote; // 异常原因
}
