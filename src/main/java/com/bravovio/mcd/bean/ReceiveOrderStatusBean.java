/*
 * Carries the order-receiving settings for a set of stores. StoreSettingInfo holds two limit
 * switches, a sort flag and a list of per-store entries. In the example each entry has a status,
 * reason codes with matching texts, and an income price.
 */
package com.bravovio.mcd.bean;

import java.util.List;

public class ReceiveOrderStatusBean extends ResultBean {


    /**
     * data : {"orderLimit":0,"appDeliveryLimit":1,"appOrderSort":1,"storeInfos":[{"storeId":171413001,"status":1,"reasonType":[1,2,3,4,5],"reasonList":["未接单","超出接单距离","未营业","超出接单量","配送任务停止派单"],"incomePrice":60}]}
     */

    private StoreSettingInfo data;

    public StoreSettingInfo getData() {
        return data;
    }

    public void setData(StoreSettingInfo data) {
        this.data = data;
    }

    public class StoreSettingInfo {
        /**
         * orderLimit : 0
         * appDeliveryLimit : 1
         * appOrderSort : 1
         * storeInfos : [{"storeId":171413001,"status":1,"reasonType":[1,2,3,4,5],"reasonList":["未接单","超出接单距离","未营业","超出接单量","配送任务停止派单"],"incomePrice":60}]
         */

        //0 无限制 ，1 限制
        private int orderLimit;
        //0 无限制 ，1 限制
        private int appDeliveryLimit;
        /**
         * Has no documented meaning beyond the example value 1; it is stored and returned
         * unchanged.
         */
        private int appOrderSort;
        /**
         * StoreInfo here resolves to the package-level type of that name, not the nested class
         * inside StoreManageBean. In the example, each entry's reasonType values 1 to 5 line up by
         * index with reasonList, the same codes and texts ReceiverStatus documents.
         */
        private List<StoreInfo> storeInfos;

        public int getOrderLimit() {
            return orderLimit;
        }

        public void setOrderLimit(int orderLimit) {
            this.orderLimit = orderLimit;
        }

        public int getAppDeliveryLimit() {
            return appDeliveryLimit;
        }

        public void setAppDeliveryLimit(int appDeliveryLimit) {
            this.appDeliveryLimit = appDeliveryLimit;
        }

        public int getAppOrderSort() {
            return appOrderSort;
        }

        public void setAppOrderSort(int appOrderSort) {
            this.appOrderSort = appOrderSort;
        }

        public List<StoreInfo> getStoreInfos() {
            return storeInfos;
        }

        public void setStoreInfos(List<StoreInfo> storeInfos) {
            this.storeInfos = storeInfos;
        }
    }
}
