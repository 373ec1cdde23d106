/*
 * Response wrapping a list of DeliveryStoreInfo rows, the same class that greenDAO stores locally.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 配送范围内的门店信息
 */
public class DeliveryStoreInfoBean extends ResultBean {

    private List<DeliveryStoreInfo> data;

    public List<DeliveryStoreInfo> getData() {
        return data;
    }
}
