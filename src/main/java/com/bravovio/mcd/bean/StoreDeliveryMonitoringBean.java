/*
 * Holds one store's delivery monitoring counts: completed, awaiting-production and
 * awaiting-delivery orders, staff on duty, and store identity. It also has a data list of more
 * beans of the same type. Sorting a list of these orders them by confirmedOrders through
 * compareTo.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 店铺监测信息
 */
public class StoreDeliveryMonitoringBean implements Comparable {


    /**
     * id : 1
     * storeId : 100001
     * tokenId : 100001
     * completeOrders : 52      已完成订单数
     * confirmedOrders : 22     待出品订单数
     * deliveryOrders : 30      待配送订单数
     * goWorkCount : 5     上班人数
     * storeName : 人才公寓店
     * extStoreId : 413
     * data : []
     */

    private int id;
    private int storeId;
    private int tokenId;
    private int completeOrders;
    private int confirmedOrders;
    private int deliveryOrders;
    private int goWorkCount;
    private String storeName;
    private String extStoreId;
    /**
     * The element type is this class itself, so one bean can carry child store records. The
     * example shows the list empty, and compareTo ignores it.
     */
    private List<StoreDeliveryMonitoringBean> data;

    public List<StoreDeliveryMonitoringBean> getData() {
        return data;
    }

    public void setData(List<StoreDeliveryMonitoringBean> data) {
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    public int getTokenId() {
        return tokenId;
    }

    public void setTokenId(int tokenId) {
        this.tokenId = tokenId;
    }

    public int getCompleteOrders() {
        return completeOrders;
    }

    public void setCompleteOrders(int completeOrders) {
        this.completeOrders = completeOrders;
    }

    public int getConfirmedOrders() {
        return confirmedOrders;
    }

    public void setConfirmedOrders(int confirmedOrders) {
        this.confirmedOrders = confirmedOrders;
    }

    public int getDeliveryOrders() {
        return deliveryOrders;
    }

    public void setDeliveryOrders(int deliveryOrders) {
        this.deliveryOrders = deliveryOrders;
    }

    public int getGoWorkCount() {
        return goWorkCount;
    }

    public void setGoWorkCount(int goWorkCount) {
        this.goWorkCount = goWorkCount;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getExtStoreId() {
        return extStoreId;
    }

    public void setExtStoreId(String extStoreId) {
        this.extStoreId = extStoreId;
    }

    /**
     * 按待出品订单数排序
     */
    @Override
    public int compareTo(Object o) {
        // Returns the raw difference in confirmedOrders. Comparing a store with 22 against one
        // with 30 gives -8, so an ascending sort puts the 22 store first.
        if (o instanceof StoreDeliveryMonitoringBean) {
            int diff = this.confirmedOrders - ((StoreDeliveryMonitoringBean) o).confirmedOrders;
            return diff;
        }
        // Anything that is not this type compares as equal instead of throwing. This includes
        // null, since instanceof is false for null.
        return 0;
    }

}
