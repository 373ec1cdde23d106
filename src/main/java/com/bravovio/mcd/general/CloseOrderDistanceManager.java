/*
 * Caches each store's close-order distance limit in a private SharedPreferences file, keyed by the
 * store id as a string, and fills that cache from the server. init wipes the cache and requests
 * with no store filter; the lookups read the cache and start a request only on a miss while no
 * request is running. Negative values are markers: -1 means not cached, -2 means the server gave
 * no entry for the store, and -3 means the request failed or nothing was read. One static loading
 * flag covers every request, so a lookup made while any fetch runs gets -1 without fetching.
 */
package com.bravovio.mcd.general;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravovio.mcd.bean.CloseOrderDistanceBean;
import com.bravovio.mcd.bean.request.CloseDistanceReq;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloseOrderDistanceManager {


    /**
     * Set when a request starts and cleared in both response paths; while it is set, lookups start
     * no request.
     */
    private static boolean loading;


    public static void init() {
        // Clearing first keeps stale limits from being returned while the new list loads.
        SharedPreUtil.clear(UIUtils.getContext());
        // Store id 0 sends an empty store id list, and no callback is given.
        getCloseOrderDistanceNet(0,null);
    }

    private static void getCloseOrderDistanceNet(int storeId, DistanceCallBack callBack) {
        loading = true;
        CloseDistanceReq closeDistanceReq = new CloseDistanceReq();
        closeDistanceReq.setStoreIds(new ArrayList<>());
        // 0 means no specific store, so the id list stays empty.
        if (storeId!=0){
            closeDistanceReq.getStoreIds().add(storeId);
        }
        HttpUtil.post(UIUtils.getContext(), HttpURL.GET_CLOSE_DISTANCE,
                JsonUitls.parameters(UIUtils.getContext(), closeDistanceReq), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject jsonObject) {
                        // last distance read from the response, -3 if none was read
                        int lastDistance = -3;
                        int distance;
                        try {
                            CloseOrderDistanceBean closeOrderDistanceBean = new Gson().fromJson(jsonObject.toString(), CloseOrderDistanceBean.class);
                            List<CloseOrderDistanceBean.CloseOrderDistanceData> distanceList = closeOrderDistanceBean.getData();
                            if (null != distanceList && !distanceList.isEmpty()) {
                                // The adjust flag is taken from the first entry only.
                                AccountInfoManager.setAdjust(distanceList.get(0).getReverseCheckCoord() == 1);
                                for (CloseOrderDistanceBean.CloseOrderDistanceData distanceData : distanceList) {
                                    // Every returned store is cached, not only the requested one.
                                    SharedPreUtil.saveInt(UIUtils.getContext(), "" + distanceData.getStoreId(), distanceData.getCompleteLimitMeter());
                                    // With storeId 0 the distance passed back is the last entry's;
                                    // otherwise it is the requested store's cached value.
                                    lastDistance = distanceData.getCompleteLimitMeter();
                                }
                                if (storeId!=0){
                                    // A requested store missing from the response is marked -2 so
                                    // later lookups stop refetching. For example, asking for store
                                    // 7 and getting stores 3 and 5 caches 7 as -2, and the
                                    // callback receives -2.
                                    if (SharedPreUtil.getInt(UIUtils.getContext(), "" + storeId, -1)==-1){
                                        SharedPreUtil.saveInt(UIUtils.getContext(), "" + storeId, -2);
                                    }
                                    lastDistance = SharedPreUtil.getInt(UIUtils.getContext(), "" + storeId, -2);
                                }
                                distance = lastDistance;
                            } else {
                                // An empty or missing list turns the adjust flag off.
                                AccountInfoManager.setAdjust(false);
                                distance = -2;
                                if (storeId!=0){
                                    // Caching -2 for the store stops later lookups from asking
                                    // again.
                                    SharedPreUtil.saveInt(UIUtils.getContext(), "" + storeId, distance);
                                }
                            }
                        } catch (Exception e) {
                            // A parse error falls back to whatever lastDistance held when it was
                            // thrown.
                            distance = lastDistance;
                        }
                        if (null != callBack) {
                            callBack.onDistanceCallBack(distance);
                        }
                        // loading is still set while the callback runs, so a lookup made from
                        // inside the callback starts no request.
                        loading = false;
                    }

                    @Override
                    public void errorCallBack(JSONObject jsonObject) {
                        super.errorCallBack(jsonObject);
                        if (null != callBack) {
                            // Nothing is cached on failure, so the next lookup for the store tries
                            // again.
                            callBack.onDistanceCallBack(-3);
                        }
                        loading = false;
                    }
                });
    }


    /**
     * Returns the cached limit at once, or -1 on a miss; any fetch it starts only fills the cache
     * for later calls.
     */
    public static int getCloseOrderDistance(int storeId) {
        int distance = SharedPreUtil.getInt(UIUtils.getContext(), "" + storeId, -1);
        if (distance == -1 && !loading) {
            getCloseOrderDistanceNet(storeId,null);
        }
        return distance;
    }

    /**
     * Answers through the callback, either at once with the cached value (or -1 while another
     * fetch runs) or after its own request completes.
     */
    public static void getCloseOrderDistance(int storeId, DistanceCallBack callBack) {
        int distance = SharedPreUtil.getInt(UIUtils.getContext(), "" + storeId, -1);
        if (distance == -1 && !loading) {
            getCloseOrderDistanceNet(storeId,callBack);
        }else {
            if (null != callBack) {
                callBack.onDistanceCallBack(distance);
            }
        }

    }

    public interface DistanceCallBack {
        void onDistanceCallBack(int distance);
    }

    /**
     * Thin wrappers over the close_order_distance preferences file; writes use commit, which
     * writes synchronously.
     */
    static class SharedPreUtil {
        /**
         * 保存在手机里面的文件名
         */
        private static final String CONFIG_FILE_NAME = "close_order_distance";

        /**
         * 从sp中获取指定key的整数，如果不存在，取默认值
         */
        public static int getInt(Context context, String key, int defValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, context.MODE_PRIVATE);
            return sp.getInt(key, defValue);
        }

        /**
         * 更新整数数据到sp中，如果key所在的键值对不存在，那么就新增一个，如果key所在的键值对已经存在，就更新它的值
         */
        public static void saveInt(Context context, String key, int value) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, value);
            editor.commit();
        }

        /**
         * 移除某一个键值对
         */
        public static void remove(Context context, String key) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.remove(key);
            editor.commit();
        }

        /**
         * 清空SP里面的所有数据
         */
        public static void clear(Context context) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.clear();
            editor.commit();
        }
    }
}
