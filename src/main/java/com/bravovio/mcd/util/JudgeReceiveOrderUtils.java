/*
 * Decides whether the rider can take orders and why not. Both getReceiverStatus overloads load
 * every saved store from StoreInfoDao and call judge. They differ only in where the order limit
 * comes from: the fresh response bean or AccountInfoManager. judge collects reason codes, maps
 * each to text and fills a ReceiverStatus. judgeReceiverStatus keeps the last heartbeat summary in
 * static state and broadcasts a refresh when it changes. isInStoreRange uses the current
 * GlobalVariable position.
 */
package com.bravovio.mcd.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.bean.HeartBeatBean;
import com.bravovio.mcd.bean.ReceiveOrderStatusBean;
import com.bravovio.mcd.bean.ReceiverStatus;
import com.bravovio.mcd.bean.StoreInfo;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.greendao.StoreInfoDao;

import java.util.ArrayList;
import java.util.List;

/**
 * 判断骑手当前能否接单，并给出不能接单的原因（ReceiverStatus.REASON_*）
 */
public class JudgeReceiveOrderUtils {

    /**
     * 离门店在这个直线距离（米）以内算在接单范围内
     */
    public static final int STORE_RANGE_METERS = 500;

    /**
     * 上一次心跳里与接单状态有关的值，变化时通知刷新接单状态
     */
    private static String lastHeartBeatState;

    /**
     * 用刚请求到的门店设置判断；还没有请求到（bean 为空）时为加载中
     */
    public static ReceiverStatus getReceiverStatus(ReceiveOrderStatusBean bean, StoreInfoDao storeInfoDao) {
        if (bean == null || bean.getData() == null) {
            ReceiverStatus status = new ReceiverStatus();
            status.setReceiveAble(ReceiverStatus.LOADING);
            return status;
        }
        // queryBuilder().list() with no conditions returns every stored StoreInfo.
        return judge(storeInfoDao.queryBuilder().list(), bean.getData().getOrderLimit());
    }

    /**
     * 用本地保存的门店设置判断；门店设置还没有请求过时为加载中
     */
    public static ReceiverStatus getReceiverStatus(StoreInfoDao storeInfoDao) {
        if (!AccountInfoManager.getHadStoreSetting()) {
            ReceiverStatus status = new ReceiverStatus();
            status.setReceiveAble(ReceiverStatus.LOADING);
            return status;
        }
        return judge(storeInfoDao.queryBuilder().list(), AccountInfoManager.getOrderLimit());
    }

    /**
     * 心跳返回后调用：上班状态、配送状态、单量有变化时发送 "refreshReceivingStatus" 本地广播
     */
    public static void judgeReceiverStatus(HeartBeatBean.Data data) {
        if (data == null) {
            return;
        }
        // The five values are joined with "_", for example "1_0_2_3_1". A change in any one of
        // them gives a different string.
        String state = data.getWorkStatus() + "_" + data.getCanDelivery() + "_" + data.getDeliveryStatus()
                + "_" + data.getWaitDeliveryNumber() + "_" + data.getDeliveryNumber();
        // equals returns false against the initial null, which triggers the first broadcast.
        if (!state.equals(lastHeartBeatState)) {
            lastHeartBeatState = state;
            LocalBroadcastManager.getInstance(UIUtils.getContext())
                    .sendBroadcast(new Intent(GlobalVariable.REFRESH_RECEIVING_STATUS));
        }
    }

    /**
     * 是否在门店接单范围内：服务器标记已到店（alreadyToShop == 1）的门店、当前位置离门店不超过
     * STORE_RANGE_METERS，或报过到店且完成上一单后预计回到门店的时间已过。没有门店时不限范围
     */
    public static boolean isInStoreRange(List<StoreInfo> storeInfos) {
        // judge never reaches this with an empty list, because it reports REASON_NO_STORE first.
        if (storeInfos == null || storeInfos.isEmpty()) {
            return true;
        }
        boolean hasLocation = GlobalVariable.lat != 0 || GlobalVariable.lng != 0;
        for (StoreInfo storeInfo : storeInfos) {
            // The first qualifying store ends the loop.
            if (storeInfo.getAlreadyToShop() == 1) {
                return true;
            }
            // Without a position the distance test is skipped, leaving only alreadyToShop and the
            // arrival-time fallback below.
            if (hasLocation && LongLocationUtils.calculateLineDistance(GlobalVariable.lat, GlobalVariable.lng,
                    storeInfo.getStoreLat(), storeInfo.getStoreLng()) <= STORE_RANGE_METERS) {
                return true;
            }
        }
        // Used only when no store matched: the rider reported arrival and the current time is at
        // or past ArriveTimeUtils.getArriveTime().
        return AccountInfoManager.isArriveStore() && System.currentTimeMillis() >= ArriveTimeUtils.getArriveTime();
    }

    private static ReceiverStatus judge(List<StoreInfo> storeInfos, int orderLimit) {
        List<Integer> reasonType = new ArrayList<>();
        // A status other than 1 yields REASON_OFF_DUTY alone, so no other check runs.
        if (AccountInfoManager.getStatus() != 1) {
            // 未上班时只给出这一条原因
            reasonType.add(ReceiverStatus.REASON_OFF_DUTY);
        } else {
            // A canDelivery value of 1 adds REASON_NO_DELIVERY.
            if (AccountInfoManager.getCanDelivery() == 1) {
                reasonType.add(ReceiverStatus.REASON_NO_DELIVERY);
            }
            // With no stores the range check is skipped, so distanceLimit stays true.
            if (storeInfos == null || storeInfos.isEmpty()) {
                reasonType.add(ReceiverStatus.REASON_NO_STORE);
            } else if (!isInStoreRange(storeInfos)) {
                reasonType.add(ReceiverStatus.REASON_OUT_OF_RANGE);
            }
            // Example: on duty, canDelivery 0, stores out of range and orderLimit 1 gives
            // [OUT_OF_RANGE, OVERLOAD], msg "超出接单距离" and CANT_RECRIVER.
            if (orderLimit == 1) {
                reasonType.add(ReceiverStatus.REASON_OVERLOAD);
            }
        }
        List<String> reasonStr = new ArrayList<>();
        for (Integer type : reasonType) {
            reasonStr.add(getReasonStr(type));
        }
        ReceiverStatus status = new ReceiverStatus();
        // The rider can take orders only when no reason was added.
        status.setReceiveAble(reasonType.isEmpty() ? ReceiverStatus.CAN_RECRIVER : ReceiverStatus.CANT_RECRIVER);
        status.setReasonType(reasonType);
        status.setReasonStr(reasonStr);
        // msg is the first reason in the order the checks above add them, or an empty string when
        // there are none.
        status.setMsg(reasonStr.isEmpty() ? "" : reasonStr.get(0));
        // 超出接单范围时为 false
        status.setDistanceLimit(!reasonType.contains(ReceiverStatus.REASON_OUT_OF_RANGE));
        return status;
    }

    /**
     * Codes not listed map to an empty string.
     */
    private static String getReasonStr(int reasonType) {
        switch (reasonType) {
            case ReceiverStatus.REASON_OFF_DUTY:
                return "未上班";
            case ReceiverStatus.REASON_NO_DELIVERY:
                return "未接单";
            case ReceiverStatus.REASON_OUT_OF_RANGE:
                return "超出接单距离";
            case ReceiverStatus.REASON_NO_STORE:
                return "未营业";
            case ReceiverStatus.REASON_OVERLOAD:
                return "超出接单量";
            default:
                return "";
        }
    }
}
