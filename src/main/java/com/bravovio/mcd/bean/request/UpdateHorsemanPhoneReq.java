/*
 * Request body carrying a horseman id and a new phone number, filled only through setters; no
 * getters are declared.
 */
package com.bravovio.mcd.bean.request;

/**
 * 修改骑手手机号请求
 */
public class UpdateHorsemanPhoneReq {

    private int horsemanId; // 骑手id
    private String horsemanPhone; // 新手机号

    public void setHorsemanId(int horsemanId) {
        this.horsemanId = horsemanId;
    }

    public void setHorsemanPhone(String horsemanPhone) {
        this.horsemanPhone = horsemanPhone;
    }
}
