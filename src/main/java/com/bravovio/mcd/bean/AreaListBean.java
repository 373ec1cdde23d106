/*
 * Area list response: data holds id and name pairs, read as public fields.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * @description 区域列表
 */
public class AreaListBean extends ResultBean {

    public List<AreaData> data;

    public static class AreaData {
        public int areaId;
        public String areaName;
    }
}
