/*
 * Integer codes for task states, each named in its comment. The values are not contiguous: 31 and
 * 100 sit apart from 1 to 9, and cancel and reassign are negative, so code should compare against
 * these named constants.
 */
package com.bravovio.mcd.general;

/**
 * 任务状态
 */
public class OrderStatusEntry {
    /**
     * -1 stands for no status.
     */
    public static final int STATUS_NULL = -1;
    /**
     * 待确认
     */
    public static final int STATUS_WAIT_COMFIRM = 1;

    /**
     * 开始配送
     */
    public static final int STATUS_TAKEFOOD_COMFIRM = 2;

    /**
     * 待处理
     */
    public static final int STATUS_PENDING = 3;


    /**
     * 配送中
     */
    public static final int STATUS_PROCESSING = 4;

    /**
     * 等餐中
     */
    public static final int STATUS_KEEP = 5;

    /**
     * 超时
     */
    public static final int STATUS_REJECT = 6;
    /**
     * 操作异常
     */
    public static final int STATUS_FORWARD_EXCEPTION = 7;
    /**
     * 标记异常
     */
    public static final int STATUS_MARK_EXCEPTION = 8;
    /**
     * 停车取餐
     */
    public static final int STATUS_STOP_CAR = 9;

    /**
     * 已取餐
     */
    public static final int STATUS_HAS_TOOKMEAL = 31;

    /**
     * 完成
     */
    public static final int STATUS_COMPLETE = 100;

    /**
     * 取消
     */
    public static final int STATUS_CANCEL = -100;

    /**
     * 重新指派
     */
    public static final int STATUS_REDEPLOY = -200;
}
