/*
 * Keeps the logged-in rider's account data, feature switches and permission flags in one Android
 * SharedPreferences file, with static getters and setters for each value. initValue copies a login
 * response into that store. It turns the permission-code list into separate boolean flags through
 * setPermissionCode, resets the order counters and writes function modules to the DAO session.
 * clear wipes the store and the cached database tables on logout. Every accessor goes through the
 * nested SharedPreUtil, which commits each write at once and encodes lists and doubles in the form
 * its own readers expect. Several steps in initValue read the rider id back from the store, so it
 * has to be saved first.
 */
package com.bravovio.mcd.general;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bravovio.mcd.bean.LoginDataBean;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.StringUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and the class holds no state of its own; every value lives in the
 * preferences file, so it survives process restarts until clear runs or a new login overwrites it.
 */
public class AccountInfoManager {
    /**
     * Name of a separate preferences file, not the main info_prefer file, so SharedPreUtil.clear
     * does not touch it; only clearReminder empties it.
     */
    public static final String REMINDER_TIME = "reminder_time";

    /**
     * 用户数据的管理
     */
    public static void clear() {
        //清空该骑手的催单缓存数据
        clearReminder(getTokenId());
        // Wiping info_prefer removes tokenId, so the reminder cleanup above has to read it first;
        // after this call getTokenId returns -1 and clearReminder would do nothing.
        SharedPreUtil.clear(HorseManApplication.getContext());
        // Crash reports go under a fixed placeholder user id while no rider is logged in;
        // initValue sets the real rider id again on the next login.
        CrashReport.setUserId("unknown");
        // Empties the cached store, function-module, delivery-store and inline-store tables, so
        // their rows do not carry over to the next login.
        HorseManApplication.getmDaoSession().getStoreInfoDao().deleteAll();
        HorseManApplication.getmDaoSession().getFunctionDao().deleteAll();
        HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
        // Passing null removes every pending callback and message on the application handler, so
        // nothing queued during the old session runs after logout.
        HorseManApplication.getHandler().removeCallbacksAndMessages(null);
        HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
    }

    /**
     * 初始化信息
     */

