/*
 * Request body holding a list of store ids, set through one setter.
 */
package com.bravovio.mcd.bean.request;

import java.util.List;

/**
 * 上传骑手所在范围内的门店
 */
public class UploadStoreReq {

    private List<Integer> storeIds; // 门店id列表

    public void setStoreIds(List<Integer> storeIds) {
        this.storeIds = storeIds;
    }
}
