/*
 * Request body carrying a horseman id and a new name, filled only through setters; no getters are
 * declared.
 */
package com.bravovio.mcd.bean.request;

/**
 * 修改骑手姓名
 */
public class UpdateHorsemanNameReq {

    private int horsemanId; // 骑手id
    private String horsemanName; // 新姓名

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public void setHorsemanName(String horsemanName) {
        this.horsemanName = horsemanName;
    }
}
