/*
 * Request to open or close one store, naming the user who made the change.
 */
package com.bravovio.mcd.bean.request;

public class UpdateStoreStatusReqBean {

    public int store_status; // 0关闭  1开启
    public int store_id;
    public String update_user;
}
