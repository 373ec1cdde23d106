package com.bravovio.mcd.framework;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.bean.AreaListBean;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.manager.OssFileManager;
import com.bravovio.mcd.module.feedback.FeedbackFragment;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.presenter.CheckNoticePresenter;
import com.bravovio.mcd.receiver.BluetoothListenerReceiver;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.SoundPoolUtil;
import com.bravovio.mcd.util.UIUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Host activity for the side drawer and order screens; its handler turns numeric message codes
 * into UI and duty-state changes.
 */
public class MainNavigationActivity extends BaseFragmentActivity {

    private final String TAG = "MainNavigationActivity";


    private CommonPickerView commonPickerView;

    private DrawerLayout mDrawerLayout;
    private LinearLayout left_drawer;
    private OrderSystemFragment orderSystemFragment;

    private FeedbackFragment feedbackFragment;

    private ScrollView sl_sidebar;
    private BluetoothListenerReceiver receiver;


    private final String ORDERSYSTEM_TAG = "orderSystem";
    private final String ORDERQUERY_TAG = "orderQuery";
    private final String STORE_ORDERQUERY_TAG = "StoreOrderQuery";
    private final String ORDERHORSEMAN_TAG = "orderHorseMan";
    private final String RIDER_START_TAG = "riderStart";
    private final String JSS_SETTLEMENT_TAG = "jssSettlement";
    private final String ORDERUPDATEPWD_TAG = "orderUpdatePwd";
    private final String REPORT_FORMS_TAG = "reportFormsFragment";
    private final String HORSEMANLISTFRAGMENT_TAG = "horsemanListFragment";
    private final String ORDERASSIGNED_TAG = "mOrderAssignFragment";
    private final String TURN_ORDER_TAG = "mTurnOrderFragment";
    private final String TIMEOUT_ORDER_TAG = "mTimeoutOrderFragment";
    /**
     * The leading space in this and the other monitoring and trend tags is part of the tag, so a
     * fragment lookup must use these constants and not retyped text.
     */
    private final String RIDER_MONITORING_TAG = " riderMonitoringFragment";//骑手监控
    private final String STORE_MONITORING_TAG = " storeMonitoringFragment";    // 门店监控
    private final String REAL_TIME_MONITOR_TAG = " realTimeMonitorFragment";
    private final String STORE_DELIVERY_MONITORING_TAG = "storeDeliveryMonitoring";   //门店配送总览
    private final String OVERALL_TREND_TAG = " overallTrendFragment";
    private final String STORE_TREND_TAG = " storeTrendFragment";
    private final String STORELISTFRAGMENT_TAG = "storeListFragment";
    private final String CARLISTFRAGMENT_TAG = "carListFragment";
    private final String HELP_FRAGMENT_TAG = "helpFragment";
    private final String FEEDBACK_FRAGMENT_TAG = "feedbackFragment";
    private boolean isMenuShow = false;


    private boolean isShow = false;
    private int pushTag;

    /**
     * Holds the most recently created instance; the handler uses it for toasts and for stopping
     * sound.
     */
    public static Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mContext = this;

