/*
 * A set meal's product groups: a list of main areas plus one extra area, both of the
 * ProGroupMainsBean type.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐分组：主区和附加区
 */
public class ProGroupBean implements Serializable {

    private List<ProGroupMainsBean> mains;
    private ProGroupMainsBean exArea;

    public List<ProGroupMainsBean> getMains() {
        return mains;
    }

    public ProGroupMainsBean getExArea() {
        return exArea;
    }
}
