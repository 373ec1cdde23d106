/*
 * Stream codes carried in Message.stream; ClientHandler sends a Login frame whenever a connection
 * opens.
 */
package com.raldavel.dms3.enums;

/**
 * 消息流（IMParam.Message.stream）
 */
public enum StreamEnum {
    /**
     * 客户端连上后发送的登录帧，body: {"userId":..,"secretKey":..}
     */
    Login(0),
    HeartBeat(1),
    Message(2),
    Push(3);

    public final int value;

    StreamEnum(int value) {
        this.value = value;
    }
}
