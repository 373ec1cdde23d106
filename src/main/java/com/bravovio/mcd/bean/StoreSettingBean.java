package com.bravovio.mcd.bean;

import java.io.Serializable;

/**
 * Serializable so that StoreManageBean.StoreListData, which is Serializable too, can hold it.
 */
public class StoreSettingBean implements Serializable {


    /**
     * supportRangeDown : 100000
     * transmit : 1
     * supportRangeTop : 3000
     * storeDistanceTop : 3000
     * autoWaitMeter : 1000
     * autoWait : 1
     * storeDistanceDown : 100000
     * completeLimit : 0
     * completeLimitMeter : 1000
     * reservedLimitMeter : 500
     * reservedLimit : 0
     * mealsOverTime : 5
     * syncHorsemansetting : 1
     * isWaitingCompleted : 1
     * orderTime : 30
     */

    private int supportRangeDown;//拼单自动完单
    private int transmit;
    private int supportRangeTop;//拼单完单距离
    private int storeDistanceTop;//拼单完单距离
    private int autoWaitMeter;//自动完单半径
    private int autoWait;
    private int storeDistanceDown;
    private int completeLimit;//到店距离限制（开关）
    /**
     * In metres, per the field note, and switched on or off by completeLimit; the sample value
     * 1000 means a 1000 m limit.
     */
    private int completeLimitMeter;//到店距离限制（米）
    private int reservedLimitMeter;//预约单限制（米）
    private int reservedLimit;//预约单限制（开关）
    private int mealsOverTime;//用餐超时（分钟）
    private int syncHorsemansetting;//配送范围自动等级（开关）
    private int isWaitingCompleted;//自动完单（开关）
    private int orderTime;

}
