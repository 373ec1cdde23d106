/*
 * Response with a list of reason texts, each wrapped in its own Reason object.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 异常原因列表
 */
public class ExceptionReasonBeans extends ResultBean {

    private List<Reason> data;

    public List<Reason> getData() {
        return data;
    }

    public static class Reason {
        private String reason;

        public String getReason() {
            return reason;
        }
    }
}
