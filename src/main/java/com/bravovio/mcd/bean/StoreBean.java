/*
 * A store entry with public id, status, name and coordinates. As an IPickerViewData it shows
 * storeName as its text in a picker, while storeId stays an int and extStoreId a String.
 */
package com.bravovio.mcd.bean;

import com.contrarywind.interfaces.IPickerViewData;

public class StoreBean implements IPickerViewData {

    /**
     * extStoreId : 1000001
     * status : 1
     * storeId : 189075001
     * storeName : 店铺1
     * lng : 0.0
     * lat : 0.0
     */

    public String extStoreId;
    public int status;
    public int storeId;
    public String storeName;
    public double lng;
    public double lat;

    @Override
    public String getPickerViewText() {
        return storeName;
    }
}
