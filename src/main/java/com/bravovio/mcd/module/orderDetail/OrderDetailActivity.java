/*
 * Shows one delivery order to a rider and runs the action that fits the order's current status.
 * postHorsemanInfo fetches the order by id and hands the result to mHandler as message 1, which
 * rebuilds the whole layout through initSuccessView: views are bound, data filled in, the bottom
 * buttons chosen, and the listeners attached. Each action (accept, reject, reach store, take food,
 * depart, park, complete, transfer) posts one request, and most success paths fetch the order
 * again so the screen shows the server's new status. Two timers share the order state: a
 * one-thread scheduled executor counts down the minutes left for delivery, and operationHandler
 * ticks the auto-accept or auto-reject seconds of a pending order. Local broadcasts can close the
 * page or refresh it, and onDestroy stops both timers and blocks any further fetch.
 */
package com.bravovio.mcd.module.orderDetail;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseActivity;
import com.bravovio.mcd.base.SendReceiver;
import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.bean.OrderDetailInfo;
import com.bravovio.mcd.bean.OrderDetailInfoBean;
import com.bravovio.mcd.bean.ReachCheckBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.request.DepartOrderBean;
import com.bravovio.mcd.bean.request.OrderContactless;
import com.bravovio.mcd.bean.request.OrderHandleRequest;
import com.bravovio.mcd.bean.request.OrderIdReqBean;
import com.bravovio.mcd.bean.request.OrderStatus;
import com.bravovio.mcd.bean.request.ParkedReq;
import com.bravovio.mcd.bean.request.ReachStoreBean;
import com.bravovio.mcd.bean.request.TransferOrderReq;
import com.bravovio.mcd.dialog.CallUpDialog;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.dialog.ReachStoreDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.mcd.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.DeliveryOrderManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.general.OrderStatusEntry;
import com.bravovio.mcd.general.OrderSupplierManager;
import com.bravovio.mcd.module.orderDetail.orderException.OrderExceptionListActivity;
import com.bravovio.mcd.module.orderFinish.OrderFinishContactlessActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.popWindow.CommonPopupWindow;
import com.bravovio.mcd.popWindow.OrdersRejectPopWindow;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.ArriveTimeUtils;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.DeliveryDistanceAdjustUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.NavigationUtils;
import com.bravovio.mcd.util.SoundPoolUtil;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.RightAndLeftTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 订单详情页面
 */

public class OrderDetailActivity extends BaseActivity {
    private static final String TAG = "OrderDetailActivity";
    //异常登记forResult
    private final static int EXCEPTION_CODE = 9;
    private TextView btnLeft;
    private TextView btnRight;
    private TextView btnTransfer;
    private TextView titleTimeArriveResidue;
    private TextView textTimeArriveResidue;
    private TextView textCustomerName;
    private TextView btnCopy;
    private TextView textAddressCustomer;
    private ImageView btnPhoneCustomer;
    private ImageView btnNavigationCustomer;
    private ImageView btnPhoneShop;
    private ImageView btnNavigationShop;
    private View btnBack;
    private TextView textTimeArrive;
    private TextView textTimeOrders;
    private TextView totalMoney;
    private TextView extraMoney;
    private TextView textShopName;
    private TextView textAddressShop;
    private View partingLine2;
    private LinearLayout llOrderDetails;
    private TextView btnContactless;

    private TextView textInvoiceHead;
    private TextView textRemark;
    private TextView actualMoney;
    private TextView payMoney;
    private TextView payType;

    private RightAndLeftTextView textSerialNumber;
    private RightAndLeftTextView textArriveTime;
    private RightAndLeftTextView textGetTime;
    private RightAndLeftTextView textDistributionCompany;
    private RightAndLeftTextView textDeliveryNumber;
    private RightAndLeftTextView textOrderNumber;
    private RightAndLeftTextView textOrderTime;
    private LinearLayout bottomBtn;
    private LinearLayout riderInfo;
    private TextView shipmentHistory;
    private TextView mTvRefresh;
    private TextView btnException;
    private ImageView imgPaid;
    private ImageView ivBeenHurt;
    private ImageView ivRedelivery;
    private Context mContext;
    private LoadingProgressDialog loadingDialog;
    /**
     * Minutes left for delivery, rounded up from countDownSecond; for example, 61 seconds is shown
     * as 2 and 60 seconds as 1.
     */
    private int mCountdown;
    private View actualItem;
    private View extraItem;
    private CommonPopupWindow popupWindow;
    /**
     * Checked only by postHorsemanInfo, so a re-fetch asked for by a late network callback is
     * skipped once the page has been destroyed.
     */
    private boolean mDestroyed; //当前页面是否被销毁

    /**
     * 订单id
     */
    private int orderId;

    /**
     * 控制按钮隐藏
     */
    private boolean hideButton;
    /**
     * Registered in onCreate and unregistered in onDestroy on the app-local broadcast bus; it
     * listens for the two actions handled by RefreshReceiver.
     */
    private RefreshReceiver refreshReceiver;
    /**
     * 托单的自动拒绝时間
     */
    private int autoRejectTime;
    /**
     * 托单的自动接单时間
     */
    private int autoAcceptTime;

