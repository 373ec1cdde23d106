/*
 * Lists what a rider may pick when clocking in: stores, business districts or both, as
 * poolingSwitch chooses. Only poolingSwitch has no setter, so code can replace the two lists but
 * not the mode.
 */
package com.bravovio.mcd.bean;

import java.util.List;

/**
 * 上班打卡可选的门店和商圈
 */
public class UpdateStatusResp {

    /**
     * 0 门店模式，1 只有商圈，其他 门店和商圈
     */
    private int poolingSwitch;
    private List<DeliveryStore> storeList;
    private List<DeliveryPooling> poolingList;

    public int getPoolingSwitch() {
        return poolingSwitch;
    }

    public List<DeliveryStore> getStoreList() {
        return storeList;
    }

    public void setStoreList(List<DeliveryStore> storeList) {
        this.storeList = storeList;
    }

    public List<DeliveryPooling> getPoolingList() {
        return poolingList;
    }

    public void setPoolingList(List<DeliveryPooling> poolingList) {
        this.poolingList = poolingList;
    }
}
