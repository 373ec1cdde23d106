/*
 * Pairs an int id with a display name; the constructor takes id first, then name.
 */
package com.bravovio.mcd.bean;

public class SpinnerData {
    public String name;
    public int id;

    public SpinnerData() {
    }

    public SpinnerData(int id, String name) {
        this.name = name;
        this.id = id;
    }
}
