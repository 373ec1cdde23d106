/*
 * Item for the shared picker, which shows getPickerViewText. Subclasses such as the store option
 * override it to show another field.
 */
package com.bravovio.mcd.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 通用选择器的一项，选择器显示 name
 */
public class CommonPickerBean implements IPickerViewData {

    public int id;
    public String name;
    private boolean selected;

    /**
     * Subclasses rely on this constructor, since their implicit constructors call it.
     */
    public CommonPickerBean() {
    }

    public CommonPickerBean(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