    public static void initValue(LoginDataBean loginResponse) {
        // The rider id is stored first because later steps read it back through gethId: the
        // workStatus and canDelivery branches, and setPermissionLineUp inside setPermissionCode.
        sethId(loginResponse.hId);
        setDeliveryStatus(loginResponse.deliveryStatus);
        // Line-up info for this rider id is cleared only when deliveryStatus is exactly 3; any
        // other value leaves it in place.
        if (loginResponse.deliveryStatus == 3) {
            LineUpInfoSPUtils.clearAllLineUpInfo(loginResponse.hId);
        }
        setPhone(loginResponse.phone);
        setRejectNote(loginResponse.rejectNote);
        setQuestionNote(loginResponse.questionNote);
        setTokenId(loginResponse.tokenId);
        setStatus(loginResponse.workStatus);
        // A workStatus of 0 resets the rider's queue state to false and drops the last saved order
        // info; a canDelivery of 1 does the same further down.
        if (loginResponse.workStatus == 0) {
            LineUpInfoSPUtils.setRiderQueueState(gethId(), false);
            LineUpInfoSPUtils.clearLastOrderInfo(gethId());
        }
        setToken(loginResponse.token);
        setNo(loginResponse.no);
        setTokenCode(loginResponse.tokenCode);
        setName(loginResponse.name);
        setAllowHorsemanApplyMaterial(loginResponse.allowHorsemanApplyMaterial);
        setHorsemanRole(loginResponse.horsemanRole);
        // The four order counters restart at 0 on every login instead of taking values from the
        // response.
        setWaitOrderNumber(0);
        setDeliverOrderNumber(0);
        setCancelOrderNumber(0);
        setExceptionalNumber(0);
        setAppOrderSort(loginResponse.appOrderSort);
        setCanDelivery(loginResponse.canDelivery);
        if (loginResponse.canDelivery == 1) {
            LineUpInfoSPUtils.setRiderQueueState(gethId(), false);
            LineUpInfoSPUtils.clearLastOrderInfo(gethId());
        }
        setHorsemanSource(loginResponse.horsemanSource);
        setOpenStopCar(loginResponse.openStopCar);
        setOpenTakeMeal(loginResponse.openTakeMeal);
        setHasRole(loginResponse.hasRole);
        // Integer flags from the response are stored as booleans: only an exact 1 gives true, and
        // any other value gives false.
        setHealthCardOn(loginResponse.healthCardOn == 1);
        setAccountStatus(loginResponse.status);
        // horsemanRole is written a second time under the horsemanType key, so getHorsemanType and
        // getHorsemanRole return the same value after login.
        setHorsemanType(loginResponse.horsemanRole);
        setIdCardOn(loginResponse.idCardOn == 1);
        setIdCardFrontUrl(loginResponse.idCardFrontUrl);
        setIdCardReverseUrl(loginResponse.idCardReverseUrl);
        setToWordInExam(loginResponse.toWordInExam == 1);
        // Map type and key are replaced only when the response carries a non-blank key; otherwise
        // the values already in the store are kept.
        if (!StringUtils.isBlank(loginResponse.mapKey)) {
            setMapType(loginResponse.mapType);
            setMapKey(loginResponse.mapKey);
        }
        setIsOpenGpsLocation(loginResponse.horsemanOpenGpsLocationFlag);
        // A null error code is stored as an empty string, so getHealthCardErrorCode returns null
        // only when nothing was saved after the last clear.
        setHealthCardErrorCode(loginResponse.healthCardErrorCode == null ? "" : loginResponse.healthCardErrorCode);
        //是否有递送收餐设置
        boolean hasDeliveryReceiveSet = false;
        // Looks for the rider's tokenId in a comma-separated list. For example, tokenId 25 with
        // "3,25" gives true, but "3, 25" gives false, because the piece " 25" keeps its space and
        // TextUtils.equals compares exactly. A null or empty list leaves the flag false.
        if (!TextUtils.isEmpty(loginResponse.showDeliveryReceiveTokenIds)) {
            String[] strings = loginResponse.showDeliveryReceiveTokenIds.split(",");
            if (strings != null && strings.length > 0) {
                for (String s : strings) {
                    if (TextUtils.equals(s, String.valueOf(loginResponse.tokenId))) {
                        hasDeliveryReceiveSet = true;
                        break;
                    }
                }
            }
        }
        setDeliveryReceiveSet(hasDeliveryReceiveSet);
        setGoStoreTime(loginResponse.goStoreTime);
        setGoStoreWarningTime(loginResponse.goStoreWarningTime);
        setSelectDeliveryStore(loginResponse.onHorsemanDeliveryStore);
        setCloseOrderAssist(loginResponse.closeOrderAssist);
        setShowStandbyRiderSwitch(loginResponse.showStandbyRiderSwitch == 1);
        setCheckVehicleSwitch(loginResponse.checkVehicleSwitch == 1);
        setCheckTemperatureSwitch(loginResponse.checkTemperatureSwitch == 1);
        setContactLessRemarkWordLimit(loginResponse.noTouchDeliveryRemarkWordLimitV2);
        //地址转换开关
        setAddressConvertSwitch(loginResponse.addrConvertSwitch == 1);
        // Permission flags are rewritten only for accounts with a role; otherwise the flags stored
        // earlier stay as they are, which after clear means every permission getter returns false.
        if (loginResponse.hasRole) {
            setPermissionCode(loginResponse.permissionCode);
        }
        // Tags later crash reports with the rider id turned into a string.
        CrashReport.setUserId("" + loginResponse.hId);
        // The arrival-at-store and order-count-initialised flags restart as false on each login.
        setArriveStore(false);
        setIsInitOrderNum(false);
        //清除缓存催单时间
        clearReminder(loginResponse.tokenId);
        //保存大骑模块数据
        if (loginResponse.modules != null) {
            // Modules are inserted or replaced in one transaction, so existing rows with the same
            // keys are overwritten; a null module list skips this step.
            HorseManApplication.getmDaoSession().getFunctionDao().insertOrReplaceInTx(loginResponse.modules);
        }
    }

    /**
     * Empties the whole REMINDER_TIME file, but only when the given tokenId equals 10; for any
     * other id, including -1 after clear, nothing happens. commit finishes the write before the
     * method returns.
     */
    private static void clearReminder(int tokenId) {
        if (tokenId == 10) {
            SharedPreferences.Editor edit = HorseManApplication.getContext().getSharedPreferences(
                    REMINDER_TIME, Context.MODE_PRIVATE).edit();
            edit.clear();
            edit.commit();
        }
    }

