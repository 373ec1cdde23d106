/*
 * Carries split-assignment limits as public fields on a non-static inner class: a
 * delivery-multiple flag, a split count, a matching flag and a per-split amount held as a double.
 */
package com.bravovio.mcd.bean;

public class SplitAssignRestrictBean extends ResultBean {


    /**
     * riderIsDeliveryMultiple : 1
     * splitNumber : 3
     * orderSplitNumberMatching : 0
     * orderSplitEachMoney : 60
     */

    public SplitAssignRestrict data;

    public class SplitAssignRestrict {
        public int riderIsDeliveryMultiple;
        public int splitNumber;
        public int orderSplitNumberMatching;
        public double orderSplitEachMoney;
    }
}
