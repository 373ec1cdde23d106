/*
 * Defines the integer codes that a push message's type can carry, plus a message record with id,
 * type, content and sendTime. Callers compare getType() against these constants to decide how to
 * handle a message. Not every code starts with PUSH_: AUDIT_HEALTH_FAILS and NEED_HEALTH_AUDIT
 * share the same numbering.
 */
package com.bravovio.mcd.bean;

public class PushBean {
    /**
     * 新订单
     */
    public static final int PUSH_NEW = 1;
    /**
     * 订单取消
     */
    public static final int PUSH_CANCEL = 3;
    /**
     * 订单超时
     */
    public static final int PUSH_TIMEOUT = 4;
    /**
     * 催单
     */
    public static final int PUSH_HASTEN = 5;
    /**
     * 支付成功
     */
    public static final int PUSH_PAY = 6;
    /**
     * 完单超时
     */
    public static final int PUSH_FINISH_TIMEOUT = 7;
    /**
     * 修改地址
     */
    public static final int PUSH_ORDER_CHANGE = 8;
    /**
     * 转单失败
     */
    public static final int PUSH_TRANSFER_FAILED = 9;
    /**
     * 分账
     */
    public static final int PUSH_SEPARATE_BILL = 10;
    /**
     * 修改骑手
     */
    public static final int PUSH_CHANGE_RIDER = 11;
    /**
     * 消息通知
     */
    public static final int PUSH_NOTICE = 12;
    /**
     * 健康证审核不通过
     */
    public static final int AUDIT_HEALTH_FAILS = 13;
    /**
     * 健康证待审核
     */
    public static final int NEED_HEALTH_AUDIT = 14;

    /**
     * 新订单提醒
     */
    public static final int PUSH_NEW_ASSIGN_ORDER = 15;

    /**
     * 机器编号异常提醒
     */
    public static final int PUSH_HORSEMAN_DEVICE_NUMBER_EXCEPTION = 16;

    /**
     * 召回订单
     */
    public static final int PUSH_RECALL_ORDER = 17;

    /**
     * 骑手被强制上班
     */
    public static final int PUSH_FORCED_TO_WORK = 18;

    /**
     * 店铺催单
     */
    public static final int PUSH_STORE_FOOD = 19;

    /**
     * 餐损事件
     */
    public static final int PUSH_REPEAL_FOOD = 20;

    /**
     * 接单后出单催单
     */
    public static final int PUSH_TAKE_FOOD = 21;

    /**
     * 下班打卡提醒
     */
    public static final int PUSH_OFF_WORK_TIME_CLOCK = 22;

    /**
     * 核酸审核不通过
     */
    public static final int PUSH_NAT_NO_PASS = 24;

    /**
     * 核酸待审核
     */
    public static final int PUSH_NAT_NEED_CHECK = 25;

    /**
     * 疫苗审核不通过
     */
    public static final int PUSH_VACCINE_NO_PASS = 26;

    /**
     * 疫苗待审核
     */
    public static final int PUSH_VACCINE_NEED_CHECK = 27;

    /**
     * 核酸审核不通过（重置）
     */
    public static final int PUSH_ORDER_RESET_NAT_NO_PASS = 28;

    /**
     * 骑手上班
     */
    public static final int PUSH_TO_WORK = 32;

    /**
     * 店铺超时催单
     */
    public static final int PUSH_STORE_HASTEN = 100;

    private long id;//消息id
    /**
     * Holds one of the codes above. The codes are not contiguous: no constant has the value 2, 23,
     * 29, 30 or 31, and PUSH_STORE_HASTEN jumps to 100. Handlers should therefore map codes with a
     * switch or a lookup keyed by value, not index an array by code.
     */
    private int type;//消息类型
    private String content;//内容
    private long sendTime;//消息发送时间

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    /**
     * Stores any int without checking it, so a code with no matching constant, such as 2, passes
     * through and must be handled by whatever reads getType().
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getSendTime() {
        return this.sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

}