    /**
     * Turns the server's permission-code strings into separate stored flags. Each flag starts
     * false (arriveBtnVisable starts at 0) and is switched on only if its code is in the list, so
     * a null or empty list stores every permission as off. All setters run in both cases, so flags
     * from an earlier login are always overwritten. For example, ["1003","1028"] stores
     * arriveBtnVisable 1 and permissionReassign true, with everything else false.
     */
    public static void setPermissionCode(List<String> list) {
        boolean assignExtCompany = false;
        boolean tipPermissions = false;
        int arriveBtnVisable = 0;
        boolean canMarkException = false;
        boolean forwardOrder = false;
        boolean completeExceptionOrder = false;
        boolean vehicleEditor = false;
        boolean redeployEditor = false;
        boolean manageSource = false;
        boolean manageDelivery = false;
        boolean manageEnabled = false;
        boolean manageAddRider = false;
        boolean canEditHorseman = false;
        boolean hasHealthCheck = false;
        boolean isLearn = false;
        boolean isExam = false;
        boolean hasAssignNotice = false;
        boolean hasDeliveryOperate = false;
        boolean hasVacationetteOperate = false;
        boolean hasPermissionReassign = false;
        boolean hasPermissionNatVaccineCheck = false;
        boolean hasPermissionAssign = false;
        //换骑
        boolean hasPermissionChangeRider = false;
        //骑手监控 - 强制开工权限
        boolean hasPermissionRiderMonitorStartWork = false;

        if (list != null && !list.isEmpty()) {
            assignExtCompany = list.contains("1001");
            tipPermissions = list.contains("1002");
            // This permission is kept as an int, 1 when code 1003 is present and 0 otherwise, and
            // is read back by getArriveBtnVisable.
            arriveBtnVisable = list.contains("1003") ? 1 : 0;
            canMarkException = list.contains("1004");
            forwardOrder = list.contains("1005");
            completeExceptionOrder = list.contains("1006");
            vehicleEditor = list.contains("1008");
            redeployEditor = list.contains("1013");
            manageSource = list.contains("1014");
            manageDelivery = list.contains("1015");
            manageEnabled = list.contains("1016");
            manageAddRider = list.contains("1017");
            canEditHorseman = list.contains("1019");
            hasHealthCheck = list.contains("1020");
            isLearn = list.contains("1022");
            isExam = list.contains("1023");
            hasAssignNotice = list.contains("1024");
            hasDeliveryOperate = list.contains("1025");
            hasVacationetteOperate = list.contains("1026");
            list.contains("1027");
            hasPermissionReassign = list.contains("1028");
            hasPermissionNatVaccineCheck = list.contains("1033");
            hasPermissionAssign = list.contains("1029");
            hasPermissionChangeRider = list.contains("1030");
            hasPermissionRiderMonitorStartWork = list.contains("1034");
        }
        setAssignExtCompany(assignExtCompany);
        setTipPermissions(tipPermissions);
        setArriveBtnVisable(arriveBtnVisable);
        setCanMarkException(canMarkException);
        setForwardOrder(forwardOrder);
        setCompleteExceptionOrder(completeExceptionOrder);
        setVehicleEditor(vehicleEditor);
        setRedeployEditor(redeployEditor);
        setManageSource(manageSource);
        setManageDelivery(manageDelivery);
        setManageEnabled(manageEnabled);
        setManageAddRider(manageAddRider);
        setCanEditHorseman(canEditHorseman);
        setLearn(isLearn);
        setExam(isExam);
        setHealthCheck(hasHealthCheck);
        setAssignNotice(hasAssignNotice);
        setDeliveryOperate(hasDeliveryOperate);
        setVacationetteOperate(hasVacationetteOperate);
        // 排队权限始终关闭，不取自权限码
        setPermissionLineUp(false);
        setPermissionReassign(hasPermissionReassign);
        setPermissionNatVaccineCheck(hasPermissionNatVaccineCheck);
        setPermissionAssign(hasPermissionAssign);
        setPermissionChangeRider(hasPermissionChangeRider);
        setPermissionRiderMonitorStartWork(hasPermissionRiderMonitorStartWork);
    }

    //-------------------------------------------------------
    //骑手id
    public static int gethId() {
        // Returns -1 when no rider id is stored, for example after clear.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "hid", -1);
    }

