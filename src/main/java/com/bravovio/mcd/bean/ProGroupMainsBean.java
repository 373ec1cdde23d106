/*
 * One area of a set meal holding its product groups. It is Serializable so that the whole nested
 * meal tree can be serialized.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

public class ProGroupMainsBean implements Serializable {

    private List<ProGroupMainsGroupsBean> groups;

    public List<ProGroupMainsGroupsBean> getGroups() {
        return groups;
    }
}
