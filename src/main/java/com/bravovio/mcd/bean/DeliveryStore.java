/*
 * Store option for check-in and for store multi-select lists, carrying its own id and name apart
 * from the inherited ones.
 */
package com.bravovio.mcd.bean;

/**
 * 打卡可选的门店，选择器显示 storeName
 */
public class DeliveryStore extends CommonPickerBean {

    public int storeId;
    public String storeName;
    /**
     * 门店多选列表中的勾选状态
     */
    public boolean isChecked;
    private int bluetoothPermission; //1 打卡需要打开蓝牙

    public int getBluetoothPermission() {
        return bluetoothPermission;
    }

    /**
     * Overrides the parent so the picker shows storeName; the inherited name field is not used for
     * display.
     */
    @Override
    public String getPickerViewText() {
        return storeName;
    }
}
