/*
 * Response wrapper whose data field carries one MarkAbnormSet, reached through getData and
 * setData.
 */
package com.bravovio.mcd.bean;

/**
 * 标记异常配置表 返回实体类
 */
public class MarkAbnormSetBean extends ResultBean {

    private MarkAbnormSet data;

    public MarkAbnormSet getData() {
        return data;
    }

    public void setData(MarkAbnormSet data) {
        this.data = data;
    }
}
