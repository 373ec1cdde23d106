/*
 * Paged order list response. data holds the paging figures, per-state totals and the rows, and
 * each row is an OrderAssignList. Rows compare equal by orderId alone, so a collection that
 * removes duplicates keeps one row per order whatever the other fields hold. All nested classes
 * are inner rather than static, so each level needs its enclosing instance to be created.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 新版订单列表bean
 */
public class OrderAssignBean extends ResultBean implements Serializable {

    public OrderAssignData data;


    public class OrderAssignData implements Serializable {

        /**
         * page, pageSize and pages are stored as given; no value here is recomputed from total or
         * from the size of rows.
         */
        public int page;
        public int pageSize;
        public int pages;
        public long total;
        public List<OrderAssignList> rows;
        /**
         * These four long totals are kept apart from total and from rows, and nothing here checks
         * that they add up.
         */
        public long unallocated;
        public long assigned;
        public long followupmanually;
        public long enddelivery;


        public class OrderAssignList implements Serializable {

            public int completeExceptionOrder;
            //0已分配 1待分配
            public int dataType;
            public long distanceToAddTime;
            public long expectedFinishTime;
            public String horsemanName;
            public int horsemanId;
            public int isBigOrder;
            public int isException;
            //正式订单、补单1:正式 2:补单
            public int sendType;
            public int isHasten;
            public int orderId;
            public long preDeliveryTime;
            public String orderNo;
            public String payTypeName;
            /**
             * float keeps about seven significant digits; for example, 1234567.89 is stored as
             * 1234567.875.
             */
            public float totalAmount;
            public String receiverAddress;
            public int orderStatus;
            public String orderStatusName;
            public int payType;
            public long productionOvertime;//剩余制作时长（分钟）
            public int vipOrder;
            public long overallSupplementaryTime;//整体补单时长

            public String serialNumber;

            public String storeAddress;
            public int storeId;
            public String storeName;

            // 同一订单号视为同一条记录
            @Override
            public boolean equals(Object o) {
                // instanceof also rejects null, so equals(null) returns false. Only orderId is
                // compared, so two rows with orderId 42 but different orderStatus are equal.
                if (!(o instanceof OrderAssignList)) return false;
                return orderId == ((OrderAssignList) o).orderId;
            }

            @Override
            public int hashCode() {
                // Returns orderId itself, which matches equals: equal rows land in the same hash
                // bucket, and a HashSet given rows 42, 42 and 7 keeps two.
                return orderId;
            }

            @Override
            public String toString() {
                // Prints only isBigOrder, so the output doesn't show which order the row belongs
                // to.
                return "OrderAssignList{" +
                        ", isBigOrder=" + isBigOrder +
                        '}';
            }
        }
    }
}
