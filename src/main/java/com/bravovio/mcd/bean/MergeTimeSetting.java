/*
 * Holds the order-combination setting: an int on/off value and a list of time windows, shaped like
 * the sample above.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class MergeTimeSetting {

    /**
     * isOrderCombination : 1
     * orderCombinationList : [{"startTime":17,"endTime":20,"storeId":44},{"startTime":17,"endTime":20,"storeId":44}]
     */

    private int isOrderCombination;
    /**
     * The sample shows each entry with startTime, endTime and storeId, for example 17 to 20 for
     * store 44, and repeats an identical entry. The getter returns the list as stored, without
     * removing duplicates.
     */
    private List<Times> orderCombinationList;

    public int getIsOrderCombination() {
        return isOrderCombination;
    }

    public void setIsOrderCombination(int isOrderCombination) {
        this.isOrderCombination = isOrderCombination;
    }

    public List<Times> getOrderCombinationList() {
        return orderCombinationList;
    }

    public void setOrderCombinationList(List<Times> orderCombinationList) {
        this.orderCombinationList = orderCombinationList;
    }
}
