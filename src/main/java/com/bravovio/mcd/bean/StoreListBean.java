package com.bravovio.mcd.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @description 店铺列表
 */

public class StoreListBean extends ResultBean {

    private static final long serialVersionUID = -2908625181620178192L;
    /**
     * Starts as an empty list, so a fresh instance can be iterated without a null check.
     */
    public List<StoreBean> data = new ArrayList<>();
}
