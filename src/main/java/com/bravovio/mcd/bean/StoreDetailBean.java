/*
 * Carries one store's detail settings as public fields on the inner StoreDetail, wrapped in the
 * ResultBean envelope.
 */
package com.bravovio.mcd.bean;

public class StoreDetailBean extends ResultBean {


    /**
     * data : {"storeId":171331001,"storeName":"川森路","assignDistanceLimit":8000,"syncHorsemanSetting":1,"intervalLimit":3,"isForward":1,"degrees":15,"seniorAutoModel":"1,1","completeLimitMeter":2000,"storeAddress":"示例市示例区示例路1号","status":1,"deliveryReceive":100000}
     */

    private StoreDetail data;

    /**
     * The accessors are named storeDetail while the field is data, so the bean property name
     * differs from the field name. Both accessors read and write the same object.
     */
    public StoreDetail getStoreDetail() {
        return data;
    }

    public void setStoreDetail(StoreDetail storeDetail) {
        this.data = storeDetail;
    }

    public class StoreDetail {
        /**
         * storeId : 171331001
         * storeName : 川森路
         * assignDistanceLimit : 8000
         * syncHorsemanSetting : 1
         * intervalLimit : 3
         * isForward : 1
         * degrees : 15
         * seniorAutoModel : 1,1
         * completeLimitMeter : 2000
         * storeAddress : 示例市示例区示例路1号
         * status : 1
         * deliveryReceive : 100000
         */
        public int storeId;
        public String storeName;
        public int assignDistanceLimit;
        public int syncHorsemanSetting;
        public int intervalLimit;
        /**
         * The only boxed field, so it can be null when not set. Assigning it to an int then
         * unboxes and throws a NullPointerException, unlike the int fields, which default to 0.
         */
        public Integer isForward;
        public int degrees;
        public String seniorAutoModel;
        public int completeLimitMeter;
        public String storeAddress;
        public int status;
        public int deliveryReceive;
    }
}
