/*
 * Holds the application instance and provides app-wide helpers: manifest meta-data lookup, map
 * provider choice and keys, per-order flags kept in shared preferences, and a chain of check
 * dialogs shown on the resumed activity. Each dialog is kept in a static field that stops it from
 * being shown twice, and its own dismiss listener clears that field. The temperature check runs
 * first and then hands over to the rider vehicle check.
 */
package com.bravovio.mcd.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.dialog.CheckHealthyDialog;
import com.bravovio.mcd.dialog.CheckMealsDialog;
import com.bravovio.mcd.dialog.RiderVehicleCheckDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppUtils {

    private static HorseManApplication application;

    /**
     * Stores the application statically; getMetaDataFormManifest and setAMapKey read it, so this
     * call must come first.
     */
    public static void init(HorseManApplication application) {
        AppUtils.application = application;
    }

    public static HorseManApplication getApplication() {
        return application;
    }

    /**
     * 读取Manifest中的meta-data
     */
    public static String getMetaDataFormManifest(String data) {
        // Returns "" when application is unset or the app has no meta-data bundle, because the
        // exception is swallowed. Returns null when the bundle exists but lacks the key.
        String metaData = "";
        try {
            ApplicationInfo appInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            metaData = appInfo.metaData.getString(data);
        } catch (Exception ignored) {
        }
        return metaData;
    }

    /**
     * 判断是否使用腾讯地图
     *
     * @return true-使用腾讯
     */
    public static boolean isTencentMap() {
        // Only map type 1 counts as Tencent; every other value returns false.
        return AccountInfoManager.getMapType() == 1;
    }

    /**
     * 返回腾讯地图的key
     */
    public static String getTencentMapKey() {
        String key = AccountInfoManager.getMapKey();
        if (StringUtils.isBlank(key)) {
            key = "YOUR_TENCENT_MAP_KEY";
        }
        return key;
    }

    /**
     * 设置高德地图的key
     */
    public static void setAMapKey() {
        String key = AccountInfoManager.getMapKey();
        // A blank account key falls back to a fixed placeholder. The same key is given to the
        // search service, the location client and the map SDK before initialize, so all three
        // share it.
        if (StringUtils.isBlank(key)) {
            key = "YOUR_AMAP_KEY";
        }
        try {
            ServiceSettings.getInstance().setApiKey(key);
            AMapLocationClient.setApiKey(key);
            MapsInitializer.setApiKey(key);
            MapsInitializer.initialize(application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换工作线时弹出体温检测框
     */
    public static void onChangeWorkLine() {
        showCheckTemperatureDialog();
    }


    /**
     * 弹窗显示骑手状态检测情况
     */
    private static RiderVehicleCheckDialog sRiderVehicleCheckDialog;

    public static void showRiderVehicleCheckDialog() {
        // Returns early while the previous dialog is still showing, so repeated calls never stack
        // two vehicle-check dialogs.
        if (sRiderVehicleCheckDialog != null && sRiderVehicleCheckDialog.isShowing()) {
            return;
        }
        boolean b = AccountInfoManager.getCheckVehicleSwitch();
        Activity resumeActivity = ExitAppUtils.getInstance().getResumeActivity();
        // Nothing is shown when the vehicle-check switch is off, or when there is no live resumed
        // activity to attach the dialog to.
        if (!b || resumeActivity == null || resumeActivity.isFinishing()) {
            return;
        }
        sRiderVehicleCheckDialog = new RiderVehicleCheckDialog(resumeActivity);
        sRiderVehicleCheckDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clears the field only if it still points at this dialog, so a late dismiss of an
                // older instance cannot drop the reference to a newer one.
                if (sRiderVehicleCheckDialog == dialog) {
                    sRiderVehicleCheckDialog = null;
                }
            }
        });
        sRiderVehicleCheckDialog.show();
    }


    /**
     * 弹窗显示餐品检测
     */
    private static CheckMealsDialog sCheckMealsDialog;


    /**
     * 显示骑手餐品检测弹窗
     */
    public static void showRiderCheckMealsDialogDialog(String content) {
        if (null != sCheckMealsDialog && sCheckMealsDialog.isShowing()) {
            return;
        }
        Activity resumeActivity = ExitAppUtils.getInstance().getResumeActivity();
        // Unlike the vehicle check, no account switch is consulted; the only requirement is a live
        // resumed activity.
        if (null != resumeActivity && !resumeActivity.isFinishing()) {
            sCheckMealsDialog = new CheckMealsDialog(resumeActivity, content);
            sCheckMealsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (sCheckMealsDialog == dialog) {
                        sCheckMealsDialog = null;
                    }
                }
            });
            sCheckMealsDialog.show();
        }
    }


    /**
     * 弹窗显示体温检测情况
     */
    private static CheckHealthyDialog sCheckTemperatureDialog;

    /**
     * 显示体温检测框
     */
    public static void showCheckTemperatureDialog() {
        if (sCheckTemperatureDialog != null && sCheckTemperatureDialog.isShowing()) {
            return;
        }
        //检查时间，24小时内已确认过则不再提示
        Long aLong = SPUtil.getLong(UIUtils.getContext(), "temperatureConfirm" + AccountInfoManager.gethId(), 0L);
        // The stored time is per account, keyed by hId, and 0 means never confirmed. Example: a
        // confirmation at 09:00 plus 86,400,000 ms suppresses the server check until 09:00 the
        // next day, and control goes straight to the vehicle check.
        if (aLong > 0 && aLong + 24 * 60 * 60 * 1000 >= System.currentTimeMillis()) {
            showRiderVehicleCheckDialog();
            return;
        }

        //检查体温检测开关情况
        HttpUtil.post(UIUtils.getContext(), HttpURL.checkTemperatureSwitch, JsonUitls.parameters(UIUtils.getContext(), null), new ResultCallback() {

            @Override
            public void successCallBack(JSONObject result) {
                ResultNewBean resultNewBean = null;
                Gson gson = new Gson();
                try {
                    // The server's answer to the temperature-switch request is read as a map of
                    // integer flags.
                    resultNewBean = gson.fromJson(result.toString(), new TypeToken<ResultNewBean<Map<String, Integer>>>() {
                    }.getType());

                    if (resultNewBean != null && resultNewBean.getData() != null) {
                        Map<String, Integer> json = (Map<String, Integer>) resultNewBean.getData();
                        Integer isOpenWindow = json.get("isOpenWindow");
                        Integer antigenDays = json.get("antigenDateConfig");
                        if (null == antigenDays) {
                            antigenDays = 0;
                        }
                        // Only an isOpenWindow of 1 shows the health dialog, with a missing
                        // antigenDateConfig passed as 0 days. A null or any other value falls
                        // through to the vehicle check.
                        if (isOpenWindow != null && 1 == isOpenWindow) {
                            Activity resumeActivity = ExitAppUtils.getInstance().getResumeActivity();
                            if (null != resumeActivity && !resumeActivity.isFinishing()) {
                                sCheckTemperatureDialog = new CheckHealthyDialog(resumeActivity, antigenDays);
                                sCheckTemperatureDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        if (sCheckTemperatureDialog == dialog) {
                                            sCheckTemperatureDialog = null;
                                        }
                                        // The vehicle check opens only after the health dialog is
                                        // dismissed, so the two dialogs never overlap; the return
                                        // below prevents a second call.
                                        AppUtils.showRiderVehicleCheckDialog();
                                    }
                                });
                                sCheckTemperatureDialog.show();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Reached when the window is off, no activity is available, the data is absent or
                // parsing fails, so the vehicle check still runs.
                showRiderVehicleCheckDialog();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // A failed request does not block the rider, because the vehicle check is shown
                // anyway.
                showRiderVehicleCheckDialog();
            }
        });
    }

    /**
     * 保存需要弹框的订单
     */
    public static void saveCustomerPhone(int orderId) {
        // Order ids are stored as strings in one shared-preference list. An id already present
        // leaves the list unwritten, so duplicates never accumulate.
        List<String> poped = SPUtil.getStrListValue(UIUtils.getContext(), "btnCustomerPhoneOrderIds");
        String id = String.valueOf(orderId);
        if (!poped.contains(id)) {
            poped.add(id);
            SPUtil.saveStrList(UIUtils.getContext(), "btnCustomerPhoneOrderIds", poped);
        }
    }

    /**
     * 判断当前改订单是否弹过客户电话订单
     */
    public static boolean hasCustomerPhone(int orderId) {
        List<String> poped = SPUtil.getStrListValue(UIUtils.getContext(), "btnCustomerPhoneOrderIds");
        String id = String.valueOf(orderId);
        return poped.contains(id);
    }

    /**
     * 删除所有弹过客户电话的订单
     */
    public static void clearCustomerPhone() {
        // Removes the whole list at once, so every order is then treated as not yet shown.
        SPUtil.remove(UIUtils.getContext(), "btnCustomerPhoneOrderIds");
    }

    /**
     * 是否上传当前定位
     */
    public static boolean needSendGpsLocation() {
        return AccountInfoManager.getIsOpenGpsLocation() == 1;
    }
}
