/*
 * Type codes carried in Message.type on the Message stream.
 */
package com.raldavel.dms3.enums;

/**
 * Message 流的消息类型
 */
public enum MessageEnum {
    Message(1),
    MessageReply(2);

    public final int value;

    MessageEnum(int value) {
        this.value = value;
    }
}
