/*
 * Holds the push server's host and port; IMClient.getInstance copies both into Config, unboxing
 * the port.
 */
package com.raldavel.dms3.bean;

/**
 * 推送服务器地址
 */
public class ServerParam {
    private String host;
    private Integer port;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }
}
