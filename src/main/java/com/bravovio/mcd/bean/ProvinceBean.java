/*
 * Entry for the province and city picker. getPickerViewText gives the name shown in the wheel, and
 * getDescription gives the region code.
 */
package com.bravovio.mcd.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * 省市选择器的一项：name 为名称，description 为行政区划编码
 */
public class ProvinceBean implements IPickerViewData {

    private int id;
    private String name;
    private String description;
    private String others;

    public ProvinceBean(int id, String name, String description, String others) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.others = others;
    }

    public String getDescription() {
        return description;
    }

    /**
     * IPickerViewData method the picker calls to get each row's text; it returns only the name,
     * not the code.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }
}
