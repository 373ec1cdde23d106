package com.bravovio.mcd.framework;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.bean.BeforeWorkCheckBean;
import com.bravovio.mcd.bean.DeliveryStore;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.UpdateStatusResp;
import com.bravovio.mcd.bean.UpdateStatusResp2;
import com.bravovio.mcd.bean.request.UpdateStatus;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.dataReport.ReportFormsFragment;
import com.bravovio.mcd.module.feedback.FeedbackFragment;
import com.bravovio.mcd.module.horsemanManage.HorsemanListFragment;
import com.bravovio.mcd.module.material.report.MaterialReportFragment;
import com.bravovio.mcd.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.mcd.module.material.review.MaterialReviewFragment;
import com.bravovio.mcd.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.nat.UploadNATActivity;
import com.bravovio.mcd.module.orderAssigned.OrderAssignFragment;
import com.bravovio.mcd.module.orderQuery.OrderQueryFragment;
import com.bravovio.mcd.module.riderstart.RiderStartFragment;
import com.bravovio.mcd.module.roster.RosterFragment;
import com.bravovio.mcd.module.settlement.JssRiderSettlementFragment;
import com.bravovio.mcd.module.settlement.RiderSettlementFragment;
import com.bravovio.mcd.module.storeDeliveryMonitoring.StoreDeliveryMonitoringFragment;
import com.bravovio.mcd.module.storeManage.StoreManageFragment;
import com.bravovio.mcd.module.storemonitor.OverallTrendFragment;
import com.bravovio.mcd.module.storemonitor.RealTimeMonitorFragment;
import com.bravovio.mcd.module.storemonitor.StoreMonitoringFragment;
import com.bravovio.mcd.module.storemonitor.StoreTrendFragment;
import com.bravovio.mcd.module.timeoutorder.TimeoutOrderManageFragment;
import com.bravovio.mcd.module.turnorder.TurnOrdersFragment;
import com.bravovio.mcd.module.user.HelpFragment;
import com.bravovio.mcd.module.user.PersonalCenterFragment;
import com.bravovio.mcd.module.vehicleManage.VehicleManageFragment;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import org.json.JSONObject;

public class MainNavigationActivity extends BaseFragmentActivity {
    public static Context mContext;

    private LoadingProgressDialog loadingDialog;
    
    private OrderAssignFragment mOrderAssignFragment;//派单
    private TurnOrdersFragment mTurnOrdersFragment;//转单
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;//骑手监控
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;
    private JssRiderSettlementFragment jssRiderSettlementFragment;//骑手结算
    private RiderSettlementFragment riderSettlementFragment;//骑手结算
    private OrderQueryFragment orderQueryFragment;//门店订单查询
    private StoreManageFragment mStoreManageFragment;//门店管理
    private StoreMonitoringFragment mStoreMonitoringFragment;//门店监控
    private RealTimeMonitorFragment mRealTimeMonitorFragment;//实时监控
    private OverallTrendFragment mOverallTrendFragment;//实时监控
    private StoreTrendFragment mStoreTrendFragment;//实时监控
    
    private VehicleManageFragment mVehicleManageFragment;//车辆管理
    private OrderQueryFragment storeOrderQueryFragment;//订单查询
    private HorsemanListFragment horsemanListFragment;//骑手管理
    private ReportFormsFragment reportFormsFragment;//报表管理
    private FeedbackFragment feedbackFragment;//意见反馈
    private RiderStartFragment riderStartFragment;//骑手上下班
    private PersonalCenterFragment personalCenterFragment;//个人中心
    private HelpFragment helpFragment;//操作指南
    private MaterialReviewFragment materialReviewFragment;//骑手物料审核
    private MaterialReportFragment materialReportFragment;//骑手物料报损
    private MaterialRequisitionFragment materialRequisitionFragment;//物料申领
    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;//门店交接单监控
    private RosterFragment mRosterFragment; // 班次管理

    private String currentShowFragment;

    private TextView tv_name;

    public Handler handler;

    /**
     * 设置title名称
     * <p>
     * 根据传递进来的改标title的名称重新设置标题的名称
     *
     * @param name
     */
    public void setTitleName(String name) {
        // tv_name must be bound before this is called.
        tv_name.setText(name);
    }

    /**
     * 1 maps to available, 2 to not available, and any other value to the acquiring-status text.
     */
    private String getStatusStr(int type) {
        String name;
        switch (type) {
            case 1:
                name = getString(R.string.currently_available);
                break;
            case 2:
                name = getString(R.string.not_currently_available);
                break;
            default:
                name = getString(R.string.status_acquisition);
                break;
        }
        return name;
    }

