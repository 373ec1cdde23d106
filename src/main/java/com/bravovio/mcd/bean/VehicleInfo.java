/*
 * Wraps one Vehicle, the form in which each VehicleManageBean list entry holds it.
 */
package com.bravovio.mcd.bean;

public class VehicleInfo {

    private Vehicle vehicle;

    public Vehicle getVehicle() {
        return vehicle;
    }
}
