/*
 * Estimates when the rider will reach the store, using the server's distance for the current
 * position, and stores that moment per account. It then broadcasts so that receiving-status views
 * refresh. estimatedArrivalTime sends the request, its success callback computes and saves the
 * time through the private preference helpers, and getArriveTime reads it back.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.bean.request.ObtainArriveDistance;
import com.bravovio.mcd.bean.request.ObtainArriveDistanceReq;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

public class ArriveTimeUtils {

    /**
     * 按账号区分的配置文件
     */
    private final static String CONFIG_FILE_NAME = "arrive_time_";
    //预计达店时间
    private final static String FASTER_ARRIVE_STORE_TIME = "arriveStoreTime";

    /**
     * 获取预计到店时间
     */
    public static long getArriveTime() {
        // Returns 0 when no estimate has been saved for the current account; otherwise returns an
        // epoch time in milliseconds.
        return getLong(HorseManApplication.getContext(), FASTER_ARRIVE_STORE_TIME, 0L);
    }

    /**
     * 记录预计到店时间
     */
    private static void setArriveTime(long arriveTime) {
        saveLong(HorseManApplication.getContext(), FASTER_ARRIVE_STORE_TIME, arriveTime);
    }

    public static void estimatedArrivalTime(Integer peopleCountAll) {
        ObtainArriveDistanceReq obtainArriveDistanceReq = new ObtainArriveDistanceReq(GlobalVariable.lng, GlobalVariable.lat, peopleCountAll);

        // The position is recorded as the last uploaded one before the request is sent, so it is
        // recorded even if the request fails.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

        HttpUtil.post(HorseManApplication.getContext(),
                HttpURL.OBTAIN_ARRIVE_DISTANCE,
                JsonUitls.parameters(HorseManApplication.getContext(), obtainArriveDistanceReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject familyTiemsPojo) {
                        ObtainArriveDistance obtainArriveDistance = new Gson()
                                .fromJson(familyTiemsPojo.toString(), ObtainArriveDistance.class);
                        String data = obtainArriveDistance.getData();

                        double v = 0;
                        // Empty data counts as zero distance, which makes the estimate equal to
                        // now. Example: 1800 / 9 = 200 s gives now + 200,000 ms, and 100 m gives
                        // 11.1, rounded to 11 s.
                        if (!TextUtils.isEmpty(data)) {
                            v = Double.parseDouble(data);
                        }
                        // 距离（米）除以速度（9米/秒）得到所需秒数
                        long l = Math.round(v / 9);
                        //记录预计达店时间
                        setArriveTime(System.currentTimeMillis() + l * 1000L);

                        //通知刷新接单状态
                        LocalBroadcastManager.getInstance(HorseManApplication.getContext())
                                .sendBroadcast(new Intent(GlobalVariable.REFRESH_RECEIVING_STATUS));
                    }

                    // On error nothing is stored or broadcast, so the previous estimate stays in
                    // place.
                    @Override
                    public void errorCallBack(JSONObject familyTiemsPojo) {
                    }
                });
    }

    /**
     * 获取用户配置文件中长整型值
     */
    private static Long getLong(Context context, String key, Long defValue) {
        // Appending the account hId to the prefix gives one preference file per account, so
        // switching accounts does not mix stored times.
        SharedPreferences setting = context.getSharedPreferences(CONFIG_FILE_NAME + AccountInfoManager.gethId(), Context.MODE_PRIVATE);
        return setting.getLong(key, defValue);
    }

    /**
     * 写入用户配置文件中长整型值
     */
    private static void saveLong(Context context, String key, Long value) {
        SharedPreferences setting = context.getSharedPreferences(CONFIG_FILE_NAME + AccountInfoManager.gethId(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = setting.edit();
        editor.putLong(key, value);
        // commit writes synchronously, so the value is saved before the caller sends the refresh
        // broadcast.
        editor.commit();
    }
}
