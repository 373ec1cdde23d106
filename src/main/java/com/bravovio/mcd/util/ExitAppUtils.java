/*
 * Singleton that keeps the app's live activities (newest first) and any dialogs handed to
 * addDialog, fed by Application lifecycle callbacks, so nothing is tracked until
 * registerActivityLifecycleCallbacks has been called. A counter of started activities tells
 * foreground from background: it switches between the disable and enable background-location calls
 * and saves the last coordinates. The first start of a non-login activity triggers a version check
 * and, when a token exists, a config fetch that fills AccountInfoManager and may force a logout.
 * Logout stops services, unregisters push, clears account state, finishes every tracked activity
 * and opens LoginActivity in a new task.
 */
package com.bravovio.mcd.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.ConfigBean;
import com.bravovio.mcd.bean.Function;
import com.bravovio.mcd.bean.UpdateVersionBean;
import com.bravovio.mcd.bean.request.UpdateReqBean;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.dialog.WebDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.general.SPKey;
import com.bravovio.mcd.module.user.LoginActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.presenter.CheckNoticePresenter;
import com.bravovio.mcd.service.HorsemanGuardService;
import com.bravovio.mcd.service.PendingOrderService;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

/**
 * 退出程序时完全关闭本应用程序
 */

public class ExitAppUtils {
    /**
     * Tag used for every log line written here.
     */
    private final String TAG = "ExitAppUtils";
    /**
     * Ordered newest-created first, because onActivityCreated uses addFirst; entries leave only on
     * destroy or when finishAllActivity pops them.
     */
    private LinkedList<Activity> activityLinkedList = new LinkedList<Activity>();
    /**
     * Dialogs registered through addDialog; pruned when they are dismissed and when their owner
     * activity is destroyed.
     */
    private List<Dialog> dialogs = new ArrayList<>();
    /**
     * Set while the token-expired notice is up, so repeated tokenLoseEfficacy calls show only one
     * dialog; cleared by that dialog's dismiss listener.
     */
    private boolean isShow = false;
    /**
     * Last activity to be resumed; nothing clears it on pause or destroy, so it can point at an
     * activity that is no longer in front.
     */
    private Activity resumeActivity;
    /**
     * True from any activity's resume until the next pause.
     */
    private boolean isFront;
    /**
     * Set from outside; the next resume consumes it once and fetches required notices.
     */
    private boolean hasNewNotice;
    /**
     * Last update dialog built, checked so a second update prompt is not stacked over a showing
     * one.
     */
    private Dialog updateDialog;

    /**
     * Lazy holder: the JVM creates INSTANCE when this nested class is first initialised, i.e. on
     * the first getInstance call, and class initialisation is thread-safe.
     */
    private static class ExitAppUtilsHolder {
        private static final ExitAppUtils INSTANCE = new ExitAppUtils();
    }

    private ExitAppUtils() {

    }

    public static final ExitAppUtils getInstance() {
        return ExitAppUtilsHolder.INSTANCE;
    }

    /**
     * 程序运行的activity数量
     */
    private int activityRunNumber;

