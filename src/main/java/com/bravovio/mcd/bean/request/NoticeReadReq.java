/*
 * Marks a batch of notices as read by listing their ids.
 */
package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 更新通知已读状态请求
 */
public class NoticeReadReq {

    private List<Integer> idList; // 通知id列表

    public void setIdList(List<Integer> idList) {
        this.idList = idList;
    }
}
