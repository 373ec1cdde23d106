package com.raldavel.dms3.config;

/**
 * 推送服务器地址，由 IMClient.getInstance 设置
 */
public class Config {
    public static String host;
    public static int port;
}
