/*
 * Small helpers for the phone's call state and for rider status text.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 通用方法
 */
public class CommonUtil {

    /**
     * 是否正在通话或来电响铃。没有读取通话状态的权限时按未通话处理
     */
    public static boolean isTelephonyCalling(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return false;
        }
        try {
            // Both ringing and off-hook count as calling, since only IDLE returns false.
            return tm.getCallState() != TelephonyManager.CALL_STATE_IDLE;
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * 骑手配送状态文字：0 未上班，1 配送中，2 空闲，3 繁忙，4 机器号异常
     */
    public static String getDeliveryStatus(Context context, int deliveryStatus) {
        // Any code outside 0-4, such as -1 or 5, gives an empty string instead of throwing.
        switch (deliveryStatus) {
            case 0:
                return "未上班";
            case 1:
                return "配送中";
            case 2:
                return "空闲";
            case 3:
                return "繁忙";
            case 4:
                return "机器号异常";
            default:
                return "";
        }
    }
}
