/*
 * Callback to which IMClient.syncPushMessage passes each received text.
 */
package com.raldavel.dms3.listener;

/**
 * 收到消息/推送（JSON文本）
 */
public interface MessageListener {
    void message(String msg);
}
