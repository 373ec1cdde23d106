/*
 * Common reply envelope that many beans here extend: a status code, a message and an error code,
 * serializable under a fixed version id.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;

/**
 * @description 接口返回信息实体类
 */

public class ResultBean implements Serializable {

    private static final long serialVersionUID = 2177427698420414706L;

    public int status;//返回码(0正常)
    public String msg;//操作反馈信息
    public int statusCode;//错误代码

    /**
     * A null msg prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ResultBean{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", statusCode=" + statusCode +
                '}';
    }
}
