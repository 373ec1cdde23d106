/*
 * A product property group: a group-level edit type, plus items that each carry their own edit
 * type, name and unit price.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品属性组
 */
public class PropertysBean implements Serializable {

    /**
     * 0 表示取 items 各自的 editType
     */
    private int editType;
    private List<ItemsBean> items;

    public int getEditType() {
        return editType;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean implements Serializable {
        /**
         * Used only when the group's editType is 0. Otherwise the group-level value applies to
         * every item.
         */
        private int editType;
        private String name;
        private float price; //单价

        public int getEditType() {
            return editType;
        }

        public String getName() {
            return name;
        }

        public float getPrice() {
            return price;
        }
    }
}
