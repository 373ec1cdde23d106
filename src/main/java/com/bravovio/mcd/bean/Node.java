/*
 * Two public int counters, horsemanCount and incomeCount, with no behaviour.
 */
package com.bravovio.mcd.bean;

public class Node {
    public int horsemanCount;
    public int incomeCount;
}