    /**
     * Removes only the fragment whose key matches currentShowFragment exactly and nulls its field,
     * so it is built again the next time it is shown; an unknown key removes nothing.
     */
    public void removeOtherFragment() {
        if (TextUtils.equals(currentShowFragment, "mOrderAssignFragment")) {
            this.removeFragment(this.mOrderAssignFragment);
            mOrderAssignFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "mTurnOrderFragment")) {
            this.removeFragment(this.mTurnOrdersFragment);
            mTurnOrdersFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " riderMonitoringFragment")) {
            this.removeFragment(this.mRiderMonitoringFragment);
            mRiderMonitoringFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " storeMonitoringFragment")) {
            this.removeFragment(this.mStoreMonitoringFragment);
            mStoreMonitoringFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " realTimeMonitorFragment")) {
            this.removeFragment(this.mRealTimeMonitorFragment);
            mRealTimeMonitorFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " overallTrendFragment")) {
            this.removeFragment(this.mOverallTrendFragment);
            mOverallTrendFragment = null;
        } else if (TextUtils.equals(currentShowFragment, " storeTrendFragment")) {
            this.removeFragment(this.mStoreTrendFragment);
            mStoreTrendFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "orderHorseMan")) {
            this.removeFragment(this.riderSettlementFragment);
            riderSettlementFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "riderStart")) {
            this.removeFragment(this.riderStartFragment);
            riderStartFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "jssSettlement")) {
            // Which settlement fragment is on screen depends on the horseman source: 0 means the
            // Jss fragment, anything else the plain one.
            if(AccountInfoManager.getHorsemanSource() == 0){
                this.removeFragment(this.jssRiderSettlementFragment);
                jssRiderSettlementFragment = null;
            }else{
                this.removeFragment(this.riderSettlementFragment);
                riderSettlementFragment = null;
            }
        } else if (TextUtils.equals(currentShowFragment, "orderQuery")) {
            this.removeFragment(this.orderQueryFragment);
            orderQueryFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "StoreOrderQuery")) {
            this.removeFragment(this.storeOrderQueryFragment);
            storeOrderQueryFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "storeListFragment")) {
            this.removeFragment(this.mStoreManageFragment);
            mStoreManageFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "carListFragment")) {
            this.removeFragment(this.mVehicleManageFragment);
            mVehicleManageFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "horsemanListFragment")) {
            this.removeFragment(this.horsemanListFragment);
            horsemanListFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "reportFormsFragment")) {
            this.removeFragment(this.reportFormsFragment);
            reportFormsFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "orderUpdatePwd")) {
            this.removeFragment(this.personalCenterFragment);
            personalCenterFragment = null;
        } else if (TextUtils.equals(currentShowFragment, "helpFragment")) {
            this.removeFragment(this.helpFragment);
            helpFragment = null;
        }else if (TextUtils.equals(currentShowFragment,"mTimeoutOrderFragment")) {
            this.removeFragment(this.mTimeoutOrderManageFragment);
            mTimeoutOrderManageFragment = null;
        }else if (TextUtils.equals(currentShowFragment,"feedbackFragment")) {
            this.removeFragment(this.feedbackFragment);
            feedbackFragment = null;
        }else if (TextUtils.equals(currentShowFragment,"materialReviewFragment")) {
            this.removeFragment(this.materialReviewFragment);
            materialReviewFragment = null;
        }else if (TextUtils.equals(currentShowFragment,"materialReportFragment")) {
            this.removeFragment(this.materialReportFragment);
            materialReportFragment = null;
        }else if (TextUtils.equals(currentShowFragment,"materialRequisitionFragment")) {
            this.removeFragment(this.materialRequisitionFragment);
            materialRequisitionFragment = null;
        }else if (TextUtils.equals(currentShowFragment,"storeDeliveryMonitoring")) {
            this.removeFragment(this.storeDeliveryMonitoringFragment);
            storeDeliveryMonitoringFragment = null;
        }
        else if (TextUtils.equals(currentShowFragment,"RosterFragment")) {
            this.removeFragment(this.mRosterFragment);
            mRosterFragment = null;
        }

    }
    
    /**
     * 主动删除Fragment
     */
    private void removeFragment(Fragment fragment) {
        // A null fragment is ignored, so calling this for one that was never created is harmless.
        if (null != fragment) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.remove(fragment);
            // commitAllowingStateLoss lets the removal run even after the state has been saved, at
            // the cost of the removal possibly not being kept if the activity is restored.
            fm.commitAllowingStateLoss();
        }
    }

    /**
     * 登出推出
     */
    public void logout() {
        // loadingDialog must already be created; it is shown with no null check.
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.LOGOUT, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // Success only posts message 10 to the handler; the loading dialog is not closed
                // here.
                handler.obtainMessage(10).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // On error the dialog is closed only when it is showing and the activity is not
                // finishing.
                if (loadingDialog != null && loadingDialog.isShowing() && !MainNavigationActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private void postChangeHorseStatus(final int finalType, final boolean isForceToWork) {
        LogOut.showLog("MainNavigationActivity", "[上下班] :  3");
        //不可配送状态
        AccountInfoManager.setCanDelivery(0);
        postChangeHorseStatus(finalType,0,isForceToWork);
    }

    /**
     *  配送上下班
     *
     * @param status //上下班状态：0.下班  1.上班,
     * @param canDelivery // 0.不可配送  1.可配送,
     */
    private void postChangeHorseStatus(final int status,final Integer canDelivery,final boolean isForceToWork) {
            loadingDialog.show();
            // Only status 0 goes through the pre-work check, location fix and store lookup; any
            // other status goes straight to commutingTask with no store list and no pre-check.
            if(status == 0){
                HttpUtil.post(mContext, HttpURL.checkBeforeGoWork, JsonUitls.parameters(mContext, null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {

                        try {

                            Gson gson = new Gson();
                            ResultNewBean<BeforeWorkCheckBean> resultData  = gson.fromJson(result.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>(){}.getType());
                            // A missing result, data or tipType means no tip is needed, so the
                            // flow proceeds as if the check passed.
                            if(resultData == null || resultData.getData()==null || resultData.getData().getTipType()==null ){
                                checkFinishToWork(status,canDelivery);
                                return;
                            }
                            //是否要弹窗
                            Integer tipType = resultData.getData().getTipType();
                            //多少天过期
                            int expireDay = resultData.getData().getExpireDay();
                            switch (tipType){
                                case 1:
                                case 2:
                                case 3:
                                    hsTips(tipType,status,canDelivery);
                                    break;
                                // Case 0 has no break and falls into default, so after the expiry
                                // toast the rider still proceeds to checkFinishToWork.
                                case 0:
                                    //快过期提醒
                                    LogOut.showLongToast(mContext,mContext.getString(R.string.hs_expire_tips,expireDay));
                                default:
                                    checkFinishToWork(status,canDelivery);
                            }
                        } catch (Exception e) {
                            checkFinishToWork(status,canDelivery);
                        }
                    }

                    @Override
                    public void errorCallBack(JSONObject result) {
                        checkFinishToWork(status,canDelivery);
                    }
                });
            }else{
                LogOut.showLog("MainNavigationActivity","[下班逻辑] :  6");
                //配送下班
                commutingTask(status,canDelivery,null,0,isForceToWork, 0);
            }
    }

    /**
     * 是否弹窗
     * @param type 1: 未上传 2：审核未通过 3：已过期
     */
    private void hsTips(int type,int status,int canDelivery){
        // Type is expected to be 1, 2 or 3; any other value leaves an empty message with the
        // upload button label.
        Spanned spanned = Html.fromHtml("");
        // Types 1 and 3 keep this upload label; only type 2 switches to the view label.
        String btn = getString(R.string.immediately_upload);
        switch (type){
            case 1:
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.no_hs_des).replace("\n", "<br/>") + "</font><br/><br/>"
                        + "<font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report) + "</font>");
                break;
            case 2:
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_verify_nopass_des).replace("\n", "<br/>") + "</font><br/><br/>"
                        + "<font size='12' color='#FF6751'>*" + mContext.getString(R.string.no_hs_report2) + "</font>");
                btn = getString(R.string.immediately_see);
                break;
            case 3:
                spanned = Html.fromHtml("<font size='14px' color='#949DA6'>" + mContext.getString(R.string.hs_expired_des).replace("\n", "<br/>") + "</font><br/><br/>"
                        + "<font size='12' color='#FF6751'>*" + mContext.getString(R.string.hs_expired_upload) + "</font>");
                break;
            default:
                break;
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage2(spanned);
        // The negative button dismisses the tip and carries on with the normal flow.
        builder.setNegativeButton(getString(R.string.knowed),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                checkFinishToWork(status,canDelivery);
            }
        });

        // The positive button opens the report screen and ends the flow there: checkFinishToWork
        // is not called, so the rider has to start again after dealing with the report.
        builder.setPositiveButton(btn,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(loadingDialog != null && loadingDialog.isShowing()){
                    loadingDialog.dismiss();
                }

                if(type == 1){
                    // 上传核酸报告
                    Intent intent = new Intent(mContext, UploadNATActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    startActivity(intent);
                }else if(type == 2 || type == 3){
                    //查看核酸报告详情
                    Intent intent = new Intent(mContext, NATDetailActivity.class);
                    intent.putExtra("horsemanId", AccountInfoManager.gethId());
                    intent.putExtra("permissionEdt", true);
                    intent.putExtra("fromPersonal", true);
                    startActivity(intent);
                }
                dialog.dismiss();
            }
        });
        CustomDialog closeTipsDlg = builder.create(R.layout.dlg_custom_spanned);
        // Not cancelable, so the rider must pick one of the two buttons; a back press cannot leave
        // the flow half-finished.
        closeTipsDlg.setCancelable(false);
        closeTipsDlg.show();
    }

    private void checkFinishToWork(int status,int canDelivery){
        LogOut.showLog("MainNavigationActivity", "[上班逻辑] :  5");
        // 获取实时的经纬度
        if (!LongLocationUtils.getLocationUtils().isStart() || (GlobalVariable.lat <= 0 || GlobalVariable.lng <= 0)) {
            LongLocationUtils.getLocationUtils().setLocationListener(new LongLocationUtils.LocationCallback() {
                @Override
                public void onLocationCallback() {
                    // The listener clears itself on the first callback, so later location updates
                    // do not start a second store lookup.
                    LongLocationUtils.getLocationUtils().setLocationListener(null);
                    handler.removeMessages(20);
                    getStoresAndPools(status,canDelivery);
                }
            });
            LongLocationUtils.getLocationUtils().startLocation();
            // 定位超时消息
            handler.sendEmptyMessageDelayed(20, 5000);
        } else {
            getStoresAndPools(status,canDelivery);
        }
    }

    private void getStoresAndPools(final int status,final Integer canDelivery){
        // 如果经纬度已经获取到
        UpdateStatus updateStatus = new UpdateStatus();
        // workStatus is always sent as 1 and isForceToWork as 0 here, whatever status was passed
        // in; status is only handed on to the later steps.
        updateStatus.workStatus = 1;
        updateStatus.canDelivery = canDelivery;
        // 唯一标识
        updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        updateStatus.lat = GlobalVariable.lat;
        updateStatus.lng = GlobalVariable.lng;
        // The coordinates are recorded as uploaded before the request, so they stay set even if
        // the request fails.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        updateStatus.isForceToWork = 0;
        HttpUtil.post(mContext, HttpURL.GET_LIST_CAN_PUNCH, JsonUitls.parameters(mContext, updateStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // The loading dialog is closed before parsing, so a parse exception below leaves
                // no spinner on screen.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    UpdateStatusResp2 updateStatusResp = gson.fromJson(result.toString(), UpdateStatusResp2.class);
                    UpdateStatusResp data = updateStatusResp.getData();
                    // poolingSwitch 0 is store mode, 1 is pool-only mode, and any other value is
                    // the mixed mode below.
                    if (data.getPoolingSwitch() == 0) {
                        //门店模式
                        if (data.getStoreList() == null || data.getStoreList().size() == 0) {
                            LogOut.showToast(UIUtils.getContext(), "没有门店可以打卡");
                        } else if (data.getStoreList().size() == 1) {
                            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                            //单门店模式
                            if (data.getStoreList().get(0).getBluetoothPermission() == 1 && (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())) {
                                LogOut.showToast(mContext, "打卡需要打开蓝牙");
                                return;
                            }
                            //进行打卡操作，并返回处理结果
                            commutingTask(status, canDelivery, data.getStoreList(), 0, false, 0);
                        } else {
                            //录入模式
                            if (AccountInfoManager.isSelectDeliveryStore()) {
                                selectedDeliveryStoreAndPool(data.getStoreList(), null, status,canDelivery,false);
                            } else {
                                selectSignStore(data.getStoreList(), status,canDelivery,false);
                            }
                        }
                    } else if (data.getPoolingSwitch() == 1) {
                        //只有商圈的模式
                        selectedDeliveryStoreAndPool(null, data.getPoolingList(), status,canDelivery,false);
                    } else {
                        //门店 & 商圈模式
                        if (data.getStoreList() == null) data.setStoreList(new ArrayList<DeliveryStore>());
                        if (data.getPoolingList() == null) data.setPoolingList(new ArrayList<>());
                        selectedDeliveryStoreAndPool(data.getStoreList(), data.getPoolingList(), status,canDelivery,false);
                    }
                } catch (Exception e) {
                    LogOut.showLog("MainNavigationActivity", e.getMessage());
                }

            }

            @Override
            public void errorCallBack(JSONObject result) {
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                super.errorCallBack(result);
            }
        });
    }


}
