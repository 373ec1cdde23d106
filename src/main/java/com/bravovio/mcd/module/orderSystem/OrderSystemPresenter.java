/*
 * Supports the line-up flow of OrderSystemFragment in three separate steps: load the stores a
 * rider may queue at, check the rider's position against one store, and send the resulting record.
 * The store list is read from the InlineStoreInfo table first and requested over the network only
 * when the table is empty. A fetched non-empty list replaces the table's contents. Results come
 * back through CallBack, whose list overload carries stores and whose single-entity overload
 * carries the request built by checkConformStore.
 */
package com.bravovio.mcd.module.orderSystem;

import android.content.Context;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.InlineStoreInfo;
import com.bravovio.mcd.bean.LineUpStoresBean;
import com.bravovio.mcd.bean.request.UploadLineUpRecordReq;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.greendao.InlineStoreInfoDao;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 门店排队：可排队门店（GET_LINE_UP_STORES，缓存在 InlineStoreInfo 表，上下班/回到前台时清空）、
 * 是否在门店排队范围内、上传排队记录（UPLOAD_LINE_UP_RECORD）
 */
public class OrderSystemPresenter {

    /**
     * 上传排队记录的事件名
     */
    private static final String EVENT_LINE_UP = "lineUp";

    /**
     * Used only as the source of a Context, which is null once the fragment is detached. Both
     * network methods check for that first.
     */
    private OrderSystemFragment fragment;

    public OrderSystemPresenter(OrderSystemFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Two success overloads: getLineUpStores answers with the list form, and checkConformStore
     * with the single-entity form.
     */
    public interface CallBack<T> {
        void successCallBack(T entity);

        void successCallBack(List<T> list);

        void failCallBack();
    }

    /**
     * 可排队的门店：有缓存用缓存，否则请求后写入缓存。没有门店时提示并回调失败。
     */
    public void getLineUpStores(final CallBack<InlineStoreInfo> callBack) {
        final Context context = fragment.getContext();
        // Without a context the call fails at once, touching neither the cache nor the network.
        if (context == null) {
            callBack.failCallBack();
            return;
        }
        final InlineStoreInfoDao inlineStoreInfoDao = HorseManApplication.getmDaoSession().getInlineStoreInfoDao();
        List<InlineStoreInfo> cache = inlineStoreInfoDao.queryBuilder().list();
        // Any cached row short-circuits the request. The cache is not re-validated here.
        if (!cache.isEmpty()) {
            callBack.successCallBack(cache);
            return;
        }
        HttpUtil.post(context, HttpURL.GET_LINE_UP_STORES, JsonUitls.parameters(context, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                List<InlineStoreInfo> stores = null;
                try {
                    LineUpStoresBean lineUpStoresBean = new Gson().fromJson(result.toString(), LineUpStoresBean.class);
                    stores = lineUpStoresBean.getData();
                } catch (Exception e) {
                    // A response that Gson cannot map ends here with a toast and failCallBack.
                    LogOut.showToast(context, R.string.parsing_failure);
                    callBack.failCallBack();
                    return;
                }
                // A null or empty list leaves the existing table untouched and reports failure.
                if (stores == null || stores.isEmpty()) {
                    LogOut.showToast(context, R.string.no_optional_stores);
                    callBack.failCallBack();
                    return;
                }
                // The old rows are deleted, then the new list is inserted in one transaction, so
                // the table holds the last fetched list and no leftovers.
                inlineStoreInfoDao.deleteAll();
                inlineStoreInfoDao.insertInTx(stores);
                callBack.successCallBack(stores);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                callBack.failCallBack();
            }
        });
    }

    /**
     * 骑手当前位置在门店排队范围（distance 米，0 为不限）内时记为已排队，回调要上传的排队记录；
     * 没有定位或超出范围时回调失败。
     */
    public void checkConformStore(InlineStoreInfo store, CallBack<UploadLineUpRecordReq> callBack) {
        double lat = GlobalVariable.lat;
        double lng = GlobalVariable.lng;
        // Latitude and longitude both at 0 count as having no location fix yet.
        if (lat == 0 && lng == 0) {
            callBack.failCallBack();
            return;
        }
        float distance = LongLocationUtils.calculateLineDistance(lat, lng, store.getStoreLat(), store.getStoreLng());
        // A store limit of 0 or less skips the radius check. Example: with a limit of 200, a
        // measured 250.4 fails and a measured 180 passes.
        if (store.getDistance() > 0 && distance > store.getDistance()) {
            callBack.failCallBack();
            return;
        }
        int hId = AccountInfoManager.gethId();
        // The queue state and store name are saved per rider id before the callback, independent
        // of whether the upload later succeeds.
        LineUpInfoSPUtils.setRiderQueueState(hId, true);
        LineUpInfoSPUtils.setRiderInLineStoreName(hId, store.getStoreName());

        UploadLineUpRecordReq req = new UploadLineUpRecordReq();
        req.setStoreId(store.getStoreId());
        req.setStoreName(store.getStoreName());
        req.setExtStoreId(store.getExtStoreId());
        req.setHorsemanId(hId);
        req.setHorsemanName(AccountInfoManager.getName());
        req.setHorsemanPhone(AccountInfoManager.getPhone());
        // The cast truncates the float, so 180.9 is sent as 180.
        req.setStoreStraightLine((long) distance);
        req.setEvent(EVENT_LINE_UP);
        callBack.successCallBack(req);
    }

    /**
     * 上传排队记录，结果不影响排队状态
     */
    public void uploadLineUpRecord(UploadLineUpRecordReq req) {
        Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        // Fire-and-forget: the success handler is empty, and a failure gets only the default
        // ResultCallback handling.
        HttpUtil.post(context, HttpURL.UPLOAD_LINE_UP_RECORD, JsonUitls.parameters(context, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
            }
        });
    }
}
