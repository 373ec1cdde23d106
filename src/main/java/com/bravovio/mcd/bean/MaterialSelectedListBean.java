/*
 * Response wrapper for the selectable materials. The list lives in a field named data but is
 * exposed only through getMaterialSelectBeans and setMaterialSelectBeans, not through getData.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 可选的物料表
 */
public class MaterialSelectedListBean extends ResultBean {

    private List<MaterialSelectBean> data;

    public List<MaterialSelectBean> getMaterialSelectBeans() {
        return data;
    }

    public void setMaterialSelectBeans(List<MaterialSelectBean> data) {
        this.data = data;
    }

}
