/*
 * One ordered product with its properties and set-meal groups. Each of these is held in a pair of
 * fields: one for the current order and one for the earlier version.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单商品
 */
public class ProductsBean implements Serializable {

    private int editType;
    private String name;
    private int num;
    /**
     * float unit price. Sums of floats can drift; for example, adding 0.1f ten times does not give
     * exactly 1.0f.
     */
    private float price; //单价
    private List<ListPropertysBean> listPropertys; //当前订单的属性
    /**
     * Properties of the earlier version of the order; compare them with listPropertys to see what
     * changed.
     */
    private List<ListPropertysBean> listHistoryPropertys; //历史订单的属性
    /**
     * groupSet and historyGroupSet mirror the two property lists: the current set meal and its
     * earlier state.
     */
    private List<ProGroupBean> groupSet;
    private List<ProGroupBean> historyGroupSet;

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

    public List<ListPropertysBean> getListHistoryPropertys() {
        return listHistoryPropertys;
    }

    public List<ProGroupBean> getGroupSet() {
        return groupSet;
    }

    public List<ProGroupBean> getHistoryGroupSet() {
        return historyGroupSet;
    }
}
