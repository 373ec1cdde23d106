/*
 * Serializable order record holding store, customer, price, delivery and countdown data, plus
 * preferentials and a product list. Every field is public except products, which has package
 * access. Code in other packages reaches it only through getProducts and setProducts.
 */
package com.bravovio.mcd.bean;

import java.io.Serializable;
import java.util.List;

public class OrderDetailsBean implements Serializable {

    public String address;
    public String brandName;
    public String cityName;
    public String contactName;
    public String invoiceDesc;
    public boolean isInvoice;
    public String localDriverName;
    public String localDriverPhone;
    public String orderDate;
    /**
     * orderId is a long here, while OrderAssignList uses int and OrderDetailInfoBean uses String
     * for a field of the same name.
     */
    public long orderId;
    public String orderNo;
    public float orderPrice;
    public byte payType;
    public float price;
    /**
     * status is a short and payType, sendType and currencyType are bytes, so their ranges are
     * narrower than the int codes of the other beans.
     */
    public short status;
    public String storeAddress;
    public String storeName;
    public String storeNoteContent;
    public String storeNoteType;
    /**
     * preferentialPrice is a String while the other prices are float, so combining them needs
     * parsing first.
     */
    public String preferentialPrice;
    public String qrCodePath;
    public String preferentialContent;
    public String preferentialTitle;
    public String phone;
    public boolean isTakeFood;
    public int userTotalCount;
    public int userSuccessCount;
    public int userCancelCount;
    public String logoPath;
    public byte sendType;
    public String sendTime;
    public String selfGetTime;
    public float deliveryCheapRequire;
    public int countdownSecond;
    public float deliveryCheapFee;
    /**
     * countdownTime is a long, held next to the int countdownSecond; nothing here converts one
     * into the other.
     */
    public long countdownTime;
    public boolean isCanTimeOut;                    //是否能超时
    public boolean isChanged;                       //是否被篡改

    public boolean isFirstOrder;      //是否首单
    public float actualReceivePrice;  //实收费用
    public int localDriverStatus;
    public byte currencyType;
    public int userId;  //用户ID
    public float deliveryFee;
    public int timeoutTime;
    public List<OrderDetailsDataPreferentialBean> preferentials;
    /**
     * Package-private, unlike its siblings; within this package it can be read directly as well as
     * through the getter.
     */
    List<ProductsBean> products; //商品列表
    public float giveChange ;//找零
    public String note; //订单备注
    public String userName;//用户名称
    public String sn;
    public int fromType;
    /*
        *商品数据
     */
    public List<ProductsBean> getProducts() {
        return products;
    }

    public void setProducts(List<ProductsBean> products) {
        this.products = products;
    }

    /**
     * Declared after the accessors, but an ordinary public field like the rest.
     */
    public boolean isReservationOrder;//是否是预约订单
}
