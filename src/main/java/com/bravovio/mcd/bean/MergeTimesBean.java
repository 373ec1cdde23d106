/*
 * Response wrapper whose data is one MergeTimeSetting. The sample above shows the nested shape,
 * with isOrderCombination 1 and two windows.
 */
package com.bravovio.mcd.bean;

public class MergeTimesBean extends ResultBean{

    /**
     * data : {"isOrderCombination":1,"orderCombinationList":[{"startTime":17,"endTime":20,"storeId":44},{"startTime":17,"endTime":20,"storeId":44}]}
     */

    private MergeTimeSetting data;

    public MergeTimeSetting getData() {
        return data;
    }

    public void setData(MergeTimeSetting data) {
        this.data = data;
    }
}
