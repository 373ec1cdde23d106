package com.bravovio.mcd.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.base.BaseFragmentActivity;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.module.dataReport.ReportFormsFragment;
import com.bravovio.mcd.module.feedback.FeedbackFragment;
import com.bravovio.mcd.module.horsemanManage.HorsemanListFragment;
import com.bravovio.mcd.module.material.report.MaterialReportFragment;
import com.bravovio.mcd.module.material.requisition.MaterialRequisitionFragment;
import com.bravovio.mcd.module.material.review.MaterialReviewFragment;
import com.bravovio.mcd.module.monitoring.BaseRiderMonitoringFragment;
import com.bravovio.mcd.module.orderAssigned.OrderAssignFragment;
import com.bravovio.mcd.module.orderQuery.OrderQueryFragment;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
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
import com.bravovio.mcd.popWindow.CommonPopupWindow;
import com.bravovio.mcd.popWindow.HorsemanListMenuPopWindow;
import com.bravovio.mcd.receiver.BluetoothListenerReceiver;

/**
 * Main screen with the side menu that switches between the feature fragments.
 */
public class MainNavigationActivity extends BaseFragmentActivity {
    /**
     * Blank final fields. Java requires each of these tags to be assigned exactly once in every
     * constructor before it finishes, so adding a constructor means assigning all of them there
     * too.
     */
    private final String TAG;
    private final String ORDERSYSTEM_TAG;
    private final String ORDERQUERY_TAG;
    private final String STORE_ORDERQUERY_TAG;
    private final String ORDERHORSEMAN_TAG;
    private final String RIDER_START_TAG;
    private final String JSS_SETTLEMENT_TAG;
    private final String ORDERUPDATEPWD_TAG;
    private final String REPORT_FORMS_TAG;
    private final String HORSEMANLISTFRAGMENT_TAG;
    private final String ORDERASSIGNED_TAG;
    private final String TURN_ORDER_TAG;
    private final String TIMEOUT_ORDER_TAG;
    private final String RIDER_MONITORING_TAG;
    private final String STORE_MONITORING_TAG;
    private final String REAL_TIME_MONITOR_TAG;
    private final String STORE_DELIVERY_MONITORING_TAG;
    private final String OVERALL_TREND_TAG;
    private final String STORE_TREND_TAG;
    private final String STORELISTFRAGMENT_TAG;
    private final String CARLISTFRAGMENT_TAG;
    private final String HELP_FRAGMENT_TAG;
    private final String FEEDBACK_FRAGMENT_TAG;

    /**
     * The request codes 201 to 208 are each used once. A new code must not reuse any of them, or
     * two results could not be told apart by their request code.
     */
    public static final int REQUEST_CODE_FEEDBACK_REFRESH = 202;
    public static final int REQUEST_CODE_MATERIAL_LIST_REFRESH = 201;
    public static final int REQUEST_CODE_REPORT_FILTRATE_STORE = 205;
    public static final int REQUEST_CODE_RIDER_FILTRATE_STORE = 206;
    public static final int REQUEST_CODE_SETTING_NAT_REFRESH = 207;
    public static final int REQUEST_CODE_SETTING_REFRESH = 204;
    public static final int REQUEST_CODE_SETTING_VACCINE_REFRESH = 208;
    public static final int REQUEST_CODE_TIMEOUTORDERLIST_REFRESH = 203;

    private RelativeLayout rl_userInfo;

    private LinearLayout ll_horseman_order_1;
    private LinearLayout ll_horseman_order;
    private ImageView iv_drawer;
    private LinearLayout left_drawer;
    private DrawerLayout mDrawerLayout;
    private ImageView imgUserIcon;
    private TextView tv_name;
    private TextView tv_horseno;
    private TextView tv_horsename;
    private Button btn_horseman_manage;
    private LinearLayout ll_menu_roster;
    private Button btn_delivery_record;
    private Button btn_orderquery;
    private Button btn_ordersystem;
    private Button btn_personal_center;
    private Button btn_bill;
    private Button btn_store_manage;
    private Button btn_car_manage;
    private Button btn_order_assigned;
    private Button btn_data_report;
    private Button btn_monitoring;
    private Button btnTurnOrder;
    private Button btnTimeoutOrder;
    private Button btnRealTime;
    private Button btnOverallTrend;
    private Button btnStoreTrend;
    private Button btnStoreMonitoring;
    private Button btnJssSettlement;
    private TextView btnArriveStore;

    private LinearLayout ll_delivery_record;
    private LinearLayout ll_order_query;
    private LinearLayout ll_order_assigned;
    private LinearLayout ll_store_manage;
    private LinearLayout ll_car_manage;
    private LinearLayout ll_horseman_manage;
    private LinearLayout ll_data_report;
    private LinearLayout menu_monitoring;
    private LinearLayout menuTurnOrder;
    private LinearLayout menuRealTime;
    private LinearLayout menuTimeoutOrder;
    private LinearLayout menuOverallTrend;
    private LinearLayout menuStoreTrend;
    private LinearLayout menuStoreMonitoring;
    private LinearLayout menuJssSettlement;
    private LinearLayout menuLearningProgression;

    private ScrollView sl_sidebar;

    private FrameLayout fl_advanced_setup;
    private TextView iv_horseman_manage_menu;
    private TextView iv_add_car;
    private TextView iv_send_email;
    private TextView ivCopyingTexts;
    private View ivSort;
    private View filtrate;
    private View refresh;
    private View llBg;

    private ImageView ivDeliveryToggle;

    public MsgBroadcastReceiver mReceiver;

