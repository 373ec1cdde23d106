/*
 * Runs the account's main screen. onCreate builds a side menu filtered by role and by stored
 * function ids, then opens a first screen. Each menu click goes through setCurrentShowFragment,
 * which removes the screen being left, so the order-system fragment is the only one that lasts
 * across switches. Changing duty state is a chain of server calls: checkBeforeGoWork, a location
 * fix, GET_LIST_CAN_PUNCH, a store or pool choice, and finally UPDATE_WORK_STATUS in
 * commutingTask. The results come back as handler messages 9 or 18, which write
 * AccountInfoManager, send broadcasts and restyle the status views. Every handler message first
 * closes the shared loading dialog, and Back moves the task to the background instead of
 * finishing.
 */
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
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import androidx.core.app.ActivityCompat;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.AreaListBean;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.general.SPKey;
import com.bravovio.mcd.manager.OssFileManager;
import com.bravovio.mcd.presenter.CheckNoticePresenter;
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
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import com.bravovio.mcd.bean.Function;
import com.bravovio.mcd.module.horsemanManage.AddHorsemanActivity;
import com.bravovio.mcd.module.learn.LearnWebActivity;
import com.bravovio.mcd.module.messagecenter.MessageCenterActivity;
import com.bravovio.mcd.module.vehicleManage.AddVehicleActivity;
import com.bravovio.mcd.util.KYAnimationUtil;
import com.bravovio.mcd.util.NetWorkUtils;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.StoreSearchDialog;
import com.bravovio.mcd.module.storeManage.FiltrateResultActivity;
import com.bravovio.mcd.util.StringUtils;
import android.util.Log;
import com.bravovio.mcd.service.HorsemanGuardService;
import com.bravovio.mcd.service.PendingOrderService;
import com.bravovio.mcd.util.PrefUtils;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.FragmentTransaction;
import com.bravovio.mcd.module.monitoring.RiderMonitoringFragment;
import com.bravovio.mcd.module.monitoring.RiderMonitoringTencentFragment;
import android.text.Html;
import android.text.Spanned;
import com.bravovio.mcd.bean.BeforeWorkCheckBean;
import com.bravovio.mcd.bean.DeliveryStore;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.UpdateStatusResp;
import com.bravovio.mcd.bean.UpdateStatusResp2;
import com.bravovio.mcd.bean.request.UpdateStatus;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.nat.UploadNATActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import org.json.JSONObject;
import com.bravovio.mcd.bean.DeliveryPooling;
import com.bravovio.mcd.bean.ReceiverStatus;
import com.bravovio.mcd.dialog.SelectDeliveryStoreAndPoolDialog;
import com.bravovio.mcd.dialog.SelectDeliveryStoreDialog;
import com.bravovio.mcd.module.certificate.CertificateDetailActivity;
import com.bravovio.mcd.module.certificate.UploadCertificateActivity;
import org.json.JSONException;

/**
 * Main screen with the side menu that switches between the feature fragments.
 *
 * Host activity for the side drawer and order screens; its handler turns numeric message codes
 * into UI and duty-state changes.
 *
 * Side-menu screen whose visible entries depend on the logged-in account role and, for some roles,
 * on the function ids stored in the local Function table.
 *
 * Main screen with a side drawer menu. Each menu entry switches the shown screen by a string key
 * and sets which toolbar actions are visible for it.
 *
 * Hosts each navigation screen as a fragment in content_frame and restyles the shared title bar to
 * match. Fragments are created on first request, kept in the fields below, and reused on later
 * requests.
 */
public class MainNavigationActivity extends BaseFragmentActivity {

    /**
     * Log tag used only by the handler's -2 branch; the other log calls in this class pass the
     * class name as a literal.
     */
    private final String TAG = "MainNavigationActivity";


    /**
     * These values equal the literals that setCurrentShowFragment, removeOtherFragment,
     * dealWithJump and the click handlers compare, but those sites use the literals rather than
     * these fields, so a value changed here changes nothing unless the literals change with it.
     * Five of the values begin with a space, and the literal keys for those monitoring and trend
     * screens carry the same leading space.
     */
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

    /**
     * The values 201 to 208 equal the literal request codes that onActivityResult branches on;
     * declaration order differs from numeric order, and only the values matter.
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
    private Button btnJssSettlement;// Support Centre结算信息
    /**
     * 到店
     */
    private TextView btnArriveStore;

    private LinearLayout ll_delivery_record;
    private LinearLayout ll_order_query;
    private LinearLayout ll_order_assigned;
    private LinearLayout ll_store_manage;
    private LinearLayout ll_car_manage;
    private LinearLayout ll_horseman_manage;
    private LinearLayout ll_data_report;
    private LinearLayout menu_monitoring;// 监控
    private LinearLayout menuTurnOrder;
    private LinearLayout menuRealTime;// 哨岗实时监控
    private LinearLayout menuTimeoutOrder;
    private LinearLayout menuOverallTrend;// 整体派单趋势
    private LinearLayout menuStoreTrend;// 哨岗出勤趋势
    private LinearLayout menuStoreMonitoring;// 门店停单监控
    private LinearLayout menuJssSettlement;// Support Centre结算信息
    private LinearLayout menuLearningProgression;// My Learing Progression

    /**
     * Scrolled to its bottom edge by handler message 12.
     */
    private ScrollView sl_sidebar;

    /**
     * Shown or hidden per screen together with iv_horseman_manage_menu, iv_add_car,
     * ivCopyingTexts, tvMaterialRequisition and iv_send_email. A screen that uses one of those
     * actions sets this visible and hides the other actions; the other screens hide it.
     */
    private FrameLayout fl_advanced_setup;
    private TextView iv_horseman_manage_menu;
    private TextView iv_add_car;// 每日登记车辆
    private TextView iv_send_email;
    private TextView ivCopyingTexts;// 群发短信
    /**
     * 排序
     */
    private View ivSort;
    /**
     * 筛选
     */
    private View filtrate;
    /**
     * 刷新
     */
    private View refresh;
    private View llBg;

    /**
     * updateHorsemanStatus shows this only while status is 1 and
     * AccountInfoManager.hasDeliveryOperate() is true. Its image follows canDelivery: 0 gives
     * btn_delivery, any other value btn_not_delivery.
     */
    private ImageView ivDeliveryToggle;// halal delivery开关按钮

    /**
     * Created and registered once in registerBroadcast, then unregistered and cleared in
     * onDestroy, so the repeated onResume calls do not register it twice.
     */
    public MsgBroadcastReceiver mReceiver = null;

    public static final String ROSTER_TAG = "RosterFragment";
    /**
     * Copied from AccountInfoManager once, in findView. Roles 0, 1 and 2 each get their own menu
     * filtering; any other value keeps the layout's default visibilities and still gets the
     * non-role-2 first screen.
     */
    private int horsemanRole;
    /**
     * 订单查询
     */
    private OrderQueryFragment orderQueryFragment;//门店订单查询
    /**
     * This is the same class as orderQueryFragment but held in its own field, so the two order
     * query screens keep separate instances, matching ORDERQUERY_TAG and STORE_ORDERQUERY_TAG.
     *
     * 门店
     */
    private OrderQueryFragment storeOrderQueryFragment;//订单查询
    /**
     * Created on first show and never removed: removeOtherFragment has no case for "orderSystem",
     * and setCurrentShowFragment only hides and shows it. The code that dereferences it right
     * after setCurrentShowFragment("orderSystem") relies on this.
     */
    private OrderSystemFragment orderSystemFragment;
    /**
     * Like every screen field except orderSystemFragment, this is non-null only from the moment
     * its screen is shown until another tag is requested. removeOtherFragment then removes the
     * fragment and sets the field back to null, so a return visit builds a new instance.
     */
    private OrderAssignFragment mOrderAssignFragment;//派单
    private BaseRiderMonitoringFragment mRiderMonitoringFragment;//骑手监控
    private RiderStartFragment riderStartFragment;//骑手上下班
    private TurnOrdersFragment mTurnOrdersFragment;//转单
    /**
     * jss订单超时管理
     */
    private TimeoutOrderManageFragment mTimeoutOrderManageFragment;
    private StoreTrendFragment mStoreTrendFragment;//实时监控
    private OverallTrendFragment mOverallTrendFragment;//实时监控
    private RealTimeMonitorFragment mRealTimeMonitorFragment;//实时监控
    private StoreMonitoringFragment mStoreMonitoringFragment;//门店监控
    private MaterialReviewFragment materialReviewFragment;//骑手物料审核
    public static final String MATERIAL_REVIEW_FRAGMENT = "materialReviewFragment";
    public static final String MATERIAL_REPORT_FRAGMENT = "materialReportFragment";
    public static final String MATERIAL_REQUISITION_FRAGMENT = "materialRequisitionFragment";
    private MaterialRequisitionFragment materialRequisitionFragment;//物料申领
    private MaterialReportFragment materialReportFragment;//骑手物料报损
    /**
     * 报表中心
     */
    private ReportFormsFragment reportFormsFragment;//报表管理
    /**
     * Shared by two tags: "orderHorseMan" always uses it, and "jssSettlement" uses it when
     * AccountInfoManager.getHorsemanSource() is not 0.
     */
    private RiderSettlementFragment riderSettlementFragment;//骑手结算
    /**
     * Used by the "jssSettlement" tag only when getHorsemanSource() returns 0. The same check in
     * removeOtherFragment decides which field is removed when the screen is left.
     */
    private JssRiderSettlementFragment jssRiderSettlementFragment;//骑手结算
    private PersonalCenterFragment personalCenterFragment;//个人中心
    private StoreManageFragment mStoreManageFragment;//门店管理
    private VehicleManageFragment mVehicleManageFragment;//车辆管理
    private HorsemanListFragment horsemanListFragment;//骑手管理
    private RosterFragment mRosterFragment; // 班次管理
    private FeedbackFragment feedbackFragment;//意见反馈
    private HelpFragment helpFragment;//操作指南
    private HorsemanListMenuPopWindow mMenuPopWindow;
    /**
     * Holds whichever title-bar popup was built last. Each show method replaces it, and the item
     * listeners inside dismiss the popup by reading this field when they are clicked.
     */
    private CommonPopupWindow popupWindow;

    private StoreDeliveryMonitoringFragment storeDeliveryMonitoringFragment;//门店交接单监控

    private LinearLayout ll_drawer;


    /**
     * Keeps the other-device dialog of handler message -2 to one at a time; the dialog's dismiss
     * listener sets it back to false.
     */
    private boolean isShow = false;
    /**
     * Mirrors the drawer state reported by the DrawerListener. Handler message 100 and the
     * learning-progression button close the drawer only while this is true.
     */
    private boolean isMenuShow = false;
    private View titleLine;

    /**
     * Read from the intent extra "pushTag" in onCreate and onNewIntent, defaulting to 0.
     * dealWithJump consumes it in onResume and then resets it to 0.
     */
    private int pushTag;
    /**
     * Built in findView and reused by selectStore, which installs a new listener on each call;
     * getStorePickerView returns this same instance.
     */
    private StorePickerView storePickerView;
    /**
     * Created lazily and shared by the sort picker, the area picker and selectSignStore. Each
     * caller sets its own SelectedListener before showing it, so the most recent caller's listener
     * is the one in effect.
     */
    private CommonPickerView commonPickerView;

    /**
     * Receives Bluetooth adapter state changes. Registered in onCreate and unregistered in
     * onDestroy.
     */
    private BluetoothListenerReceiver receiver;


    /**
     * A separate handler from handler, so handler.removeCallbacksAndMessages in onDestroy does not
     * affect the delayed title update that dealWithJump case 7 posts here.
     */
    private Handler titleHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the key passed to the last setCurrentShowFragment call. TextUtils.equals treats two
     * nulls as equal and null against a string as unequal, so the comparisons below accept null.
     *
     * Tag of the screen last requested. It is null until the first call, so the first call with a
     * non-null tag always switches.
     *
     * Holds keys such as "orderSystem", which updateHorsemanStatus compares to decide whether to
     * change the title.
     */
    private String currentShowFragment; // 当前显示的fragment的key值
    private String reason;


    /**
     * Function ids. Their values equal the literal case labels in openFunction, for example 1 for
     * ll_horseman_order and 63 for the roster entry. The switch itself uses the literals.
     */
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

    /**
     * openFunction has no case for 43. The learning-progression entry is shown instead from
     * AccountInfoManager.hasLearn() or hasExam(), at the end of findView.
     */
    private final int CODE_LEARNING_PROGRESSION = 43;

    private final int CODE_ROSTER = 63;   //排班管理
    /**
     * Handler code for a location timeout. checkFinishToWork sends and removes it with the literal
     * 20, which has the same value. It is also the same number as STORE_TREND, which belongs to
     * the separate function-id numbering.
     */
    private final int WHAT_LOCATION_TIMEOUT = 20;

