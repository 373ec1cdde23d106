/*
 * Extends the ResultBean envelope with a list of SourceBean entries, shaped like the example's id,
 * name and appKey objects. A fresh instance holds null until the list is set.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class SourceListBean extends ResultBean{

    /**
     * data : [{"id":1,"name":"自建平台","appKey":"<APP_KEY>"},{"id":2,"name":"美团","appKey":"<APP_KEY>"},{"id":3,"name":"饿了么","appKey":"<APP_KEY>"},{"id":11,"name":"易果","appKey":"<APP_KEY>"},{"id":10,"name":"美湾","appKey":"<APP_KEY>"}]
     */

    private List<SourceBean> data;

    public List<SourceBean> getData() {
        return data;
    }

    public void setData(List<SourceBean> data) {
        this.data = data;
    }
}