        findView();
        initListener();
        initLocation();
        initData();
        //延迟刷新子页面列表
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshChildFragmentList();
                }
            }
        }, 3000);

        // Only the launching intent is checked here; intents delivered later through onNewIntent
        // are not.
        healthCertificateReminder(getIntent().getStringExtra("healthCardErrorCode"), true);

        //监听蓝牙开关状态
        receiver = new BluetoothListenerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, intentFilter);

        // Q 以后需要添加后台定位权限，申请后台定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Asks only when fine and coarse location are already granted, and only if the
            // rationale check is true, which on Android means the user denied it before but not
            // permanently.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                EasyPermissions.requestPermissions(this, getString(R.string.apply_background_location_permission),
                        100, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }

        OssFileManager.getInstance().getOssConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        GlobalVariable.isAppResume = true;
        registerBroadcast();
        startOrderService();
        dealWithJump();
        // The flag is cleared before the request, so later resumes skip the check until something
        // sets it again.
        if (HorseManApplication.needCheckNotice()) {
            HorseManApplication.setNeedCheckNotice(false);
            CheckNoticePresenter checkNoticePresenter = new CheckNoticePresenter();
            checkNoticePresenter.getRequiredNotice(getApplicationContext());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        GlobalVariable.isAppResume = false;
    }

    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (receiver != null)
            unregisterReceiver(receiver);
        mReceiver = null;
        receiver = null;
        // Drops the delayed list refresh and any queued messages so none of them touch views after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);

    }


    public LoadingProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() still returns the launching intent; only pushTag
        // sees the new one, and it is 0 when the extra is absent.
        pushTag = intent.getIntExtra("pushTag", 0);
    }


    private Handler titleHandler = new Handler(Looper.getMainLooper());


    private final int RIDER_DISTRIBUTION = 1;
    private final int ORDERS_ASSIGNED = 2;
    private final int RIDER_MONITORING = 3;
    //骑手结单
    private final int RIDER_SETTLEMENT = 4;
    private final int SHIPMENT_HISTORY = 5;
    private final int ORDER_INQUIRY = 6;
    private final int STORE_MANAGEMENT = 7;
    private final int VEHICLE_MANAGEMENT = 8;
    private final int RIDER_MANAGEMENT = 9;
    private final int RIDER_REPORT = 10;
    //物料审核
    private final int MATERIAL_REVIEW = 11;
    private final int MATERIAL_REPORT = 12;
    // 门店监控
    private final int STORE_MONITORING = 13;
    // 待转单
    private final int TURN_ORDER = 14;
    // 超时订单
    private final int TIMEOUT_ORDER = 15;
    //实时监控
    private final int REAL_TIME = 18;
    // 整体趋势
    private final int OVERALL_TREND = 19;
    // 门店趋势数据
    private final int STORE_TREND = 20;
    private final int MATERIAL_REQ = 32;
    /**
     * 申请开工
     */
    private final int RIDER_START = 39;

    /**
     * 门店配送总览
     */
    private final int CODE_STORE_DELIVERY_MONITORING = 40;

    private final int CODE_LEARNING_PROGRESSION = 43;

    private final int CODE_ROSTER = 63;   //排班管理
    public View.OnClickListener OnLeftMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDrawerLayout.openDrawer(left_drawer);
        }
    };
    /**
     * Same number as STORE_TREND but a different namespace: this is a handler message code, and
     * any message with what 20 takes the timeout branch.
     */
    private final int WHAT_LOCATION_TIMEOUT = 20;

    /**
     * Runs on the looper of the thread that builds the activity. The code decides what msg.obj
     * must be: an Integer for 9 and 18, a String for 11, and a List of AreaData for 17.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its code, first closes the loading dialog.
            if (loadingDialog != null && loadingDialog.isShowing() && !MainNavigationActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

            // Code 100 closes the drawer only while isMenuShow is set.
            if (msg.what == 100) {
                if (isMenuShow)
                    mDrawerLayout.closeDrawer(left_drawer);
            } else if (msg.what == 1) {
                LogOut.showToast(MainNavigationActivity.this, getResources().getString(R.string.network_finish));
            } else if (msg.what == 9) {
                int status = (int) msg.obj;
                // The old status is read before setStatus below, so onChangeWorkLine fires only on
                // the change from 0 to 1. Moving setStatus above this would stop it from ever
                // firing.
                if (AccountInfoManager.getStatus() == 0 && status == 1) {
                    AppUtils.onChangeWorkLine();
                }
                AccountInfoManager.setStatus(status);

                // Any status other than 1 is handled as off duty.
                if (status != 1) {
                    //关闭地图上红点,发送关闭服务广播
                    LongLocationUtils.getLocationUtils().closeLocation();
                    sendBroadcast(new Intent("actionCloseScopeTask"));
                    //清除跑腿目的地信息
                    HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                    // 结单时 刷新配送流程
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                } else {
                    // 开工时
                    LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(new Intent("refresh_distribution_list"));
                    // At start of work the scope task opens only when canDelivery is 0, the same
                    // rule as code 18.
                    if (AccountInfoManager.getCanDelivery() == 0) {
                        sendBroadcast(new Intent("actionOpenScopeTask"));
                    }
                    //清除排队门店信息
                    HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                    //清除上次本地取档与过号信息
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }

                if (orderSystemFragment != null)
                    orderSystemFragment.refreshReceiveStatus();

                if (feedbackFragment != null)
                    feedbackFragment.refreshData();

                // Runs after the new status is stored, so the reload sees it.
                initData();

                // 刷新排队信息界面
                LocalBroadcastManager.getInstance(MainNavigationActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                //重置排队状态
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);

            } else if (msg.what == 10) {
                //登录token失效
                TokenLose(false);

                //关闭语音播放
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                //关闭骑手位置上报
                LongLocationUtils.getLocationUtils().closeLocation();


            } else if (msg.what == 11) {
                LogOut.showToast(mContext, (String) msg.obj);
            } else if (msg.what == 12) {
                sl_sidebar.fullScroll(View.FOCUS_DOWN);
            } else if (msg.what == 0xFFFFFFFE) {//-2, 繁忙回调
                LogOut.showLog(TAG, "handler:繁忙回调-Token失效-退出到登录页面");
                // isShow allows only one dialog at a time. Repeated -2 messages are dropped until
                // the dismiss listener clears the flag.
                if (!isShow) {
                    isShow = true;
                    String dialogstr = UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device);
                    NoticeTitleDialog dialog = new NoticeTitleDialog(MainNavigationActivity.this, dialogstr);
                    dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                        @Override
                        public void onCancelClick() {
                        }

                        @Override
                        public void onActionClick() {
                            dialog.dismiss();
                            TokenLose(false);
                        }
                    });
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShow = false;
                        }
                    });
                    // Back does the same logout as the action button, so the dialog cannot be
                    // closed without logging out, while cancel does nothing.
                    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                dialog.dismiss();
                                TokenLose(false);
                                return true;
                            }
                            return false;
                        }
                    });
                    dialog.show();
                }
            } else if (msg.what == 17) {
                List<AreaListBean.AreaData> list = (List<AreaListBean.AreaData>) msg.obj;
                // An empty list shows no picker; the loading dialog has already been closed above.
                if (list.isEmpty()) {
                    return;
                }
                // The picker is built once and reused; the listener is replaced on every message
                // and item 0 is preselected.
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainNavigationActivity.this);
                }
                List<CommonPickerBean> selectList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    AreaListBean.AreaData data = list.get(i);
                    CommonPickerBean bean = new CommonPickerBean();
                    bean.id = data.areaId;
                    bean.name = data.areaName;
                    selectList.add(bean);
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean commonPickerBean, int index) {
                        //选择区域
                        toAreaResult(commonPickerBean);
                    }
                });
                commonPickerView.ShowDialog(selectList, 0);


            } else if (msg.what == 18) {
                //更新上下工状态
                AccountInfoManager.setCanDelivery((Integer) msg.obj);
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshReceiveStatus();
                }
                if (feedbackFragment != null) {
                    feedbackFragment.refreshData();
                }
                // A value of 0 opens the scope task; any other value closes it.
                if ((Integer) msg.obj == 0) {
                    //打开后台定位服务
                    sendBroadcast(new Intent("actionOpenScopeTask"));
                } else {
                    //关闭后台定位服务
                    sendBroadcast(new Intent("actionCloseScopeTask"));
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        LogOut.showToast(mContext, R.string.break_canot_receiver);
                    }
                }
                updateHorsemanStatus();

                //刷新排队信息界面
                LocalBroadcastManager.getInstance(MainNavigationActivity.this).sendBroadcast(new Intent("actionRefreshLineUpItem"));
                //重置排队状态
                LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                //清空排队记录
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());

            } else if (msg.what == 19) {
                // 19: nothing to do
            } else if (msg.what == WHAT_LOCATION_TIMEOUT) {
                // The listener is cleared before location is closed, so none stays attached after
                // the timeout.
                LongLocationUtils.getLocationUtils().setLocationListener(null);
                LongLocationUtils.getLocationUtils().closeLocation();
                LogOut.showToast(getApplicationContext(), R.string.locate_error);
            } else {
                // Unknown codes show msg.obj as text; a null obj shows "null".
                LogOut.showToast(MainNavigationActivity.this, String.valueOf(msg.obj));
            }
        }
    };

    public MsgBroadcastReceiver mReceiver = null;
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver = null;
    public IntentFilter mIntentFilter = null;
    private LocalBroadcastManager localBroadcastManager;

    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals("update_horsename_status")) {
                updateHorsemanStatus();
            } else if (TextUtils.equals(action, "update_work_status")) {
                updateHorsemanStatus();
            }
        }
    }

}
