/*
 * Names the store whose riders' positions the monitoring screen requests.
 */
package com.bravovio.mcd.bean.request;

/**
 * 骑手监控：门店骑手位置请求
 */
public class RiderLocationReqBean {

    private int storeId; // 门店id

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }
}
