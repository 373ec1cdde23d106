/*
 * Holds one order's contactless delivery choice with a meal photo and a remark. It implements
 * Serializable so it can be put in an Intent extra and read back on another screen.
 * canNoTouchDelivery has a setter but no getter, so readers get only the order id, photo and
 * remark.
 */
package com.bravovio.mcd.bean.request;

import java.io.Serializable;

/**
 * 无接触配送信息（通过Intent回传）
 */
public class OrderContactless implements Serializable {

    private int orderId; // 订单id
    private int canNoTouchDelivery; // 1 无接触配送
    private String mealPictureUri; // 餐品图片
    private String remark; // 备注

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setCanNoTouchDelivery(int canNoTouchDelivery) {
        this.canNoTouchDelivery = canNoTouchDelivery;
    }

    public String getMealPictureUri() {
        return mealPictureUri;
    }

    public void setMealPictureUri(String mealPictureUri) {
        this.mealPictureUri = mealPictureUri;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