    /**
     * 1秒跑一次的定时器
     **/
    private ScheduledExecutorService mExecutorService = new ScheduledThreadPoolExecutor(1);
    /**
     * Last order payload received from GET_ORDER_INFO, replaced on every successful fetch. Click
     * listeners are attached only in initSuccessView, after this has been set, and they read it
     * directly.
     */
    private OrderDetailInfoBean orderDetailInfoBean;
    /**
     * 当前的订单状态
     */
    private int status;
    /**
     * Confirm-delivery dialog, kept so that a second tap can dismiss the earlier dialog before a
     * new one is built.
     */
    private Dialog dialog;
    /**
     * Created on the first reject and reused after that; it is dismissed when a reject succeeds or
     * when a close broadcast for this order arrives.
     */
    private OrdersRejectPopWindow ordersRejectPopWindow;
    /**
     * 确保只点击一次
     */
    private boolean completing;
    /**
     * Runs on the main thread and handles both fetch results and delivery countdown ticks. what 1
     * carries a fresh OrderDetailInfoBean and what 3 is one tick from the executor. Any other
     * value is treated as an error whose obj is the text to show. postHorsemanInfo sets what from
     * the server's status field, so any server status other than 1 also ends in the error branch.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //订单详情
                orderDetailInfoBean = (OrderDetailInfoBean) msg.obj;
                LogOut.showLog(TAG, "数据：" + orderDetailInfoBean.toString());
                autoRejectTime = orderDetailInfoBean.autoRejectTime;//托单的自动拒绝时間
                // The auto-accept countdown is read from the payload's rejectTime field, and the
                // auto-reject countdown from autoRejectTime. When both are positive, initBottomBtn
                // and countDown use the accept countdown first.
                autoAcceptTime = orderDetailInfoBean.rejectTime;//托单的自动接单时間
                //预计送达时间
                if (orderDetailInfoBean.preDeliveryTime > 0) {
                    // preDeliveryTime is in seconds and currentTimeMillis is in milliseconds, so
                    // the clock is divided by 1000 before the subtraction. For example,
                    // preDeliveryTime 1,000,600 with a clock of 1,000,000,000 ms gives 600 seconds
                    // left. When preDeliveryTime is 0 or less, countDownSecond keeps the value the
                    // payload carried.
                    orderDetailInfoBean.countDownSecond = (int) (orderDetailInfoBean.preDeliveryTime - System.currentTimeMillis() / 1000);//预计送达时间 倒计时
                }
                //初始化view数据
                initSuccessView();
                // The loading dialog shown by whichever action started this fetch is closed here,
                // after the new layout is in place.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } else if (msg.what == 3) {
                // Each tick removes one second, then rounds up to whole minutes: 61 seconds shows
                // 2, 60 shows 1. When the value reaches 0 or below, the label switches to the
                // overtime or status text and the executor is shut down so no more ticks arrive.
                orderDetailInfoBean.countDownSecond--;
                mCountdown = (int) Math.ceil(orderDetailInfoBean.countDownSecond / 60.0);
                textTimeArriveResidue.setText(String.valueOf(mCountdown) + getString(R.string.minute));
                if (mCountdown <= 0) {
                    deliveryOvertime();
                    mExecutorService.shutdown();
                }
            } else {
                // Replaces the detail layout with the error page. A later successful fetch brings
                // the detail layout back, because initView inflates it again.
                setContentView(R.layout.activity_error_status);
                initError((String) msg.obj);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }
    };
    /**
     * Drives the pending-order countdown. Message 10 is queued with a delay by initBottomBtn and
     * by countDown itself, and each message that arrives runs one countDown step.
     */
    Handler operationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                countDown();
            }
        }
    };
    /**
     * Distance warning built by checkReachPop. While it is showing, further reach checks are
     * ignored so the dialog is not stacked.
     */
    ReachStoreDialog reachDialog;

    /**
     * Sets the window flags, reads the order id and the hideButton flag from the intent, shows the
     * empty detail layout and registers the refresh receiver. requestWindowFeature has to run
     * before setContentView, or the platform throws. The first fetch is made in onResume, not
     * here.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//不熄屏
        mContext = this;
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        // The caller must put orderId into the intent as an Integer extra, because it is cast and
        // unboxed here.
        orderId = (Integer) getIntent().getSerializableExtra("orderId");
        hideButton = getIntent().getBooleanExtra("hideButton", false);
        // Only a placeholder until the fetch returns: initView inflates this layout again and
        // binds every view from that new copy.
        setContentView(R.layout.activity_orderdetail);
        registerReceiver();
    }

    /**
     * Registers one receiver for two actions: orderDetailRefresh closes or refreshes the page, and
     * orderDetailRefreshBtn updates the selected state of the delivered button.
     */
    private void registerReceiver() {
        refreshReceiver = new RefreshReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("orderDetailRefresh");
        intentFilter.addAction("orderDetailRefreshBtn");
        LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Fetches again on every resume, so coming back from navigation, a call or another page shows
     * the latest order status.
     */
    @Override
    protected void onResume() {
        super.onResume();
        postHorsemanInfo();
    }

    /**
     * Marks the page destroyed so that postHorsemanInfo stops sending requests. It then stops the
     * delivery executor and clears the queues of both handlers, so no pending tick or countdown
     * step reaches views that belong to a finished activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        unregisterReceiver();
        // Dismissing can throw if the window is already gone, so a failure here is only logged and
        // teardown goes on.
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            LogOut.showLog(TAG, getString(R.string.close_dialog_failed) + e.getMessage());
        }
        if (mExecutorService != null) {
            mExecutorService.shutdown();
        }
        // Passing null removes every pending message and callback, including the queued message-3
        // ticks and the message-10 countdown steps.
        mHandler.removeCallbacksAndMessages(null);
        operationHandler.removeCallbacksAndMessages(null);
    }

    private void unregisterReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
    }

    /**
     * 初始化成功页面
     */
    private void initSuccessView() {
        // The order of these calls matters: views must be bound before initData fills them, and
        // listeners are attached to those same new views. Because initView inflates a new layout,
        // listeners from an earlier fetch go away with the old views.
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        // Resets the double-submit guard for confirm-delivery on each fetch, so a refreshed order
        // can be completed again.
        completing = false;
        // Inflating a new layout drops the product rows and rider rows that initData added to the
        // old one, so repeated fetches do not pile up duplicate rows.
        setContentView(R.layout.activity_orderdetail);
        btnException = (TextView) findViewById(R.id.btn_exception);
        bottomBtn = (LinearLayout) findViewById(R.id.bottom_btn);
        btnRight = (TextView) findViewById(R.id.btn_right);
        btnContactless = (TextView) findViewById(R.id.btn_contactless);
        btnTransfer = (TextView) findViewById(R.id.btn_transfer);
        btnLeft = (TextView) findViewById(R.id.btn_left);

        //配送时间
        textArriveTime = (RightAndLeftTextView) findViewById(R.id.text_arrive_time);
        textGetTime = (RightAndLeftTextView) findViewById(R.id.text_get_time);
        textDistributionCompany = findViewById(R.id.text_distribution_company);
        textOrderTime = (RightAndLeftTextView) findViewById(R.id.text_order_time);
        textDeliveryNumber = (RightAndLeftTextView) findViewById(R.id.text_delivery_number);
        riderInfo = findViewById(R.id.rider_info);
        textOrderNumber = (RightAndLeftTextView) findViewById(R.id.text_order_number);
        textSerialNumber = (RightAndLeftTextView) findViewById(R.id.text_serial_number);
        //商家信息
        textAddressShop = findViewById(R.id.text_address_shop);
        btnPhoneShop = (ImageView) findViewById(R.id.btn_phone_shop);
        btnNavigationShop = (ImageView) findViewById(R.id.btn_navigation_shop);
        textShopName = findViewById(R.id.text_shop_name);
        totalMoney = (TextView) findViewById(R.id.total_money);//商品总额
        extraItem = findViewById(R.id.extra_item);
        extraMoney = (TextView) findViewById(R.id.extra_money);//产生总金额
        actualItem = findViewById(R.id.actual_item);
        actualMoney = (TextView) findViewById(R.id.actual_money);//顾客实付

        //订单信息
        llOrderDetails = (LinearLayout) findViewById(R.id.ll_order_details);
        textInvoiceHead = (TextView) findViewById(R.id.text_invoice_head);//发票抬头
        partingLine2 = findViewById(R.id.parting_line2);
        textRemark = (TextView) findViewById(R.id.text_remark);//备注
        payMoney = (TextView) findViewById(R.id.pay_money);
        payType = (TextView) findViewById(R.id.pay_type);

        //顾客信息
        textAddressCustomer = (TextView) findViewById(R.id.text_address_customer);
        btnPhoneCustomer = (ImageView) findViewById(R.id.btn_phone_customer);
        btnNavigationCustomer = (ImageView) findViewById(R.id.btn_navigation_customer);
        textCustomerName = (TextView) findViewById(R.id.text_customer_name);
        imgPaid = (ImageView) findViewById(R.id.img_paid);
        ivBeenHurt = (ImageView) findViewById(R.id.iv_been_hurt);
        ivRedelivery = (ImageView) findViewById(R.id.iv_redelivery);

        //配送时间
        textTimeArrive = (TextView) findViewById(R.id.text_time_arrive);//送达时间
        textTimeArriveResidue = (TextView) findViewById(R.id.text_time_arrive_residue);//送达时间
        titleTimeArriveResidue = (TextView) findViewById(R.id.title_time_arrive_residue);
        textTimeOrders = (TextView) findViewById(R.id.text_time_orders);//接单时间
        btnCopy = (TextView) findViewById(R.id.btn_copy);//复制
        shipmentHistory = (TextView) findViewById(R.id.shipment_history);//配送记录
        btnBack = findViewById(R.id.btn_back);//返回按钮
    }

    /**
     * 异常登记返回数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the exception-registration result triggers a refresh. resultCode is not checked, so
        // returning without registering also fetches again.
        if (requestCode == EXCEPTION_CODE) {
            LogOut.showLog(TAG, "[onActivityResult] ：" + requestCode);
            postHorsemanInfo();
        }
    }

    /**
     * 初始化事件处理
     */
    private void initEvent() {
        // Sends the current order to the exception list as Gson JSON. If no order is loaded, the
        // info extra is simply left out.
        btnException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetailActivity.this, OrderExceptionListActivity.class);
                if (orderDetailInfoBean != null) {
                    intent.putExtra("info", new Gson().toJson(orderDetailInfoBean));
                }
                startActivityForResult(intent, EXCEPTION_CODE);
            }
        });
        //复制
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the order number only. Neither the customer name nor the address is
                // copied.
                clipboard.setText(orderDetailInfoBean.orderNo);
                LogOut.showToast(getApplicationContext(), getString(R.string.copied_to_clipboard_successfully));
            }
        });

        //顾客定位
        btnNavigationCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean mNavigationType;
                // mNavigationType is true when the bottom bar is hidden or the status is below 2.
                // The store button's comment says that in these cases no position upload is
                // needed.
                if (bottomBtn.getVisibility() == View.GONE || status < 2) {
                    mNavigationType = true;
                } else {
                    mNavigationType = false;
                }

                //订单辅助开启且订单可操作时，配送中（未开启停车）或异常订单导航需带上配送信息
                if (AccountInfoManager.getCloseOrderAssist() == 1 && !hideButton && orderDetailInfoBean.isOperation != 0 && ((status == 4 && AccountInfoManager.getOpenStopCar() != 1) || status == 9)) {
                    // The extra DeliveryOrderInfo is built only when order assist is on, buttons
                    // are not hidden, the order is operable, and the order is either in delivery
                    // (status 4) without stop-car mode or abnormal (status 9). It is built from
                    // the receiver's position, address, expected finish time and store, with zeros
                    // and false in the other constructor arguments.
                    DeliveryOrderInfo deliveryOrderInfo = new DeliveryOrderInfo(Long.valueOf(orderId), orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, 0, 0, 0, orderDetailInfoBean.expectedFinishTime, orderDetailInfoBean.receiverAddress, false, 0L, orderDetailInfoBean.storeId);

                    NavigationUtils.navigate(OrderDetailActivity.this, orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, orderDetailInfoBean.receiverAddress, orderId, mNavigationType, orderDetailInfoBean.storeId, deliveryOrderInfo, orderDetailInfoBean.isException);
                } else {
                    NavigationUtils.navigate(OrderDetailActivity.this, orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, orderDetailInfoBean.receiverAddress, orderId, mNavigationType, orderDetailInfoBean.storeId);
                }
            }
        });
        btnPhoneCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer dialog also gets the order id, while the merchant dialog below gets
                // only the store phone.
                new CallUpDialog(OrderDetailActivity.this, CallUpDialog.TYPE_CUSTOMER, orderId, orderDetailInfoBean.receiverPhone).show();
            }
        });
        //商家定位
        btnNavigationShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //bottomBtn == View.GONE  当前页面单子已经完成不需要上传坐标信息 status < 2 尚未取餐的订单不需要上传坐标信息
                boolean mNavigationType = bottomBtn.getVisibility() == View.GONE || status < 2;
                NavigationUtils.navigate(OrderDetailActivity.this, orderDetailInfoBean.storeLat, orderDetailInfoBean.storeLng, orderDetailInfoBean.supplierAddress, orderId, mNavigationType, orderDetailInfoBean.storeId);
            }
        });
        btnPhoneShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CallUpDialog(OrderDetailActivity.this, CallUpDialog.TYPE_MERCHANT, orderDetailInfoBean.supplierPhone).show();
            }
        });
        //返回
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //配送记录
        shipmentHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type 0 tells the record page that it was opened from the order detail page.
                Intent intent = new Intent(OrderDetailActivity.this, DeliveryRecordActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", 0);//标识订单详情做的跳转
                startActivity(intent);
            }
        });

        //左边拒单
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left button is active only for a pending order (status 1). For every other
                // status initBottomBtn hides it or leaves it without an action.
                if (status == 1) {
                    rejectOrder();
                }
            }
        });

        //改派
        btnTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first. Only the positive button posts TRANSFER_ORDER;
                // success shows a toast and closes the page, and failure only closes the loading
                // dialog.
                showDialog(getString(R.string.whether_redeploy), new Callback() {
                    @Override
                    public void callback() {
                        loadingDialog.show();
                        TransferOrderReq transferOrderReq = new TransferOrderReq();
                        transferOrderReq.setOrderId(orderId);
                        HttpUtil.post(OrderDetailActivity.this, HttpURL.TRANSFER_ORDER, JsonUitls.parameters(OrderDetailActivity.this, transferOrderReq), new ResultCallback() {
                            @Override
                            public void successCallBack(JSONObject result) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                LogOut.showToast(getApplicationContext(), getString(R.string.turn_single_successful));
                                finish();
                            }

                            @Override
                            public void errorCallBack(JSONObject result) {
                                super.errorCallBack(result);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        });

        //右边按钮
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The action uses the same status codes that initBottomBtn used to choose the
                // label: 1 accept, 2 reach store or take food, 3 deliver or take food, 31 send
                // out, 4 park or deliver, 9 deliver an abnormal order. Any other status does
                // nothing.
                switch (status) {
                    case 1:
                        //接单
                        receiveRejectOrders(orderId, 1, "");
                        break;
                    case 2:
                        // useNewReachType 1 sends the order through the server distance check
                        // before reaching. Otherwise reachType 0 posts the older reach call
                        // directly, and reachType 1 only shows the expected reach time and makes
                        // no request.
                        if (orderDetailInfoBean.useNewReachType == 1) {
                            //取餐 到店
                            ArrayList<Integer> mOrdersId = new ArrayList<>();
                            mOrdersId.add(Integer.valueOf(orderId));
                            checkReachPop(mOrdersId, orderDetailInfoBean.storeId);//点击后校验骑手当前位置是否在预设范围内
                        } else {
                            if (orderDetailInfoBean.reachType == 0) {
                                //取餐 到店
                                List<Integer> mOrdersId = new ArrayList<>();
                                mOrdersId.add(Integer.valueOf(orderId));
                                // Stops the ringing sound for new orders before the reach request
                                // is sent.
                                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                                takefoodOrder(mOrdersId);
                            } else if (orderDetailInfoBean.reachType == 1) {
                                openWindow(DateFormatUtil.stampToDate(orderDetailInfoBean.expectReachTime));
                            }
                        }
                        break;
                    case 3:
                        if (AccountInfoManager.getOpenTakeMeal() == 0) {
                            //送餐
                            List<Integer> mOrdersId = new ArrayList<>();
                            mOrdersId.add(Integer.valueOf(orderId));
                            postSendOrder(mOrdersId);
                        } else {
                            //取餐
                            operateTakeFood(orderId);
                        }
                        break;
                    case 31:
                        //出餐
                        operateSendOut(orderId);
                        break;
                    case 4:
                        //开启停车功能时先停车
                        if (AccountInfoManager.getOpenStopCar() == 1) {
                            operateParking(orderId);
                        } else {
                            // The button is marked selected by initBottomBtn or by the refresh
                            // broadcast when a limit applies. A tap then only shows the limit
                            // toast and no dialog opens.
                            if (btnRight.isSelected()) {
                                LogOut.showToast(mContext, getString(R.string.limit_message));
                                return;
                            }
                            LongLocationUtils.getLocationUtils().startLocation();
                            showConfirmDialog(orderId);
                        }
                        break;
                    case 9:
                        //异常订单
                        if (btnRight.isSelected()) {
                            LogOut.showToast(mContext, getString(R.string.limit_message));
                            return;
                        }
                        LongLocationUtils.getLocationUtils().startLocation();
                        showConfirmDialog(orderId);
                        break;
                    default:
                        break;
                }
            }
        });

        //无接触送餐
        btnContactless.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is selected only when AppUtils.hasCustomerPhone reports a call for
                // this order (checked in initBottomBtn), so an unselected tap just asks the rider
                // to call the customer first.
                if (!v.isSelected()) {
                    LogOut.showToast(mContext, "致电顾客后，才能点击无接触式送餐");
                } else {
                    Intent intent = new Intent();
                    intent.setClass(mContext, OrderFinishContactlessActivity.class);
                    intent.putExtra("order_id", orderId);//订单id
                    //调用无接触送餐
                    OnActivityForResultUtils.startActivityForResult(mActivity, 1999, intent, new SimpleOnActivityForResultCallback() {
                        @Override
                        public void success(Integer resultCode, Intent data) {
                            if (resultCode == -1) {
                                OrderContactless orderContactless = (OrderContactless) data.getSerializableExtra("OrderContactless");
                                if (orderContactless != null) {
                                    if (orderId == orderContactless.getOrderId()) {
                                        if (AccountInfoManager.getAdjust()) {
                                            finishOrderAdjust(orderId, orderContactless);
                                        } else {
                                            postFinishOrder(orderId, orderContactless);//完成订单
                                        }
                                    }
                                }

                            }
                        }
                    });
                }
            }
        });
        textTimeArrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The breakdown popup opens only when preDeliveryTime is set, which is the same
                // case in which initData adds the info icon to this label.
                if (orderDetailInfoBean.preDeliveryTime > 0)
                    showWorkStateSelected(v);
            }
        });
    }

    /**
     * 未到店时提示预计到店时间
     * @param stampToDate
     */
    private void openWindow(String stampToDate) {
        // Shows the expected reach time. The action button fetches the order again and then closes
        // the dialog; cancel only closes it.
        NoticeTitleDialog dialog = new NoticeTitleDialog(mContext, stampToDate);
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
                postHorsemanInfo();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });
        dialog.setTitle("您还未到店，预计到店时间");
        dialog.setAction("确认");
        dialog.setType(2);
        dialog.show();
    }


    /**
     * 取餐按钮点击
     */
    private void operateTakeFood(int orderId) {
        // Both success and failure fetch the order again, and the result of that fetch closes the
        // loading dialog shown here.
        loadingDialog.show();
        OrderIdReqBean orderIdReqBean = new OrderIdReqBean();
        orderIdReqBean.setOrderId(orderId);
        HttpUtil.post(OrderDetailActivity.this, HttpURL.TAKE_FOOD, JsonUitls.parameters(OrderDetailActivity.this, orderIdReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                postHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                postHorsemanInfo();
            }
        });
    }

    /**
     * 出餐
     */
    private void operateSendOut(int orderId) {
        //删除订单信息并停止广播
        OrderSupplierManager.deleteDeliveryOrderInfo(orderId);
        // The local order record is deleted and Bluetooth advertising is stopped before the
        // request is sent, so both stay stopped even if DEPART_ORDER_V2 fails. The advertising
        // call is limited to Lollipop and later.
        if (orderDetailInfoBean != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SendReceiver.getInstance().stopAdvertising(orderDetailInfoBean.bluetoothSpreadMin);
            }
        }
        loadingDialog.show();
        OrderIdReqBean orderIdReqBean = new OrderIdReqBean();
        orderIdReqBean.setOrderId(orderId);
        HttpUtil.post(this, HttpURL.DEPART_ORDER_V2, JsonUitls.parameters(this, orderIdReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                // On success the local wait-order count goes down by one and the in-progress order
                // lists are updated. The count is not read back from the server here.
                AccountInfoManager.setWaitOrderNumber(AccountInfoManager.getWaitOrderNumber() - 1);
                postHorsemanInfo();//更新数据
                //更新进行中订单
                DeliveryOrderManager.updateDeliveryOrderInfo();
                OrderSupplierManager.updateDeliveryOrderInfo();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                postHorsemanInfo();//更新数据
            }
        });
    }

    /**
     * 点击停车
     */
    private void operateParking(int orderId) {
        // Sends the current global position as the parking position and records it as the last
        // uploaded position before any reply arrives. On success the fetch that follows closes the
        // loading dialog; on failure the dialog is closed here and no fetch is made.
        loadingDialog.show();
        ParkedReq parkedReq = new ParkedReq();
        parkedReq.setOrderId(orderId);
        parkedReq.setStopCarLat(GlobalVariable.lat);
        parkedReq.setStopCarLng(GlobalVariable.lng);
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(OrderDetailActivity.this, HttpURL.OPERATION_OF_PARKING, JsonUitls.parameters(OrderDetailActivity.this, parkedReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                postHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /**
     * 完成/改派 弹出框
     *
     * @param message
     * @param callback
     */
    private void showDialog(final String message, final Callback callback) {
        // Builds a yes/no dialog that cannot be cancelled. The callback runs only from the
        // positive button, and it runs before the dialog is dismissed.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.custom_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null callback makes confirm behave like cancel.
                if (callback != null) {
                    callback.callback();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.custom_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        CustomDialog customDialog = builder.create(R.layout.dialog_notitle);
        customDialog.setCancelable(false);
        customDialog.show();
    }


    /**
     * 初始化数据
     */
    private void initData() {
        //订单状态
        status = orderDetailInfoBean.orderStatus;

        // status was copied from the payload just above, because initBottomBtn, deliveryOvertime
        // and every click handler read that field rather than the bean. products holds the note,
        // the totals and the nested product tree used below.
        OrderDetailInfoBean.OrderDetail productsOrder = orderDetailInfoBean.products;//商品数据
        textTimeOrders.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.createTimeExt));//接单时间
        //预计送达时间
        Drawable mDrawable = null;
        // preDeliveryTime, in seconds, is used first and multiplied by 1000 for the formatter; the
        // icon then marks that a breakdown popup is available. Otherwise expectedFinishTime goes
        // to the formatter without scaling, and the drawable stays null, which removes any earlier
        // icon.
        if (orderDetailInfoBean.preDeliveryTime > 0) {
            mDrawable = getResources().getDrawable(R.drawable.icon_show_detail);
            // setCompoundDrawables draws the drawable at its bounds, so they are set to a 16dp
            // square here; without bounds the icon would not appear.
            mDrawable.setBounds(0, 0, UIUtils.dip2px(16), UIUtils.dip2px(16));
            textTimeArrive.setTextColor(getResources().getColor(R.color.color_F29C30));
            textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.preDeliveryTime * 1000L));
        } else {
            textTimeArrive.setTextColor(getResources().getColor(R.color.title_text_color));
            textTimeArrive.setText(DateFormatUtil.stampToDateOfHM(orderDetailInfoBean.expectedFinishTime));
        }
        // 图标放在哪个位置 放在右边
        textTimeArrive.setCompoundDrawables(null, null, mDrawable, null);

        //顾客信息
        textCustomerName.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverName : getString(R.string.user_name_hidden));
        // dataType 0 shows the real name and address and the call and navigation buttons. Any
        // other value shows the hidden placeholders and removes both buttons.
        textAddressCustomer.setText(orderDetailInfoBean.dataType == 0 ? orderDetailInfoBean.receiverAddress : getString(R.string.user_address_hidden));
        btnNavigationCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);
        btnPhoneCustomer.setVisibility(orderDetailInfoBean.dataType == 0 ? View.VISIBLE : View.GONE);

        //是否在线支付
        imgPaid.setVisibility(orderDetailInfoBean.isOnlinePay == 0 ? View.GONE : View.VISIBLE);
        // payType 0 is shown as online payment; every other value is shown as meal payment.
        payType.setText(orderDetailInfoBean.payType == 0 ? R.string.online_pay : R.string.meal_pay);//支付
        payMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.payAmount));//支付金额

        //备注
        if (StringUtils.isVirtualPhone(orderDetailInfoBean.receiverPhone)) {
            // When the receiver phone is a virtual number, it is placed in front of the note,
            // separated by two spaces.
            textRemark.setText(getString(R.string.remark) + getString(R.string.customer_phone_) + orderDetailInfoBean.receiverPhone + "  " + productsOrder.note);
        } else {
            textRemark.setText(getString(R.string.remark) + productsOrder.note);
        }

        //发票抬头信息
        textInvoiceHead.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);
        partingLine2.setVisibility(orderDetailInfoBean.isInvoice == 1 ? View.VISIBLE : View.GONE);

        // The invoice title text is set even when the row is hidden, so it is ready if a later
        // fetch turns the invoice flag on.
        textInvoiceHead.setText(getString(R.string.invoice_title_) + orderDetailInfoBean.invoiceTitle);

        // The big-order tag needs isBigOrder 2 and a nonzero horsemanId, the same test that picks
        // the multi-rider layout below.
        ivBeenHurt.setVisibility(orderDetailInfoBean.isBigOrder == 2 && orderDetailInfoBean.horsemanId != 0 ? View.VISIBLE : View.GONE);
        ivRedelivery.setVisibility(orderDetailInfoBean.isRedelivery == 0 ? View.GONE : View.VISIBLE);//是否有重新配送的标签数据

        //套餐数据
        setOrderDetailProduct(productsOrder.product, 1);
        //商品总额
        totalMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(productsOrder.total));//商品总额
        //产生总金额
        extraMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(productsOrder.extra));
        // The extra-amount row appears only when the extra is above zero, while its text is set in
        // every case.
        extraItem.setVisibility(productsOrder.extra > 0 ? View.VISIBLE : View.GONE);
        // The actual-paid row uses payAmount, the same value as the pay amount line, and appears
        // only for completed orders.
        actualMoney.setText(getString(R.string.unit) + StringUtils.formatPrice(orderDetailInfoBean.payAmount));
        //已完成订单才显示顾客实付
        actualItem.setVisibility(orderDetailInfoBean.orderStatus == OrderStatusEntry.STATUS_COMPLETE ? View.VISIBLE : View.GONE);

        //商家信息
        textShopName.setText(orderDetailInfoBean.supplierName);
        textAddressShop.setText(orderDetailInfoBean.supplierAddress);

        textSerialNumber.setRightText("" + orderDetailInfoBean.serialNumber);//序列号
        textOrderNumber.setRightText("" + orderDetailInfoBean.orderNo);//订单编号

        //大单多配标记
        if (orderDetailInfoBean.isBigOrder == 2 && orderDetailInfoBean.horsemanId != 0) {
            //没有多个骑手信息时显示订单上的骑手
            if (orderDetailInfoBean.bigOrderRiderInfos == null || orderDetailInfoBean.bigOrderRiderInfos.isEmpty()) {
                // Without a per-rider list, the order's own rider is shown in one row with the
                // icon. The name falls back to the no-rider text only when both name and phone are
                // empty, so a rider with a phone but no name gets an empty name.
                View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
                TextView tv_horseman = view.findViewById(R.id.text_horseman_name);
                TextView tv_horseman_phone = view.findViewById(R.id.horseman_phone);
                View icon = view.findViewById(R.id.icon);
                icon.setVisibility(View.VISIBLE);
                tv_horseman.setText(TextUtils.isEmpty(orderDetailInfoBean.horsemanName)&& TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ? getString(R.string.no_rider_information) : orderDetailInfoBean.horsemanName);
                tv_horseman_phone.setText(orderDetailInfoBean.horsemanPhone);
                riderInfo.addView(view);
            }else{
                // Each rider in the list gets its own row with name, phone and sort number, and
                // only the first row shows the icon.
                for (int i = 0; i < orderDetailInfoBean.bigOrderRiderInfos.size(); i++) {
                    OrderDetailInfoBean.BigOrderRiderInfo value = orderDetailInfoBean.bigOrderRiderInfos.get(i);
                    View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
                    TextView tv_horseman = view.findViewById(R.id.text_horseman_name);
                    TextView tv_numb = view.findViewById(R.id.tv_numb);
                    TextView tv_horseman_phone = view.findViewById(R.id.horseman_phone);
                    tv_horseman.setText(value.riderName);
                    tv_horseman_phone.setText(value.riderPhone);
                    tv_numb.setText(value.sortNumber);
                    if(i == 0){
                        View icon = view.findViewById(R.id.icon);
                        icon.setVisibility(View.VISIBLE);
                    }
                    riderInfo.addView(view);
                }
            }
        } else {
            // For an order that is not a big order, a single row shows the order's rider with the
            // icon, with the same fallback text as above.
            View view = LayoutInflater.from(this).inflate(R.layout.item_rider_info, riderInfo, false);
            TextView tv_horseman = view.findViewById(R.id.text_horseman_name);
            TextView tv_horseman_phone = view.findViewById(R.id.horseman_phone);
            View icon = view.findViewById(R.id.icon);
            icon.setVisibility(View.VISIBLE);
            tv_horseman.setText(TextUtils.isEmpty(orderDetailInfoBean.horsemanName)&& TextUtils.isEmpty(orderDetailInfoBean.horsemanPhone) ? getString(R.string.no_rider_information) : orderDetailInfoBean.horsemanName);
            tv_horseman_phone.setText(orderDetailInfoBean.horsemanPhone);
            riderInfo.addView(view);
        }
        textDeliveryNumber.setRightText("" + orderDetailInfoBean.orderNo);//配送单号

        //取餐时间
        if (orderDetailInfoBean.departureTime == 0) {
            // A departureTime of 0 means the food has not been picked up yet, so the pickup-time
            // row is hidden.
            textGetTime.setVisibility(View.GONE);
        } else {
            textGetTime.setVisibility(View.VISIBLE);
            textGetTime.setRightText("" + DateFormatUtil.stampToDate(orderDetailInfoBean.departureTime));
        }
        //第三方配送公司
        if (TextUtils.isEmpty(orderDetailInfoBean.extCompantName)) {
            textDistributionCompany.setVisibility(View.GONE);
        } else {
            textDistributionCompany.setVisibility(View.VISIBLE);
            textDistributionCompany.setRightText(orderDetailInfoBean.extCompantName);//第三方配送公司
        }
        textOrderTime.setRightText("" + DateFormatUtil.stampToDate(orderDetailInfoBean.createTimeExt));
        //送达时间
        if (orderDetailInfoBean.preDeliveryTime > 0) {
            // The detail row uses the same order of choice as the header: preDeliveryTime in
            // seconds scaled to milliseconds, otherwise expectedFinishTime as it is.
            textArriveTime.setRightText("" + DateFormatUtil.stampToDate(orderDetailInfoBean.preDeliveryTime * 1000L));
        } else {
            textArriveTime.setRightText("" + DateFormatUtil.stampToDate(orderDetailInfoBean.expectedFinishTime));

        }
        //底部控制按钮的显示
        initBottomBtn();
        //初始化送达时间剩余
        initArriveResidue();
        //是否显示配送记录
        shipmentHistory.setVisibility(AccountInfoManager.getHorsemanRole() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * 初始化送达时间剩余
     */
    private void initArriveResidue() {
        //订单不是取消也不是完成状态下才去判断时间
        if (orderDetailInfoBean.orderStatus != OrderStatusEntry.STATUS_CANCEL && orderDetailInfoBean.orderStatus != OrderStatusEntry.STATUS_COMPLETE) {
            // Cancelled and completed orders skip this block and go straight to the status label.
            // Minutes are rounded up: 90 seconds gives 2, and -30 seconds gives Math.ceil(-0.5),
            // which is -0.0 and casts to 0, so the order is shown as overtime.
            mCountdown = (int) Math.ceil(orderDetailInfoBean.countDownSecond / 60.0);

            if (mCountdown <= 0) {
                deliveryOvertime();
                mExecutorService.shutdown();
                return;
            }
            // A shut-down executor rejects new tasks, and a running one would add a second ticker
            // on every fetch. So any live executor is stopped and a new one is created each time.
            if (!mExecutorService.isShutdown()) {
                mExecutorService.shutdown();
            }
            mExecutorService = new ScheduledThreadPoolExecutor(1);
            // The first tick comes after one second and then one every second. The task runs on
            // the executor's thread, so it only posts message 3, and mHandler updates the view on
            // the main thread.
            mExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(3);
                }
            }, 1, 1, TimeUnit.SECONDS);
            textTimeArriveResidue.setText(String.valueOf(mCountdown) + getString(R.string.minute));
        } else {
            //已取消或者已完成订单
            deliveryOvertime();
        }
    }

    /**
     * 显示确认送达对话框
     *
     * @param orderId
     */
    private void showConfirmDialog(int orderId) {
        // An earlier confirm dialog still on screen is dismissed first, so only one is open at a
        // time.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.confirm_tips));
        builder.setMessage(mContext.getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //是否提交
                if (!completing) {
                    // The guard blocks a second submit until initView resets it on the next fetch,
                    // or a failure callback resets it in finishOrderAdjust or postFinishOrder.
                    completing = true;
                    if (AccountInfoManager.getAdjust()) {
                        finishOrderAdjust(orderId, null);
                    } else {
                        postFinishOrder(orderId, null);//完成订单
                    }
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // Non-cancellable, so the rider has to answer yes or no. The null check runs after create,
        // so create must return a dialog for it to be shown.
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 拒单处理
     */
    private void rejectOrder() {
        // The reject popup is built with the application context and reused. Each call sets the
        // current order id and a fresh reason listener, which rejects the id stored in the popup.
        if (ordersRejectPopWindow == null) {
            ordersRejectPopWindow = new OrdersRejectPopWindow(HorseManApplication.getInstance());
        }
        ordersRejectPopWindow.setId(orderId);
        ordersRejectPopWindow.setOnReasonClickListener(new OrdersRejectPopWindow.OnReasonClickListener() {
            @Override
            public void onClick(String reason) {
                //reason 拒单原因
                receiveRejectOrders(ordersRejectPopWindow.getId(), 0, reason);
            }
        });
        if (llOrderDetails != null) {
            if (ordersRejectPopWindow != null) {
                // 在底部居中显示窗口
                ordersRejectPopWindow.showAtLocation(llOrderDetails, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * Chooses the labels, visibility and colours of the bottom buttons for the current status, and
     * decides whether the bar is shown. isForwardOrder comes from the account when it has a role,
     * otherwise from the order. In every status that shows transfer, it appears only when that
     * flag holds, isException is not 2 and isBigOrder is not 2.
     */
    private void initBottomBtn() {
        boolean isForwardOrder = (AccountInfoManager.isHasRole() ? AccountInfoManager.isForwardOrder() : orderDetailInfoBean.forwardOrder == 1);
        boolean ifExceptionOrder = AccountInfoManager.isHasRole() && AccountInfoManager.isCanMarkException();
        boolean ifRight = false;
        //变更底部tab
        operationHandler.removeMessages(10);
        switch (status) {
            case 1:
                //待处理状态 显示接单 拒单
                if (autoAcceptTime > 0) {
                    //显示接单状态  执行倒计时
                    btnLeft.setText(R.string.menu_refuse);
                    // Auto-accept is checked before auto-reject. The label shows the seconds left;
                    // for example, 15 shows the accept text followed by (15s). The first countDown
                    // step is queued one second later.
                    btnRight.setText(getString(R.string.receive_order) + "\t\t(" + autoAcceptTime + "s)");
                    //触发倒计时
                    operationHandler.sendEmptyMessageDelayed(10, 1000);
                } else if (autoRejectTime > 0) {
                    //显示托单拒绝状态 执行倒计时
                    btnLeft.setText(getString(R.string.menu_refuse) + "\t\t(" + autoRejectTime + "s)");
                    btnRight.setText(R.string.receive_order);
                    //触发倒计时
                    operationHandler.sendEmptyMessageDelayed(10, 1000);
                } else {
                    //倒计时结束时 再去触发一次倒计时
                    if (autoRejectTime < 0 || autoAcceptTime < 0) {
                        // Negative values mean a countdown already reached zero in countDown. A
                        // step 500 ms later lets countDown send the automatic accept or reject
                        // once more after a refresh.
                        operationHandler.sendEmptyMessageDelayed(10, 500);
                    }
                    btnLeft.setText(R.string.menu_refuse);//拒单
                    btnRight.setText(R.string.receive_order);//接单
                }
                // The exception button is hidden while the order is pending. Other statuses leave
                // it as the layout defines it.
                btnException.setVisibility(View.GONE);
                btnTransfer.setVisibility(isForwardOrder && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);//是否可以改派
                ifRight = true;
                break;
            // A reachType other than 0 or 1 leaves ifRight false, so the bottom bar is hidden for
            // this status.
            case 2:
                //待到店
                if (orderDetailInfoBean.reachType == 0) {
                    btnTransfer.setVisibility(isForwardOrder && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                    btnLeft.setVisibility(View.GONE); //到店左边不显示
                    btnRight.setText(R.string.reach_the_store);//到店
                    ifRight = true;
                } else if (orderDetailInfoBean.reachType == 1) {//取餐
                    btnTransfer.setVisibility(isForwardOrder && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                    btnLeft.setVisibility(View.GONE); //到店左边不显示
                    btnRight.setText("取餐");
                    ifRight = true;
                }
                break;
            case 3:
                if (AccountInfoManager.getOpenTakeMeal() == 0) {
                    btnTransfer.setVisibility(isForwardOrder && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                    btnLeft.setVisibility(View.GONE); //到店左边不显示
                    btnRight.setText(R.string.take_meals);//送餐
                } else {
                    //取餐
                    btnTransfer.setVisibility(isForwardOrder && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                    btnLeft.setVisibility(View.GONE); //到店左边不显示
                    btnRight.setText(R.string.take_food);
                }
                ifRight = true;
                break;
            case 4:
                //配送中
                btnTransfer.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                //开启停车功能
                if (AccountInfoManager.getOpenStopCar() == 1) {
                    btnRight.setText((int) R.string.parked);//停车
                } else {
                    btnRight.setText(R.string.haved_delivery);
                    // When contactless delivery is allowed, the delivered button gets a white
                    // background and darker text. The contactless button becomes selected only
                    // once AppUtils.hasCustomerPhone reports a customer call for this order.
                    if (orderDetailInfoBean.canNoTouchDelivery == 1) {
                        btnContactless.setVisibility(View.VISIBLE);
                        btnRight.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
                        btnRight.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                        btnContactless.setSelected(AppUtils.hasCustomerPhone(orderId));
                    } else {
                        btnContactless.setVisibility(View.GONE);
                        btnRight.setTextColor(mContext.getResources().getColor(R.color.white));
                        btnRight.setBackgroundColor(mContext.getResources().getColor(R.color.select_phone_text_color));
                    }
                    // Selected marks a limit: tokenId 9 with a nonzero wait-order count. The click
                    // handler then shows the limit toast instead of opening the confirm dialog.
                    btnRight.setSelected(AccountInfoManager.getTokenId() == 9 && AccountInfoManager.getWaitOrderNumber() != 0 ? true : false);
                }
                ifRight = true;
                break;
            // Status 9 shows the same delivered and contactless buttons as status 4, but has no
            // parking step.
            case 9:
                //订单异常
                btnTransfer.setVisibility(View.GONE);
                btnLeft.setVisibility(View.GONE);
                btnRight.setText(R.string.haved_delivery);
                if (orderDetailInfoBean.canNoTouchDelivery == 1) {
                    btnContactless.setVisibility(View.VISIBLE);
                    btnRight.setTextColor(mContext.getResources().getColor(R.color.address_text_color));
                    btnRight.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    btnContactless.setSelected(AppUtils.hasCustomerPhone(orderId));
                } else {
                    btnContactless.setVisibility(View.GONE);
                    btnRight.setTextColor(mContext.getResources().getColor(R.color.white));
                    btnRight.setBackgroundColor(mContext.getResources().getColor(R.color.select_phone_text_color));
                }
                btnRight.setSelected(AccountInfoManager.getTokenId() == 9 && AccountInfoManager.getWaitOrderNumber() != 0 ? true : false);
                ifRight = true;
                break;
            case 31:
                // 待出餐
                btnTransfer.setVisibility(isForwardOrder && orderDetailInfoBean.isException != 2 && orderDetailInfoBean.isBigOrder != 2 ? View.VISIBLE : View.GONE);
                btnLeft.setVisibility(View.GONE); //到店左边不显示
                btnRight.setText(R.string.take_out);//出餐
                ifRight = true;
                break;
            default:
                break;
        }
        //不可操作或没有对应按钮时隐藏底部按钮
        Boolean isGone = hideButton || orderDetailInfoBean.isOperation == 0 ? true : !ifRight;
        // The bar is hidden when hideButton was passed in, when isOperation is 0, or when no case
        // set ifRight, which includes statuses the switch does not list.
        bottomBtn.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

    /**
     * @param productList 套餐数据
     */
    private void setOrderDetailProduct(List<OrderDetailInfoBean.OrderDetail.Product> productList, int level) {
        // Lays out the product tree recursively. Level 1 rows are numbered and show count and
        // price; deeper rows are indented, prefixed with one dash per level above 1, and show no
        // price. params and params4 are shared by every row of one call, so each row uses the same
        // margins.
        float textSize = UIUtils.sp2px(14.0F);//字体大小
        int left_text_color;
        if (level == 1) {
            left_text_color = getResources().getColor(R.color.title_text_color);
        } else {
            left_text_color = getResources().getColor(R.color.address_text_color);
        }
        int right_text_color = getResources().getColor(R.color.address_text_color);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The name view takes 4 of 5 weight parts and the price view takes 1, out of the row's
        // full width.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 4);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (level == 1) {
            params.setMargins(0, UIUtils.dip2px(13), 0, 0);
        } else {
            params.setMargins(UIUtils.dip2px(15), UIUtils.dip2px(12), 0, 0);
        }
        for (int i = 0; i < productList.size(); i++) {
            OrderDetailInfoBean.OrderDetail.Product product = productList.get(i);
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(params);
            RightAndLeftTextView textView = new RightAndLeftTextView(this);
            textView.setLayoutParams(params2);
            textView.setTextSize(2, 14);
            textView.setLeftTextColor(left_text_color);
            textView.setLeftTextSize(textSize);
            textView.setRightTextColor(right_text_color);
            textView.setRightTextSize(textSize);
            TextView textViewPrice = new TextView(this);
            textViewPrice.setTextSize(2, 14);
            textViewPrice.setTextColor(right_text_color);
            textViewPrice.setLayoutParams(params3);
            if (level == 1) {
                textView.setLeftText((i + 1) + ". " + product.name);
                textView.setRightText(product.count + getString(R.string.part));
                textViewPrice.setGravity(Gravity.RIGHT);
                textViewPrice.setText(getString(R.string.unit) + StringUtils.formatPrice(product.price));
            } else {
                StringBuilder tag = new StringBuilder();
                // The loop adds one dash for each level above 1: level 2 gives "- " and level 3
                // gives "- - " before the name.
                for (int j = level; j > 1; j--) {
                    tag.append("- ");
                }
                textView.setLeftText(tag.toString() + product.name);
                // A child count of 0 shows an empty right side instead of "0", plus the unit text.
                textView.setRightText(product.count == 0 ? "" : product.count + getString(R.string.part) + getResources().getString(R.string.space_narrow));
                textViewPrice.setText("");
            }
            linearLayout.addView(textView);
            linearLayout.addView(textViewPrice);
            // Rows are added to llOrderDetails depth first, so each product is followed by its
            // special note and then by its own children.
            llOrderDetails.addView(linearLayout);
            if (product.specialNote != null && product.specialNote.length() > 0) {
                TextView textSpecialNote = new TextView(this);
                if (level == 1) {
                    // params4 is one object shared by all note rows of this call, so the margins
                    // are set again before each use.
                    params4.setMargins(0, UIUtils.dip2px(2), 0, 0);
                } else {
                    params4.setMargins(UIUtils.dip2px(12), UIUtils.dip2px(2), 0, 0);
                }
                textSpecialNote.setLayoutParams(params4);
                textSpecialNote.setBackgroundResource(R.drawable.bg_special_note);
                textSpecialNote.setTextSize(2, 16);
                textSpecialNote.setText("*" + product.specialNote);
                textSpecialNote.setTextColor(Color.WHITE);
                llOrderDetails.addView(textSpecialNote);
            }
            // Child products are laid out one level deeper, straight after their parent's row and
            // note.
            if (product.product != null && product.product.size() > 0) {
                setOrderDetailProduct(product.product, level + 1);
            }
        }
    }

    /**
     * Back first closes the loading dialog; both branches then fall through to the normal key
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 请求订单详情数据
     */
    private void postHorsemanInfo() {
        // Skipped after destroy. The response's status becomes the message code, so status 1 with
        // data shows the page and any other code shows the error page with obj as its text. If
        // parsing fails, HttpUtil.httpClientExceptionMsg fills the message before it is sent.
        if (mDestroyed) {
            return;
        }
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        HttpUtil.post(mContext, HttpURL.GET_ORDER_INFO, JsonUitls.parameters(mContext, orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                Message message = mHandler.obtainMessage();
                try {
                    OrderDetailInfo orderDetailInfo = new Gson().fromJson(result.toString(), OrderDetailInfo.class);
                    // A status of 3 would be handled as a countdown tick by mHandler, because
                    // message codes and server statuses share one field.
                    message.what = orderDetailInfo.status;
                    message.obj = orderDetailInfo.data;
                } catch (Exception exception) {
                    HttpUtil.httpClientExceptionMsg(mContext, message);
                }
                mHandler.sendMessage(message);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                // A failed request shows the error layout right away from the callback, without
                // going through mHandler.
                setContentView(R.layout.activity_error_status);
                initError(getString(R.string.network_error));
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 送达时间剩余的状态显示：
     * 100 已完成，-100 已取消，-113 转第三方配送，其他情况为已超时
     */
    private void deliveryOvertime() {
        // Hides the minutes text and reuses the title as a status label. It runs when the
        // countdown reaches zero and also for finished or cancelled orders. Complete, cancel and
        // -113 get a 14 sp label; every other status is shown as overtime at 17 sp.
        textTimeArriveResidue.setVisibility(View.GONE);
        if (status == OrderStatusEntry.STATUS_COMPLETE) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_complete);
        } else if (status == OrderStatusEntry.STATUS_CANCEL) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.order_had_cancel);
        } else if (status == -113) {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.select_phone_text_color));
            titleTimeArriveResidue.setTextSize(14);
            titleTimeArriveResidue.setText(R.string.transfer_to_3rd_party);
        } else {
            titleTimeArriveResidue.setTextColor(getResources().getColor(R.color.text_color_orange));
            titleTimeArriveResidue.setTextSize(17);
            titleTimeArriveResidue.setText(R.string.delivery_overtime);
        }
    }

    /**
     * 初始化错误页面
     */
    private void initError(String info) {

        // The error layout must already be set, because views are looked up in it. Back closes the
        // page and refresh fetches the order again.
        View btnBack = findViewById(R.id.btn_back);
        TextView textErrorInfo = (TextView) findViewById(R.id.tv_error_info);
        textErrorInfo.setText("" + info);
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);

        //刷新
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postHorsemanInfo();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * 倒计时
     */
    private void countDown() {
        //待处理订单状态
        if (status == 1 && orderDetailInfoBean.isOperation == 1) {
            // Runs only for a pending, operable order. Each step lowers the active counter by one,
            // and a counter that reaches 0 is stored as -1 so it can be told apart from having no
            // countdown. For example, autoAcceptTime 1 becomes -1 on this step, the labels reset
            // and the order is accepted automatically.
            if (autoAcceptTime > 0) {
                autoAcceptTime = --autoAcceptTime != 0 ? autoAcceptTime : -1;
            } else if (autoRejectTime > 0) {
                autoRejectTime = --autoRejectTime != 0 ? autoRejectTime : -1;
            }
            if (autoAcceptTime > 0) {
                //显示接单状态  执行倒计时
                btnLeft.setText(R.string.menu_refuse);
                btnRight.setText(getString(R.string.receive_order) + "\t\t(" + autoAcceptTime + "s)");
                //触发倒计时
                operationHandler.sendEmptyMessageDelayed(10, 1000);
            } else if (autoRejectTime > 0) {
                //显示托单拒绝状态 执行倒计时
                btnLeft.setText(getString(R.string.menu_refuse) + "\t\t(" + autoRejectTime + "s)");
                btnRight.setText(R.string.receive_order);
                //触发倒计时
                operationHandler.sendEmptyMessageDelayed(10, 1000);
            } else {
                btnLeft.setText(R.string.menu_refuse);
                btnRight.setText(R.string.receive_order);
            }
            //接单 或者 拒绝申请
            if (autoAcceptTime < 0) {
                // Accept is sent before reject. Once both counters are at zero or below, no
                // further step is queued, and the fetch or page close that follows the request
                // ends the chain.
                receiveRejectOrders(orderId, 1, "");
            } else if (autoRejectTime < 0) {
                //拒绝
                receiveRejectOrders(orderId, 0, getString(R.string.auto_reject_reason));
            }
        }
    }


    /**
     * 接单或拒单
     *
     * @param orderId
     */
    private void receiveRejectOrders(int orderId, final int type, String rejectNote) {
        //待接单或者拒单
        if (!((Activity) mContext).isFinishing()) {
            // The loading dialog is shown only while the activity is not finishing. type 0 rejects
            // with the note and type 1 accepts; any other type leaves the URL empty. An accept
            // that succeeds fetches the order again, while a reject that succeeds closes the popup
            // and the page.
            loadingDialog.show();
        }
        OrderStatus receiveOrder = new OrderStatus();
        receiveOrder.orderId = orderId;
        String url = "";
        if (type == 0) {
            url = HttpURL.REJECT_ORDER;
            receiveOrder.rejectNote = rejectNote;
        } else if (type == 1) {
            //接单
            url = HttpURL.RECEIVE_ORDER;
        }
        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, receiveOrder), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (type == 1) {
                    postHorsemanInfo();
                } else {
                    if (ordersRejectPopWindow != null) {
                        ordersRejectPopWindow.dismiss();
                    }
                    finish();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 取单接口调用
     *
     * @param orderIds
     */
    private void checkReachPop(List<Integer> orderIds, int storeId) {
        // Ignored while the reach dialog is showing. Sends the order ids, store and rider position
        // for a server check. If checking is off, the rider reaches directly. If the order no
        // longer belongs to the rider, a toast is shown and the order is fetched again. A rider
        // who is too far without full-time reach gets the warning dialog; otherwise the rider
        // reaches without force.
        if (reachDialog == null || !reachDialog.isShowing()) {//避免多次弹窗
            loadingDialog.show();
            final Map<String, Object> param = new HashMap<>();
            param.put("orderIds", orderIds); //订单的id
            param.put("storeId", storeId);
            param.put("horsemanLng", GlobalVariable.lng);//骑手所在经度
            param.put("horsemanLat", GlobalVariable.lat);//骑手所在纬度
            HttpUtil.post(mContext, HttpURL.CHECK_REACH_POP, JsonUitls.parameters(mContext, param), new ResultCallback() {
                @Override
                public void successCallBack(JSONObject result) {
                    try {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                        Gson gson = new Gson();
                        ResultNewBean<ReachCheckBean> resultNewBean = gson.fromJson(result.toString(), new TypeToken<ResultNewBean<ReachCheckBean>>() {
                        }.getType());
                        ReachCheckBean data = resultNewBean.getData();
                        if (data.isCheckConfig()) {
                            if (data.isBelongHorseman()) {
                                // For example, current 350 m with 200 m needed and
                                // canReachFullTime false opens the dialog, while current 150 m
                                // goes straight to takeFoodOrders with force off.
                                if (data.getCurrentDistance() > data.getNeedDistance() && data.isCanReachFullTime() == false) {
                                    ReachStoreDialog.Builder builder = new ReachStoreDialog.Builder(mContext);
                                    builder.setOrders(orderIds, storeId);
                                    builder.setTitle(mContext.getString(R.string.warm_prompt));
                                    // The force-reach button is offered only while reach attempts
                                    // are left for the day; with none left, the dialog has only
                                    // the close button.
                                    if (data.getResidueForceReachTimes() > 0) {
                                        builder.setMessage2(Html.fromHtml("当前距离门店【<font color='#FF0000'>" + data.getCurrentDistance() + "</font>】米，请进入门店【<font color='#FF0000'>" + data.getNeedDistance() + "</font>】米范围内，重试到店<br/>" +
                                                "<br/>如信号较弱导致坐标漂移，您可点击“强制到店”【今日剩余次数：<font color='#FF0000'>" + data.getResidueForceReachTimes() + "</font>】"));
                                        builder.setNegativeButton("强制到店", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                //订单的id
                                                takeFoodOrders(orderIds, storeId, true);
                                            }
                                        });
                                    } else {
                                        builder.setMessage2(Html.fromHtml("当前距离门店【<font color='#FF0000'>" + data.getCurrentDistance() + "</font>】米，请进入门店【<font color='#FF0000'>" + data.getNeedDistance() + "</font>】米范围内，重试到店<br/>"));
                                    }
                                    builder.setPositiveButton(mContext.getString(R.string.car_state_close), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });

                                    builder.setAutoCloseListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // -2 is DialogInterface.BUTTON_NEGATIVE. For that
                                            // value the order is fetched again; for any other
                                            // value the rider reaches without force.
                                            if (which == -2) {
                                                postHorsemanInfo();
                                            } else {
                                                takeFoodOrders(orderIds, storeId, false);
                                            }
                                        }
                                    });
                                    // Stored in the field, so the guard at the top of
                                    // checkReachPop sees it while it is open.
                                    reachDialog = builder.create(R.layout.dlg_custom_spanned);
                                    reachDialog.setCancelable(false);
                                    reachDialog.show();
                                    return;
                                }
                                takeFoodOrders(orderIds, storeId, false);
                            } else {
                                LogOut.showToast(mContext, "订单状态已变更");
                                postHorsemanInfo();
                            }
                        } else takeFoodOrders(orderIds, storeId, false);
                    } catch (Exception e) {
                        // Any failure while reading the check result, such as missing data, shows
                        // a network toast and fetches the order again.
                        e.printStackTrace();
                        LogOut.showToast(mContext, R.string.network_bad_error);
                        postHorsemanInfo();
                    }
                }

                @Override
                public void errorCallBack(JSONObject result) {
                    super.errorCallBack(result);
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    postHorsemanInfo();
                }
            });
        }
    }

    /**
     * 取单
     *
     * @param orderIds
     */
    private void takeFoodOrders(List<Integer> orderIds, int storeId, boolean forceReach) {
        // Sends forceReach as 1 or 0. Both success and failure fetch the order again, so the page
        // shows the server's view.
        loadingDialog.show();
        final Map<String, Object> param = new HashMap<>();
        param.put("orderIds", orderIds); //订单的id
        param.put("storeId", storeId);
        param.put("horsemanLng", GlobalVariable.lng);//骑手所在经度
        param.put("horsemanLat", GlobalVariable.lat);//骑手所在纬度
        param.put("forceReach", forceReach ? 1 : 0);//1强制到店 0不强制
        HttpUtil.post(mContext, HttpURL.REACH_STORE_V2, JsonUitls.parameters(mContext, param), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(mContext, getString(R.string.take_food_to_store));
                postHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                postHorsemanInfo();
            }
        });
    }

    /**
     * Older reach call. The ids go as one comma-joined string from listToString; for example, [12,
     * 34] becomes "12,34". Failure only closes the loading dialog and makes no new fetch.
     */
    private void takefoodOrder(List<Integer> orderIds) {
        loadingDialog.show();
        ReachStoreBean reachStoreBean = new ReachStoreBean();
        reachStoreBean.orderId = listToString(orderIds);
        HttpUtil.post(mContext, HttpURL.REACH_STORE, JsonUitls.parameters(mContext, reachStoreBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LogOut.showToast(mContext, getString(R.string.take_food_to_store));
                postHorsemanInfo();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 送餐
     *
     * @param orderIds
     */
    private void postSendOrder(List<Integer> orderIds) {
        // Posts the order ids for departure. Success lowers the local wait-order count by one,
        // fetches the order again and updates the in-progress lists; failure only closes the
        // loading dialog.
        loadingDialog.show();
        DepartOrderBean departOrderBean = new DepartOrderBean();
        departOrderBean.orderIds = orderIds;
        HttpUtil.post(mContext, HttpURL.DEPART_ORDER, JsonUitls.parameters(mContext, departOrderBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                AccountInfoManager.setWaitOrderNumber(AccountInfoManager.getWaitOrderNumber() - 1);
                postHorsemanInfo();
                //更新进行中订单
                DeliveryOrderManager.updateDeliveryOrderInfo();
                OrderSupplierManager.updateDeliveryOrderInfo();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 完成按钮
     *
     * @param orderId
     */
    private void finishOrderAdjust(int orderId, OrderContactless orderContactless) {
        // Completes the order through DeliveryDistanceAdjustUtils, with a DeliveryOrderInfo built
        // from the receiver's position, address, expected finish time and store. Success fetches
        // again and, for orders with isException 0, records the arrival and the finish time and
        // position for this rider. Failure resets completing and, with order assist on, opens
        // navigation to the customer.
        loadingDialog.show();
        DeliveryOrderInfo deliveryOrderInfo = new DeliveryOrderInfo(Long.valueOf(orderId), orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, 0, 0, 0, orderDetailInfoBean.expectedFinishTime, orderDetailInfoBean.receiverAddress, false, 0L, orderDetailInfoBean.storeId);
        DeliveryDistanceAdjustUtils deliveryDistanceAdjustUtils = new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {

            @Override
            public void onSuccess() {
                postHorsemanInfo();
                // 非异常单记录送达时间与完成位置
                if (orderDetailInfoBean.isException == 0) {
                    ArriveTimeUtils.estimatedArrivalTime(orderId);
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLng);
                }
            }

            @Override
            public void onFail() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                completing = false;
                if (AccountInfoManager.getCloseOrderAssist() == 1) {
                    NavigationUtils.toNav(mContext, orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, orderDetailInfoBean.receiverAddress, orderId, false, orderDetailInfoBean.storeId, deliveryOrderInfo, orderDetailInfoBean.isException);

                }
            }
        }
        );

        //canNoTouchDelivery 是否开启无接触送餐功能 1 开启无接触送餐功能
        if (orderDetailInfoBean.canNoTouchDelivery == 1 && orderContactless != null) {
            // The contactless data is passed only when the order allows contactless delivery and a
            // record was returned; otherwise the plain finish is used.
            deliveryDistanceAdjustUtils.finishOrder(deliveryOrderInfo, orderContactless);
        } else {
            deliveryDistanceAdjustUtils.finishOrder(deliveryOrderInfo);
        }
    }

    /**
     * One action hook that showDialog runs from its confirm button.
     */
    public interface Callback {
        void callback();
    }

    /**
     * 完成按钮
     *
     * @param orderId
     */
    private void postFinishOrder(int orderId, OrderContactless orderContactless) {
        // Sends the current global position as the completion point and records it as the last
        // uploaded position before any reply. Contactless completions also carry the order's
        // contactless flag, the remark and the meal picture URI.
        loadingDialog.show();
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        orderHandleRequest.latitude = GlobalVariable.lat;
        orderHandleRequest.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        //无接触送餐时带上备注和餐品图片
        if (orderContactless != null) {
            // These three fields are set only when the contactless page returned a result; a
            // normal confirm leaves them at their defaults.
            orderHandleRequest.canNoTouchDelivery = orderDetailInfoBean.canNoTouchDelivery;
            orderHandleRequest.remark = orderContactless.getRemark();
            orderHandleRequest.mealPictureUri = orderContactless.getMealPictureUri();
        }
        HttpUtil.post(mContext, HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(mContext, orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                postHorsemanInfo();
                // 非异常单记录送达时间与完成位置
                if (orderDetailInfoBean.isException == 0) {
                    ArriveTimeUtils.estimatedArrivalTime(orderId);
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderDetailInfoBean.receiverLng);
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Resets the double-submit guard so the rider can try again; with order assist on,
                // navigation to the customer is opened after a failed completion.
                completing = false;
                //订单辅助开启时，完成失败后跳转导航

                if (AccountInfoManager.getCloseOrderAssist() == 1) {
                    DeliveryOrderInfo deliveryOrderInfo = new DeliveryOrderInfo(Long.valueOf(orderId), orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, 0, 0, 0, orderDetailInfoBean.expectedFinishTime, orderDetailInfoBean.receiverAddress, false, 0L, orderDetailInfoBean.storeId);
                    NavigationUtils.toNav(mContext, orderDetailInfoBean.receiverLat, orderDetailInfoBean.receiverLng, orderDetailInfoBean.receiverAddress, orderId, false, orderDetailInfoBean.storeId, deliveryOrderInfo, orderDetailInfoBean.isException);
                }
            }
        });
    }

    /**
     * Joins the ids with commas and no trailing comma. A null list returns null and an empty list
     * returns an empty string.
     */
    public String listToString(List<Integer> list) {
        if (list == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        boolean first = true;
        //第一个前面不拼接","
        for (Integer integer : list) {
            if (first) {
                first = false;
            } else {
                result.append(",");
            }
            result.append(integer);
        }
        return result.toString();
    }

    /**
     * 显示预计送达补时说明
     *
     * @param v 点击的控件
     */
    private void showWorkStateSelected(View v) {
        // Shows the distance, production and overall supplement times, each cast to int and
        // formatted as minutes and seconds. The popup is placed below the tapped label, shifted
        // 28dp to the left, and closes when the user touches outside it.
        popupWindow = new CommonPopupWindow.Builder(this)
                //设置PopupWindow布局
                .setView(R.layout.popup_pre_time_des)
                //设置宽高
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                //设置子控件内容
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_pre_time_des) {
                            TextView title1 = view.findViewById(R.id.tv_time1);
                            TextView title2 = view.findViewById(R.id.tv_time2);
                            TextView title3 = view.findViewById(R.id.tv_time3);
                            String timeString1 = DateFormatUtil.formatMinutesSeconds((int) orderDetailInfoBean.distanceToAddTime);
                            String timeString2 = DateFormatUtil.formatMinutesSeconds((int) orderDetailInfoBean.productionOvertime);
                            String timeString3 = DateFormatUtil.formatMinutesSeconds((int) orderDetailInfoBean.overallSupplementaryTime);
                            title1.setText("距离补时: " + timeString1);
                            title2.setText("生产补时: " + timeString2);
                            title3.setText("整体补时: " + timeString3);
                        }
                    }
                })
                //设置取消
                .setOutsideTouchable(true)
                //创建PopupWindow
                .create();
        //弹出PopupWindow
        popupWindow.showAsDropDown(v,
                -UIUtils.dip2px(28), 0);
    }

    /**
     * For orderDetailRefresh, a broadcast naming this order with type 0 closes the reject popup
     * and the page; any other type, or any other order id, makes the page fetch again. For
     * orderDetailRefreshBtn, only an order in delivery is changed.
     */
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing orderId extra reads as 0, which does not match a real order, so the page
            // just fetches again.
            if (TextUtils.equals(intent.getAction(), "orderDetailRefresh")) {
                int orderIdref = intent.getIntExtra("orderId", 0);
                if (orderId == orderIdref) {
                    if (intent.getIntExtra("type", 0) == 0) {
                        if (ordersRejectPopWindow != null) {
                            ordersRejectPopWindow.dismiss();
                        }
                        finish();
                    } else {
                        postHorsemanInfo();
                    }
                } else {
                    //刷新数据
                    postHorsemanInfo();
                }
            } else if (TextUtils.equals(intent.getAction(), "orderDetailRefreshBtn")) {
                // Only status 4 is updated here. The selected state depends on tokenId alone,
                // without the wait-order count that initBottomBtn also checks.
                if (status == 4) {
                    btnRight.setSelected(AccountInfoManager.getTokenId() == 9 ? true : false);

                }
            }
        }
    }

}
