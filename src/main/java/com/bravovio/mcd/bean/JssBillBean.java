/*
 * Response wrapper whose public data field holds the bill figures of a JssBillDataBean.
 */
package com.bravovio.mcd.bean;

public class JssBillBean extends ResultBean {
    private static final long serialVersionUID = -6715573049035678591L;
    public JssBillDataBean data;


}
