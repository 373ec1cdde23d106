/*
 * Body with only the rider id, shared by several rider calls.
 */
package com.bravovio.mcd.bean.request;

/**
 * 骑手id请求参数（骑手信息、删除骑手、解绑设备）
 */
public class EditHorseReqBean {
    public int horsemanId; // 骑手id
}
