/*
 * One product group inside a meal area, listing its products; Serializable like the rest of the
 * meal tree.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

public class ProGroupMainsGroupsBean implements Serializable {

    private List<ProGroupMainsGroupsProBean> products;

    public List<ProGroupMainsGroupsProBean> getProducts() {
        return products;
    }
}
