/*
 * Completes a delivery order by posting DELIVERY_COMPLETE_v2, but only after a close-order
 * distance check. finishOrder first looks for the order in DeliveryOrderManager's local records.
 * If that record is marked pass, it posts at once and sends the recorded pass data. Otherwise it
 * asks CloseOrderDistanceManager for the store's distance and compares it with the current
 * GlobalVariable position. postFinishOrder builds the request and records the uploaded position.
 * Its response drives the CallBack given to the constructor.
 */
package com.bravovio.mcd.util;

import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.bean.request.OrderContactless;
import com.bravovio.mcd.general.CloseOrderDistanceManager;
import com.bravovio.mcd.general.DeliveryOrderManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 开启距离校正（AccountInfoManager.getAdjust()）时完成订单：
 * 骑手曾进入过门店的闭单距离（PendingOrderService 记下的 pass 记录）、当前就在闭单距离内，
 * 或门店没有闭单距离限制时，提交 DELIVERY_COMPLETE_v2；否则不提交，直接回调 onFail
 */
public class DeliveryDistanceAdjustUtils {

    /**
     * Shared by every finishOrder call on this instance. It gets onSuccess only after the server
     * accepts, and onFail when the distance check rejects the order or the request errors.
     */
    private final CallBack callBack;

    public DeliveryDistanceAdjustUtils(CallBack callBack) {
        this.callBack = callBack;
    }

    public void finishOrder(DeliveryOrderInfo deliveryOrderInfo) {
        // Without contactless data, postFinishOrder leaves out canNoTouchDelivery, remark and
        // mealPictureUri.
        finishOrder(deliveryOrderInfo, null);
    }

    /**
     * @param orderContactless 无接触配送的备注与餐品图片，没有时为 null
     */
    public void finishOrder(final DeliveryOrderInfo deliveryOrderInfo, final OrderContactless orderContactless) {
        // 本地进行中订单里已记下进入闭单距离的，按记下的位置提交
        final DeliveryOrderInfo saved = DeliveryOrderManager.getDeliveryOrderInfo(deliveryOrderInfo.getOrderId().intValue());
        // A pass record skips the distance check entirely, and saved becomes passInfo so the
        // request carries the recorded rider position, time and distance.
        if (saved != null && saved.getPass()) {
            postFinishOrder(deliveryOrderInfo, saved, orderContactless);
            return;
        }
        // The distance arrives through a callback, so no request is sent before finishOrder
        // returns.
        CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId(), new CloseOrderDistanceManager.DistanceCallBack() {
            @Override
            public void onDistanceCallBack(int distance) {
                // 大于0才是有效的闭单距离；0 不限制，-1/-2/-3 取不到设置时交给服务器判断
                if (distance > 0) {
                    // Straight-line metres from the rider to the order's delivery coordinates. For
                    // example, with distance 300, a current value of 450 gives a toast and onFail,
                    // while 200 goes on to post.
                    float current = LongLocationUtils.calculateLineDistance(GlobalVariable.lat, GlobalVariable.lng,
                            deliveryOrderInfo.getOrderLat(), deliveryOrderInfo.getOrderLon());
                    // Both coordinates at exactly 0 means no location has been written yet, and
                    // that case is rejected the same way as being too far.
                    boolean hasLocation = GlobalVariable.lat != 0 || GlobalVariable.lng != 0;
                    if (!hasLocation || current > distance) {
                        LogOut.showToast(UIUtils.getContext(), "距离顾客地址超过" + distance + "米，暂不能完成订单");
                        callBack.onFail();
                        return;
                    }
                }
                // Reached when distance is 0 or below, or when the rider is within range. passInfo
                // is null here, so pass is sent as false.
                postFinishOrder(deliveryOrderInfo, null, orderContactless);
            }
        });
    }

    /**
     * @param passInfo 已进入闭单距离的记录，没有时为 null
     */
    private void postFinishOrder(final DeliveryOrderInfo deliveryOrderInfo, DeliveryOrderInfo passInfo, OrderContactless orderContactless) {
        // The same int id is sent to the server and later used to delete the local record.
        final int orderId = deliveryOrderInfo.getOrderId().intValue();
        Map<String, Object> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("latitude", GlobalVariable.lat);
        params.put("longitude", GlobalVariable.lng);
        // The uploaded position is recorded before the request is sent, so it changes even when
        // the request then fails.
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        // The pass flag tells the server whether the four pass fields that follow are present.
        params.put("pass", passInfo != null);
        if (passInfo != null) {
            params.put("passLatitude", passInfo.getRiderLat());
            params.put("passLongitude", passInfo.getRiderLon());
            params.put("passTime", passInfo.getPassTime());
            params.put("closeDistance", passInfo.getCloseDistance());
        }
        if (orderContactless != null) {
            // The contactless flag is sent only when contactless data was given; otherwise the key
            // is absent, not 0.
            params.put("canNoTouchDelivery", 1);
            params.put("remark", orderContactless.getRemark());
            params.put("mealPictureUri", orderContactless.getMealPictureUri());
        }
        // The raw parameter map is converted by JsonUitls.parameters before posting.
        HttpUtil.post(UIUtils.getContext(), HttpURL.DELIVERY_COMPLETE_v2, JsonUitls.parameters(UIUtils.getContext(), params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The local record is deleted only on success, so after a failed post the pass
                // record is still there for the next attempt.
                DeliveryOrderManager.deleteDeliveryOrderInfo(orderId);
                callBack.onSuccess();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // ResultCallback's default error handling runs first, and then the caller is told
                // to fail.
                super.errorCallBack(result);
                callBack.onFail();
            }
        });
    }

    public interface CallBack {
        void onSuccess();

        void onFail();
    }
}
