/*
 * Standalone response shape with status, msg and a boolean data result. Unlike its neighbours, it
 * does not extend ResultBean.
 */
package com.bravovio.mcd.bean;

public class MarkExceptionBean {
    public int status; //对应响应码
    public String msg; //对应响应描述
    public boolean data; //布尔值，为true时调用成功，为false时调用失败
}
