/*
 * Response wrapper holding a list of MaterialApplicationBean entries. getData returns the stored
 * list reference itself, so changes to that list show up in this bean.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class MaterialApplicationListBean extends ResultBean {

    private List<MaterialApplicationBean> data;

    public List<MaterialApplicationBean> getData() {
        return data;
    }

    public void setData(List<MaterialApplicationBean> data) {
        this.data = data;
    }
}
