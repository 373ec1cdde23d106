/*
 * Starts navigation either in the app's own map page or in an external map app. navigate shows
 * NavOptionsDialog with the destination and order data. toNav opens TencentMapActivity or
 * AMapActivity, depending on AppUtils.isTencentMap(), with extras keyed by BaseMapActivity
 * constants. The external methods build each app's URI scheme and restrict the intent to that
 * app's package. Every launch goes through start, which adds FLAG_ACTIVITY_NEW_TASK for
 * non-Activity contexts.
 */
package com.bravovio.mcd.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.dialog.NavOptionsDialog;
import com.bravovio.mcd.module.orderDetail.AMapActivity;
import com.bravovio.mcd.module.orderDetail.BaseMapActivity;
import com.bravovio.mcd.module.orderDetail.TencentMapActivity;

/**
 * 导航：应用内地图页，或外部地图应用（高德、腾讯、谷歌，骑行路线）
 */
public class NavigationUtils {

    private static final String AMAP_PACKAGE = "com.autonavi.minimap";
    private static final String TENCENT_MAP_PACKAGE = "com.tencent.map";
    private static final String GOOGLE_MAP_PACKAGE = "com.google.android.apps.maps";

    /**
     * 弹出导航方式选择框（应用内导航 + 已安装的外部地图）
     */
    public static void navigate(Context context, double lat, double lng, String address, int orderId,
                                boolean hideApplyClose, int storeId) {
        // Every value is passed through unchanged to the dialog.
        new NavOptionsDialog(context, lat, lng, address, orderId, hideApplyClose, storeId).show();
    }

    /**
     * 同上，应用内导航页带上订单信息，可在页面内完成订单
     */
    public static void navigate(Context context, double lat, double lng, String address, int orderId,
                                boolean hideApplyClose, int storeId, DeliveryOrderInfo deliveryOrderInfo, int isException) {
        new NavOptionsDialog(context, lat, lng, address, orderId, hideApplyClose, storeId, deliveryOrderInfo, isException).show();
    }

    /**
     * 应用内导航页（按地图类型打开腾讯或高德地图页）
     */
    public static void toNav(Context context, double lat, double lng, String address, int orderId,
                             boolean hideApplyClose, int storeId) {
        // With null order info and isException 0, DELIVERY_VISIBLE becomes false.
        toNav(context, lat, lng, address, orderId, hideApplyClose, storeId, null, 0);
    }

    /**
     * 应用内导航页；有订单信息时显示完成按钮
     */
    public static void toNav(Context context, double lat, double lng, String address, int orderId,
                             boolean hideApplyClose, int storeId, DeliveryOrderInfo deliveryOrderInfo, int isException) {
        Intent intent = new Intent(context, AppUtils.isTencentMap() ? TencentMapActivity.class : AMapActivity.class);
        intent.putExtra("lat", lat);
        intent.putExtra("lng", lng);
        intent.putExtra("address", address);
        intent.putExtra(BaseMapActivity.ORDER_ID, orderId);
        intent.putExtra(BaseMapActivity.HIDE_APPLY_CLOSE, hideApplyClose);
        intent.putExtra(BaseMapActivity.STORE_ID, storeId);
        intent.putExtra(BaseMapActivity.IS_EXCEPTION, isException);
        // DELIVERY_VISIBLE mirrors whether order info was given. The order object itself is added
        // only when it is non-null.
        intent.putExtra(BaseMapActivity.DELIVERY_VISIBLE, deliveryOrderInfo != null);
        if (deliveryOrderInfo != null) {
            intent.putExtra(BaseMapActivity.DELIVERY_ORDER_INFO, deliveryOrderInfo);
        }
        start(context, intent);
    }

    /**
     * 高德地图骑行路线
     */
    public static void toAmapNav(Context context, double lat, double lng, String address) {
        // The app label and address are URI-encoded so that spaces and symbols cannot break the
        // query. A null address is sent as an empty string.
        Uri uri = Uri.parse("amapuri://route/plan/?sourceApplication=" + Uri.encode(getAppName(context))
                + "&dlat=" + lat + "&dlon=" + lng + "&dname=" + Uri.encode(address == null ? "" : address)
                + "&dev=0&t=3");
        openMapApp(context, uri, AMAP_PACKAGE);
    }

    /**
     * 腾讯地图骑行路线
     */
    public static void toTenMapNav(Context context, double lat, double lng) {
        // The referer value comes from AppUtils.getTencentMapKey() and is encoded. The coordinates
        // go in as plain doubles separated by a comma.
        Uri uri = Uri.parse("qqmap://map/routeplan?type=bike&tocoord=" + lat + "," + lng
                + "&referer=" + Uri.encode(AppUtils.getTencentMapKey()));
        openMapApp(context, uri, TENCENT_MAP_PACKAGE);
    }

    /**
     * 谷歌地图骑行导航
     */
    public static void toGoogleMapNav(Context context, double lat, double lng) {
        // Coordinates are written as plain doubles in the URI.
        Uri uri = Uri.parse("google.navigation:q=" + lat + "," + lng + "&mode=b");
        openMapApp(context, uri, GOOGLE_MAP_PACKAGE);
    }

    /**
     * 是否安装了某个地图应用
     */
    public static boolean checkMapAppsIsExist(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // produces false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void openMapApp(Context context, Uri uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // setPackage limits the intent to that one app. If it is not installed, startActivity
        // throws ActivityNotFoundException, which shows the toast.
        intent.setPackage(packageName);
        try {
            start(context, intent);
        } catch (ActivityNotFoundException e) {
            LogOut.showToast(context, "未安装该地图应用");
        }
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an Activity has no task to launch into, so the new-task flag is
        // required there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static String getAppName(Context context) {
        // loadLabel returns a CharSequence, which is converted to a String for encoding.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
