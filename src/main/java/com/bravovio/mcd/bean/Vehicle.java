/*
 * A delivery vehicle option with its id and display name, both read-only here.
 */
package com.bravovio.mcd.bean;

/**
 * 配送工具
 */
public class Vehicle {

    private int id;
    private String vehicleName;

    public int getId() {
        return id;
    }

    public String getVehicleName() {
        return vehicleName;
    }
}
