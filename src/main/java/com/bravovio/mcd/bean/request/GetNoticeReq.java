/*
 * Notice filter whose two fields are boxed Integers, so a field that is never set stays null
 * instead of 0, while the setters take plain int.
 */
package com.bravovio.mcd.bean.request;

/**
 * 获取通知请求
 */
public class GetNoticeReq {

    private Integer notificationQueryType; // 1 全部，2 通知，3 审核，4 其他；不传为null
    private Integer mustRead; // 1 必读通知；不传为null

    public void setNotificationQueryType(int notificationQueryType) {
        this.notificationQueryType = notificationQueryType;
    }

    public void setMustRead(int mustRead) {
        this.mustRead = mustRead;
    }
}