    /**
     * Unlike the tag fields above, this tag is a public constant, so other classes can refer to it
     * by name.
     */
    public static final String ROSTER_TAG = "RosterFragment";
    private int horsemanRole;
    private OrderQueryFragment orderQueryFragment;
    /**
     * This is the same class as orderQueryFragment but held in its own field, so the two order
     * query screens keep separate instances, matching ORDERQUERY_TAG and STORE_ORDERQUERY_TAG.
     */
    private OrderQueryFragment storeOrderQueryFragment;
    private OrderSystemFragment orderSystemFragment;
    private OrderAssignFragment mOrderAssignFragment;
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;
    private RiderStartFragment riderStartFragment;
    private TurnOrdersFragment mTurnOrdersFragment;
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;
    private StoreTrendFragment mStoreTrendFragment;
    private OverallTrendFragment mOverallTrendFragment;
    private RealTimeMonitorFragment mRealTimeMonitorFragment;
    private StoreMonitoringFragment mStoreMonitoringFragment;
    private MaterialReviewFragment materialReviewFragment;
    /**
     * These public names are compile-time constants. Changing a value changes the string seen by
     * every class that uses the constant.
     */
    public static final String MATERIAL_REVIEW_FRAGMENT = "materialReviewFragment";
    public static final String MATERIAL_REPORT_FRAGMENT = "materialReportFragment";
    public static final String MATERIAL_REQUISITION_FRAGMENT = "materialRequisitionFragment";
    private MaterialRequisitionFragment materialRequisitionFragment;
    private MaterialReportFragment materialReportFragment;
    private ReportFormsFragment reportFormsFragment;
    private RiderSettlementFragment riderSettlementFragment;
    private JssRiderSettlementFragment jssRiderSettlementFragment;
    private PersonalCenterFragment personalCenterFragment;
    private StoreManageFragment mStoreManageFragment;
    private VehicleManageFragment mVehicleManageFragment;
    private HorsemanListFragment horsemanListFragment;
    private RosterFragment mRosterFragment;
    private FeedbackFragment feedbackFragment;
    private HelpFragment helpFragment;
    private HorsemanListMenuPopWindow mMenuPopWindow;
    private CommonPopupWindow popupWindow;

    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;

    private LinearLayout ll_drawer;
    private boolean isShow;
    private boolean isMenuShow;
    private View titleLine;

    private int pushTag;
    private StorePickerView storePickerView;
    private CommonPickerView commonPickerView;

    private BluetoothListenerReceiver receiver;
    private Handler titleHandler;
    private String currentShowFragment;
    private String reason;


    /**
     * Blank final ints. Like the tags, each must be assigned exactly once in every constructor,
     * and none can be changed afterwards.
     */
    private final int RIDER_DISTRIBUTION;
    private final int ORDERS_ASSIGNED;
    private final int RIDER_MONITORING;
    private final int RIDER_SETTLEMENT;
    private final int SHIPMENT_HISTORY;
    private final int ORDER_INQUIRY;
    private final int STORE_MANAGEMENT;
    private final int VEHICLE_MANAGEMENT;
    private final int RIDER_MANAGEMENT;
    private final int RIDER_REPORT;
    private final int MATERIAL_REVIEW;
    private final int MATERIAL_REPORT;
    private final int STORE_MONITORING;
    private final int TURN_ORDER;
    private final int TIMEOUT_ORDER;
    private final int REAL_TIME;
    private final int OVERALL_TREND;
    private final int STORE_TREND;
    private final int MATERIAL_REQ;
    private final int RIDER_START;

    private final int CODE_STORE_DELIVERY_MONITORING;
    private final int CODE_LEARNING_PROGRESSION;
    private final int CODE_ROSTER;

    private final int WHAT_LOCATION_TIMEOUT;

    private Button btnMaterialRequisition;
    private Button btnMaterialReview;
    private Button btnMaterialReport;
    private Button btnRiderStart;
    private LinearLayout linearLayoutStoreDeliveryMonitoring;
    private Button btnLearningProgression;
    private Button btnRoster;
    private LinearLayout menuMaterialRequisition;
    private LinearLayout menuMaterialReview;
    private LinearLayout menuMaterialReport;
    private LinearLayout riderStart;
    private Button btnFeedback;
    private Button btnHelp;
    private TextView tvMaterialRequisition;
    private TextView tvWorkState;
    private LoadingProgressDialog loadingDialog;


    public static Context mContext;
    private View notificationCenter;

    // Toggles the notification marker on new / cancelled notifications.
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // TextUtils.equals accepts a null action. An intent without an action matches neither
            // branch and leaves the marker unchanged, as does any other action.
            if (TextUtils.equals(action, "new_notification")) {
                // notificationCenter must already be assigned before this receiver is registered,
                // or a matching broadcast would dereference null here.
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, "cancel_new_notification")) {
                notificationCenter.setSelected(false);
            }
        }
    }

    /**
     * This field is public, so code outside the class can reach the receiver and the IntentFilter
     * that go with it. Any change to the actions it handles has to stay consistent with whatever
     * filter it is registered with.
     */
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver;

    public IntentFilter mIntentFilter;
    private LocalBroadcastManager localBroadcastManager;

    public View.OnClickListener OnLeftMenuClickListener;
    public Handler handler;

    // Refreshes the rider status when the rider or work status changes.
    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Both handled actions lead to the same call to updateHorsemanStatus, so the rider
            // details shown are refreshed whichever status changed.
            if (action.equals("update_horsename_status")) {
                MainNavigationActivity.this.updateHorsemanStatus();
            } else {
                // Any action other than the two status updates is ignored, so this receiver can
                // share a filter with other actions without side effects.
                if (TextUtils.equals(action, "update_work_status")) {
                    MainNavigationActivity.this.updateHorsemanStatus();
                }

            }
        }
    }

    private int queryType;

}
