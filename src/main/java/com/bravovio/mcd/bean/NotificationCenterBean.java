/*
 * Response whose data lists message-center order messages.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 消息中心列表
 */
public class NotificationCenterBean extends ResultBean {

    private List<NotificationBean> data;

    public List<NotificationBean> getData() {
        return data;
    }
}
