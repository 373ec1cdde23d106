package com.bravovio.mcd.general;

/**
 * 任务类型
 */
public class OrderTypeEntry {
    /**
     * 待处理订单
     */
    public static final int PENDING = 1;

    /**
     * 运行中订单
     */
    public static final int PROCESSING = 2;

    /**
     * 取消订单
     */
    public static final int CANCEL = 3;
}
