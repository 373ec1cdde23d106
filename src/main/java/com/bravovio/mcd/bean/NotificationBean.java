/*
 * Read-only order message for the message center. It holds the order identity, store, expected
 * finish time, exception type and time, hasten count, separate read flags for rider and manager,
 * and the rider's company and contact.
 */
package com.bravovio.mcd.bean;

/**
 * 消息中心的一条订单消息
 */
public class NotificationBean {

    private int orderId;
    private String orderNo;
    private String serialNumber;
    private String storeName;
    private long expectedFinishTime;
    /**
     * 异常类型，从 1 开始；4 催单，7、8、11、12 等显示不同内容
     */
    private int exceptionType;
    private long exceptionTime;
    private int hastenFrequency; //催单次数
    /**
     * Two independent flags: a message can be read by the rider through isRead and still be unread
     * for a manager through isManagerRead, where 0 means unread.
     */
    private int isRead; //0 未读
    private int isManagerRead; //0 未读
    private String extCompanyName;
    private String horsemanName;
    private String horsemanPhone;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getStoreName() {
        return storeName;
    }

    public long getExpectedFinishTime() {
        return expectedFinishTime;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public long getExceptionTime() {
        return exceptionTime;
    }

    public int getHastenFrequency() {
        return hastenFrequency;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getIsManagerRead() {
        return isManagerRead;
    }

    public String getExtCompanyName() {
        return extCompanyName;
    }

    public String getHorsemanName() {
        return horsemanName;
    }

    public String getHorsemanPhone() {
        return horsemanPhone;
    }
}
