/*
 * Response wrapper carrying a list of InlineStoreInfo entries in its private data field, read and
 * replaced through getData and setData.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class LineUpStoresBean extends ResultBean {
    private List<InlineStoreInfo> data;

    public List<InlineStoreInfo> getData() {
        return data;
    }

    public void setData(List<InlineStoreInfo> data) {
        this.data = data;
    }
}
