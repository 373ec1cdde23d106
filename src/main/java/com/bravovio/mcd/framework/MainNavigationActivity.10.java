package com.bravovio.mcd.framework;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.bean.AreaListBean;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.DeliveryPooling;
import com.bravovio.mcd.bean.DeliveryStore;
import com.bravovio.mcd.bean.ReceiverStatus;
import com.bravovio.mcd.bean.request.UpdateStatus;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.SelectDeliveryStoreAndPoolDialog;
import com.bravovio.mcd.dialog.SelectDeliveryStoreDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.certificate.CertificateDetailActivity;
import com.bravovio.mcd.module.certificate.UploadCertificateActivity;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.storeManage.FiltrateResultActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainNavigationActivity extends BaseFragmentActivity {

    public static Context mContext;

    private OrderSystemFragment orderSystemFragment;
    private CommonPickerView commonPickerView;

    public Handler handler;
    private LoadingProgressDialog loadingDialog;


    /**
     * Holds keys such as "orderSystem", which updateHorsemanStatus compares to decide whether to
     * change the title.
     */
    private String currentShowFragment; // 当前显示的fragment的key值


    /**
     * Shorthand for a work-status change: isUpdateCanDelivery is always false here.
     */
    private void commutingTask(int workStatus, Integer canDelivery, List<DeliveryStore> deliveryStores, int poolingId, boolean checkOrder, int isForceToWork) {
        commutingTask(false, workStatus, canDelivery, deliveryStores, poolingId, checkOrder, isForceToWork);
    }

    /**
     * Sends the clock-in or clock-out request. On success it posts message 9 or 18 to handler, and
     * on error it maps server status codes to follow-up dialogs.
     */
    private void commutingTask(final boolean isUpdateCanDelivery, final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, int poolingId, boolean checkOrder, int isForceToWork){
        UpdateStatus updateStatus = new UpdateStatus();
        // The caller passes the current work status and the request sends its opposite: 1 becomes
        // 0, and any other value becomes 1.
        updateStatus.workStatus = workStatus == 1 ? 0 : 1;
        updateStatus.canDelivery = canDelivery;
        updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        updateStatus.deliveryStores = deliveryStores;
        // storeIds is filled only for a non-empty list. With a null or empty list it keeps the
        // value UpdateStatus gives it.
        if(deliveryStores != null && deliveryStores .size() > 0){
            List<Integer> storeIds = new ArrayList<>();
            for(DeliveryStore bean : deliveryStores){
                storeIds.add(bean.storeId);
            }
            updateStatus.storeIds = storeIds;
        }
        updateStatus.poolingId = poolingId;
        updateStatus.checkOrder = checkOrder;
        // The coordinates sent are the ones held in GlobalVariable at this moment. The UPLOADED_
        // copies record exactly what this request carries.
        LongLocationUtils.getLocationUtils().startLocation();
        updateStatus.lat = GlobalVariable.lat;
        updateStatus.lng = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        updateStatus.isForceToWork = isForceToWork;
        LogOut.showLog("MainNavigationActivity","上下班 参数： " + JsonUitls.parameters(mContext,updateStatus));
        // The dialog is shown only if it is not already showing and the activity is not finishing.
        if (loadingDialog != null && !loadingDialog.isShowing() && !isFinishing())
            loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.UPDATE_WORK_STATUS, JsonUitls.parameters(mContext, updateStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }
                if(result != null){
                    LogOut.showLog("MainNavigationActivity","上下班："+result.toString());
                }
                // The message is taken before the try so the catch block can pass it to
                // httpClientExceptionMsg.
                Message msg = handler.obtainMessage();
                try {
                    // A canDelivery-only update posts message 18 with the new canDelivery value
                    // and shows no toast. A work-status change posts message 9 instead.
                    if(isUpdateCanDelivery){
                        handler.obtainMessage(18, canDelivery).sendToTarget();
                    }else {
                        msg.what = 9;
                        // Same inversion as the request, so message 9 carries the status that was
                        // just requested, not the one passed in.
                        msg.obj = workStatus == 1 ? 0 : 1;
                        LogOut.showToast(mContext, R.string.network_finish);
                        handler.sendMessage(msg);
                    }

                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }

            }

            @Override
            public void errorCallBack(JSONObject result) {
                int statusCode = 0;
                String msgJson = "";
                LogOut.showLog("MainNavigationActivity","[上下班] :  9");
                if(result != null){
                    try {
                        LogOut.showLog("MainNavigationActivity","[上下班] :  9" + result.toString());
                        statusCode = result.getInt("statusCode");
                        msgJson = result.getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // statusCode stays 0 when the result is null or has no readable "statusCode", and
                // then falls to the default branch.
                switch (statusCode){
                    case -77:
                        // The server refused the clock-in for this time. The same arguments are
                        // offered again with isForceToWork set to 1, so confirming the dialog
                        // resends the request as a forced one.
                        showUpdateWork(workStatus,canDelivery,deliveryStores,poolingId,checkOrder,1);
                        super.errorCallBack(result);
                        break;
                    // This branch hands over to the off-duty confirmation and, unlike -77 and the
                    // default, does not call super.errorCallBack.
                    case -42:
                        confirmationFromWork(workStatus);
                        break;
                    case -6010:
                    case -6011:
                    case -6012:
                    case -6013:
                    case -6014:
                        // isLogin is false here, so every one of these five codes ends in a
                        // reminder dialog.
                        healthCertificateReminder(statusCode+"", false);
                        break;
                    case -1001:

                        hintExam();
                        break;
                    case -33:
                        offlineErrorTip(msgJson);
                        break;
                    default:
                        super.errorCallBack(result);
                        break;
                }
                // The loading dialog is dismissed only after the branch above has opened its own
                // dialog or started its retry.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    // 上班
    private void showUpdateWork(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final int poolingId, final boolean checkOrder, final int isForceToWork) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.net_title_tip);
        builder.setMessage("未到工作时间，无法接单，是否继续打卡");
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The retry goes through the short overload, so isUpdateCanDelivery is false and
                // success posts message 9.
                commutingTask(workStatus, canDelivery, deliveryStores, poolingId, checkOrder, isForceToWork);
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    private void hintExam(){
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.net_title_tip);
        builder.setMessage(R.string.exam_tips);
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    // 显示服务器返回 -33 时的提示信息
    private void offlineErrorTip(String msgJson) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(msgJson);
        builder.setPositiveButton(getString(R.string.car_state_close), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    private void selectedDeliveryStore(List<DeliveryStore> deliveryStoreList, final int workStatus, final Integer canDelivery, final boolean checkOrder) {
        new SelectDeliveryStoreDialog(this, deliveryStoreList, new SelectDeliveryStoreDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores) {
                dialog.dismiss();
                // Store-only selection: pooling id 0 and not forced.
                commutingTask(workStatus, canDelivery, deliveryStores, 0, checkOrder, 0);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void selectedDeliveryStoreAndPool(List<DeliveryStore> deliveryStoreList, List<DeliveryPooling> deliveryPoolingList, final int workStatus, final Integer canDelivery, final boolean checkOrder) {
        new SelectDeliveryStoreAndPoolDialog(this, deliveryStoreList, deliveryPoolingList,new SelectDeliveryStoreAndPoolDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores, int poolingId) {
                dialog.dismiss();
                // The pooling id comes from the dialog. A forced clock-in only happens through the
                // -77 retry.
                commutingTask(workStatus, canDelivery, deliveryStores, poolingId, checkOrder, 0);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    // 确认下班
    private void confirmationFromWork(final int workStatus) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(this.getString(R.string.off_duty_msg));
        builder.setPositiveButton(this.getString(R.string.go_check), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Go check" switches to the order system tab and its waiting list instead of
                // clocking off.
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(this.getString(R.string.ignore_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // "Ignore" passes the same workStatus on with false.
                postChangeHorseStatus(workStatus, false);
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dialog_notitle);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void healthCertificateReminder(String statusCode, boolean isLogin){
        if(TextUtils.isEmpty(statusCode)){
            return;
        }

        String reminderMsg;
        final boolean isUpload;

        // statusCode must be numeric once it is non-empty, because Integer.valueOf throws
        // otherwise.
        switch (Integer.valueOf(statusCode)){
            case -6010:
                // When isLogin is true, -6010, -6013 and -6014 show nothing, so only -6011 and
                // -6012 prompt at login.
                if(isLogin){
                    return;
                }

                reminderMsg = getString(R.string.tips_expired);
                isUpload = false;
                break;
            case -6011:
                reminderMsg = getString(R.string.tips_to_expire);
                isUpload = false;
                break;
            case -6012:
                reminderMsg = isLogin ? getString(R.string.tips_not_uploaded_login) : getString(R.string.tips_not_uploaded);
                // Only the "not uploaded" case opens the upload screen. Every other code opens the
                // certificate details.
                isUpload = true;
                break;
            case -6013:
                if(isLogin){
                    return;
                }

                reminderMsg = getString(R.string.tips_review_failed);
                isUpload = false;
                break;
            case -6014:
                if(isLogin){
                    return;
                }

                reminderMsg = getString(R.string.tips_pending_review);
                isUpload = false;
                break;
            default:
                return;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(reminderMsg);
        builder.setPositiveButton(getString(R.string.go_upload), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isUpload){
                    // Both targets use request code 204, so the result handler cannot tell them
                    // apart by code.
                    startActivityForResult(new Intent(MainNavigationActivity.this, UploadCertificateActivity.class), 204);
                }else{
                    startActivityForResult(new Intent(MainNavigationActivity.this, CertificateDetailActivity.class), 204);
                }
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        customDialog.setCancelable(false);
        customDialog.show();
    }

    /**
     * Nothing is written to outState, so when the activity is recreated, fragments and views are
     * not restored from saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存状态
    }

    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions lead to the same refresh of the work-state views.
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            }else if(TextUtils.equals(action, "update_work_status")){
                updateHorsemanStatus();
            }
        }
    }

    private void selectSignStore(List<DeliveryStore> storeList, int workStatus, Integer canDelivery, boolean checkOrder){
        if(commonPickerView == null){
            commonPickerView = new CommonPickerView(this);
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if(bean instanceof  DeliveryStore){
                    // Stores with bluetoothPermission 1 can only be chosen while Bluetooth exists
                    // and is on. Otherwise the choice is dropped with a toast and no request is
                    // sent.
                    if(((DeliveryStore) bean).getBluetoothPermission() == 1 && (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())){
                        LogOut.showToast(mContext, "该门店打卡需要打开蓝牙");
                        return;
                    }
                }
                // The picker gives one store, so the request carries a single-store list, pooling
                // id 0 and no forcing.
                List<DeliveryStore> list = new ArrayList<>();
                list.add((DeliveryStore) bean);
                commutingTask(workStatus, canDelivery, list, 0, checkOrder, 0);
            }
        });
        commonPickerView.ShowDialog(storeList, 0);
    }

    private void toAreaResult(CommonPickerBean bean) {
        Intent activity = new Intent(this, FiltrateResultActivity.class);
        activity.putExtra("areaId", bean.id);
        activity.putExtra("areaName", bean.name);
        // Request code 2 identifies the result coming back from the area filter screen.
        startActivityForResult(activity, 2);
    }

    private TextView tv_name;

    private ImageView ivDeliveryToggle;
    private TextView tvWorkState;

    private View notificationCenter;

    /**
     * 改变骑手上下班菜单按钮状态(是否正在送单)
     */
    private void updateHorsemanStatus() {
        // Status 1 shows the on-duty or break views. Any other status hides the delivery toggle
        // and shows off duty.
        if (AccountInfoManager.getStatus() == 1) {
            ivDeliveryToggle.setVisibility(AccountInfoManager.hasDeliveryOperate() ? View.VISIBLE : View.GONE);
            // canDelivery 0 shows the btn_delivery image, and any other value shows
            // btn_not_delivery.
            ivDeliveryToggle.setImageResource(AccountInfoManager.getCanDelivery() == 0 ? R.drawable.btn_delivery : R.drawable.btn_not_delivery);
            // The break label needs both canDelivery 1 and the vacation operation. Without the
            // operation, canDelivery 1 still shows on duty.
            if(AccountInfoManager.getCanDelivery() == 1 && AccountInfoManager.hasVacationetteOperate()){
                tvWorkState.setText(R.string.state_break);
                Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_break_white);
                // setCompoundDrawables uses each drawable's existing bounds, so the bounds are set
                // to the intrinsic size first. Without them the icons would have no size.
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                Drawable rightDrawable = getResources().getDrawable(R.drawable.selector_up_down);
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                tvWorkState.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                // The title shows the work state only while the order system fragment is the
                // current one.
                if(TextUtils.equals(currentShowFragment, "orderSystem")){
                    tv_name.setText(R.string.state_break);
                }
            }else{
                tvWorkState.setText(R.string.on_duty);
                Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_on_duty_white);
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                Drawable rightDrawable = getResources().getDrawable(R.drawable.selector_up_down);
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                tvWorkState.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                if(TextUtils.equals(currentShowFragment, "orderSystem")){
                    tv_name.setText(R.string.on_duty);
                }
            }
        } else {
            ivDeliveryToggle.setVisibility(View.GONE);
            tvWorkState.setText(R.string.off_duty);
            Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_off_duty_white);
            leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
            Drawable rightDrawable = getResources().getDrawable(R.drawable.selector_up_down);
            rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
            tvWorkState.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
            if(TextUtils.equals(currentShowFragment, "orderSystem")){
                tv_name.setText(R.string.off_duty);
            }
        }
    }

    // 获取骑手区域列表，结果交给 handler 处理
    private void postHorsemanAreaList() {
        // Not guarded like the other show() calls, so loadingDialog must already exist. On success
        // it is not dismissed in this callback.
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_AREA_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message msg = handler.obtainMessage();
                try {
                    // If parsing fails, msg is filled by httpClientExceptionMsg and is still sent
                    // below. Otherwise message 17 carries the area list.
                    AreaListBean areaListBean = new Gson().fromJson(result.toString(), AreaListBean.class);
                    msg.what = 17;
                    msg.obj = areaListBean.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // Dismissed only on error. The success path leaves it to whoever handles message
                // 17.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The selected state of notificationCenter marks whether unread notifications exist.
            if(TextUtils.equals(action, "new_notification")){
                // 有新通知
                notificationCenter.setSelected(true);
            }else if(TextUtils.equals(action, "cancel_new_notification")){
                // 当前没有新通知
                notificationCenter.setSelected(false);
            }
        }
    }

    public void setReceiverStatus(ReceiverStatus status){
    }
}
