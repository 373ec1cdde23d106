package com.bravovio.mcd.bean.request;

import com.bravovio.mcd.bean.ResultBean;

/**
 * 获取到店距离返回
 */
public class ObtainArriveDistance extends ResultBean {

    /**
     * status : 1
     * msg : 成功
     * data : 1200
     */

    private String data; // 到店距离（米）

    public String getData() {
        return data;
    }
}
