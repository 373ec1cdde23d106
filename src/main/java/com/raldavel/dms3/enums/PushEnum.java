/*
 * Type codes carried in Message.type on the Push stream.
 */
package com.raldavel.dms3.enums;

/**
 * Push 流的消息类型
 */
public enum PushEnum {
    Push(1),
    PushReply(2);

    public final int value;

    PushEnum(int value) {
        this.value = value;
    }
}
