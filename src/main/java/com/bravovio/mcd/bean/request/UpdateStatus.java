/*
 * Carries a rider's work-status change together with location, stores, force flag, delivery-store
 * fallback and pooling id, all set directly as public fields.
 */
package com.bravovio.mcd.bean.request;

import com.bravovio.mcd.bean.DeliveryStore;

import java.util.List;

public class UpdateStatus {

    /**
     * 	0	下班
     * 	1	上班
     * 	2	强制下班（后台下班调用）
     */
    public int workStatus;
    public Integer canDelivery; // 0 可配送，1 休息；不更新时为null

    public double lat;
    public double lng;
    public List<Integer> storeIds;// 	门店id，如要更新上班门店，必传
    /**
     * 	0/1 ,是否强制上班(前端弹窗传0，点有两家点是否确定，点击是传1)
     */
    public int isForceToWork;
    public String mobileIdentificationCode;  //UUID

    public boolean checkOrder; // 外面传false ， 如果接口有提醒的，在dialog中传true


    // 没有传，使用备份的门店返回 , 必填字段：orgId、storeId、status
    public List<DeliveryStore> deliveryStores;
    // 传入mqtt配置中的poolingId
    public int poolingId; //排班id

    @Override
    public String toString() {
        // Only workStatus, lat and lng appear in the string, so logging this object leaves out
        // canDelivery, the store ids and the other fields.
        return "UpdateStatus{" +
                "workStatus=" + workStatus +
                ", lat=" + lat +
                ", lng=" + lng +
                '}';
    }
}
