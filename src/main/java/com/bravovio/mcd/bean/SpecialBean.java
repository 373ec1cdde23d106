/*
 * Mutable holder for one product special requirement: the edit type as text, the requirement text
 * and its price. Unlike the parsed beans here, it has setters so it can be filled in code.
 */
package com.bravovio.mcd.bean;

/**
 * 商品的一条特殊要求(属性)
 */
public class SpecialBean {

    private String editType;
    private String special;
    private float price;

    public void setEditType(String editType) {
        this.editType = editType;
    }

    public void setSpecial(String special) {
        this.special = special;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public String getEditType() {
        return editType;
    }

    public String getSpecial() {
        return special;
    }

    public float getPrice() {
        return price;
    }
}
