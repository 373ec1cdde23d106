/*
 * Maps numeric health status codes to localized labels: typeMap holds filter labels for codes 1 to
 * 7, and itemStatusMap holds per-item labels for codes 2 to 7. Fixed getters pair each filter
 * label with its code. Lookups by code fall back to an empty string, and getItemStatusColor picks
 * a hex color string for an item's code.
 */
package com.bravovio.mcd.base;

import android.content.Context;

import com.bravovio.mcd.R;

import java.util.HashMap;
import java.util.Map;

public class HealthType {

    public Map<Integer, String> typeMap;
    /**
     * Has no entry for 1, so getItemStatus(1) returns "".
     */
    public Map<Integer, String> itemStatusMap;

    public HealthType(Context context) {

        typeMap = new HashMap<>();
        // Labels are read from resources once here, so they follow the locale of the context
        // passed in.
        typeMap.put(1, context.getResources().getString(R.string.all));
        typeMap.put(2, context.getResources().getString(R.string.pending_review));
        typeMap.put(3, context.getResources().getString(R.string.not_uploaded));
        typeMap.put(4, context.getResources().getString(R.string.no_pass));
        typeMap.put(5, context.getResources().getString(R.string.expired));
        typeMap.put(6, context.getResources().getString(R.string.expiring_soon));
        typeMap.put(7, context.getResources().getString(R.string.approve));

        //2待审核
        //3未上传
        //4未通过
        //5过期
        //6即将过期
        //7审核完成

        itemStatusMap = new HashMap<>();

        itemStatusMap.put(2, context.getResources().getString(R.string.health_pending_review));
        itemStatusMap.put(3, context.getResources().getString(R.string.health_not_uploaded));
        itemStatusMap.put(4, context.getResources().getString(R.string.health_fail));
        itemStatusMap.put(5, context.getResources().getString(R.string.health_passed));
        itemStatusMap.put(6, context.getResources().getString(R.string.health_expiring_soon));
        itemStatusMap.put(7, context.getResources().getString(R.string.health_card_view));
    }

    public String getAll() {
        return typeMap.get(1);
    }

    /**
     * The status getters return the same literal codes used as typeMap keys, so getAll() equals
     * typeMap.get(getAllStatus()).
     */
    public Integer getAllStatus() {
        return 1;
    }

    public String getWaitCheck() {
        return typeMap.get(2);
    }

    public Integer getWaitCheckStatus() {
        return 2;
    }

    public String getNoUnload() {
        return typeMap.get(3);
    }

    public Integer getNoUnloadStatus() {
        return 3;
    }

    public String getNoPass() {
        return typeMap.get(4);
    }

    public Integer getNoPassStatus() {
        return 4;
    }

    public String getExpired() {
        return typeMap.get(5);
    }

    public Integer getExpiredStatus() {
        return 5;
    }

    public String getAboutExpire() {
        return typeMap.get(6);
    }

    public Integer getAboutExpireStatus() {
        return 6;
    }

    public String getPass() {
        return typeMap.get(7);
    }

    public Integer getPassStatus() {
        return 7;
    }

    /**
     * The containsKey check turns any code outside 1 to 7 into "" rather than null, e.g. get(8)
     * returns "".
     */
    public String get(int key) {
        if (typeMap.containsKey(key)) {
            return typeMap.get(key);
        }
        return "";
    }


    public String getItemStatus(int key) {

        if (itemStatusMap.containsKey(key)) {
            return itemStatusMap.get(key);
        }
        return "";
    }

    /**
     * Only codes 2 and 7 get their own color; any other code, including 4 or an unknown value such
     * as 0, falls to the default "#F37563".
     */
    public String getItemStatusColor(int key) {
        switch (key) {
            case 2://待审核
                return "#FA9841";
            case 7://审核通过
                return "#3985FD";
            default:
                return "#F37563";
        }
    }
}
