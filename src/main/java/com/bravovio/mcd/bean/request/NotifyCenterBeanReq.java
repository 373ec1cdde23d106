/*
 * Message center query filtered by the operator type code.
 */
package com.bravovio.mcd.bean.request;

/**
 * 消息中心请求
 */
public class NotifyCenterBeanReq {

    private int operatorType; // 操作者类型

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }
}
