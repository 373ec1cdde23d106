/*
 * Requests one page of a store's rider list, for example storeId 5, pageNow 1, pageSize 20. Values
 * that are not set stay 0.
 */
package com.bravovio.mcd.bean.request;

/**
 * 骑手监控：门店骑手列表请求
 */
public class StoreRiderListReqBean {

    private int storeId; // 门店id
    private int pageNow; // 当前页
    private int pageSize; // 每页条数

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public void setPageNow(int pageNow) {
        this.pageNow = pageNow;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
