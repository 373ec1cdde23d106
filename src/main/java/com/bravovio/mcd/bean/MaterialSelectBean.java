/*
 * One selectable material: an id and its display name, both read-only.
 */
package com.bravovio.mcd.bean;

/**
 * 可选的物料 (MaterialSelectedListBean 的元素)
 */
public class MaterialSelectBean {

    private int horsemanMaterialId;
    private String horsemanMaterialName;

    public int getHorsemanMaterialId() {
        return horsemanMaterialId;
    }

    public String getHorsemanMaterialName() {
        return horsemanMaterialName;
    }
}