    private Button btnMaterialRequisition;
    private Button btnMaterialReview;
    private Button btnMaterialReport;
    private Button btnRiderStart;// 开始接单
    private LinearLayout linearLayoutStoreDeliveryMonitoring;// 门店出勤时效
    private Button btnLearningProgression;// My Learing Progression
    private Button btnRoster;//排班
    private LinearLayout menuMaterialRequisition;
    private LinearLayout menuMaterialReview;
    private LinearLayout menuMaterialReport;
    private LinearLayout riderStart;
    private Button btnFeedback;// Feedback
    private Button btnHelp;// 帮助中心
    private TextView tvMaterialRequisition;
    private TextView tvWorkState;
    /**
     * Shared progress dialog. The server calls show it, and it is closed either by their error
     * callbacks or by the handler, which dismisses it before handling any message. findView
     * creates it, so it exists before any click listener is installed.
     */
    private LoadingProgressDialog loadingDialog;


    /**
     * Holds the most recently created instance; the handler uses it for toasts and for stopping
     * sound.
     *
     * Read by setCurrentShowFragment for string resources. It must hold a context before the first
     * call that reaches one of those branches.
     */
    public static Context mContext;
    /**
     * 通知中心
     */
    private View notificationCenter;
    /**
     * Toggles the notification marker. Created and registered once, through localBroadcastManager,
     * in registerBroadcast.
     */
    public MyLocalBroadcastReceiver myLocalBroadcastReceiver = null;
    public IntentFilter mIntentFilter = null;
    /**
     * Assigned in registerBroadcast, and lazily in onActivityResult, showTimeTypeSelected,
     * selectStore and InputOrderIdDialog when it is still null. onDestroy unregisters
     * myLocalBroadcastReceiver through it.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Attached to ll_drawer in initListener. In code, the drawer is closed through handler message
     * 100 or by the learning-progression button.
     */
    public View.OnClickListener OnLeftMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mDrawerLayout.openDrawer(left_drawer);
        }
    };

    /**
     * Runs on the looper of the thread that builds the activity. The code decides what msg.obj
     * must be: an Integer for 9 and 18, a String for 11, and a List of AreaData for 17.
     *
     * setCurrentShowFragment posts to this on every call, so it must be created before that method
     * is first used.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message code passes through here first. Any posted message closes a showing
            // loading dialog, including the 100 that each setCurrentShowFragment call sends. The
            // dismiss is skipped once the activity is finishing.
            if (loadingDialog != null && loadingDialog.isShowing() && !MainNavigationActivity.this.isFinishing()) {
                loadingDialog.dismiss();
            }

            // Message 100 is sent by setCurrentShowFragment with a 100 ms delay. It closes the
            // drawer only if the DrawerListener has recorded the drawer as open.
            if (msg.what == 100) {
                if (isMenuShow)
                    mDrawerLayout.closeDrawer(left_drawer);
            } else if (msg.what == 1) {
                // Message 1 shows the generic completion toast from resources.
                LogOut.showToast(MainNavigationActivity.this, getResources().getString(R.string.network_finish));
            } else if (msg.what == 9) {
                // Message 9 carries the new work status computed in commutingTask: 1 means on
                // duty, any other value off duty. Example: starting work sends workStatus 1 to the
                // server, and on success msg.obj is 1.
                int status = (int) msg.obj;
                // Reads the stored status before the next line overwrites it. onChangeWorkLine
                // therefore runs only on a real change from 0 to 1, not when 1 is reported again.
                if (AccountInfoManager.getStatus() == 0 && status == 1) {
                    AppUtils.onChangeWorkLine();
                }
                AccountInfoManager.setStatus(status);

                // Any value other than 1 counts as off duty. Location reporting stops, the scope
                // task is closed by a system broadcast, and stored delivery destinations are
                // deleted before the list refresh.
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
                    // canDelivery is usually 0 here because postChangeHorseStatus stores 0 before
                    // the request. A fresh start of work therefore reopens the scope task.
                    if (AccountInfoManager.getCanDelivery() == 0) {
                        sendBroadcast(new Intent("actionOpenScopeTask"));
                    }
                    //清除排队门店信息
                    HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                    //清除上次本地取档与过号信息
                    LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                }

                // orderSystemFragment survives screen switches and is refreshed whenever it
                // exists. feedbackFragment is non-null only while the feedback screen is current.
                if (orderSystemFragment != null)
                    orderSystemFragment.refreshReceiveStatus();

                if (feedbackFragment != null)
                    feedbackFragment.refreshData();

                // initData calls updateHorsemanStatus, which redraws the status label and toggle
                // and, on the order-system screen, the title.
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
                // Message 11 expects a String in obj and shows it as a toast through the static
                // mContext.
                LogOut.showToast(mContext, (String) msg.obj);
            } else if (msg.what == 12) {
                // Message 12 scrolls the side menu to its bottom edge.
                sl_sidebar.fullScroll(View.FOCUS_DOWN);
            } else if (msg.what == 0xFFFFFFFE) {//-2, 繁忙回调
                // 0xFFFFFFFE is -2 as a Java int.
                LogOut.showLog(TAG, "handler:繁忙回调-Token失效-退出到登录页面");
                // While isShow is true, further -2 messages add no dialog. The dismiss listener
                // below clears it, so a new message after dismissal can show the dialog again.
                if (!isShow) {
                    isShow = true;
                    String dialogstr = UIUtils.getString(R.string.your_account_is_already_logged_in_on_another_device);
                    NoticeTitleDialog dialog = new NoticeTitleDialog(MainNavigationActivity.this, dialogstr);
                    dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
                        // The cancel callback runs no code. Only the action button or the Back key
                        // reaches TokenLose.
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
                    // Back dismisses the dialog and logs out the same way the action button does.
                    // Any other key returns false, so the dialog handles it normally.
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
                // Message 17 carries the area list from postHorsemanAreaList. An empty list shows
                // nothing; the loading dialog was already closed at the top of the handler.
                List<AreaListBean.AreaData> list = (List<AreaListBean.AreaData>) msg.obj;
                if (list.isEmpty()) {
                    return;
                }
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainNavigationActivity.this);
                }
                // Each area becomes a picker row with id areaId and name areaName, in list order.
                // Choosing a row opens FiltrateResultActivity through toAreaResult with request
                // code 2.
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
                // Message 18 is sent by commutingTask when isUpdateCanDelivery is true. It carries
                // the canDelivery value that was sent, 0 to deliver or 1 to rest, which the line
                // above has already stored.
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshReceiveStatus();
                }
                if (feedbackFragment != null) {
                    feedbackFragment.refreshData();
                }
                // obj is unboxed as an Integer. 0 reopens the background scope task; any other
                // value closes it.
                if ((Integer) msg.obj == 0) {
                    //打开后台定位服务
                    sendBroadcast(new Intent("actionOpenScopeTask"));
                } else {
                    //关闭后台定位服务
                    sendBroadcast(new Intent("actionCloseScopeTask"));
                    // The toast saying orders cannot be received during a break appears only for
                    // accounts where hasVacationetteOperate() is true.
                    if (AccountInfoManager.hasVacationetteOperate()) {
                        LogOut.showToast(mContext, R.string.break_canot_receiver);
                    }
                }
                // Redraws the toggle, the status label and, on the order-system screen, the title
                // from the value just stored.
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
                // Reached when the 5-second timer set by checkFinishToWork fires before a location
                // fix arrives. The listener is cleared first, so a late fix does not go on into
                // getStoresAndPools.
                LongLocationUtils.getLocationUtils().setLocationListener(null);
                LongLocationUtils.getLocationUtils().closeLocation();
                LogOut.showToast(getApplicationContext(), R.string.locate_error);
            } else {
                // Every other code shows String.valueOf(msg.obj) as a toast, so a null obj shows
                // the text "null".
                LogOut.showToast(MainNavigationActivity.this, String.valueOf(msg.obj));
            }
        }
    };

    private int queryType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before findView. findView creates the loading dialog from mContext, and
        // setCurrentShowFragment, which findView calls, reads string resources through it.
        mContext = this;

        // findView also chooses and shows the first screen, so initListener and initData run with
        // currentShowFragment already set.
        findView();
        initListener();
        // Starts location only when no city has been stored in preferences.
        initLocation();
        initData();
        //延迟刷新子页面列表
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 3 s after creation and refreshes only if the order-system fragment exists
                // by then. onDestroy's removeCallbacksAndMessages drops this runnable if the
                // activity is destroyed first.
                if (orderSystemFragment != null) {
                    orderSystemFragment.refreshChildFragmentList();
                }
            }
        }, 3000);

        // Launch-time certificate reminder driven by the intent extra. With isLogin true, codes
        // -6010, -6013 and -6014 are skipped without a dialog, and a missing extra does nothing.
        healthCertificateReminder(getIntent().getStringExtra("healthCardErrorCode"), true);
        // A notification that started this screen names its tab too; onResume jumps there (dealWithJump).
        pushTag = getIntent().getIntExtra("pushTag", 0);

        //监听蓝牙开关状态
        receiver = new BluetoothListenerReceiver();
        // Only the Bluetooth state-change action is registered. The receiver is unregistered in
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(receiver, intentFilter);

        // Q 以后需要添加后台定位权限，申请后台定位权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // Asks only when fine and coarse location are already granted, and only if
            // background location is not granted yet.
            if (!EasyPermissions.hasPermissions(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                EasyPermissions.requestPermissions(this, getString(R.string.apply_background_location_permission),
                        100, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
            }
        }

        // Asks OssFileManager to load its configuration each time the activity is created.
        OssFileManager.getInstance().getOssConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics session; onPause ends it.
        MobclickAgent.onResume(this);
        GlobalVariable.isAppResume = true;
        // Called on every resume but registers at most once. registerBroadcast creates and
        // registers each receiver only while its field is null.
        registerBroadcast();
        // Both services are started on every resume; calling startService for a service that is
        // already running does not create a second instance.
        startOrderService();
        // Consumes the pushTag that onCreate or onNewIntent recorded. With no pending tag, 0 falls
        // through the switch.
        dealWithJump();
        // The flag is cleared before the request, so the notice check runs once until something
        // sets the flag again.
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
        // GlobalVariable.isAppResume is true only between onResume and onPause.
        GlobalVariable.isAppResume = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // mReceiver is null if onResume never ran, so the unregister call is guarded.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
        if (receiver != null)
            unregisterReceiver(receiver);
        mReceiver = null;
        receiver = null;
        // Drops the delayed list refresh, a pending location timeout and any queued message codes,
        // so none of them runs after destruction.
        handler.removeCallbacksAndMessages(null);
        // localBroadcastManager was set by registerBroadcast on the first onResume, or lazily by
        // one of the other users.
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);

    }


    /**
     * Gives other code the same dialog instance that the handler closes at the start of each
     * message.
     */
    public LoadingProgressDialog getLoadingDialog() {
        return loadingDialog;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only records the tag. The jump happens in the onResume that follows the new intent.
        pushTag = intent.getIntExtra("pushTag", 0);
    }

    /**
     * Maps pushTag to a screen. 1, 5, 8, 19, 20 and 21 open the order-system waiting list; 2 opens
     * its cancelled list; 6 opens the assign screen; 7, 25 and 27 open the rider list. 0 and any
     * other value change nothing.
     */
    private void dealWithJump() {
        switch (pushTag) {
            case 1:
            case 5:
                setCurrentShowFragment("orderSystem");
                // orderSystemFragment is non-null here. setCurrentShowFragment creates it on the
                // first request for this tag, and nothing removes it afterwards.
                orderSystemFragment.toWaitingFragment();
                break;
            case 2:
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toCancelFragment();
                break;
            case 8:
            case 19:
            case 20:
            case 21:
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                break;
            case 6:
                // mOrderAssignFragment exists only if the assign screen is already current, so
                // toUnallocated runs only in that case. Otherwise the next call builds a fresh
                // instance that gets no toUnallocated call.
                if (mOrderAssignFragment != null){
                    mOrderAssignFragment.toUnallocated();
                }
                setCurrentShowFragment("mOrderAssignFragment");
                fl_advanced_setup.setVisibility(View.GONE);
                break;
            case 7:
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                // The add-rider action is shown only when AccountInfoManager.hasManageAddRider()
                // is true.
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider()?View.VISIBLE:View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);

                // Sets the rider-management title again 500 ms after the switch. It is posted on
                // titleHandler, so onDestroy's clearing of handler does not cancel it.
                titleHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tv_name.setText(mContext
                                .getResources().getString(R.string.menu_left_tx_hoserman_manage));
                    }
                }, 500);
                break;

            // 25 and 27 open the same screen and actions as 7, without the delayed title update.
            case 25:
            case 27:

                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider()?View.VISIBLE:View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
                break;

            default:
                break;
        }
        // Resetting the tag stops a later onResume with no new intent from repeating the jump.
        pushTag = 0;
    }

    //OnActivityResult 在生命周期内是优先于 onResume的
    //当前Activity 把这个函数的回调传递给指定的 Fragment
    //接收到请求的回调code后，按请求码将结果传递给具体的Fragment
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 153 is the request from iv_add_car. The vehicle fragment is found by the tag it was
        // added with, "carListFragment".
        if (requestCode == 153) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("carListFragment");
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 201) {
            // 201 goes to whichever material screen is current. Leaving a screen clears its field,
            // so at most one of the two fields is non-null.
            if (materialRequisitionFragment != null) materialRequisitionFragment.onActivityResult(requestCode, resultCode, data);
            else if (materialReviewFragment != null) materialReviewFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 202) {
            if (feedbackFragment != null) feedbackFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 203) {
            if (mTimeoutOrderManageFragment != null) mTimeoutOrderManageFragment.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 204) {
            // 204 is also used by both buttons of healthCertificateReminder. Codes 204, 207 and
            // 208 all go to the personal-centre fragment, but only while that screen is current.
            if (personalCenterFragment != null) personalCenterFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 205) {
            if (reportFormsFragment != null) reportFormsFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 206) {
            if (horsemanListFragment != null) horsemanListFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 82) {
            // 82 is forwarded to the assign screen, if it is current.
            if (mOrderAssignFragment != null) mOrderAssignFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 207) {
            if (personalCenterFragment != null) personalCenterFragment.onActivityResult(requestCode, resultCode, data);
        }else if (requestCode == 208) {
            if (personalCenterFragment != null) personalCenterFragment.onActivityResult(requestCode, resultCode, data);
        }

       // 154 is the request from iv_horseman_manage_menu. It is checked apart from the chain above
       // and looks the fragment up by tag rather than by field.
       if (requestCode == 154) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("horsemanListFragment");
            if (fragment != null) fragment.onActivityResult(requestCode, resultCode, data);
        }

        // Request 2, used by the store-name and area searches, broadcasts storeListRefresh
        // whatever the result; any other request does so only with RESULT_OK. Example: a 153
        // add-car return with RESULT_OK reaches the vehicle fragment and also sends this
        // broadcast.
        if (requestCode == 2 || resultCode == RESULT_OK) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction("storeListRefresh");
            // Created here if still null, because onActivityResult can run before onResume has set
            // the field.
            if (localBroadcastManager == null) localBroadcastManager = LocalBroadcastManager.getInstance (this.getApplicationContext());
            localBroadcastManager.sendBroadcast(broadcastIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The help screen gets Back first, and its onPressBack returning true consumes the
            // key. In every other case the key takes the normal path, which ends in onBackPressed
            // below.
            if (helpFragment != null && helpFragment.isResumed() && helpFragment.onPressBack()) {
                return true;
            }
        }
        //Otherwise, call the superclass.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, and the event always continues to super, so the tap still
        // reaches its target after the keyboard is hidden.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                hideSoftInput(v);
                v.clearFocus();
            }
        }
        return super.dispatchTouchEvent(event);
    }

    private void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the hide call is guarded.
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // True when the focused view is an EditText and the touch lies outside its bounds
    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns false when nothing has focus or the focused view is not an EditText, so the
        // keyboard is left alone in those cases.
        if (v != null && (v instanceof EditText)) {
            int[] location = {0, 0};
            v.getLocationInWindow(location);
            // Builds the field's box from its window position and size.
            int left = location[0], top = location[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // Points on an edge count as outside. Example: a field at left 100 and top 200, 300
            // wide and 50 high, gives right 400 and bottom 250. A touch at (100, 220) fails x >
            // 100 and returns true; a touch at (150, 220) returns false.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    /**
     * Back never finishes this activity. The task moves to the background, and the activity, its
     * fragments and its receivers stay in place.
     */
    @Override
    public void onBackPressed() {
        //将应用后台
        moveTaskToBack(true);
    }

	/**
	 * 数据初始化、变量初始化
	 */
	private void findView() {
		// Uses mContext, so it relies on onCreate having assigned mContext first.
		loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
		storePickerView = new StorePickerView(MainNavigationActivity.this);

		btnRoster = (Button) findViewById(R.id.btn_roster);// 班次管理
		ll_menu_roster = (LinearLayout) findViewById(R.id.menu_roster);
		btnArriveStore = (TextView) findViewById(R.id.arrive_store);// 进店下班按钮

		tv_name = (TextView) findViewById(R.id.titleBar_title);// 账户名

		llBg = findViewById(R.id.ll_bg);
		titleLine = findViewById(R.id.title_line);

		btn_ordersystem = (Button) findViewById(R.id.btn_ordersystem);// 订单系统
		btn_orderquery = (Button) findViewById(R.id.btn_orderquery);// 订单查询
		btn_delivery_record = (Button) findViewById(R.id.btn_delivery_record);// 外卖配送记录
		btn_monitoring = (Button) findViewById(R.id.btn_monitoring);// 监控
		btnStoreMonitoring = (Button) findViewById(R.id.btn_store_monitoring);// 门店停单监控
		btnRealTime = (Button) findViewById(R.id.btn_real_time);// 哨岗实时监控
		btnOverallTrend = (Button) findViewById(R.id.btn_overall_trend);// 整体派单趋势
		btnStoreTrend = (Button) findViewById(R.id.btn_store_trend);// 哨岗出勤趋势
		btn_bill = (Button) findViewById(R.id.btn_bill);// 外卖配送费用

		btnRiderStart = (Button) findViewById(R.id.btn_rider_start);// 开始接单

		btnJssSettlement = (Button) findViewById(R.id.btn_jss_settlement);// 结算信息

		btnMaterialReview = (Button) findViewById(R.id.btn_material_review);// 物料审核
		btnMaterialReport = (Button) findViewById(R.id.btn_material_report);// 物料报表
		btnMaterialRequisition = (Button) findViewById(R.id.btn_material_requisition);// 哨岗领料申请

		btn_data_report = (Button) findViewById(R.id.btn_data_report);// 数据报表

		btnHelp = (Button) findViewById(R.id.btn_help);// 帮助中心
		btnLearningProgression = (Button) findViewById(R.id.btn_learning_progression);// My
																						// Learing
																						// Progression
		btnFeedback = (Button) findViewById(R.id.btn_feedback);// Feedback

		btn_horseman_manage = (Button) findViewById(R.id.btn_horseman_manage);// 骑手管理

		// 菜单栏
		sl_sidebar = (ScrollView) findViewById(R.id.sl_sidebar);
		btn_order_assigned = (Button) findViewById(R.id.btn_order_assigned);// 订单系统
		btnTurnOrder = (Button) findViewById(R.id.btn_turn_order);// 转单
		btnTimeoutOrder = (Button) findViewById(R.id.btn_timeout_order);// 超时单
		btn_store_manage = (Button) findViewById(R.id.btn_store_manage);// 门店管理
		btn_car_manage = (Button) findViewById(R.id.btn_car_manage);// 车辆管理

		ll_delivery_record = ((LinearLayout) findViewById(R.id.menu_3));// 配送记录
		ll_data_report = ((LinearLayout) findViewById(R.id.menu_4));// 数据报表
		ll_horseman_manage = ((LinearLayout) findViewById(R.id.menu_5));// 骑手管理
		ll_order_assigned = ((LinearLayout) findViewById(R.id.menu_1));// 订单系统

		menuTurnOrder = ((LinearLayout) findViewById(R.id.menu_turn_order));// 转单
		menuTimeoutOrder = ((LinearLayout) findViewById(R.id.menu_timeout_order));// 超时单

		ll_store_manage = ((LinearLayout) findViewById(R.id.menu_7));// 门店管理
		ll_car_manage = ((LinearLayout) findViewById(R.id.menu_8));// 车辆管理
		ll_order_query = ((LinearLayout) findViewById(R.id.menu_9));// 订单查询

		ll_horseman_order = ((LinearLayout) findViewById(R.id.menu_2));
		menu_monitoring = ((LinearLayout) findViewById(R.id.menu_monitoring));// 监控

		menuStoreMonitoring = ((LinearLayout) findViewById(R.id.menu_store_monitoring));// 门店停单监控
		menuRealTime = ((LinearLayout) findViewById(R.id.menu_real_time));// 哨岗实时监控
		menuOverallTrend = ((LinearLayout) findViewById(R.id.menu_overall_trend));// 整体派单趋势
		menuStoreTrend = ((LinearLayout) findViewById(R.id.menu_store_trend));// 哨岗出勤趋势

		ll_horseman_order_1 = ((LinearLayout) findViewById(R.id.menu_2_1));
		riderStart = ((LinearLayout) findViewById(R.id.rider_start));// 开始接单

		menuJssSettlement = ((LinearLayout) findViewById(R.id.menu_jss_settlement));// 结算信息

		menuMaterialReview = ((LinearLayout) findViewById(R.id.menu_11));// 物料审核
		menuMaterialReport = ((LinearLayout) findViewById(R.id.menu_12));// 物料报表
		menuMaterialRequisition = ((LinearLayout) findViewById(R.id.menu_13));// 哨岗领料申请

		menuLearningProgression = (LinearLayout) findViewById(R.id.menu_learning_progression);// My
																								// Learing
																								// Progression

		iv_add_car = (TextView) findViewById(R.id.iv_add_car);// 每日登记车辆
		ivCopyingTexts = (TextView) findViewById(R.id.iv_copying_texts);// 群发短信
		tvMaterialRequisition = (TextView) findViewById(R.id.tv_material_requisition);

		linearLayoutStoreDeliveryMonitoring = (LinearLayout) findViewById(R.id.menu_store_delivery_monitoring);// 门店出勤时效

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		ll_drawer = (LinearLayout) findViewById(R.id.ll_drawer);// drawer整体布局
		left_drawer = (LinearLayout) findViewById(R.id.left_drawer);// drawer_layout

		iv_drawer = (ImageView) findViewById(R.id.iv_drawer);// drawer箭头

		// The drawer starts closed whatever the layout's initial state.
		mDrawerLayout.closeDrawer(left_drawer);
		rl_userInfo = (RelativeLayout) findViewById(R.id.rl_userInfo);// userinfo整体布局

		imgUserIcon = (ImageView) findViewById(R.id.imgUserIcon);
		tv_horsename = (TextView) findViewById(R.id.tv_horsename);// 登录人名字
		tv_horseno = (TextView) findViewById(R.id.tv_horseno);// 登录人工号

		tv_horseno = (TextView) findViewById(R.id.tv_horseno);// 登录人工号
		ivDeliveryToggle = findViewById(R.id.iv_delivery_toggle);// halal开店开关
		tvWorkState = findViewById(R.id.tv_work_state);// 营业状态

		btn_personal_center = findViewById(R.id.btn_personal_center);// 个人中心

		// 顶部右上菜单
		ivSort = findViewById(R.id.iv_sort);// 排序
		notificationCenter = findViewById(R.id.notification_center);// 通知中心
		filtrate = findViewById(R.id.filtrate);// 筛选
		refresh = findViewById(R.id.refresh);// 刷新

		iv_horseman_manage_menu = findViewById(R.id.iv_horseman_manage_menu);

		iv_send_email = findViewById(R.id.iv_send_email);// 发送邮件
		fl_advanced_setup = findViewById(R.id.fl_advanced_setup);// 高级设置

		// Role 0 hides the management entries and, with a role permission, the rider entries too.
		// Role 1 hides almost everything and reopens entries by function id. Role 2 keeps the
		// layout defaults apart from a few rider items.
		horsemanRole = AccountInfoManager.getHorsemanRole();
		if (horsemanRole == 0) {// 门店账户

			// 设置picture
			imgUserIcon.setImageResource(R.drawable.padder);

			ll_data_report.setVisibility(View.GONE);
			linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);// 门店出勤时效
			ll_horseman_manage.setVisibility(View.GONE);
			ll_order_assigned.setVisibility(View.GONE);
			menuTurnOrder.setVisibility(View.GONE);
			menuTimeoutOrder.setVisibility(View.GONE);
			ll_store_manage.setVisibility(View.GONE);
			ll_car_manage.setVisibility(View.GONE);

			ll_order_query.setVisibility(View.GONE);
			menu_monitoring.setVisibility(View.GONE);
			menuStoreMonitoring.setVisibility(View.GONE);// 门店停单监控
			menuRealTime.setVisibility(View.GONE);// 哨岗实时监控
			menuOverallTrend.setVisibility(View.GONE);// 整体派单趋势
			menuStoreTrend.setVisibility(View.GONE);// 哨岗出勤趋势
			ivDeliveryToggle.setVisibility(View.GONE);// halal delivery开关
			menuMaterialReview.setVisibility(View.GONE);// 物料审核
			menuMaterialReport.setVisibility(View.GONE);// 物料报表

			riderStart.setVisibility(View.GONE);// 开始接单

			menuLearningProgression.setVisibility(View.GONE);// My Learing
																// Progression
			ll_menu_roster.setVisibility(View.GONE);

			// With a role permission, role 0 first hides the rider-side entries and the material
			// requisition entry, then lets the Function table turn individual entries back on.
			// Without one, only the requisition entry is decided, by
			// getAllowHorsemanApplyMaterial() being non-zero.
			if (AccountInfoManager.isHasRole()) {
				// 有角色权限
				ll_horseman_order.setVisibility(View.GONE);
				ll_horseman_order_1.setVisibility(View.GONE);
				ll_delivery_record.setVisibility(View.GONE);// 外卖配送记录

				menuMaterialRequisition.setVisibility(View.GONE);// 哨岗领料申请

				// Reads every Function row. openFunction ignores ids it has no case for, and a
				// repeated id only sets the same view visible again.
				List<Function> functionlist = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
				if(functionlist != null && !functionlist.isEmpty()) {
					for (Function function : functionlist) {
						openFunction(function.getId().intValue());
					}
				}
			} else {
				// 无角色权限
				menuMaterialRequisition.setVisibility(
						AccountInfoManager.getAllowHorsemanApplyMaterial() == 0 ? View.GONE : View.VISIBLE);// 哨岗领料申请
			}

		} else if (horsemanRole == 1) {// 骑手账户

			// 设置picture
			imgUserIcon.setImageResource(R.drawable.padder_big);

			// Role 1 starts from a menu with these entries hidden, so the only ones that appear
			// are those this block does not touch and those reopened by ids in the Function table.
			ll_horseman_order.setVisibility(View.GONE);
			ll_order_assigned.setVisibility(View.GONE);
			menuTurnOrder.setVisibility(View.GONE);
			menuTimeoutOrder.setVisibility(View.GONE);
			menu_monitoring.setVisibility(View.GONE);// 监控
			linearLayoutStoreDeliveryMonitoring.setVisibility(View.GONE);// 门店出勤时效
			menuStoreMonitoring.setVisibility(View.GONE);
			menuRealTime.setVisibility(View.GONE);// 哨岗实时监控
			menuOverallTrend.setVisibility(View.GONE);// 整体派单趋势
			menuStoreTrend.setVisibility(View.GONE);// 哨岗出勤趋势

			ll_horseman_order_1.setVisibility(View.GONE);
			riderStart.setVisibility(View.GONE);// 开始接单

			ll_delivery_record.setVisibility(View.GONE);
			ll_order_query.setVisibility(View.GONE);
			ll_store_manage.setVisibility(View.GONE);
			ll_horseman_manage.setVisibility(View.GONE);
			ll_car_manage.setVisibility(View.GONE);
			ll_data_report.setVisibility(View.GONE);// 数据报表

			menuMaterialReview.setVisibility(View.GONE);// 物料审核
			menuMaterialReport.setVisibility(View.GONE);// 物料报表
			menuMaterialRequisition.setVisibility(View.GONE);// 哨岗领料申请

			menuLearningProgression.setVisibility(View.GONE);// My Learing
																// Progression
			ll_menu_roster.setVisibility(View.GONE);

			List<Function> functionlist = HorseManApplication.getmDaoSession().getFunctionDao().queryBuilder().list();
			if(functionlist != null && !functionlist.isEmpty()) {
				for (Function function : functionlist) {
					openFunction(function.getId().intValue());
				}
			}
		} else if (horsemanRole == 2) {// Support Centre账户

			// 设置picture
			imgUserIcon.setImageResource(R.drawable.padder_big);

			// Role 2 hides the car, bulk-text and requisition actions and the rider entries, and
			// leaves the other entries at their layout defaults.
			iv_add_car.setVisibility(View.GONE);// 每日登记车辆
			ivCopyingTexts.setVisibility(View.GONE);// 群发短信
			tvMaterialRequisition.setVisibility(View.GONE);

			ll_horseman_order.setVisibility(View.GONE);
			ll_horseman_order_1.setVisibility(View.GONE);
			riderStart.setVisibility(View.GONE);// 开始接单
			ll_menu_roster.setVisibility(View.GONE);
		}

		// The first screen depends on ll_horseman_order after the filtering above: hidden gives
		// the personal-centre screen, visible gives the order system. Example: role 1 with
		// Function id 1 in the table makes it visible, so the order system opens first.
		if (horsemanRole != 2) {
			if (ll_horseman_order.getVisibility() == View.GONE) {
				setCurrentShowFragment("orderUpdatePwd");// 密码修改
			} else {
				setCurrentShowFragment("orderSystem");
			}
		} else {
			// Role 2 always starts on the report screen, with the send-email action shown.
			setCurrentShowFragment("reportFormsFragment");
			fl_advanced_setup.setVisibility(View.VISIBLE);
			iv_horseman_manage_menu.setVisibility(View.GONE);
			iv_send_email.setVisibility(View.VISIBLE);
		}

		// 学习进度菜单
		menuLearningProgression.setVisibility(AccountInfoManager.hasLearn() || AccountInfoManager.hasExam() ? View.VISIBLE : View.GONE);
		// Runs after the role blocks. The learning entry therefore follows hasLearn() or hasExam()
		// for every role, and the settlement entry ends hidden for every role.
		menuJssSettlement.setVisibility(View.GONE);// 结算信息

		// 设置名字和工号
		tv_horsename.setText(AccountInfoManager.getName() + "");
		// Appending "" turns the stored values into strings, so a null name or number shows as the
		// text "null".
		tv_horseno.setText(AccountInfoManager.getNo() + "");
	}

	// 按功能ID显示对应菜单
	private void openFunction(int role){
		// Each known id only makes one entry visible and none hides anything. The final menu is
		// the union of the entries named by the table's ids.
		switch (role){
			case 1:
				ll_horseman_order.setVisibility(View.VISIBLE);// 骑手订单系统
				break;
			case 2:
				ll_order_assigned.setVisibility(View.VISIBLE);// 订单系统
				break;
			case 3:
				menu_monitoring.setVisibility(View.VISIBLE);// 监控
				break;
			case 4:
				ll_horseman_order_1.setVisibility(View.VISIBLE);// 外卖订单系统
				break;
			case 5:
				ll_delivery_record.setVisibility(View.VISIBLE);
				break;
			case 6:
				ll_order_query.setVisibility(View.VISIBLE);
				break;
			case 7:
				ll_store_manage.setVisibility(View.VISIBLE);
				break;
			case 8:
				ll_car_manage.setVisibility(View.VISIBLE);
				break;
			case 9:
				ll_horseman_manage.setVisibility(View.VISIBLE);
				break;
			case 10:
				ll_data_report.setVisibility(View.VISIBLE);
				break;
			case 11:
				menuMaterialReview.setVisibility(View.VISIBLE);
				break;
			case 12:
				menuMaterialReport.setVisibility(View.VISIBLE);
				break;
			case 13:
				menuStoreMonitoring.setVisibility(View.VISIBLE);// 门店停单监控
				break;
			case 14:
				menuTurnOrder.setVisibility(View.VISIBLE);// 转单
				break;
			case 15:
				menuTimeoutOrder.setVisibility(View.VISIBLE);// 超时单
				break;
			case 18:
				menuRealTime.setVisibility(View.VISIBLE);// 哨岗实时监控
				break;
			case 19:
				menuOverallTrend.setVisibility(View.VISIBLE);// 整体派单趋势
				break;
			case 20:
				menuStoreTrend.setVisibility(View.VISIBLE);// 哨岗出勤趋势
				break;
			case 39:
				riderStart.setVisibility(View.VISIBLE);// 开始接单
				break;
			case 40:
				linearLayoutStoreDeliveryMonitoring.setVisibility(View.VISIBLE);// 门店出勤时效
				break;
			case 63:
				ll_menu_roster.setVisibility(View.VISIBLE);
				break;
			case 32:
				menuMaterialRequisition.setVisibility(View.VISIBLE);// 哨岗领料申请
				break;
		}
	}

    // Wires the drawer and all menu and toolbar click handlers.
    private void initListener() {

        // Keeps isMenuShow in step with the drawer. The arrow animates from 0 to -0.5 over 300 ms
        // on open and back to 0 on close.
        mDrawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View view) {
                // A clickable view consumes its touches, so taps on the open drawer do not fall
                // through to the content beneath it.
                view.setClickable(true);
                isMenuShow = true;
                iv_drawer.startAnimation(KYAnimationUtil
                        .getXTranslateAnimation(0, -0.5f, 300));
            }

            @Override
            public void onDrawerClosed(View view) {
                isMenuShow = false;
                iv_drawer.startAnimation(KYAnimationUtil
                        .getXTranslateAnimation(-0.5f, 0, 300));
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        // Each menu click calls setCurrentShowFragment, which also closes the drawer through
        // message 100. It then sets any right-hand actions that the matching branch leaves alone.
        btnRoster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("RosterFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btn_ordersystem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentShowFragment("orderSystem");
            }
        });

        btn_bill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderHorseMan");
            }
        });

        btnRiderStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("riderStart");
            }
        });

        btnJssSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("jssSettlement");
            }
        });

        // btn_delivery_record opens the query screen built with typeQuery 0, and btn_orderquery
        // the one built with typeQuery 1. The two screens are separate instances under different
        // tags.
        btn_delivery_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderQuery");
            }
        });

        btn_orderquery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("StoreOrderQuery");
            }
        });

        btn_order_assigned.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentShowFragment("mOrderAssignFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });


        btnTurnOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mTurnOrderFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnTimeoutOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("mTimeoutOrderFragment");
            }
        });

        // The literal keeps the leading space that the matching branch and removeOtherFragment
        // compare against.
        btn_monitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setCurrentShowFragment(" riderMonitoringFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnStoreMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" storeMonitoringFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnRealTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" realTimeMonitorFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnOverallTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" overallTrendFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btnStoreTrend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment(" storeTrendFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });
        linearLayoutStoreDeliveryMonitoring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("storeDeliveryMonitoring");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btn_store_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("storeListFragment");
                fl_advanced_setup.setVisibility(View.GONE);
            }
        });

        btn_car_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("carListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.VISIBLE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
            }
        });

        btn_horseman_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("horsemanListFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(AccountInfoManager.hasManageAddRider() ? View.VISIBLE : View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
            }
        });

        btn_data_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("reportFormsFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.VISIBLE);
            }
        });

        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("helpFragment");
            }
        });

        // Opens a separate activity rather than a fragment, so no message 100 is sent and the
        // drawer is closed here instead.
        btnLearningProgression.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMenuShow){
                    mDrawerLayout.closeDrawer(left_drawer);
                }
                Intent intent = new Intent(MainNavigationActivity.this, LearnWebActivity.class);
                startActivity(intent);
            }
        });

        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("feedbackFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.VISIBLE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.GONE);
            }
        });

        btnMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialRequisitionFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.VISIBLE);
                iv_send_email.setVisibility(View.GONE);
            }
        });

        btnMaterialReview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReviewFragment");
            }
        });

        btnMaterialReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("materialReportFragment");
                fl_advanced_setup.setVisibility(View.VISIBLE);
                iv_horseman_manage_menu.setVisibility(View.GONE);
                iv_add_car.setVisibility(View.GONE);
                ivCopyingTexts.setVisibility(View.GONE);
                tvMaterialRequisition.setVisibility(View.GONE);
                iv_send_email.setVisibility(View.VISIBLE);
            }
        });

        btn_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentShowFragment("orderUpdatePwd");
            }
        });

        tvWorkState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starting work needs GPS. While off duty (status 0) with GPS disabled, only a
                // toast is shown and the popup stays closed.
                if (AccountInfoManager.getStatus() == 0 && !NetWorkUtils.isGPSEnabled(mContext)){
                    LogOut.showToast(mContext, R.string.open_gps_tip);
                    return;
                }

                showWorkStateSelectedWhite(tvWorkState);
            }
        });


        // Request 154. onActivityResult forwards the result to the rider-list fragment, found by
        // its tag.
        iv_horseman_manage_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainNavigationActivity.this, AddHorsemanActivity.class);
                startActivityForResult(intent, 154);
            }
        });

        // Request 153. onActivityResult forwards the result to the vehicle fragment, found by its
        // tag.
        iv_add_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, AddVehicleActivity.class);
                startActivityForResult(intent, 153);
            }
        });

        // Forwards to the feedback screen while it is current; no other screen's handler shows
        // this action.
        ivCopyingTexts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feedbackFragment != null)
                    feedbackFragment.onCopyingTextsBtnClick();
            }
        });

        tvMaterialRequisition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (materialRequisitionFragment != null)
                    materialRequisitionFragment.onApplyBtnClick();
            }
        });

        // The report screen takes priority. Each field is cleared when its screen is left, so the
        // two are never both set.
        iv_send_email.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reportFormsFragment != null){
                    reportFormsFragment.onSendEmailClick();
                }else if (materialReportFragment != null){
                    materialReportFragment.onSendEmailClick();
                }
            }
        });

        ll_drawer.setOnClickListener(OnLeftMenuClickListener);

        notificationCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainNavigationActivity.this, MessageCenterActivity.class);
                startActivity(intent);
            }
        });

        // ivSort is made visible only by the order-system branch of setCurrentShowFragment, so
        // orderSystemFragment is set when this runs. Row i of the sort_type array gets id i, and
        // the chosen id becomes the sort type before the child lists refresh.
        ivSort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonPickerView == null) {
                    commonPickerView = new CommonPickerView(MainNavigationActivity.this);
                }
                List<CommonPickerBean> items = new ArrayList<>();
                String[] sortType = getResources().getStringArray(R.array.sort_type);
                int len = sortType.length;
                for (int i = 0; i < len; i++) {
                    items.add(new CommonPickerBean(i, sortType[i]));
                }
                commonPickerView
                        .setSelectedListener(new CommonPickerView.SelectedListener() {
                            @Override
                            public void onSelected(CommonPickerBean selectedBean, int id) {
                                orderSystemFragment.setOrderSortType(selectedBean.id);
                                orderSystemFragment.refreshChildFragmentList();
                            }
                        });
                commonPickerView.ShowDialog(items, orderSystemFragment.getOrderSortType());
            }
        });


        // Only the store-list, assign and turn branches make the filter action visible, and they
        // match types 0, 1 and 2 here. On any other screen a click does nothing.
        filtrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(currentShowFragment, "storeListFragment")){
                    showFiltrateDialog(v,0);
                }else if (TextUtils.equals(currentShowFragment,"mOrderAssignFragment")){
                    showFiltrateDialog(v,1);
                }else if (TextUtils.equals(currentShowFragment,"mTurnOrderFragment")){
                    showFiltrateDialog(v,2);
                }
            }
        });

        // Each field is non-null only while its own screen is current, so at most one of the four
        // is set and the chain reaches exactly that fragment.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mRiderMonitoringFragment != null){
                    mRiderMonitoringFragment.onRefreshBtnClick();
                }else if (mStoreMonitoringFragment != null){
                    mStoreMonitoringFragment.onRefreshBtnClick();
                }else if (mRealTimeMonitorFragment != null){
                    mRealTimeMonitorFragment.onRefreshBtnClick();
                }else if (storeDeliveryMonitoringFragment != null){
                    storeDeliveryMonitoringFragment.onRefreshBtnClick();
                }

            }
        });


        // The title works as a per-screen menu: duty state on the order system, date range on the
        // assign and turn screens, and an info popup on the two query screens. On every other
        // screen the click is ignored.
        tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(currentShowFragment, "orderSystem")){
                    if (AccountInfoManager.getStatus() == 0 && !NetWorkUtils.isGPSEnabled(mContext)){
                        LogOut.showToast(mContext, R.string.open_gps_tip);
                        return;
                    }

                    showWorkStateSelected(v);
                }else if (TextUtils.equals(currentShowFragment,"mOrderAssignFragment")){
                    showTimeTypeSelected(v);
                }else if (TextUtils.equals(currentShowFragment,"mTurnOrderFragment")){
                    showTurnTimeTypeSelected(v);
                }else if (TextUtils.equals(currentShowFragment,"orderQuery")){
                    showReceiveStatusReason(v,getString(R.string.tips_shipment_history));
                }else if (TextUtils.equals(currentShowFragment,"StoreOrderQuery")){
                    showReceiveStatusReason(v,getString(R.string.tips_order_inquiry));
                }
            }
        });


        btnArriveStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orderSystemFragment != null){
                    orderSystemFragment.operateArriveStore();
                }
            }
        });

        // canDelivery 0 means delivering, so a tap asks to rest, with a confirmation first when
        // orders remain. Example: 2 waiting + 1 delivering − 1 exceptional = 2 > 0 opens
        // confirmationFromRest. With hasVacationetteOperate() false, the rest request is sent at
        // once. Any other canDelivery value resumes delivery.
        ivDeliveryToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AccountInfoManager.getCanDelivery() == 0){
                    if (AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.getWaitOrderNumber()+
                            AccountInfoManager.getDeliverOrderNumber()
                            - AccountInfoManager.getExceptionalNumber() > 0){
                        confirmationFromRest();
                    }else {
                        updateCanDelivery(1);
                    }
                }else {
                    updateCanDelivery(0);
                }
            }
        });
    }


    /**
     * ------------------------------------------------------
     * 修改接单状态
     * ------------------------------------------------------
     */

    /**
     * Description :
     *
     * @param canDelivery:
     *         canDelivery(0:配送，1:休息)
     */
    private void updateCanDelivery(int canDelivery) {
        loadingDialog.show();
        LogOut.showLog("MainNavigationActivity", "[小休逻辑] :  6");
        // Passes isUpdateCanDelivery true and workStatus 0. commutingTask inverts 0 to 1, so the
        // account stays on duty and only canDelivery changes; success arrives as handler message
        // 18.
        commutingTask(true, 0, canDelivery, null, 0, false, 0);
    }

    /**
     * Description : 查看接单状态原因
     */
    private void showReceiveStatusReason(View view, final String message) {
        // Full-width popup showing message, anchored 12 dp below the title.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_tv)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_down_tv:
                                TextView text_reason = view.findViewById(R.id.text_reason);
                                text_reason.setText(message);
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }


    /**
     * Description : 查询订单时间筛选
     */
    private void showTimeTypeSelected(View view) {
        // The choice is stored in GlobalVariable.QUERY_TIME_TYPE (0 for the today item, 1 for the
        // two-day item) and announced with a REFRESH_ORDER_LIST local broadcast. The check marks
        // start from the stored value.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_down_selector:
                                final View checkedToday = view.findViewById(R.id.checked_today);
                                final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                                view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        GlobalVariable.QUERY_TIME_TYPE = 0;
                                        checkedToday.setVisibility(View.VISIBLE);
                                        checkedTwoDay.setVisibility(View.INVISIBLE);
                                        popupWindow.dismiss();
                                        if (localBroadcastManager == null)
                                            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                        Intent refreshIntent = new Intent();
                                        refreshIntent.setAction(GlobalVariable.REFRESH_ORDER_LIST);
                                        localBroadcastManager.sendBroadcast(refreshIntent);
                                    }
                                });
                                view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        GlobalVariable.QUERY_TIME_TYPE = 1;
                                        checkedToday.setVisibility(View.INVISIBLE);
                                        checkedTwoDay.setVisibility(View.VISIBLE);
                                        popupWindow.dismiss();
                                        if (localBroadcastManager == null)
                                            localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                                        Intent refreshIntent = new Intent();
                                        refreshIntent.setAction(GlobalVariable.REFRESH_ORDER_LIST);
                                        localBroadcastManager.sendBroadcast(refreshIntent);
                                    }
                                });
                                if (GlobalVariable.QUERY_TIME_TYPE == 0) {
                                    checkedToday.setVisibility(View.VISIBLE);
                                    checkedTwoDay.setVisibility(View.INVISIBLE);
                                } else {
                                    checkedToday.setVisibility(View.INVISIBLE);
                                    checkedTwoDay.setVisibility(View.VISIBLE);
                                }
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        // The title stays selected while the popup is open; the dismiss listener clears it.
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }

    /**
     * Description : 选择工作状态-小黑
     */
    private void showWorkStateSelected(View view) {
        // The options depend on two stored values: status (0 off duty, 1 on duty) and canDelivery
        // (0 delivering, 1 resting). The break option appears only when hasVacationetteOperate()
        // is true.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_work_black_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_work_black_selector:
                                final View m_on_duty = view.findViewById(R.id.tv_on_duty);
                                final View m_off_duty = view.findViewById(R.id.tv_off_duty);
                                final View in_break = view.findViewById(R.id.tv_in_break);
                                final View line = view.findViewById(R.id.line);
                                //控制小休选项的显示
                                if (AccountInfoManager.hasVacationetteOperate()) {
                                    line.setVisibility(View.VISIBLE);
                                    in_break.setVisibility(View.VISIBLE);
                                } else {
                                    line.setVisibility(View.GONE);
                                    in_break.setVisibility(View.GONE);
                                }
                                // 上班进入工作页面准备接单
                                m_on_duty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Off duty starts the start-work chain. On duty and
                                        // resting resumes delivery. On duty and delivering sends
                                        // nothing, and the popup just closes.
                                        if (AccountInfoManager.getStatus() == 0) {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                        } else if (AccountInfoManager.getCanDelivery() == 1) {///CanDelivery(0:配送，1:休息)
                                            updateCanDelivery(0);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                m_off_duty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Stopping work is sent only while on duty. isForceToWork
                                        // true later becomes checkOrder, so the server can report
                                        // pending orders.
                                        if (AccountInfoManager.getStatus() == 1) {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });

                                in_break.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // A break while off duty only shows a hint. While
                                        // delivering, it asks for confirmation when waiting +
                                        // delivering − exceptional is above 0, and otherwise rests
                                        // at once. While already resting it does nothing.
                                        if (AccountInfoManager.getStatus() == 0) {
                                            showSwitchOnWorkTips();
                                        } else if (AccountInfoManager.getStatus() == 1) {//准备接单
                                            if (AccountInfoManager.getCanDelivery() == 0) {//工作状态
                                                int procced = AccountInfoManager.getWaitOrderNumber() +
                                                        AccountInfoManager.getDeliverOrderNumber() -
                                                        AccountInfoManager.getExceptionalNumber();
                                                if (procced > 0) {
                                                    confirmationFromRest();
                                                } else {
                                                    updateCanDelivery(1);
                                                }
                                            }
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        // Centres a popup 120 dp wide under the anchor. Example: with dip2px(120) = 360 px, a 300
        // px anchor gives an x offset of (300 − 360) / 2 = −30.
        popupWindow.showAsDropDown(view, (view.getWidth() - UIUtils.dip2px(120)) / 2, 0);
    }

    /**
     * Description : 选择工作状态-小白
     */
    private void showWorkStateSelectedWhite(View view) {
        // Same options and rules as showWorkStateSelected, built from the white layout, anchored
        // to the view passed in, and marking tvWorkState instead of the title as selected.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_work_white_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_work_white_selector:
                                final View m_on_duty = view.findViewById(R.id.tv_on_duty);
                                final View m_off_duty = view.findViewById(R.id.tv_off_duty);
                                final View in_break = view.findViewById(R.id.tv_in_break);
                                final View line = view.findViewById(R.id.line);
                                //控制小休选项的显示
                                if (AccountInfoManager.hasVacationetteOperate()) {
                                    line.setVisibility(View.VISIBLE);
                                    in_break.setVisibility(View.VISIBLE);
                                } else {
                                    line.setVisibility(View.GONE);
                                    in_break.setVisibility(View.GONE);
                                }
                                // 上班进入工作页面准备接单
                                m_on_duty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        LogOut.showLog("MainNavigationActivity", "[上下班] :  1");
                                        if (AccountInfoManager.getStatus() == 0) {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), false);
                                        } else if (AccountInfoManager.getCanDelivery() == 1) {///CanDelivery(0:配送，1:休息)
                                            updateCanDelivery(0);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                m_off_duty.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AccountInfoManager.getStatus() == 1) {
                                            postChangeHorseStatus(AccountInfoManager.getStatus(), true);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });

                                in_break.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (AccountInfoManager.getStatus() == 0) {
                                            showSwitchOnWorkTips();
                                        } else if (AccountInfoManager.getStatus() == 1) {//准备接单
                                            if (AccountInfoManager.getCanDelivery() == 0) {//工作状态
                                                int procced = AccountInfoManager.getWaitOrderNumber() +
                                                        AccountInfoManager.getDeliverOrderNumber() -
                                                        AccountInfoManager.getExceptionalNumber();
                                                if (procced > 0) {
                                                    confirmationFromRest();
                                                } else {
                                                    updateCanDelivery(1);
                                                }
                                            }
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        tvWorkState.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tvWorkState.setSelected(false);
            }
        });
        // Lines a 78 dp popup up with the anchor's right edge. Example: a 400 px anchor with
        // dip2px(78) = 156 gives an x offset of 244.
        popupWindow.showAsDropDown(view, view.getWidth() - UIUtils.dip2px(78), 0);
    }

    /**
     * Shown when a break is requested while off duty.
     */
    public void showSwitchOnWorkTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.pls_switch_work);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
        // Not cancelable, so only the confirm button closes it.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Shown before a break when orders are still pending. The negative button still sends the rest
     * request.
     */
    private void confirmationFromRest() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(getString(R.string.off_duty_msg));
        builder.setPositiveButton(getString(R.string.go_check), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setCurrentShowFragment creates or shows the order-system fragment and never
                // removes it, so the next line can call it.
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton(getString(R.string.continue_rest), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Resting anyway sends canDelivery 1, which comes back as handler message 18.
                updateCanDelivery(1);
                dialog.dismiss();
            }
        });

        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * 转单时间筛选
     *
     * @param view,传入view
     */
    private void showTurnTimeTypeSelected(View view) {
        // Works like showTimeTypeSelected but stores GlobalVariable.TURN_TIME_TYPE and calls the
        // turn-order fragment directly instead of broadcasting. The call is skipped if that
        // fragment is gone.
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down_selector)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_down_selector:
                                final View checkedToday = view.findViewById(R.id.checked_today);
                                final View checkedTwoDay = view.findViewById(R.id.checked_two_day);
                                view.findViewById(R.id.item_today).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        GlobalVariable.TURN_TIME_TYPE = 0;
                                        checkedToday.setVisibility(View.VISIBLE);
                                        checkedTwoDay.setVisibility(View.INVISIBLE);
                                        popupWindow.dismiss();
                                        if (mTurnOrdersFragment != null) {
                                            mTurnOrdersFragment.onDateFilter();
                                        }
                                    }
                                });
                                view.findViewById(R.id.item_two_day).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        GlobalVariable.TURN_TIME_TYPE = 1;
                                        checkedToday.setVisibility(View.INVISIBLE);
                                        checkedTwoDay.setVisibility(View.VISIBLE);
                                        popupWindow.dismiss();
                                        if (mTurnOrdersFragment != null) {
                                            mTurnOrdersFragment.onDateFilter();
                                        }

                                    }
                                });
                                if (GlobalVariable.TURN_TIME_TYPE == 0) {
                                    checkedToday.setVisibility(View.VISIBLE);
                                    checkedTwoDay.setVisibility(View.INVISIBLE);
                                } else {
                                    checkedToday.setVisibility(View.INVISIBLE);
                                    checkedTwoDay.setVisibility(View.VISIBLE);
                                }

                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();//构建popWindow
        tv_name.setSelected(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                tv_name.setSelected(false);
            }
        });
        popupWindow.showAsDropDown(view, 0, UIUtils.dip2px(12));
    }
    /**
     * Description : 筛选
     *
     * @param type: 0(选择区域)，1(已分配订单)，2(转单)
     */
    private void showFiltrateDialog(View view, final int type) {
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        switch (layoutResId) {
                            case R.layout.popup_down:
                                TextView area = (TextView) view.findViewById(R.id.area);
                                // Type 0 labels the first item as area selection; types 1 and 2
                                // label it as store filtering.
                                area.setText(type == 0 ? R.string.select_area : R.string.filtrate_store);
                                area.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        //区域或门店筛选
                                        if (type == 0) {
                                            // Type 0 loads areas from the server. Types 1 and 2
                                            // open the store picker for the assign screen (0) or
                                            // the turn screen (1).
                                            postHorsemanAreaList();
                                        } else if (type == 1) {
                                            selectStore(0);
                                        } else if (type == 2) {
                                            selectStore(1);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                TextView search = (TextView) view.findViewById(R.id.search);
                                search.setText(type == 0 ? R.string.search_store : R.string.search_order);
                                search.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Type 0 searches stores by name. Types 1 and 2 search
                                        // orders through InputOrderIdDialog with type 0 or 1.
                                        if (type == 0) {
                                            InputStoreDialog();
                                        } else if (type == 1) {
                                            InputOrderIdDialog(0);
                                        } else if (type == 2) {
                                            InputOrderIdDialog(1);
                                        }
                                        popupWindow.dismiss();
                                    }
                                });
                                break;
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();

        popupWindow.showAsDropDown(view);
    }

    /**
     * Description : 选择门店
     *
     * @param type : 0:已分配，1:转单界面
     */
    private void selectStore(final int type) {
        // Falls back to a new picker if findView's instance is missing.
        if (storePickerView == null)
            storePickerView = new StorePickerView(this);
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean model) {
                // storeId 0 resets the title to the screen's own name. Any other id shows the
                // store name shortened by StringUtils.showStrFormat with a limit of 6.
                if (model.storeId == 0) {
                    setTitleName(getString(type == 0 ? R.string
                            .menu_left_tx_order_assigned : R.string.turn_order));
                } else {
                    setTitleName(StringUtils.showStrFormat(model.storeName, 6));
                }
                // The assign screen gets the storeId through a FILTER_STORE_ORDER local broadcast,
                // including 0. The turn screen gets a direct call.
                if (type == 0) {
                    if (localBroadcastManager == null)
                        localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                    Intent refreshIntent = new Intent();
                    refreshIntent.setAction(GlobalVariable.FILTER_STORE_ORDER);
                    refreshIntent.putExtra("storeId", model.storeId);
                    localBroadcastManager.sendBroadcast(refreshIntent);
                } else if (type == 1) {
                    if (mTurnOrdersFragment != null) {
                        mTurnOrdersFragment.onStoresScreening(model.storeId);
                    }
                }
            }
        });
        storePickerView.ShowDialog();
    }
    /**
     * Returns the picker that selectStore reuses, with whatever listener it last installed.
     */
    public StorePickerView getStorePickerView() {
        return  storePickerView;
    }
    /**
     * Description : 搜索门店
     */
    private void InputStoreDialog() {
        new StoreSearchDialog(this, getString(R.string.search_store), getString(R.string
                .please_input_store_name), new StoreSearchDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, String inputContent) {
                // Request 2 makes onActivityResult broadcast storeListRefresh on return, whatever
                // the result.
                Intent textIntent = new Intent(MainNavigationActivity.this, FiltrateResultActivity.class);
                textIntent.putExtra("storeName", inputContent);
                startActivityForResult(textIntent, 2);
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Shows the search dialog; type 0 searches by serial number via a local broadcast,
     * type 1 forwards the query to the turn-orders fragment.
     */
    private void InputOrderIdDialog(final int type) {
        final Dialog orderDialog = new StoreSearchDialog(this, getString(R.string.search_order),
                getString(type == 0 ? R.string.please_input_serial_num : R.string.please_input_order),
                new StoreSearchDialog.DialogClickListener() {

                    @Override
                    public void onOkClick(Dialog dialog, final String searchName) {

                        // Type 0 broadcasts SEARCH_ORDER_BY_ID with the input in the "orderId"
                        // extra. Type 1 passes the input to the turn-order fragment only if that
                        // screen is current.
                        if (type == 0) {
                            if (localBroadcastManager == null) {
                                localBroadcastManager = LocalBroadcastManager.getInstance(getApplicationContext());
                            }
                            Intent intent = new Intent();
                            intent.setAction(GlobalVariable.SEARCH_ORDER_BY_ID);
                            intent.putExtra("orderId",searchName);
                            localBroadcastManager.sendBroadcast(intent);
                        } else if (type == 1) {
                            if (mTurnOrdersFragment != null) {
                                mTurnOrdersFragment.onSearchOrder(searchName);
                            }
                        }

                        dialog.dismiss();
                    }

                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                });
        orderDialog.show();
    }

    private void initLocation() {
        // Starts location only while no city is stored under SPKey.CUR_CITY.
        if (StringUtils.isBlank(PrefUtils.getString(mContext, SPKey.CUR_CITY, ""))) {
            LongLocationUtils.getLocationUtils().startLocation();
        }
    }

    private void initData() {
        updateHorsemanStatus();
    }

    private void startOrderService(){
        Log.e("ggg","Main_startPendingOrderService");
        // Uses the static mContext, which onCreate set to this activity.
        mContext.startService(new Intent(mContext, PendingOrderService.class));
        mContext.startService(new Intent(mContext,HorsemanGuardService.class));
    }
    private void registerBroadcast(){
        // The global receiver covers the two status actions and the local receiver covers the
        // notification marker. Each is built and registered only once per activity instance.
        if (mIntentFilter == null) {
            mIntentFilter = new IntentFilter();
            mIntentFilter.addAction("update_horsename_status");
            mIntentFilter.addAction("update_work_status");
        }
        if (mReceiver == null) {
            mReceiver = new MsgBroadcastReceiver();
            registerReceiver(mReceiver, mIntentFilter);
        }
        if (myLocalBroadcastReceiver==null){
            myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
            localBroadcastManager = LocalBroadcastManager.getInstance(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("new_notification");
            intentFilter.addAction(GlobalVariable.CANCEL_NEW_NOTIFICATION);
            localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Public so code outside this class can show the refresh action. The rider-monitoring branch
     * of setCurrentShowFragment leaves refresh as it is.
     */
    public void showRefreshBtn(){
        refresh.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the fragment for the given tag and adjusts the title bar to match it.
     */
    public void setCurrentShowFragment(String tag) {
        // Posted even when the tag is already current, so choosing the current entry still closes
        // the drawer, and any loading dialog, after 100 ms.
        Message msg = handler.obtainMessage(100);
        handler.sendMessageDelayed(msg, 100);

        // For the same tag nothing is removed, rebuilt or restyled.
        if (TextUtils.equals(currentShowFragment, tag)) {
            return;
        }
        // Must run before currentShowFragment is overwritten, because it uses the old tag to find
        // the screen to remove.
        removeOtherFragment();

        getSupportFragmentManager().findFragmentById(R.id.content_frame);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The order-system fragment is hidden on every switch and shown again in the same
        // transaction if it is the target. Every other old screen has already been removed above.
        if (null != orderSystemFragment) {
            transaction.hide(orderSystemFragment);
        }
        // Set before the branches, so the later checks that read currentShowFragment see the same
        // value as tag. tag must not be null, because tag.equals is called next.
        currentShowFragment = tag;
        // The only branch with a coloured title bar: white title text on a fixed colour, a
        // dropdown arrow, and the duty state as the title. Unlike the other branches, it leaves
        // btnArriveStore as last set.
        if (tag.equals("orderSystem")) {
            if (null == orderSystemFragment) {
                orderSystemFragment = new OrderSystemFragment();
                transaction.add(R.id.content_frame, orderSystemFragment, "orderSystem");
            } else {
                transaction.show(orderSystemFragment);
            }
            fl_advanced_setup.setVisibility(View.GONE);
            notificationCenter.setVisibility(View.VISIBLE);
            ivSort.setVisibility(View.VISIBLE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);

            Drawable drawable = getResources().getDrawable(R.drawable.selector_up_down);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            // Example: status 1 with hasVacationetteOperate() true and canDelivery 1 gives
            // state_break; status 1 otherwise gives on_duty; any other status gives off_duty.
            // updateHorsemanStatus applies the same mapping later.
            tv_name.setText(AccountInfoManager.getStatus() == 1 ? ((AccountInfoManager.hasVacationetteOperate() && AccountInfoManager.getCanDelivery() == 1) ? R.string.state_break : R.string.on_duty) : R.string.off_duty);
            tv_name.setTextColor(Color.WHITE);
            iv_drawer.setSelected(true);
            llBg.setBackgroundColor(Color.parseColor("#2A7CFE"));
            titleLine.setVisibility(View.GONE);
        } else if (tag.equals("orderQuery")) {//订单查询
            if (null == orderQueryFragment) {
                orderQueryFragment = new OrderQueryFragment();
                Bundle bundle = new Bundle();
                // typeQuery 0 here and 1 in the StoreOrderQuery branch are the only difference
                // between the two query screens built from this class.
                bundle.putInt("typeQuery", 0);
                orderQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, orderQueryFragment, "orderQuery");
            } else {
                transaction.show(orderQueryFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.delivery_record));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_query);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (tag.equals("StoreOrderQuery")) {//门店
            if (null == storeOrderQueryFragment) {
                storeOrderQueryFragment = new OrderQueryFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("typeQuery", 1);
                storeOrderQueryFragment.setArguments(bundle);
                transaction.add(R.id.content_frame, storeOrderQueryFragment, "StoreOrderQuery");
            } else {
                transaction.show(storeOrderQueryFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_order));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.icon_query);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (tag.equals("orderHorseMan")) {//骑士结算
            if (null == riderSettlementFragment) {
                riderSettlementFragment = new RiderSettlementFragment();
                transaction.add(R.id.content_frame, riderSettlementFragment, "orderHorseMan");
            } else {
                transaction.show(riderSettlementFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_horseman_bill));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("riderStart", tag)) {
            if (null == riderStartFragment) {
                riderStartFragment = new RiderStartFragment();
                transaction.add(R.id.content_frame, riderStartFragment, "riderStart");
            } else {
                transaction.show(riderStartFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.rider_star));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("jssSettlement", tag)) {//jss骑士结算
            // Source 0 uses the separate settlement fragment. Any other source reuses
            // riderSettlementFragment under the tag "jssSettlement".
            if (AccountInfoManager.getHorsemanSource() == 0) {
                if (null == jssRiderSettlementFragment) {
                    jssRiderSettlementFragment = new JssRiderSettlementFragment();
                    transaction.add(R.id.content_frame, jssRiderSettlementFragment, "jssSettlement");
                } else {
                    transaction.show(jssRiderSettlementFragment);
                }
            } else {
                if (null == riderSettlementFragment) {
                    riderSettlementFragment = new RiderSettlementFragment();
                    transaction.add(R.id.content_frame, riderSettlementFragment, "jssSettlement");
                } else {
                    transaction.show(riderSettlementFragment);
                }
            }

            setTitleName(getString(R.string.menu_separate_bill));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (tag.equals("orderUpdatePwd")) {//个人中心
            if (null == personalCenterFragment) {
                personalCenterFragment = new PersonalCenterFragment();
                transaction.add(R.id.content_frame, personalCenterFragment, "orderUpdatePwd");
            } else {
                transaction.show(personalCenterFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_personal_center));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "reportFormsFragment")) {//数据报表
            if (null == reportFormsFragment) {
                reportFormsFragment = new ReportFormsFragment();
                transaction.add(R.id.content_frame, reportFormsFragment, "reportFormsFragment");
            } else {
                transaction.show(reportFormsFragment);
            }
            setTitleName(getString(R.string.menu_left_tx_data_report));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "helpFragment")) {//帮助中心
            if (null == helpFragment) {
                helpFragment = new HelpFragment();
                transaction.add(R.id.content_frame, helpFragment, "helpFragment");
            } else {
                transaction.show(helpFragment);
            }
            setTitleName(getString(R.string.tutorial));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "mTimeoutOrderFragment")) {//时间超时管理
            if (null == mTimeoutOrderManageFragment) {
                mTimeoutOrderManageFragment = new TimeoutOrderManageFragment();
                transaction.add(R.id.content_frame, mTimeoutOrderManageFragment, "mTimeoutOrderFragment");
            } else {
                transaction.show(mTimeoutOrderManageFragment);
            }
            setTitleName(getString(R.string.timeout_oder_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "feedbackFragment")) {//意见反馈
            if (null == feedbackFragment) {
                feedbackFragment = new FeedbackFragment();
                transaction.add(R.id.content_frame, feedbackFragment, "feedbackFragment");
            } else {
                transaction.show(feedbackFragment);
            }
            setTitleName(getString(R.string.feedback_problem));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "materialReportFragment")) {//物料申报
            if (null == materialReportFragment) {
                materialReportFragment = new MaterialReportFragment();
                transaction.add(R.id.content_frame, materialReportFragment, "materialReportFragment");
            } else {
                transaction.show(materialReportFragment);
            }
            setTitleName(getString(R.string.material_report));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "materialRequisitionFragment")) {//物料申请
            if (null == materialRequisitionFragment) {
                materialRequisitionFragment = new MaterialRequisitionFragment();
                transaction.add(R.id.content_frame, materialRequisitionFragment, "materialRequisitionFragment");
            } else {
                transaction.show(materialRequisitionFragment);
            }
            setTitleName(getString(R.string.material_requisition));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "materialReviewFragment")) {//物料审批
            if (null == materialReviewFragment) {
                materialReviewFragment = new MaterialReviewFragment();
                transaction.add(R.id.content_frame, materialReviewFragment, "materialReviewFragment");
            } else {
                transaction.show(materialReviewFragment);
            }
            setTitleName(getString(R.string.material_review));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            fl_advanced_setup.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("RosterFragment")) {
            if (mRosterFragment == null) {
                mRosterFragment = new RosterFragment();
                transaction.add(R.id.content_frame, mRosterFragment,"RosterFragment");
            } else {
                transaction.show(mRosterFragment);
            }
            setTitleName(UIUtils.getString(R.string.my_schedule));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("horsemanListFragment")) {
            if (null == horsemanListFragment) {
                horsemanListFragment = new HorsemanListFragment();
                transaction.add(R.id.content_frame, horsemanListFragment, "horsemanListFragment");
            } else {
                transaction.show(horsemanListFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_hoserman_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("mOrderAssignFragment")) {
            if (null == mOrderAssignFragment) {
                mOrderAssignFragment = new OrderAssignFragment();
                transaction.add(R.id.content_frame, mOrderAssignFragment, "mOrderAssignFragment");
            } else {
                transaction.show(mOrderAssignFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_order_assigned));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            // Turns on the filter action with type 1. The title gets a status arrow, and tv_name's
            // listener opens the time-range popup.
            filtrate.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.selector_status);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, "mTurnOrderFragment")) {
            if (null == mTurnOrdersFragment) {
                mTurnOrdersFragment = new TurnOrdersFragment();
                transaction.add(R.id.content_frame, mTurnOrdersFragment, "mTurnOrderFragment");
            } else {
                transaction.show(mTurnOrdersFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.turn_order));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            Drawable drawable = getResources().getDrawable(R.drawable.selector_status);
            drawable.setBounds(0, 0,
                    drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            tv_name.setCompoundDrawables(null, null, drawable, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals(" riderMonitoringFragment")) {
            if (null == mRiderMonitoringFragment) {
                // Picks one of two fragment classes with AppUtils.isTencentMap(). Both are held as
                // BaseRiderMonitoringFragment, and both use the same tag. This branch does not set
                // refresh.
                if (AppUtils.isTencentMap()) {
                    mRiderMonitoringFragment = new RiderMonitoringTencentFragment();
                } else {
                    mRiderMonitoringFragment = new RiderMonitoringFragment();
                }
                transaction.add(R.id.content_frame, mRiderMonitoringFragment, " riderMonitoringFragment");
            } else {
                transaction.show(mRiderMonitoringFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_rider_monitoring));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, " storeMonitoringFragment")) {
            if (null == mStoreMonitoringFragment) {
                mStoreMonitoringFragment = new StoreMonitoringFragment();
                transaction.add(R.id.content_frame, mStoreMonitoringFragment, " storeMonitoringFragment");
            } else {
                transaction.show(mStoreMonitoringFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.store_monitoring));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            // The store monitoring, real-time and store-delivery screens show refresh. Its
            // listener forwards to whichever of their fields is set.
            refresh.setVisibility(View.VISIBLE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, " realTimeMonitorFragment")) {
            if (null == mRealTimeMonitorFragment) {
                mRealTimeMonitorFragment = new RealTimeMonitorFragment();
                transaction.add(R.id.content_frame, mRealTimeMonitorFragment, " realTimeMonitorFragment");
            } else {
                transaction.show(mRealTimeMonitorFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.real_time_monitor));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.VISIBLE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, " overallTrendFragment")) {
            if (null == mOverallTrendFragment) {
                mOverallTrendFragment = new OverallTrendFragment();
                transaction.add(R.id.content_frame, mOverallTrendFragment, " overallTrendFragment");
            } else {
                transaction.show(mOverallTrendFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.overall_trend));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals(tag, " storeTrendFragment")) {
            if (null == mStoreTrendFragment) {
                mStoreTrendFragment = new StoreTrendFragment();
                transaction.add(R.id.content_frame, mStoreTrendFragment, " storeTrendFragment");
            } else {
                transaction.show(mStoreTrendFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.store_trend));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.GONE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("storeListFragment")) {
            if (null == mStoreManageFragment) {
                mStoreManageFragment = new StoreManageFragment();
                transaction.add(R.id.content_frame, mStoreManageFragment, "storeListFragment");
            } else {
                transaction.show(mStoreManageFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_store_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.VISIBLE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("carListFragment")) {
            if (null == mVehicleManageFragment) {
                mVehicleManageFragment = new VehicleManageFragment();
                transaction.add(R.id.content_frame, mVehicleManageFragment, "carListFragment");
            } else {
                transaction.show(mVehicleManageFragment);
            }
            setTitleName(mContext.getResources().getString(R.string.menu_left_tx_car_manage));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        } else if (currentShowFragment.equals("storeDeliveryMonitoring")) {
            if (null == storeDeliveryMonitoringFragment) {
                storeDeliveryMonitoringFragment = new StoreDeliveryMonitoringFragment();
                transaction.add(R.id.content_frame, storeDeliveryMonitoringFragment, "storeDeliveryMonitoring");
            } else {
                transaction.show(storeDeliveryMonitoringFragment);
            }
            setTitleName(mContext.getString(R.string.menu_store_delivery_monitor));
            notificationCenter.setVisibility(View.GONE);
            ivSort.setVisibility(View.GONE);
            btnArriveStore.setVisibility(View.GONE);
            filtrate.setVisibility(View.GONE);
            tv_name.setCompoundDrawables(null, null, null, null);
            tv_name.setBackgroundResource(0);
            tv_name.setTextColor(getResources().getColor(R.color.index_title));
            refresh.setVisibility(View.VISIBLE);
            iv_drawer.setSelected(false);
            llBg.setBackgroundColor(Color.WHITE);
            titleLine.setVisibility(View.VISIBLE);
        }
        // With an unrecognised tag no branch matches. The old screen is already removed and the
        // order system hidden, so the content area stays empty while the tag is stored.
        tv_name.setSelected(false);
        // Allowed even after the activity state has been saved, for example from a delayed
        // callback. It is queued after the removal transaction that removeOtherFragment committed,
        // so the removal applies first.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 设置title名称
     * <p>
     * 根据传递进来的改标title的名称重新设置标题的名称
     *
     * @param name
     */
    public void setTitleName(String name) {
        tv_name.setText(name);
    }

    /**
     * Maps 1 and 2 to the two availability labels. Any other value, including 0, gives the
     * status-acquisition label.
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

    public void removeOtherFragment() {
        // Removes the screen being left, keyed by the old currentShowFragment, and clears its
        // field so the next visit builds a new instance. "orderSystem" has no case, so that screen
        // is only hidden. A null tag, as on the first call, matches no case.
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
            // Must pick the same field as the jssSettlement branch of setCurrentShowFragment. Both
            // read getHorsemanSource(), so the value must not change while the screen is shown.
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
        // Uses its own transaction, committed with state loss allowed. A field that was never
        // built is skipped.
        if (null != fragment) {
            FragmentTransaction fm = getSupportFragmentManager().beginTransaction();
            fm.remove(fragment);
            fm.commitAllowingStateLoss();
        }
    }

    /**
     * 登出推出
     */
    public void logout() {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.LOGOUT, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // Message 10 makes the handler close the loading dialog, stop sound and location,
                // and call TokenLose.
                handler.obtainMessage(10).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing() && !MainNavigationActivity.this.isFinishing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * Stores canDelivery 0 locally before any request, so a successful start reports delivering,
     * then continues with canDelivery 0. Starting passes status 0; stopping passes 1 with
     * isForceToWork true.
     */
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
            // Status 0 (off duty) runs the start-work checks. Any other status goes straight to
            // commutingTask, which inverts it. Example: status 1 with isForceToWork true sends
            // workStatus 0 and checkOrder true, so the server may answer -42, which
            // confirmationFromWork handles.
            loadingDialog.show();
            if(status == 0){
                HttpUtil.post(mContext, HttpURL.checkBeforeGoWork, JsonUitls.parameters(mContext, null), new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject result) {

                        try {

                            Gson gson = new Gson();
                            ResultNewBean<BeforeWorkCheckBean> resultData  = gson.fromJson(result.toString(), new TypeToken<ResultNewBean<BeforeWorkCheckBean>>(){}.getType());
                            // A missing body, data or tipType skips the check and continues with
                            // the location step.
                            if(resultData == null || resultData.getData()==null || resultData.getData().getTipType()==null ){
                                checkFinishToWork(status,canDelivery);
                                return;
                            }
                            //是否要弹窗
                            Integer tipType = resultData.getData().getTipType();
                            //多少天过期
                            int expireDay = resultData.getData().getExpireDay();
                            // 1 to 3 open hsTips. 0 shows an expiry toast with expireDay and,
                            // having no break, falls through to default. Every other value
                            // continues directly.
                            switch (tipType){
                                case 1:
                                case 2:
                                case 3:
                                    hsTips(tipType,status,canDelivery);
                                    break;
                                case 0:
                                    //快过期提醒
                                    LogOut.showLongToast(mContext,mContext.getString(R.string.hs_expire_tips,expireDay));
                                default:
                                    checkFinishToWork(status,canDelivery);
                            }
                        } catch (Exception e) {
                            // A parse failure continues as well, as does a server error in
                            // errorCallBack, so neither of them stops the start.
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
        // The message is HTML with fixed sizes and colours and line breaks turned into br tags. An
        // unknown type leaves it empty, with the upload label on the button.
        Spanned spanned = Html.fromHtml("");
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
        builder.setNegativeButton(getString(R.string.knowed),new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Acknowledging continues the start-work chain with the same status and
                // canDelivery.
                checkFinishToWork(status,canDelivery);
            }
        });

        builder.setPositiveButton(btn,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Choosing upload or view ends the chain here. No request follows, so the loading
                // dialog is closed at this point.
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
                    // The first callback clears the listener and the pending timeout, so
                    // getStoresAndPools runs once for this fix.
                    LongLocationUtils.getLocationUtils().setLocationListener(null);
                    handler.removeMessages(20);
                    getStoresAndPools(status,canDelivery);
                }
            });
            // Message 20 is queued 5 s later as the timeout. The callback above removes it if a
            // fix arrives first.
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
        // This query always sends workStatus 1 and isForceToWork 0. The caller's status is kept
        // for the later commutingTask.
        updateStatus.workStatus = 1;
        updateStatus.canDelivery = canDelivery;
        // 唯一标识
        updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        updateStatus.lat = GlobalVariable.lat;
        updateStatus.lng = GlobalVariable.lng;
        // GlobalVariable.UPLOADED_LNG and UPLOADED_LAT record the coordinates that were sent.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        updateStatus.isForceToWork = 0;
        HttpUtil.post(mContext, HttpURL.GET_LIST_CAN_PUNCH, JsonUitls.parameters(mContext, updateStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()) {
                    loadingDialog.dismiss();
                }
                try {
                    Gson gson = new Gson();
                    UpdateStatusResp2 updateStatusResp = gson.fromJson(result.toString(), UpdateStatusResp2.class);
                    UpdateStatusResp data = updateStatusResp.getData();
                    // poolingSwitch 0 means stores only, 1 means pools only, and any other value
                    // means both.
                    if (data.getPoolingSwitch() == 0) {
                        //门店模式
                        if (data.getStoreList() == null || data.getStoreList().size() == 0) {
                            LogOut.showToast(UIUtils.getContext(), "没有门店可以打卡");
                        } else if (data.getStoreList().size() == 1) {
                            // With exactly one store, a store whose getBluetoothPermission() is 1
                            // needs an enabled adapter, and a device with no adapter counts as
                            // disabled. An empty or missing list only shows a toast.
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
                                // With several stores, accounts where isSelectDeliveryStore() is
                                // true choose in the combined dialog; the others pick a single
                                // store in selectSignStore.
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
                        // Null lists are replaced with empty ones before the combined dialog
                        // opens.
                        if (data.getPoolingList() == null) data.setPoolingList(new ArrayList<>());
                        selectedDeliveryStoreAndPool(data.getStoreList(), data.getPoolingList(), status,canDelivery,false);
                    }
                } catch (Exception e) {
                    LogOut.showLog("MainNavigationActivity", e.getMessage());
                    // httpClientExceptionMsg fills the message and it is sent to the handler,
                    // which also closes the loading dialog.
                    Message msg = handler.obtainMessage();
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                    handler.sendMessage(msg);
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


    private void commutingTask(int workStatus, Integer canDelivery, List<DeliveryStore> deliveryStores, int poolingId, boolean checkOrder, int isForceToWork) {
        // Always uses isUpdateCanDelivery false, so success is reported as message 9.
        commutingTask(false, workStatus, canDelivery, deliveryStores, poolingId, checkOrder, isForceToWork);
    }

    private void commutingTask(final boolean isUpdateCanDelivery, final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, int poolingId, boolean checkOrder, int isForceToWork){
        UpdateStatus updateStatus = new UpdateStatus();
        // workStatus is the current status and is inverted for the server: 1 (on duty) sends 0,
        // and any other value sends 1.
        updateStatus.workStatus = workStatus == 1 ? 0 : 1;
        updateStatus.canDelivery = canDelivery;
        updateStatus.mobileIdentificationCode = JsonUitls.getUUID(getApplication());
        updateStatus.deliveryStores = deliveryStores;
        // storeIds lists each chosen store's storeId, and is set only when the list is non-empty.
        if(deliveryStores != null && deliveryStores .size() > 0){
            List<Integer> storeIds = new ArrayList<>();
            for(DeliveryStore bean : deliveryStores){
                storeIds.add(bean.storeId);
            }
            updateStatus.storeIds = storeIds;
        }
        updateStatus.poolingId = poolingId;
        updateStatus.checkOrder = checkOrder;
        // The coordinates sent are read from GlobalVariable straight after this call.
        LongLocationUtils.getLocationUtils().startLocation();
        updateStatus.lat = GlobalVariable.lat;
        updateStatus.lng = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        updateStatus.isForceToWork = isForceToWork;
        LogOut.showLog("MainNavigationActivity","上下班 参数： " + JsonUitls.parameters(mContext,updateStatus));
        // Shows the loading dialog only if the caller has not already shown it.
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
                Message msg = handler.obtainMessage();
                try {
                    // isUpdateCanDelivery true posts message 18 with canDelivery. false posts
                    // message 9 with the inverted workStatus, which is the new status, and also
                    // shows a toast.
                    if(isUpdateCanDelivery){
                        handler.obtainMessage(18, canDelivery).sendToTarget();
                    }else {
                        msg.what = 9;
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
                // statusCode stays 0 when the body is null or lacks the fields, and that leads to
                // the default branch.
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
                switch (statusCode){
                    // -77 offers a retry with isForceToWork 1. The retry goes through the
                    // six-argument overload, so its success arrives as message 9 even if this call
                    // was a canDelivery change.
                    case -77:
                        showUpdateWork(workStatus,canDelivery,deliveryStores,poolingId,checkOrder,1);
                        super.errorCallBack(result);
                        break;
                    // -42 asks whether to check pending orders or stop anyway.
                    case -42:
                        confirmationFromWork(workStatus);
                        break;
                    // -6010 to -6014 call the certificate reminder with isLogin false, so all five
                    // produce a dialog.
                    case -6010:
                    case -6011:
                    case -6012:
                    case -6013:
                    case -6014:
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
                // Closed after every branch; the dialogs opened above are separate from it.
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    // 上班
    private void showUpdateWork(final int workStatus, final Integer canDelivery, final List<DeliveryStore> deliveryStores, final int poolingId, final boolean checkOrder, final int isForceToWork) {
        // Confirming repeats the request with the same stores, pool and checkOrder, plus the
        // isForceToWork value passed in.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(R.string.net_title_tip);
        builder.setMessage("未到工作时间，无法接单，是否继续打卡");
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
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

    /**
     * Shown for -1001. It has one button that only closes it.
     */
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
        // msgJson is an empty string when the body could not be read.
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

    /**
     * On confirm, the chosen stores go to commutingTask with no pool and isForceToWork 0.
     */
    private void selectedDeliveryStore(List<DeliveryStore> deliveryStoreList, final int workStatus, final Integer canDelivery, final boolean checkOrder) {
        new SelectDeliveryStoreDialog(this, deliveryStoreList, new SelectDeliveryStoreDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores) {
                dialog.dismiss();
                commutingTask(workStatus, canDelivery, deliveryStores, 0, checkOrder, 0);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Either list may be null in the pool-only case. The chosen poolingId is passed on with
     * isForceToWork 0.
     */
    private void selectedDeliveryStoreAndPool(List<DeliveryStore> deliveryStoreList, List<DeliveryPooling> deliveryPoolingList, final int workStatus, final Integer canDelivery, final boolean checkOrder) {
        new SelectDeliveryStoreAndPoolDialog(this, deliveryStoreList, deliveryPoolingList,new SelectDeliveryStoreAndPoolDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, List<DeliveryStore> deliveryStores, int poolingId) {
                dialog.dismiss();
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
                // setCurrentShowFragment creates or shows the order-system fragment and never
                // removes it, so the next line can call it.
                setCurrentShowFragment("orderSystem");
                orderSystemFragment.toWaitingFragment();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(this.getString(R.string.ignore_it), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ignoring repeats the stop with isForceToWork false. Example: workStatus 1 goes
                // to postChangeHorseStatus(1, false), then commutingTask(1, 0, null, 0, false, 0),
                // and the server receives workStatus 0 with checkOrder false.
                postChangeHorseStatus(workStatus, false);
                dialog.dismiss();
            }
        });
        CustomDialog dialog = builder.create(R.layout.dialog_notitle);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void healthCertificateReminder(String statusCode, boolean isLogin){
        // A null or empty code, such as a missing launch extra, shows nothing.
        if(TextUtils.isEmpty(statusCode)){
            return;
        }

        String reminderMsg;
        final boolean isUpload;

        // The code must be a decimal integer string, because Integer.valueOf throws
        // NumberFormatException otherwise. Unlisted codes show nothing.
        switch (Integer.valueOf(statusCode)){
            case -6010:
                // At launch, -6010 is skipped. After a failed work request it shows the expired
                // text.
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
        // Both choices use request 204, which onActivityResult forwards to the personal-centre
        // fragment if it is current.
        builder.setPositiveButton(getString(R.string.go_upload), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(isUpload){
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不调用 super，不保存状态
    }

    private void selectSignStore(List<DeliveryStore> storeList, int workStatus, Integer canDelivery, boolean checkOrder){
        // Reuses the shared picker and replaces its listener.
        if(commonPickerView == null){
            commonPickerView = new CommonPickerView(this);
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean bean, int position) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A row that is not a DeliveryStore skips the Bluetooth check.
                if(bean instanceof  DeliveryStore){
                    if(((DeliveryStore) bean).getBluetoothPermission() == 1 && (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())){
                        LogOut.showToast(mContext, "该门店打卡需要打开蓝牙");
                        return;
                    }
                }
                // The single chosen store becomes a one-element list, sent with no pool and
                // isForceToWork 0.
                List<DeliveryStore> list = new ArrayList<>();
                list.add((DeliveryStore) bean);
                commutingTask(workStatus, canDelivery, list, 0, checkOrder, 0);
            }
        });
        commonPickerView.ShowDialog(storeList, 0);
    }

    private void toAreaResult(CommonPickerBean bean) {
        // Request 2, as in the store-name search, so the store list refreshes on return.
        Intent activity = new Intent(this, FiltrateResultActivity.class);
        activity.putExtra("areaId", bean.id);
        activity.putExtra("areaName", bean.name);
        startActivityForResult(activity, 2);
    }

    /**
     * 改变骑手上下班菜单按钮状态(是否正在送单)
     */
    private void updateHorsemanStatus() {
        // Three states: on duty and resting with the break option shows break; any other on-duty
        // case shows on duty; every other status shows off duty and hides the toggle.
        if (AccountInfoManager.getStatus() == 1) {
            ivDeliveryToggle.setVisibility(AccountInfoManager.hasDeliveryOperate() ? View.VISIBLE : View.GONE);
            ivDeliveryToggle.setImageResource(AccountInfoManager.getCanDelivery() == 0 ? R.drawable.btn_delivery : R.drawable.btn_not_delivery);
            // Resting without hasVacationetteOperate() still shows on duty, because both
            // conditions are needed for the break label.
            if(AccountInfoManager.getCanDelivery() == 1 && AccountInfoManager.hasVacationetteOperate()){
                tvWorkState.setText(R.string.state_break);
                Drawable leftDrawable = getResources().getDrawable(R.drawable.icon_break_white);
                leftDrawable.setBounds(0, 0, leftDrawable.getIntrinsicWidth(), leftDrawable.getIntrinsicHeight());
                Drawable rightDrawable = getResources().getDrawable(R.drawable.selector_up_down);
                rightDrawable.setBounds(0, 0, rightDrawable.getIntrinsicWidth(), rightDrawable.getIntrinsicHeight());
                tvWorkState.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
                // The title follows only while the order-system screen is current, matching the
                // text setCurrentShowFragment chose for that branch.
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
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_AREA_LIST, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                // No dismiss here on success; the handler closes the loading dialog when the
                // message arrives.
                Message msg = handler.obtainMessage();
                try {
                    AreaListBean areaListBean = new Gson().fromJson(result.toString(), AreaListBean.class);
                    msg.what = 17;
                    // areaListBean.data becomes msg.obj for message 17. A parse failure leaves
                    // what and obj to httpClientExceptionMsg.
                    msg.obj = areaListBean.data;
                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                handler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing() && !isFinishing()){
                    loadingDialog.dismiss();
                }
            }
        });
    }

    public void setReceiverStatus(ReceiverStatus status){
    }

    // Toggles the notification marker on new / cancelled notifications.
    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // LocalBroadcastManager delivers on the main thread, so the view can be updated
            // directly.
            String action = intent.getAction();
            // TextUtils.equals accepts a null action. An intent without an action matches neither
            // branch and leaves the marker unchanged, as does any other action.
            // Actions other than these two leave the selected state unchanged.
            // The selected state of notificationCenter marks whether unread notifications exist.
            if (TextUtils.equals(action, "new_notification")) {
                // notificationCenter must already be assigned before this receiver is registered,
                // or a matching broadcast would dereference null here.
                // 有新通知
                notificationCenter.setSelected(true);
            } else if (TextUtils.equals(action, GlobalVariable.CANCEL_NEW_NOTIFICATION)) {
                // 当前没有新通知
                notificationCenter.setSelected(false);
            }
        }
    }

    // Refreshes the rider status when the rider or work status changes.
    private class MsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Registered with registerReceiver and no Handler, so onReceive runs on the main
            // thread and may touch views. The filter admits only the two status actions.
            String action = intent.getAction();

            // Both handled actions lead to the same call to updateHorsemanStatus, so the rider
            // details shown are refreshed whichever status changed.
            // Both actions lead to the same status refresh.
            // Both actions lead to the same refresh of the work-state views.
            if (action.equals("update_horsename_status")) {
                MainNavigationActivity.this.updateHorsemanStatus();
            } else {
                if (TextUtils.equals(action, "update_work_status")) {
                    MainNavigationActivity.this.updateHorsemanStatus();
                }

            }
        }
    }
}