    public static void sethId(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "hid", value);
    }

    //配送状态 0您被取消当前配送，请尽快去取其他未配送订单 1未在配送中 2配送中 （只是用于配送中返回到派单中使用）
    public static int getDeliveryStatus() {
        // Returns -1 when no delivery status has been stored.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "deliveryStatus", -1);
    }

    public static void setDeliveryStatus(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "deliveryStatus", value);
    }

    //手机号
    public static String getPhone() {
        // Defaults to an empty string rather than null.
        return SharedPreUtil.getString(HorseManApplication.getContext(), "phone", "");
    }

    public static void setPhone(String value) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "phone", value);
    }

    //拒单原因
    public static List<String> getRejectNote() {
        // Reads the list written by saveStrList; the result is empty, never null, when nothing was
        // saved.
        return SharedPreUtil.getStrListValue(HorseManApplication.getContext(), "rejectNote");
    }

    public static void setRejectNote(List<String> value) {
        // saveStrList ignores a null list, so the reasons saved earlier stay in that case.
        SharedPreUtil.saveStrList(HorseManApplication.getContext(), "rejectNote", value);
    }

    //询问原因
    public static List<String> getQuestionNote() {
        return SharedPreUtil.getStrListValue(HorseManApplication.getContext(), "questionNote");
    }

    public static void setQuestionNote(List<String> value) {
        SharedPreUtil.saveStrList(HorseManApplication.getContext(), "questionNote", value);
    }

    /**
     * 骑手编号
     */
    public static int getTokenId() {
        // Returns -1 when not stored; clear relies on reading this before the store is wiped.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "tokenId", -1);
    }

    public static void setTokenId(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "tokenId", value);
    }

    /**
     * 0为开工状态 1为收工状态
     */
    public static int getStatus() {
        // Returns -1 while no status has been stored.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "status", -1);
    }

    public static void setStatus(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "status", value);
    }

    /**
     * 保存登录人token信息
     */
    public static String getToken() {
        // Returns null after clear or before the first login has been saved.
        return SharedPreUtil.getString(HorseManApplication.getContext(), "token", null);
    }

    public static void setToken(String value) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "token", value);
    }

    /**
     * 保存登录人编号no
     */
    public static String getNo() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "no", null);
    }

    public static void setNo(String value) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "no", value);
    }

    /**
     * 保存登录人tokenCode号
     */
    public static String getTokenCode() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "tokenCode", null);
    }

    public static void setTokenCode(String value) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "tokenCode", value);
    }

    public static String getName() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "name", null);
    }

    public static void setName(String value) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "name", value);
    }

    /**
     * 骑手类型 0:普通骑手，1:大骑手
     */
    public static int getHorsemanRole() {
        // Defaults to 0 when unset.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "horsemanRole", 0);
    }

    public static void setHorsemanRole(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "horsemanRole", value);
    }

    /**
     * 是否允许手动打卡 true:允许 false:不允许
     */
    public static boolean getAllowAppPunchCard() {
        // initValue never writes this key; only setAllowAppPunchCard does, and clear resets it to
        // the default false.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "allowAppPunchCard", false);
    }

    public static void setAllowAppPunchCard(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "allowAppPunchCard", value);
    }

    /**
     * 待抢单数量
     */
    public static int getWaitOrderNumber() {
        // Each initValue call resets this to 0.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "waitOrderNumber", 0);
    }

    public static void setWaitOrderNumber(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "waitOrderNumber", value);
    }

    /**
     * 配送中订单
     */
    public static int getDeliverOrderNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "deliverOrderNumber", 0);
    }

    public static void setDeliverOrderNumber(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "deliverOrderNumber", value);
    }

    /**
     * 已取消订单
     */
    public static int getCancelOrderNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "cancelOrderNumber", 0);
    }

    public static void setCancelOrderNumber(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "cancelOrderNumber", value);
    }

    /**
     * 异常订单
     */
    public static int getExceptionalNumber() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "exceptionalNumber", 0);
    }

    public static void setExceptionalNumber(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "exceptionalNumber", value);
    }

    //是否是小程序和APP骑手 0:小程序骑手,1:APP骑手，2APP骑手&小程序骑手(临時骑手)
    public static int getHorsemanSource() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "horsemanSource", 0);
    }

    public static void setHorsemanSource(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "horsemanSource", value);
    }

    //是否填写过 门店停车码 1是
    public static int getOpenStopCar() {
        // Stored as an int straight from the response, with 0 as the default.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "openStopCar", 0);
    }

    public static void setOpenStopCar(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "openStopCar", value);
    }

    //是否填写过 取餐暗号 1是
    public static int getOpenTakeMeal() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "openTakeMeal", 0);
    }

    public static void setOpenTakeMeal(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "openTakeMeal", value);
    }

    /**
     * Set from permission code 1001 by setPermissionCode.
     */
    public static boolean getAssignExtCompany() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "assignExtCompany", false);
    }

    public static void setAssignExtCompany(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "assignExtCompany", value);
    }

    /**
     * Set from permission code 1002.
     */
    public static boolean getTipPermissions() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "tipPermissions", false);
    }

    public static void setTipPermissions(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "tipPermissions", value);
    }

    /**
     * initValue stores false here on every login.
     */
    public static boolean isInitOrderNum() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "isInitOrderNum", false);
    }

    public static void setIsInitOrderNum(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "isInitOrderNum", value);
    }

    public static boolean isHasRole() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "hasRole", false);
    }

    public static void setHasRole(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "hasRole", value);
    }

    /**
     * Written by initValue from the response's onHorsemanDeliveryStore field.
     */
    public static boolean isSelectDeliveryStore() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "selectDeliveryStore", false);
    }

    public static void setSelectDeliveryStore(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "selectDeliveryStore", value);
    }

    /**
     * Set from permission code 1004.
     */
    public static boolean isCanMarkException() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "canMarkException", false);
    }

    public static void setCanMarkException(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "canMarkException", value);
    }

    /**
     * Set from permission code 1005.
     */
    public static boolean isForwardOrder() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "forwardOrder", false);
    }

    public static void setForwardOrder(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "forwardOrder", value);
    }

    /**
     * Set from permission code 1006.
     */
    public static boolean isCompleteExceptionOrder() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "completeExceptionOrder", false);
    }

    public static void setCompleteExceptionOrder(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "completeExceptionOrder", value);
    }

    /**
     * Set from permission code 1008.
     */
    public static boolean isVehicleEditor() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "vehicleEditor", false);
    }

    public static void setVehicleEditor(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "vehicleEditor", value);
    }

    /**
     * Set from permission code 1013.
     */
    public static boolean isRedeployEditor() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "redeployEditor", false);
    }

    public static void setRedeployEditor(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "redeployEditor", value);
    }

    //骑手管理--开始
    public static void setManageSource(boolean value) {
        // Codes 1014, 1015, 1016, 1017 and 1019 feed the five rider-management flags below, in
        // that order.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "manageSource", value);
    }

    public static boolean hasManageSource() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "manageSource", false);
    }

    public static void setManageDelivery(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "manageDelivery", value);
    }

    public static boolean hasManageDelivery() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "manageDelivery", false);
    }

    public static void setManageEnabled(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "manageEnabled", value);
    }

    public static boolean hasManageEnabled() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "manageEnabled", false);
    }

    public static void setManageAddRider(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "manageAddRider", value);
    }

    public static boolean hasManageAddRider() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "manageAddRider", false);
    }

    public static void setCanEditHorseman(boolean canEditHorseman) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "canEditHorseman", canEditHorseman);
    }

    public static boolean hasCanEditHorseman() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "canEditHorseman", false);
    }

