/*
 * Detail of an order passed to a third-party delivery company, covering receiver, supplier and
 * store locations, payment totals, invoice data, rider contact and the item list. All fields are
 * public and mutable.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 转单（第三方配送）订单详情
 */
public class ExtOrderDetailInfoBean {

    public String orderNo;
    public String deliveryNoExt; //第三方配送单号
    public int orderStatus;
    public long expectedFinishTime;
    /**
     * 0 显示收货人姓名和地址，其他 隐藏
     */
    public int dataType;
    public String receiverName;
    public String receiverAddress;
    public String receiverPhone;
    public double receiverLat;
    public double receiverLng;
    public String supplierName;
    public String supplierAddress;
    public String supplierPhone;
    public double storeLat;
    public double storeLng;
    public int isOnlinePay;
    public int payType; //0 在线支付
    public double payAmount;
    public double totalAmount;
    public double tips; //小费
    public int isInvoice;
    public String invoiceTitle;
    public String serialNumber;
    public String horsemanName;
    public String horsemanPhone;
    public String extCompanyName;
    /**
     * Holds the line items together with the packing fee and the note.
     */
    public OrderDetail products;

    public static class OrderDetail {
        public List<Product> product;
        public double extra; //打包费
        public String note; //备注

        public static class Product {
            public String name;
            public int count;
            public double price;
            public String specialNote;
            /**
             * Each product may hold its own product list, so sub-items nest under their parent
             * item to any depth.
             */
            public List<Product> product;
        }
    }
}
