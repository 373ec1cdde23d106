package com.raldavel.dms3.listener;

/**
 * 连接状态：200 已连接，300 已断开/连接失败（e 为最近一次异常）
 */
public interface StatusListener {
    void status(Integer id, Exception e);
}
