/*
 * Process-wide client that keeps the push connection. getInstance stores the server address in
 * Config and the user in a static field. connect raises isAutoConnent and starts a single daemon
 * thread running ClientRunnable; disconnect lowers the flag and closes every channel in group. The
 * listeners and the state live in public static fields, which IMClientChannel's handler reads
 * directly.
 */
package com.raldavel.dms3.service;

import android.app.Application;

import com.raldavel.dms3.bean.ServerParam;
import com.raldavel.dms3.bean.UserParam;
import com.raldavel.dms3.config.Config;
import com.raldavel.dms3.listener.MessageListener;
import com.raldavel.dms3.listener.StatusListener;
import com.raldavel.dms3.task.ClientRunnable;

import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.concurrent.GlobalEventExecutor;

/**
 * 推送客户端（单例）。connect 后由 ClientRunnable 在后台线程保持连接，断开后约1秒重连。
 */
public class IMClient {

    /**
     * ClientRunnable 只在为 true 时发起连接
     */
    public static volatile boolean isAutoConnent = false;
    public static StatusListener statusListener;
    /**
     * One listener of each kind: the add methods replace any earlier listener rather than keeping
     * a list.
     */
    public static MessageListener messageListener;
    /**
     * 已连接（且已发送登录帧）的通道
     */
    public static ChannelGroup group = new DefaultChannelGroup(GlobalEventExecutor.INSTANCE);
    public static IMClient client;
    /**
     * 登录帧使用的用户
     */
    public static UserParam userParam;

    private Thread connectThread;

    private IMClient() {
    }

    public static synchronized IMClient getInstance(Application application, ServerParam serverParam, UserParam userParam) {
        if (client == null) {
            client = new IMClient();
        }
        // Runs on every call, even for an existing instance, so the latest address and user apply
        // to the next connection; a null port fails when unboxed into Config.port.
        Config.host = serverParam.getHost();
        Config.port = serverParam.getPort();
        IMClient.userParam = userParam;
        return client;
    }

    public void addMessageListener(MessageListener listener) {
        messageListener = listener;
    }

    public void addStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    /**
     * 开始连接并保持重连。连接线程只启动一次，之后只切换 isAutoConnent。
     */
    public synchronized void connect() {
        isAutoConnent = true;
        if (connectThread == null) {
            connectThread = new Thread(new ClientRunnable(), "dms-push");
            // As a daemon thread it does not keep the process alive.
            connectThread.setDaemon(true);
            connectThread.start();
        }
    }

    /**
     * 停止重连并关闭已有连接
     */
    public void disconnect() {
        // The flag is lowered before the channels are closed, so a connection that becomes active
        // afterwards is closed in channelActive instead of logging in.
        isAutoConnent = false;
        group.close();
    }

    /**
     * 推送（body 加上消息 id 的 JSON）交给消息监听者处理
     */
    public void syncPushMessage(String message) {
        // With no listener registered, the text is dropped.
        if (messageListener != null) {
            messageListener.message(message);
        }
    }
}
