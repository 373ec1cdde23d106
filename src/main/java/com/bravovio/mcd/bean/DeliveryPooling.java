/*
 * Business-area check-in option. It inherits id, name and the picker text from CommonPickerBean
 * and adds its own pooling id and Bluetooth flag.
 */
package com.bravovio.mcd.bean;

/**
 * 打卡可选的商圈点，选择器显示 name
 */
public class DeliveryPooling extends CommonPickerBean {

    private int poolingId;
    private int bluetoothPermission; //1 打卡需要打开蓝牙

    public int getPoolingId() {
        return poolingId;
    }

    public int getBluetoothPermission() {
        return bluetoothPermission;
    }
}
