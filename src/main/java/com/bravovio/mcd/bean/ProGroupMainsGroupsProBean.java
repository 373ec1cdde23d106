/*
 * One product inside a set-meal group, with its edit type, name, quantity, unit price and property
 * groups.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 套餐内的商品
 */
public class ProGroupMainsGroupsProBean implements Serializable {

    private int pid; //1000 只显示名称
    private int editType;
    private String name;
    private int num;
    /**
     * Unit price as a float; the line amount is num times price, e.g. 2 × 9.5 = 19.0.
     */
    private float price; //单价
    /**
     * Element type ListPropertysBean is the same one ProductsBean uses for its properties.
     */
    private List<ListPropertysBean> listPropertys;

    public int getPid() {
        return pid;
    }

    public int getEditType() {
        return editType;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public float getPrice() {
        return price;
    }

    public List<ListPropertysBean> getListPropertys() {
        return listPropertys;
    }
}