    /**
     * 注册Activity生命周期回调
     *
     * @param app
     */
    public void registerActivityLifecycleCallbacks(Application app) {
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void unregisterActivityLifecycleCallbacks(Application app) {
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * May return null before any activity has resumed.
     */
    public Activity getResumeActivity() {
        return resumeActivity;
    }

    public boolean isFront() {
        return isFront;
    }

    public boolean isHasNewNotice() {
        return hasNewNotice;
    }

    public void setHasNewNotice(boolean hasNewNotice) {
        this.hasNewNotice = hasNewNotice;
    }

    /**
     * Android invokes these callbacks on the main thread, which is why the plain fields above are
     * read and written without locking.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Putting the newest activity at the head makes finishAllActivity finish from the top
            // of the stack downward.
            activityLinkedList.addFirst(activity);
            // Re-applies the saved app locale to each new activity whose configuration differs
            // from the setting.
            if (!LanguageUtils.isSameWithSetting(activity)) {
                LanguageUtils.changeAppLanguage(activity, LanguageUtils.getAppLocale(activity));
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // A count of zero or less means no activity is started, so this start is a cold launch
            // or a return from background.
            if (activityRunNumber <= 0) {
                LongLocationUtils.getLocationUtils().disableBackgroundLocation();
            }
            activityRunNumber++;
            LogOut.showLog(TAG, "activityRunNumber：" + activityRunNumber);
            // Runs only on the 0→1 transition. Going from LoginActivity to a main screen does not
            // trigger it: the new activity starts first (count 2), then the login one stops (count
            // 1). Returning from background to a non-login screen does trigger it.
            if (activityRunNumber == 1&&!(activity instanceof LoginActivity)) {
                checkVersion(activity);
                // A non-empty token stands for a logged-in session; only then is config fetched
                // and the inline store table emptied.
                if (!TextUtils.isEmpty(AccountInfoManager.getToken())) {
                    getConfigInfo(activity);
                    HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            resumeActivity = activity;
            isFront = true;
            // The flag is cleared before the request so later resumes do not repeat the fetch.
            if (hasNewNotice) {
                hasNewNotice = false;
                new CheckNoticePresenter().getRequiredNotice(activity.getApplication());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            isFront = false;
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching zero means every activity is stopped and the app is in the background.
            activityRunNumber--;
            if (activityRunNumber <= 0) {
                LongLocationUtils.getLocationUtils().enableBackgroundLocation();
                // Copies the latest global coordinates into the account store when the app leaves
                // the foreground.
                AccountInfoManager.setCurrentLat(GlobalVariable.lat);
                AccountInfoManager.setCurrentLng(GlobalVariable.lng);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Drops the reference so the list never holds destroyed activities.
            activityLinkedList.removeFirstOccurrence(activity);
            if (dialogs == null || dialogs.isEmpty()) {
                return;
            }
            List<Dialog> removeDialogList = new ArrayList<>();
            for (final Dialog dialog : dialogs) {
                if (dialog == null) {
                    continue;
                }
                // The cast requires every tracked dialog's context to be a ContextWrapper. A
                // Dialog normally wraps its context in a ContextThemeWrapper whose base is the
                // owner Activity, so one unwrap reaches it.
                Context dialogContext = ((ContextWrapper) dialog.getContext()).getBaseContext();
                if (dialogContext instanceof Activity) {
                    Activity dialogOwnerActivity = (Activity) dialogContext;
                    if (activity == dialogOwnerActivity && dialog.isShowing()) {
                        // The listener set by addDialog would call removeDialog and change the
                        // list during this for-each loop, throwing
                        // ConcurrentModificationException; clearing it first avoids that.
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();
                    }
                }
                // Only dialogs owned by the destroyed activity, or not built with an activity, are
                // dropped from the list. Dialogs of other activities stay tracked.
                if (!(dialogContext instanceof Activity) || dialogContext == activity) {
                    removeDialogList.add(dialog);
                }
            }
            // Removal is deferred until after the loop for the same reason.
            dialogs.removeAll(removeDialogList);
        }
    };

    /**
     * Returns the live list itself, so callers' changes affect tracking.
     */
    public List<Dialog> getDialogs() {
        return dialogs;
    }

    /**
     * Replaces any dismiss listener the dialog already had with one that untracks it. A listener
     * set afterwards would stop the automatic removal.
     */
    public void addDialog(final Dialog dialog) {
        if (dialogs != null && dialog != null) {
            dialogs.add(dialog);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    removeDialog(dialog);
                }
            });
        }
    }

    public void removeDialog(Dialog dialog) {
        if (dialogs != null && dialog != null) {
            dialogs.remove(dialog);
        }
    }

    /**
     * 清除记录的Dialog
     */
    public void clearDialog() {
        if (dialogs == null) {
            return;
        }
        // Only forgets the dialogs; none are dismissed.
        dialogs.clear();
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivity() {
        // Pops before finishing, so the list is empty at once and the later onActivityDestroyed
        // calls find nothing to remove.
        while (!activityLinkedList.isEmpty()) {
            activityLinkedList.removeFirst().finish();
        }
    }

    /**
     * 关闭指定Activity
     *
     * @param clazz
     * @return 返回结果表示是否存在并finish
     */
    public boolean finishActivity(Class<? extends Activity> clazz) {
        // Finishes only the first match, which is the newest instance of that exact class; the
        // reference stays listed until its destroy callback.
        Activity needFinishAct = null;
        for (Activity act : activityLinkedList) {
            if (act.getClass().equals(clazz)) {
                needFinishAct = act;
                break;
            }
        }
        if (needFinishAct != null) {
            needFinishAct.finish();
            return true;
        }
        return false;
    }

    /**
     * 判断是否存在指定Activity
     *
     * @param clazz
     * @return
     */
    public boolean existActivity(Class<? extends Activity> clazz) {
        // Exact class match: a subclass of clazz does not count.
        for (Activity act : activityLinkedList) {
            if (act.getClass().equals(clazz)) {
                return true;
            }
        }
        return false;
    }

    public void tokenLoseEfficacy(final String message) {
        // Posts to the main thread, so this may be called from network callbacks; the isShow check
        // then runs on one thread only.
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                if (isShow) {
                    return;
                }
                isShow = true;
                // Built on resumeActivity, the last resumed activity, rather than on a
                // caller-supplied context.
                final NoticeTitleDialog dialog = new NoticeTitleDialog(resumeActivity, message);
                dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                    @Override
                    public void onActionClick() {
                        // Confirming logs out without the login page's show flag; cancelling
                        // leaves the notice open.
                        dialog.dismiss();
                        exit(false);
                    }

                    @Override
                    public void onCancelClick() {

                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShow = false;
                    }
                });
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back also logs out, so the notice cannot be dismissed without leaving
                        // the session.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dialog.dismiss();
                            exit(false);
                            return true;
                        }
                        return false;
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * token失效退出到登录页
     */
    public void tokenFailure() {
        // Logs out at once with no notice and passes show=true to the login page.
        exit(true);
    }

    /**
     * 退出到登录页
     *
     * @param exit 传给登录页的 show 参数
     */
    private void exit(boolean exit) {
        // Stops the order socket and guard services first so no order event arrives while state is
        // being cleared.
        if (PendingOrderService.getScoketService() != null) {
            PendingOrderService pendingOrderService = (PendingOrderService) PendingOrderService.getScoketService();
            pendingOrderService.disconnectSocket();
            pendingOrderService.stopSelf();
        }
        if (HorsemanGuardService.getScoketService() != null) {
            HorsemanGuardService horsemanUtil = (HorsemanGuardService) HorsemanGuardService.getScoketService();
            horsemanUtil.stopSelf();
        }
        SoundPoolUtil.getInstance().stopSoundRing(UIUtils.getContext(), true);
        NotificationUtil.clearNotify(UIUtils.getContext());
        LongLocationUtils.getLocationUtils().closeLocation();
        // With a token, push is unregistered and the logout always continues. Without one, it
        // stops here when no activity has resumed or the last resumed one is LoginActivity, so a
        // second login page is not opened; services, sound and location are already stopped by
        // then.
        if (!StringUtils.isBlank(AccountInfoManager.getToken())) {
            JPushUPSManager.unRegisterToken(UIUtils.getContext(), new UPSUnRegisterCallBack() {
                @Override
                public void onResult(TokenResult tokenResult) {
                    //获取结果的状态码，状态码为0说明调用成功，其它值均为失败。
                    LogOut.showLog(TAG, "结果 状态码为0则说明调用成功，其它值均为失败：" + tokenResult.getReturnCode());
                }
            });
            UIUtils.getContext().sendBroadcast(new Intent("dms_push_unregister"));
        } else {
            if (resumeActivity == null || resumeActivity instanceof LoginActivity) {
                return;
            }
        }
        // Activities are finished before the account is cleared and the login page starts, so no
        // screen survives on stale account data.
        finishAllActivity();
        AccountInfoManager.clear();
        PrefUtils.setBoolean(UIUtils.getContext(), SPKey.ISAUTO_LOGIN, false);
        // Reset so an optional update declined in this session is offered again after the next
        // login.
        GlobalVariable.shieldUpdatePrompt = false;
        Intent intent = new Intent();
        intent.setClass(UIUtils.getContext(), LoginActivity.class);
        intent.putExtra("show", exit);
        // NEW_TASK lets startActivity work from a non-Activity context; the old activities are
        // already finishing.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        UIUtils.getContext().startActivity(intent);
    }


    /**
     * 获取配置信息
     *
     */
    private void getConfigInfo(final Context mContext) {
        // Fetches account config and copies it into AccountInfoManager. Nullable fields overwrite
        // stored values only when present, and numeric switches become true only when equal to 1,
        // so 0 or any other value gives false.
        HttpUtil.post(mContext, HttpURL.HORSEMAN_CONFIG_INFO, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Log.e(TAG, "getConfig JSON:" + result);
                ConfigBean statusBean = new Gson().fromJson(result.toString(), ConfigBean.class);
                if (statusBean.status == 1 && statusBean.data != null) {
                    if (statusBean.data.openTakeMeal != null) {
                        AccountInfoManager.setOpenTakeMeal(statusBean.data.openTakeMeal);
                    }
                    if (statusBean.data.healthCardOn != null) {
                        AccountInfoManager.setHealthCardOn(statusBean.data.healthCardOn == 1 ? true : false);
                    }
                    if (statusBean.data.idCardOn != null) {
                        AccountInfoManager.setIdCardOn(statusBean.data.idCardOn == 1 ? true : false);
                    }
                    if (statusBean.data.toWordInExam != null) {
                        AccountInfoManager.setToWordInExam(statusBean.data.toWordInExam == 1 ? true : false);
                    }
                    AccountInfoManager.setSelectDeliveryStore(statusBean.data.onHorsemanDeliveryStore);
                    AccountInfoManager.setOpenStopCar(statusBean.data.openStopCar);
                    if (statusBean.data.allowHorsemanApplyMaterial != null) {
                        AccountInfoManager.setAllowHorsemanApplyMaterial(statusBean.data.allowHorsemanApplyMaterial);
                    }
                    if (statusBean.data.rejectNote != null) {
                        AccountInfoManager.setRejectNote(statusBean.data.rejectNote);
                    }
                    boolean deliveryReceiveSet = false;
                    // The server sends a comma-separated id list. With "3,17,42" and tokenId 17,
                    // the piece "17" matches and the flag becomes true. Pieces are not trimmed, so
                    // " 17" would not match. An absent or empty list leaves the flag false.
                    if (!TextUtils.isEmpty(statusBean.data.showDeliveryReceiveTokenIds)) {
                        String[] tokenIds = statusBean.data.showDeliveryReceiveTokenIds.split(",");
                        if (tokenIds != null && tokenIds.length > 0) {
                            for (String tokenId : tokenIds) {
                                if (TextUtils.equals(tokenId, String.valueOf(AccountInfoManager.getTokenId()))) {
                                    deliveryReceiveSet = true;
                                    break;
                                }
                            }
                        }

                    }
                    AccountInfoManager.setDeliveryReceiveSet(deliveryReceiveSet);
                    if (statusBean.data.horsemanName != null) {
                        AccountInfoManager.setName(statusBean.data.horsemanName);
                    }
                    AccountInfoManager.setHorsemanType(statusBean.data.horsemanType);
                    AccountInfoManager.setCanDelivery(statusBean.data.canDelivery);
                    // When canDelivery is 1, the rider's queue state and last order info are
                    // cleared for the current hId.
                    if (statusBean.data.canDelivery == 1) {
                        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                        LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                    }
                    if (statusBean.data.horsemanNumber != null) {
                        AccountInfoManager.setNo(statusBean.data.horsemanNumber);
                    }
                    AccountInfoManager.setHorsemanSource(statusBean.data.horsemanSource);
                    if (statusBean.data.menuIds != null) {
                        // Each menu id becomes a Function row with 0 and an empty string.
                        // insertOrReplaceInTx adds or updates these rows in one transaction; rows
                        // for ids missing from this response are left in place.
                        List<Function> functionList = new ArrayList<>();
                        for (int i = 0; i < statusBean.data.menuIds.size(); i++) {
                            Long id = statusBean.data.menuIds.get(i).longValue();
                            Function function = new Function(id, 0, "");
                            functionList.add(function);
                        }
                        LogOut.showLog(TAG, "我添加了数据：" + functionList.size());
                        HorseManApplication.getmDaoSession().getFunctionDao().insertOrReplaceInTx(functionList);
                    }
                    if (statusBean.data.permissionCodes != null) {
                        AccountInfoManager.setPermissionCode(statusBean.data.permissionCodes);
                    }
                    if (statusBean.data.idCardFrontUrl != null) {
                        AccountInfoManager.setIdCardFrontUrl(statusBean.data.idCardFrontUrl);
                    }
                    if (statusBean.data.idCardReverseUrl != null) {
                        AccountInfoManager.setIdCardReverseUrl(statusBean.data.idCardReverseUrl);
                    }
                    // A null error code is stored as an empty string rather than skipped, so an
                    // old code never survives a refresh.
                    AccountInfoManager.setHealthCardErrorCode(statusBean.data.healthCardErrorCode != null ? statusBean.data.healthCardErrorCode : "");
                    AccountInfoManager.setAccountStatus(statusBean.data.horsemanStatus);
                    AccountInfoManager.setHasRole(statusBean.data.hasRole);
                    AccountInfoManager.setGoStoreTime(statusBean.data.goStoreTime);
                    AccountInfoManager.setGoStoreWarningTime(statusBean.data.goStoreWarningTime);
                    AccountInfoManager.setCloseOrderAssist(statusBean.data.closeOrderAssist);
                    AccountInfoManager.setShowStandbyRiderSwitch(statusBean.data.showStandbyRiderSwitch == 1 ? true : false);
                    AccountInfoManager.setCheckVehicleSwitch(statusBean.data.checkVehicleSwitch == 1 ? true : false);
                    AccountInfoManager.setCheckTemperatureSwitch(statusBean.data.checkTemperatureSwitch == 1 ? true : false);
                    AccountInfoManager.setContactLessRemarkWordLimit(statusBean.data.noTouchDeliveryRemarkWordLimitV2);
                    // Map type and key are set together, and only when the key is not blank, so a
                    // blank key keeps the previous map settings.
                    if (!StringUtils.isBlank(statusBean.data.mapKey)) {
                        AccountInfoManager.setMapType(statusBean.data.mapType);
                        AccountInfoManager.setMapKey(statusBean.data.mapKey);
                    }
                    AccountInfoManager.setIsOpenGpsLocation(statusBean.data.horsemanOpenGpsLocationFlag);
                    AccountInfoManager.setAddressConvertSwitch(statusBean.data.addrConvertSwitch == 1 ? true : false);

                    // Any status other than 1 shows a toast and logs out. An active account that
                    // still needs to read the agreement gets a web dialog whose action reports
                    // reading through getXieyi.
                    if (statusBean.data.horsemanStatus != 1) {
                        LogOut.showToast(mContext, mContext.getResources().getString(R.string.the_account));
                        exit(false);
                    } else {
                        if (statusBean.data.needReadAgreement == 1) {
                            WebDialog.webDialogClick webDialogClick = new WebDialog.webDialogClick() {
                                @Override
                                public void action() {
                                    getXieyi();
                                }
                            };
                            WebDialog dialog = new WebDialog(mContext, webDialogClick);
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                Log.e(TAG, "失败 getConfig JSON:" + result);
            }
        });
    }

    /*
    读取协议
     */
    private void getXieyi() {
        // Posts only the common parameters to the READ endpoint; neither the success nor the
        // failure result is acted on here.
        HttpUtil.post(HorseManApplication.getContext(), HttpURL.READ, JsonUitls.parameters(HorseManApplication.getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
            }
        });
    }

    /**
     * 检查版本
     *
     */
    private void checkVersion(final Context mContext) {
        UpdateReqBean update = new UpdateReqBean();
        update.curAppVersionId = UIUtils.getVersiodCode(mContext);
        // The stored token id defaults to -1 and is sent only when positive, so a logged-out
        // device checks the version without it.
        int tokenId = PrefUtils.getInt(mContext, SPKey.OPERATOR_TOKEN_ID, -1);
        if (tokenId > 0) {
            update.tokenId = tokenId;
        }
        HttpUtil.post(mContext, HttpURL.VALIDATE_VERSION, JsonUitls.parameters(mContext, update), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Log.e(TAG, "Main版本更新返回的JSON:" + result);
                    UpdateVersionBean updateVersion = new Gson().fromJson(result.toString(), UpdateVersionBean.class);
                    // A mandatory update always prompts. An optional one prompts only while the
                    // user has not declined this session. The catch also covers a response with no
                    // data object.
                    if (updateVersion.status == 1 && (updateVersion.data.needMandatoryUpdate || !GlobalVariable.shieldUpdatePrompt)) {
                        if (updateVersion.data.haveUpdateVersion) {//需要更新
                            showUpdateDialog(mContext, updateVersion.data.needMandatoryUpdate, updateVersion.data.version, updateVersion.data.downUrl);
                        }
                    }
                } catch (Exception e) {
                    LogOut.showLog(TAG, "更新解析错误");
                }

            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                Log.e(TAG, "Main版本更新返回的JSON:" + result);
            }
        });
    }

    /**
     * 显示版本更新Dlg
     *
     * @param needMandatoryUpdate 是否强制更新
     * @param newVersion
     */
    private void showUpdateDialog(final Context mContext, boolean needMandatoryUpdate, final String newVersion, final String downUrl) {
        // One update prompt at a time; a second check while it is showing does nothing.
        if (updateDialog != null && updateDialog.isShowing()) {
            return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.discover_new_version));
        // 更新提示
        String message = String.format(mContext.getString(R.string.tips_update), newVersion);
        builder.setMessage(message);
        builder.setPositiveButton(mContext.getString(R.string.download), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Only starts a download when the update service, found by class name, is not
                // already running; otherwise a wait toast is shown.
                boolean running = UIUtils.isServiceRunning(mContext, "com.bravovio.mcd.service.UpdateService");
                if (!running) {
                    // Download starts from resumeActivity, not from the context the dialog was
                    // built with.
                    HorseManApplication.getInstance().updateVersion(resumeActivity, downUrl, newVersion);
                } else {
                    Toast.makeText(mContext, R.string.wait_downloading, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        // Only optional updates get a decline button; declining sets the session flag that
        // checkVersion reads.
        if (!needMandatoryUpdate) {
            builder.setNegativeButton(mContext.getString(R.string.not_update), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GlobalVariable.shieldUpdatePrompt = true;
                    dialog.dismiss();
                }
            });
        }
        // Mandatory prompts use the positive-only layout.
        updateDialog = builder.create(needMandatoryUpdate ? R.layout.dlg_custom_ordersystem_positive : R.layout.dlg_custom_ordersystem);
        // Neither back nor an outside tap closes the prompt. For a mandatory update, back
        // dismisses it and finishes every tracked activity instead.
        updateDialog.setCancelable(false);
        updateDialog.setCanceledOnTouchOutside(false);
        if (needMandatoryUpdate) {
            updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        finishAllActivity();
                        return true;
                    }
                    return false;
                }
            });
        }
        if (updateDialog != null && !updateDialog.isShowing()) {
            // Tracked, so it is dismissed with its activity and never counts as showing after that.
            addDialog(updateDialog);
            updateDialog.show();
        }
    }

    /**
     * Same result as existActivity, since Class equality is identity, but a null class returns
     * false rather than matching nothing by loop.
     */
    public boolean containsActivity(Class<? extends Activity> clazz) {
        if (clazz == null) {
            return false;
        }
        if (!activityLinkedList.isEmpty()) {
            for (int i = 0; i < activityLinkedList.size(); i++) {
                if (activityLinkedList.get(i).getClass() == clazz) {
                    return true;
                }
            }
        }
        return false;
    }

}
