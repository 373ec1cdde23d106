/*
 * Integer codes for a rider's delivery state: free, waiting, delivering.
 */
package com.bravovio.mcd.general;

public class DeliveryStatusEntry {

    public static int STATUS_FREE = 0;
    public static int STATUS_WAIT = 1;
    public static int STATUS_DELIVERYING = 2;

}
