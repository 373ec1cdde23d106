/*
 * Keeps per-rider queue state in a separate SharedPreferences file named CONFIG_FILE_NAME plus the
 * rider id; for example, id 12 uses "line_up_info_12". The data is whether the rider is queuing,
 * the store name, and the finish time and position of the last order. Every write uses commit, so
 * it is on disk when the method returns. Clearing the last-order info and clearing the whole file
 * are separate calls.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 骑手排队信息，按骑手 id 分文件保存：是否在排队、排队的门店名、上一单完成的时间与位置
 */
public class LineUpInfoSPUtils {

    private static final String CONFIG_FILE_NAME = "line_up_info_";

    private static final String RIDER_QUEUE_STATE = "riderQueueState";
    private static final String RIDER_IN_LINE_STORE_NAME = "riderInLineStoreName";
    private static final String FINISH_ORDER_TIMESTAMP = "finishOrderTimestamp";
    private static final String FINISH_ORDER_LAT = "finishOrderLat";
    private static final String FINISH_ORDER_LNG = "finishOrderLng";

    /**
     * Every call resolves the file by name, and Android returns the same cached instance for the
     * same name.
     */
    private static SharedPreferences getPreferences(int hId) {
        return UIUtils.getContext().getSharedPreferences(CONFIG_FILE_NAME + hId, Context.MODE_PRIVATE);
    }

    /**
     * 是否已进入排队
     */
    public static boolean getRiderQueueState(int hId) {
        // Returns false for a rider whose file has no value yet.
        return getPreferences(hId).getBoolean(RIDER_QUEUE_STATE, false);
    }

    public static void setRiderQueueState(int hId, boolean inQueue) {
        getPreferences(hId).edit().putBoolean(RIDER_QUEUE_STATE, inQueue).commit();
    }

    /**
     * 排队的门店名，没有时为空串
     */
    public static String getRiderInLineStoreName(int hId) {
        return getPreferences(hId).getString(RIDER_IN_LINE_STORE_NAME, "");
    }

    public static void setRiderInLineStoreName(int hId, String storeName) {
        getPreferences(hId).edit().putString(RIDER_IN_LINE_STORE_NAME, storeName).commit();
    }

    /**
     * 上一单完成的时间（毫秒）与位置（送达地址）
     */
    public static void setFinishOrderTimestamp(int hId, long timestamp) {
        getPreferences(hId).edit().putLong(FINISH_ORDER_TIMESTAMP, timestamp).commit();
    }

    public static void setFinishOrderLat(int hId, double lat) {
        // SharedPreferences has no double type, so the raw bits are stored as a long. Reading back
        // needs Double.longBitsToDouble on getLong, which restores the exact value.
        getPreferences(hId).edit().putLong(FINISH_ORDER_LAT, Double.doubleToRawLongBits(lat)).commit();
    }

    public static void setFinishOrderLng(int hId, double lng) {
        getPreferences(hId).edit().putLong(FINISH_ORDER_LNG, Double.doubleToRawLongBits(lng)).commit();
    }

    /**
     * 清除上一单的完成时间与位置
     */
    public static void clearLastOrderInfo(int hId) {
        // Only the three last-order keys are removed. The queue state and store name stay.
        getPreferences(hId).edit()
                .remove(FINISH_ORDER_TIMESTAMP)
                .remove(FINISH_ORDER_LAT)
                .remove(FINISH_ORDER_LNG)
                .commit();
    }

    /**
     * 清除该骑手的全部排队信息
     */
    public static void clearAllLineUpInfo(int hId) {
        // Removes every key in this rider's file, including the queue state.
        getPreferences(hId).edit().clear().commit();
    }
}
