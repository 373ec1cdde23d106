/*
 * Stores, per pending order, the merchant's name and coordinates with two Bluetooth settings, as a
 * greenDAO entity keyed by the order id. Because the key is the order id, saving a second row with
 * the same id targets the same record. The class declares only the full constructor and no
 * no-argument one.
 */
package com.bravovio.mcd.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 待接订单的商家位置（greenDAO），骑手进入 openBluetoothDistance 范围时开启蓝牙广播。
 */
@Entity
public class SupplierBean {

    /**
     * Unlike StoreInfo, this key is not autoincrement: it is the order id itself, supplied by the
     * caller.
     */
    @Id
    private Long orderId;
    private String supplierName;
    private double supplierLat;
    private double supplierLng;
    /**
     * Radius around supplierLat and supplierLng inside which the rider starts Bluetooth
     * broadcasting, stored as a whole number.
     */
    private int openBluetoothDistance;
    private int bluetoothSpreadMin;

    public SupplierBean(Long orderId, String supplierName, double supplierLat, double supplierLng,
                        int openBluetoothDistance, int bluetoothSpreadMin) {
        this.orderId = orderId;
        this.supplierName = supplierName;
        this.supplierLat = supplierLat;
        this.supplierLng = supplierLng;
        this.openBluetoothDistance = openBluetoothDistance;
        this.bluetoothSpreadMin = bluetoothSpreadMin;
    }

    public Long getOrderId() {
        return this.orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public String getSupplierName() {
        return this.supplierName;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public double getSupplierLat() {
        return this.supplierLat;
    }

    public void setSupplierLat(double supplierLat) {
        this.supplierLat = supplierLat;
    }

    public double getSupplierLng() {
        return this.supplierLng;
    }

    public void setSupplierLng(double supplierLng) {
        this.supplierLng = supplierLng;
    }

    public int getOpenBluetoothDistance() {
        return this.openBluetoothDistance;
    }

    public void setOpenBluetoothDistance(int openBluetoothDistance) {
        this.openBluetoothDistance = openBluetoothDistance;
    }

    public int getBluetoothSpreadMin() {
        return this.bluetoothSpreadMin;
    }

    public void setBluetoothSpreadMin(int bluetoothSpreadMin) {
        this.bluetoothSpreadMin = bluetoothSpreadMin;
    }
}
