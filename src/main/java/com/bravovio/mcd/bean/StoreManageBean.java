/*
 * Holds a page of managed stores. StoreInfo carries the page number, page count, page size, total
 * and rows. Each row, a StoreListData, holds one store's id, name, address, headcount, settings
 * and status.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

public class StoreManageBean extends ResultBean {


    /**
     * data : {"rows":[{"degrees":1,"orderTime":1,"status":1,"storeAddress":"示例市示例区示例路1号","storeId":4,"storeImage":"","storeName":"解放路","storeNumberOfPeople":5}],"pageSize":1,"page":3,"pages":9,"storeList":[{"degrees":1,"orderTime":1,"status":1,"storeAddress":"示例市示例区示例路1号","storeId":4,"storeImage":"","storeName":"解放路","storeNumberOfPeople":5}],"total":9}
     */

    public StoreInfo data;

    /**
     * This nested StoreInfo is distinct from the package-level StoreInfo used by
     * ReceiveOrderStatusBean; inside this file the name means this class.
     */
    public class StoreInfo {
        /**
         * rows : [{"degrees":1,"orderTime":1,"status":1,"storeAddress":"示例市示例区示例路1号","storeId":4,"storeImage":"","storeName":"解放路","storeNumberOfPeople":5}]
         * pageSize : 1
         * page : 3
         * pages : 9
         * storeList : [{"degrees":1,"orderTime":1,"status":1,"storeAddress":"示例市示例区示例路1号","storeId":4,"storeImage":"","storeName":"解放路","storeNumberOfPeople":5}]
         * total : 9
         */

        public int page;
        public int pages;
        public int pageSize;
        /**
         * total is a long while the page fields are ints, so it is not limited to the int range.
         */
        public long total;
        public List<StoreListData> rows;

        public class StoreListData implements Serializable {
            /**
             * storeId : 4
             * storeName : 解放路
             * storeAddress : 示例市示例区示例路1号
             * storeNumberOfPeople : 5
             * syncHorsemanSetting : 1
             * seniorAutoModel : "0,0,2"
             * status : 1 门店状态 1营业，0休息，2打烊
             */

            public int storeId;
            public String storeName;
            public String storeAddress;
            public int storeNumberOfPeople;
            public int syncHorsemanSetting;
            public String seniorAutoModel;
            public int status;
            /**
             * Absent from the example payload. A new instance starts false here, so it holds only
             * what code sets.
             */
            public boolean isSelect;
            public int orderTime;
            public StoreSettingBean storeSetting;
        }
    }
}
