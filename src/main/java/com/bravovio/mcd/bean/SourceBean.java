/*
 * One rider source with its id, name and status flag, all read-only.
 */
package com.bravovio.mcd.bean;

/**
 * 骑手来源
 */
public class SourceBean {

    private int sourceId;
    private String name;
    private int status; //0 停用

    public int getSourceId() {
        return sourceId;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }
}
