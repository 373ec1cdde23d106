/*
 * Maps the transfer order list response to public fields. It holds one page with its page number,
 * page count, total and rows. Each row is an order with its store, address, status, required
 * delivery time, tip and third-party company.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 转单列表 (OBTAIN_TURN_ORDER_LIST)
 * data : {"page":1,"pages":1,"total":1,"rows":[{"orderId":1,"storeId":1,"serialNumber":"12","orderNo":"...",
 * "orderStatus":-110,"storeName":"...","receiverAddress":"...","dataType":0,"expectedFinishTime":0,"tips":0,
 * "extCompanyName":"..."}]}
 */
public class TurnOrderListBean extends ResultBean {

    public TurnOrderPage data;

    public static class TurnOrderPage {
        public int page;
        public int pages;
        public long total;
        public List<TurnOrder> rows;
    }

    public static class TurnOrder {
        public int orderId;
        public int storeId;
        public String serialNumber;
        public String orderNo;
        public int orderStatus;
        public String storeName;
        public String receiverAddress;
        //0 显示地址
        public int dataType;
        public long expectedFinishTime; //要求送达时间(毫秒)
        /**
         * A double, so a tip can be a fractional amount.
         */
        public double tips; //小费
        public String extCompanyName; //第三方配送公司
    }
}
