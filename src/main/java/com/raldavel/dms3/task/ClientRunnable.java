/*
 * Runs a client that keeps a Netty connection open and reconnects. run schedules the heartbeat
 * timer once and then loops forever: while IMClient.isAutoConnent is true it calls connect, which
 * blocks until the connection closes or fails, then waits one second. Status listeners hear 200 on
 * connect and 300, with any exception, on every close or failure.
 */
package com.raldavel.dms3.task;

import com.raldavel.dms3.channel.IMClientChannel;
import com.raldavel.dms3.config.Config;
import com.raldavel.dms3.service.IMClient;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 执行Clent连接线程
 */
public class ClientRunnable implements Runnable {
    /**
     * Holds the failure from the current attempt only; connect clears it first, so a normal close
     * reports null.
     */
    private Exception exception;
    private Timer timer = new Timer();
    private TimerTask heartBeatTask = new HeartBeatTask();

    @Override
    public void run() {
        init();
        // run never returns; the loop survives interrupts because InterruptedException is caught
        // and printed.
        while (true) {

                try {
                    
                    if(IMClient.isAutoConnent){
                        // connect blocks for the life of the connection, so the next attempt
                        // starts about one second after it ends.
                        connect();
                    }
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            
        }
    }


    public void init() {

        // First heartbeat after 5000 ms, then every 5000 ms; a second init call would throw
        // IllegalStateException because the task is already scheduled.
        timer.schedule(heartBeatTask, 5000, 5000);

    }


    /**
     * 连接  Config.host Config.port
     */
    public synchronized void connect() {
        exception = null;
        // A fresh event loop group is made for each attempt and shut down in finally, so threads
        // are released after every disconnect.
        EventLoopGroup eventLoopGroup = new NioEventLoopGroup();
        try {
            Channel channel = new Bootstrap()
                    .group(eventLoopGroup)
                    .channel(NioSocketChannel.class)
                    .option(ChannelOption.SO_KEEPALIVE, true)
                    .handler(new IMClientChannel())
                    .connect(Config.host, Config.port).sync()
                    .channel();
            if(IMClient.statusListener != null){
                // 200 is reported only after sync returns, i.e. once the TCP connect has
                // succeeded.
                IMClient.statusListener.status(200,null);
            }

            //等待连接被关闭
            channel.closeFuture().sync();

        } catch (Exception e) {
            exception = e;
            
        } finally {
            //成功，失败 均会重链
            if(IMClient.statusListener != null){
                // 300 is sent on both normal close and failure, with exception set only when
                // connect or the wait threw.
                IMClient.statusListener.status(300,exception);
            }
            //出现异常断开连接
            eventLoopGroup.shutdownGracefully();
        }
    }
}