//骑手管理--结束

    //----------------------------------------大骑合规模块----------------------------
    //学习
    public static void setLearn(boolean isLearn) {
        // Codes 1022, 1023, 1020, 1024, 1025 and 1026 set learn, exam, healthCheck, assignNotice,
        // deliveryOperate and vacationetteOperate respectively.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "learn",
                isLearn);
    }

    public static boolean hasLearn() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "learn",
                false);
    }

    //考试
    public static void setExam(boolean isExam) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "exam",
                isExam);
    }

    public static boolean hasExam() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "exam",
                false);
    }

    //  健康检查
    public static void setHealthCheck(boolean isHealthCheck) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "healthCheck",
                isHealthCheck);
    }

    public static boolean hasHealthCheck() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "healthCheck",
                false);
    }

    //  审核状态
    public static void setAssignNotice(boolean hasAssignNotice) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "assignNotice",
                hasAssignNotice);
    }

    public static boolean hasAssignNotice() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "assignNotice",
                false);
    }

    //  外卖资质
    public static void setDeliveryOperate(boolean hasDeliveryOperate) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "deliveryOperate",
                hasDeliveryOperate);
    }

    public static boolean hasDeliveryOperate() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "deliveryOperate",
                false);
    }

    //营业执照资质
    public static void setVacationetteOperate(boolean hasVacationetteOperate) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "vacationetteOperate",
                hasVacationetteOperate);
    }

    public static boolean hasVacationetteOperate() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "vacationetteOperate",
                false);
    }

    //---------------------------------------------------------------------

    /**
     * 重复排队 抢单权限
     *
     * @param lineUp false:没权限 true:有权限
     */
    public static void setPermissionLineUp(boolean lineUp) {
        // Saves the flag; a false value also clears every line-up record of the rider returned by
        // gethId, while a true value only saves the flag.
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionLineUp",
                lineUp);
        if (!lineUp) {
            LineUpInfoSPUtils.clearAllLineUpInfo(gethId());
        }
    }

    /**
     * setPermissionCode always passes false, so this reads false after any login where hasRole is
     * true.
     */
    public static boolean hasPermissionLineUp() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionLineUp",
                false);
    }

    public static void setPermissionReassign(boolean hasPermissionReassign) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionReassign",
                hasPermissionReassign);
    }

    /**
     * Set from permission code 1028.
     */
    public static boolean hasPermissionReassign() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionReassign",
                false);
    }

    //指派抢单
    public static void setPermissionAssign(boolean hasPermissionAssign) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionAssign",
                hasPermissionAssign);
    }

    /**
     * Set from permission code 1029.
     */
    public static boolean hasPermissionAssign() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionAssign",
                false);
    }

    //骑手监控 - 强制开工
    public static void setPermissionRiderMonitorStartWork(boolean hasStartWork) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionRiderMonitorStartWork",
                hasStartWork);
    }

    /**
     * Set from permission code 1034.
     */
    public static boolean hasPermissionRiderMonitorStartWork() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionRiderMonitorStartWork",
                false);
    }

    //骑手监控 - 换骑
    public static void setPermissionChangeRider(boolean hasChangeRider) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionChangeRider",
                hasChangeRider);
    }

    /**
     * Set from permission code 1030.
     */
    public static boolean hasPermissionChangeRider() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionChangeRider",
                false);
    }

    public static void setPermissionNatVaccineCheck(boolean hasPermissionNatVaccineCheck) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "permissionNatVaccineCheck",
                hasPermissionNatVaccineCheck);
    }

    /**
     * Set from permission code 1033.
     */
    public static boolean hasPermissionNatVaccineCheck() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "permissionNatVaccineCheck",
                false);
    }

    /**
     * 是否有递送收餐设置
     */
    public static boolean hasDeliveryReceiveSet() {
        // Computed in initValue by matching tokenId against the comma-separated
        // showDeliveryReceiveTokenIds.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "hasDeliveryReceiveSet",
                false);
    }

    public static void setDeliveryReceiveSet(boolean hasDeliveryReceiveSet) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "hasDeliveryReceiveSet",
                hasDeliveryReceiveSet);
    }

    /**
     * 是否要求上传健康证
     */
    public static boolean healthCardOn() {
        // Stored true only when the response field healthCardOn is 1.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "healthCardOn",
                false);
    }

    public static void setHealthCardOn(boolean healthCardOn) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "healthCardOn",
                healthCardOn);
    }

    //骑手审核状态
    public static int getAccountStatus() {
        // Holds the response's status field; 0 when unset.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "accountStatus", 0);
    }

    public static void setAccountStatus(int status) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "accountStatus", status);
    }

    //骑手的horsemanType
    public static int getHorsemanType() {
        // Mirrors horsemanRole after login, because initValue stores the same value under both
        // keys.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "horsemanType", 0);
    }

    public static void setHorsemanType(int number) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "horsemanType", number);
    }


    public static int getHealthCardQueryType() {
        // initValue never writes this key; it stays 0 until setHealthCardQueryType runs.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "healthCardQueryType", 0);
    }

    public static void setHealthCardQueryType(int type) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "healthCardQueryType", type);
    }

    /**
     * 是否要求上传身份证
     */
    public static boolean idCardOn() {
        // True only when idCardOn in the response is 1.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "idCardOn",
                false);
    }

    public static void setIdCardOn(boolean idCardOn) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "idCardOn",
                idCardOn);
    }

    public static boolean getToWordInExam() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "toWordInExam",
                false);
    }

    public static void setToWordInExam(boolean toWordInExam) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "toWordInExam",
                toWordInExam);
    }

    /**
     * initValue does not touch this key; only setAdjust writes it.
     */
    public static boolean getAdjust() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "adjust",
                false);
    }

    public static void setAdjust(boolean adjust) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "adjust",
                adjust);
    }

    /**
     * Returns null when unset. putString with null removes the key, so a null URL from the
     * response also makes this return null.
     */
    public static String getIdCardFrontUrl() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "idCardFrontUrl",
                null);
    }

    public static void setIdCardFrontUrl(String value) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "idCardFrontUrl", value);
    }

    public static String getIdCardReverseUrl() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "idCardReverseUrl",
                null);
    }

    public static void setIdCardReverseUrl(String value) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "idCardReverseUrl", value);
    }

    public static String getHealthCardErrorCode() {
        return SharedPreUtil.getString(HorseManApplication.getContext(), "healthCardErrorCode",
                null);
    }

    public static void setHealthCardErrorCode(String value) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "healthCardErrorCode", value);
    }

    //去门店时间
    public static int getGoStoreTime() {
        // Stored exactly as received, with no unit conversion here.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "goStoreTime", 0);
    }

    public static void setGoStoreTime(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "goStoreTime", value);
    }

    //取餐预警时间
    public static int getGoStoreWarningTime() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "goStoreWarningTime", 0);
    }

    public static void setGoStoreWarningTime(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "goStoreWarningTime", value);
    }

    /**
     * 超时未接自动转单 0默认关闭 1开启
     */
    public static int getCloseOrderAssist() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "closeOrderAssist", 0);
    }

    public static void setCloseOrderAssist(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "closeOrderAssist", value);
    }

    /**
     * The three switches below come from integer response fields and are true only when the field
     * equals 1.
     */
    public static boolean getShowStandbyRiderSwitch() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "showStandbyRiderSwitch", false);
    }

    public static void setShowStandbyRiderSwitch(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "showStandbyRiderSwitch", value);
    }

    public static boolean getCheckVehicleSwitch() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "checkVehicleSwitch", false);
    }

    public static void setCheckVehicleSwitch(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "checkVehicleSwitch", value);
    }

    public static boolean getCheckTemperatureSwitch() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "checkTemperatureSwitch", false);
    }

    public static void setCheckTemperatureSwitch(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "checkTemperatureSwitch", value);
    }

    /**
     * Filled from noTouchDeliveryRemarkWordLimitV2 in the login response; 0 when unset.
     */
    public static int getContactLessRemarkWordLimit() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "contactLessRemarkWordLimit", 0);
    }

    public static void setContactLessRemarkWordLimit(int limit) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "contactLessRemarkWordLimit", limit);
    }

    //骑手派单是否是时间模式 0:时间模式,1:距离模式
    public static int getAppOrderSort() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "appOrderSort", 0);
    }

    public static void setAppOrderSort(int sort) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "appOrderSort", sort);
    }

    //能否外卖配送
    public static int getCanDelivery() {
        // When this is 1 at login, initValue also resets the rider's queue state and last order
        // info.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "canDelivery", 0);
    }

    public static void setCanDelivery(int sort) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "canDelivery", sort);
    }

    //判断骑手是否在门店位置范围内
    public static boolean isArriveStore() {
        // initValue resets this to false on each login.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "arriveStore", false);
    }

    public static void setArriveStore(boolean isArriveStore) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "arriveStore", isArriveStore);
    }

    public static double getStoreLat() {
        // Kept through saveDouble as raw bits; returns 0 when no latitude has been saved.
        return SharedPreUtil.getDouble(HorseManApplication.getContext(), "storeLat", 0);
    }

    public static void setStoreLat(double storeLat) {
        SharedPreUtil.saveDouble(HorseManApplication.getContext(), "storeLat", storeLat);
    }

    public static double getStoreLng() {
        return SharedPreUtil.getDouble(HorseManApplication.getContext(), "storeLng", 0);
    }

    public static void setStoreLng(double storeLng) {
        SharedPreUtil.saveDouble(HorseManApplication.getContext(), "storeLng", storeLng);
    }

    //当前是否大于限单数  #0代表没限制,  #1代表限制
    public static int getOrderLimit() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "orderLimit", 0);
    }

    public static void setOrderLimit(int orderLimit) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "orderLimit", orderLimit);
    }

    /**
     * @return  设置门店位置是否已开启
     */
    public static boolean getHadStoreSetting() {
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "hadStoreSetting", false);
    }

    public static void setHadStoreSetting(boolean hadStoreSetting) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "hadStoreSetting", hadStoreSetting);
    }

    public static int getArriveBtnVisable() {
        // Either 1 or 0, derived from code 1003 in setPermissionCode.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "arriveBtnVisable", 0);
    }

    public static void setArriveBtnVisable(int arriveBtnVisable) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "arriveBtnVisable", arriveBtnVisable);
    }

    public static double getCurrentLat() {
        // Like the store coordinates, kept as raw double bits; returns 0 when missing.
        return SharedPreUtil.getDouble(HorseManApplication.getContext(), "currentLat", 0);
    }

    public static void setCurrentLat(double storeLat) {
        SharedPreUtil.saveDouble(HorseManApplication.getContext(), "currentLat", storeLat);
    }

    public static double getCurrentLng() {
        return SharedPreUtil.getDouble(HorseManApplication.getContext(), "currentLng", 0);
    }

    public static void setCurrentLng(double storeLng) {
        SharedPreUtil.saveDouble(HorseManApplication.getContext(), "currentLng", storeLng);
    }

    //如果为1可以看到总台申请资料
    public static int getAllowHorsemanApplyMaterial() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "allowHorsemanApplyMaterial", 0);
    }

    public static void setAllowHorsemanApplyMaterial(int value) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "allowHorsemanApplyMaterial", value);
    }

    /**
     * 设置高德地图的KEY
     */
    public static void setAMapKey(String AMapKey) {
        // Writes under the key AMapKey, which is a different key from the MapKey entry that
        // getMapKey reads.
        SharedPreUtil.saveString(HorseManApplication.getContext(), "AMapKey", AMapKey);
    }

    /**
     * 获得地图的key
     */
    public static String getMapKey() {
        // Returns an empty string until a non-blank key has been received at login.
        return SharedPreUtil.getString(HorseManApplication.getContext(), "MapKey", "");
    }

    public static void setMapKey(String AMapKey) {
        SharedPreUtil.saveString(HorseManApplication.getContext(), "MapKey", AMapKey);
    }

    public static int getMapType() {
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "MapType", 0);
    }

    /**
     * 地图显示类型
     */
    public static void setMapType(int mapType) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "MapType", mapType);
    }

    /**
     * 骑手是否授权了GPS定位权限
     *
     * @return 1:true 0:false
     */
    public static int getIsOpenGpsLocation() {
        // Filled from horsemanOpenGpsLocationFlag in the login response.
        return SharedPreUtil.getInt(HorseManApplication.getContext(), "horsemanOpenGpsLocationFlag", 0);
    }

    public static void setIsOpenGpsLocation(int flag) {
        SharedPreUtil.saveInt(HorseManApplication.getContext(), "horsemanOpenGpsLocationFlag", flag);
    }

    /**
     * 获取地址转换开关状态
     *
     * @return true:开启 false：关闭
     */
    public static boolean getAddressConvertSwitch() {
        // True only when addrConvertSwitch in the response is 1.
        return SharedPreUtil.getBoolean(HorseManApplication.getContext(), "addressConvertSwitch", false);
    }

    public static void setAddressConvertSwitch(boolean value) {
        SharedPreUtil.saveBoolean(HorseManApplication.getContext(), "addressConvertSwitch", value);
    }

    /**
     * Thin wrapper over Android SharedPreferences. General values live in the info_prefer file,
     * reached through the caller's Context; geocoding strings live in the AddressGeo file, reached
     * through AppUtils.getApplication(). Each write opens its own editor and calls commit, which
     * writes synchronously on the calling thread, so a run of saves is not atomic.
     */
    public static class SharedPreUtil {
        private static final String CONFIG_FILE_NAME = "info_prefer";
        private static final String AddressGeo = "AddressGeo";

        public static void clearGeoData() {
            // Empties only the AddressGeo file; info_prefer and its account data are left as they
            // are.
            SharedPreferences.Editor edit = AppUtils.getApplication().getSharedPreferences(AddressGeo, Context.MODE_PRIVATE).edit();
            edit.clear();
            edit.commit();
        }

        /**
         * Reads from AddressGeo rather than info_prefer, so clear(Context) never removes these
         * entries.
         */
        public static String getGeoString(String key, String defaultValue) {
            return AppUtils.getApplication().getSharedPreferences(AddressGeo, Context.MODE_PRIVATE).getString(key, defaultValue);
        }

        public static void saveGeoString(String key, String value) {
            SharedPreferences.Editor edit = AppUtils.getApplication().getSharedPreferences(AddressGeo, Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            edit.commit();
        }

        public static String getString(Context context, String key, String defaultValue) {
            // Android returns the same SharedPreferences instance for the same file name, so
            // looking it up on every call does not create new objects.
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getString(key, defaultValue);
        }

        public static void saveString(Context context, String key, String value) {
            SharedPreferences.Editor edit = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            edit.commit();
        }

        public static boolean getBoolean(Context context, String key, boolean defaultValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getBoolean(key, defaultValue);
        }

        public static void saveBoolean(Context context, String key, Boolean value) {
            SharedPreferences.Editor edit = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            edit.putBoolean(key, value);
            edit.commit();
        }

        public static int getInt(Context context, String key, int defaultValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            // Returns defaultValue when the key is missing.
            return sp.getInt(key, defaultValue);
        }

        public static void saveInt(Context context, String key, int value) {
            SharedPreferences.Editor edit = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            edit.putInt(key, value);
            edit.commit();
        }

        public static Long getLong(Context context, String key, Long defaultValue) {
            SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            return sp.getLong(key, defaultValue);
        }

        public static void saveLong(Context context, String key, Long value) {
            SharedPreferences.Editor edit = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            edit.putLong(key, value);
            edit.commit();
        }

        // double 以原始位模式存为 long
        public static void saveDouble(Context context, String key, double value) {
            SharedPreferences.Editor edit = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            // doubleToRawLongBits keeps every bit; 1.0, for example, becomes 0x3FF0000000000000,
            // and longBitsToDouble turns it back into exactly the same double.
            edit.putLong(key, Double.doubleToRawLongBits(value));
            edit.commit();
        }

        public static double getDouble(Context context, String key, double defaultValue) {
            SharedPreferences prefs = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
            // This check is needed because a missing key read through getLong would give 0, which
            // decodes to 0.0 instead of the caller's default.
            if (!prefs.contains(key))
                return defaultValue;
            return Double.longBitsToDouble(prefs.getLong(key, 0));
        }

        /**
         * Stores a list as a count under key+"size" and one string per index under key+i. For
         * example, key rejectNote with ["a","b"] writes rejectNotesize=2, rejectNote0="a" and
         * rejectNote1="b". A null list returns without changing anything.
         */
        public static void saveStrList(Context context, String key, List<String> listData) {
            if (listData == null) {
                return;
            }
            // The old entries are removed first so that a shorter new list leaves no indexed
            // entries of the previous list behind.
            removeStrList(context, key);
            int size = listData.size();
            saveInt(context, key + "size", size);
            for (int i = 0; i < size; i++) {
                // Each element is saved with its own commit, so a list of n items costs n plus one
                // synchronous writes.
                saveString(context, key + i, listData.get(i));
            }
        }

        public static List<String> getStrListValue(Context context, String key) {
            List<String> strList = new ArrayList<>();
            // With no stored count the loop does not run and an empty list is returned; an index
            // with no stored string adds null.
            int size = getInt(context, key + "size", 0);
            for (int i = 0; i < size; i++) {
                String value = getString(context, key + i, null);
                strList.add(value);
            }
            return strList;
        }

        public static void removeStrList(Context context, String key) {
            int size = getInt(context, key + "size", 0);
            // With no stored count there is nothing to remove.
            if (size == 0) {
                return;
            }
            remove(context, key + "size");
            for (int i = 0; i < size; i++) {
                remove(context, key + i);
            }
        }

        /**
         * Drops every entry equal to item, compared with item.equals, and rewrites the list
         * through saveStrList so the remaining entries sit at indexes 0 to n-1. Example: [a,b,a]
         * with item a is stored as [b] with size 1.
         */
        public static void removeStrListItem(Context context, String key, String item) {
            int size = getInt(context, key + "size", 0);
            if (size == 0) {
                return;
            }
            List<String> strList = getStrListValue(context, key);
            List<String> temp = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String strItem = strList.get(i);
                if (item.equals(strItem)) {
                    if (i >= 0 && i < size) {
                        temp.add(strList.get(i));
                        remove(context, key + i);
                        saveInt(context, key + "size", size - 1);
                    }
                }
            }
            // removeAll takes out every element equal to one in temp, so all matches leave the
            // list in one step.
            strList.removeAll(temp);
            saveStrList(context, key, strList);
        }

        public static void remove(Context context, String key) {
            SharedPreferences.Editor edit = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            // After the key is removed, later getters return their defaults.
            edit.remove(key);
            edit.commit();
        }

        public static void clear(Context context) {
            // Wipes all of info_prefer; the AddressGeo and REMINDER_TIME files are separate and
            // stay as they are.
            SharedPreferences.Editor edit = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE).edit();
            edit.clear();
            edit.commit();
        }

    }
}
