/*
 * An abstract map screen that a courier uses to complete one delivery, with subclasses supplying
 * the map, the route and a range circle. onCreate reads the order and destination from the
 * launching intent, sets the layout, then calls initUi, initmap and initRoute in that order. In
 * delivery mode it fetches the store's close-order distance, and while the screen is resumed a
 * handler re-checks every 15 seconds whether the courier is within range, storing the answer as a
 * Boolean tag on the finish button. A tap on finish reads that tag and either completes the order
 * through the adjust helper, posts completion directly, or checks the remaining application count
 * and moves on to the order exception screen.
 */
package com.bravovio.mcd.module.orderDetail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseActivity;
import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.bean.HorsemanSurplusApplyCountBean;
import com.bravovio.mcd.bean.OrderDetailInfo;
import com.bravovio.mcd.bean.request.HorsemanSurplusApplyCountRaq;
import com.bravovio.mcd.bean.request.OrderHandleRequest;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.CloseOrderDistanceManager;
import com.bravovio.mcd.general.DeliveryOrderManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderDetail.orderException.OrderExceptionActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.ArriveTimeUtils;
import com.bravovio.mcd.util.DeliveryDistanceAdjustUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

public abstract class BaseMapActivity extends BaseActivity {

    protected Context mContext;
    public final static String DELIVERY_VISIBLE = "deliveryVisible";
    public final static String DELIVERY_ORDER_INFO = "deliveryOrderInfo";
    public final static String IS_EXCEPTION = "isException";
    public final static String ORDER_ID = "orderId";
    protected static final int WHAT_CAN_FINISH = 1;
    public final static String HIDE_APPLY_CLOSE = "hideApplyClose";
    public final static String STORE_ID = "StoreId";
    /**
     * Starts at -1 until the store's distance arrives. In calculateDistanceToDisplayBtn, -1 blocks
     * finishing, 0 allows it from anywhere, and a positive value is a radius compared with
     * LongLocationUtils.calculateLineDistance in that method's unit.
     */
    protected int closeOrderDistance = -1;
    protected boolean deliveryVisible;
    protected DeliveryOrderInfo deliveryOrderInfo;
    protected int isException;
    protected int orderId;

    protected TextView mDuration;
    protected TextView mDistance;
    protected TextView mStraightLineDistance;
    protected TextView mBtnFinish;
    protected TextView mCloseOrder;

    /**
     * Destination coordinates come from the "lat"/"lng" extras and default to 0.0. A zero in
     * either one is treated as "no coordinate", and no range circle is drawn.
     */
    protected double mLat;
    protected double mLng;

    protected boolean hideApplyClose;//隐藏申请关单
    protected int storeId;//门店id


    /**
     * Runs the periodic range check. In adjust mode, a cached order with its pass flag set, or a
     * distance of 0, enables finishing at once; otherwise the distance check decides. The message
     * is rescheduled on every tick, and onPause removes it to stop the loop.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_CAN_FINISH) {
                if (deliveryVisible && mBtnFinish != null) {
                    if (AccountInfoManager.getAdjust() && deliveryOrderInfo != null) {
                        // The order is looked up again by id on each tick, so a pass flag set in
                        // DeliveryOrderManager after the screen opened is picked up.
                        DeliveryOrderInfo info = DeliveryOrderManager.getDeliveryOrderInfo(deliveryOrderInfo.getOrderId().intValue());

                        if ((info != null && info.getPass()) || closeOrderDistance == 0) {
                            mBtnFinish.setTag(true);
                        } else {
                            calculateDistanceToDisplayBtn();
                        }
                    } else {
                        calculateDistanceToDisplayBtn();
                    }
                }
                // Removing pending messages before re-sending keeps at most one tick queued, so
                // the loop does not run twice when onResume also sends one.
                removeMessages(WHAT_CAN_FINISH);
                sendEmptyMessageDelayed(WHAT_CAN_FINISH, 15000);
            }
        }
    };

    /**
     * Sets the finish button's tag, which the click listener reads in adjust mode. For example,
     * with closeOrderDistance 500, a distance of 320 gives true and 620 gives false. The distance
     * is measured from GlobalVariable.UPLOADED_LAT/LNG, the last position sent by postFinishOrder,
     * not from a live fix.
     */
    protected void calculateDistanceToDisplayBtn() {
        if (closeOrderDistance == 0) {
            mBtnFinish.setTag(true);
        } else if (closeOrderDistance == -1) {
            mBtnFinish.setTag(false);
        } else {
            float dis = LongLocationUtils.calculateLineDistance(GlobalVariable.UPLOADED_LAT, GlobalVariable.UPLOADED_LNG, mLat, mLng);
            if (closeOrderDistance >= dis) {
                mBtnFinish.setTag(true);
            } else {
                mBtnFinish.setTag(false);
            }
        }
    }


    /**
     * setContentView must come before initUi, which looks up views. The extras must be read before
     * initUi too, because it uses deliveryVisible, deliveryOrderInfo and hideApplyClose.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//设置竖屏显示
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//设置屏幕常亮
        mContext = this;
        setContentView(getLayout());

        Intent intent = getIntent();
        deliveryVisible = intent.getBooleanExtra(DELIVERY_VISIBLE, false);
        // Can be null. In that case the finish button builds a placeholder order from the orderId
        // extra.
        deliveryOrderInfo = (DeliveryOrderInfo) intent.getSerializableExtra(DELIVERY_ORDER_INFO);
        isException = intent.getIntExtra(IS_EXCEPTION, 0);
        orderId = intent.getIntExtra(ORDER_ID, 0);
        hideApplyClose = intent.getBooleanExtra(HIDE_APPLY_CLOSE, false);
        storeId = intent.getIntExtra(STORE_ID, 0);
        mLat = intent.getDoubleExtra("lat",0.0);
        mLng = intent.getDoubleExtra("lng",0.0);
        initUi(savedInstanceState);
        initmap();
        initRoute();

        // The distance is fetched only in delivery mode with order info present. Until the
        // callback runs, closeOrderDistance stays -1, so the button tag stays false.
        if (deliveryVisible && deliveryOrderInfo != null) {
            CloseOrderDistanceManager.getCloseOrderDistance(deliveryOrderInfo.getStoreId(), new CloseOrderDistanceManager.DistanceCallBack() {
                @Override
                public void onDistanceCallBack(int distance) {
                    closeOrderDistance = distance;

                    if (mLat != 0 && mLng != 0) {
                        showCircle(distance);
                    }
                }
            });
        }
    }

    /**
     * Layout passed to setContentView. It must contain every view id that initUi looks up.
     */
    protected abstract int getLayout();


    /**
     * Called last in onCreate, after initmap.
     */
    protected abstract void initRoute();


    /**
     * Called after initUi, so the subclass can use the views bound there.
     */
    protected abstract void initmap();


    /**
     * Called from the distance callback, possibly after onCreate has returned, and only when both
     * mLat and mLng are nonzero.
     */
    protected abstract void showCircle(int distance);


    private LoadingProgressDialog loadingDialog;

    /**
     * The title shows the "storeName" extra, or the "address" extra when storeName is missing or
     * empty. The loading dialog created here is shared by every request method below.
     */
    protected void initUi(Bundle savedInstanceState) {
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        //导航
        TextView title = (TextView) findViewById(R.id.title_tv_name);
        if (TextUtils.isEmpty(getIntent().getStringExtra("storeName"))) {
            title.setText("" + getIntent().getStringExtra("address"));
        } else {
            title.setText("" + getIntent().getStringExtra("storeName"));
        }
        findViewById(R.id.title_ll_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        mDuration = (TextView) findViewById(R.id.tv_retain_duration);
        mDistance = (TextView) findViewById(R.id.tv_retain_distance);
        mStraightLineDistance = (TextView) findViewById(R.id.tv_straight_line_distance);

        mBtnFinish = (TextView) findViewById(R.id.btn_finish);
        mCloseOrder = (TextView) findViewById(R.id.close_order);
        mCloseOrder.setVisibility(hideApplyClose ? View.GONE : View.GONE);

        // The tag starts as false, so in adjust mode a tap before the first handler tick goes to
        // getApplyTime.
        mBtnFinish.setTag(false);
        if (deliveryVisible) {
            mBtnFinish.setVisibility(View.VISIBLE);
        } else {
            mBtnFinish.setVisibility(View.VISIBLE);
        }
        // With order info and adjust on, a true tag finishes through finishOrderAdjust and
        // anything else goes to getApplyTime. With adjust off, postFinishOrder is used. Without
        // order info, a placeholder carrying only orderId and zero coordinates is posted, and
        // those zeros are what postFinishOrder stores on success.
        mBtnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deliveryOrderInfo != null) {
                    if (AccountInfoManager.getAdjust()) {
                        if (mBtnFinish.getTag() instanceof Boolean && (Boolean) mBtnFinish.getTag()) {
                            finishOrderAdjust();
                        } else {
                            getApplyTime();
                        }
                    } else {
                        postFinishOrder(deliveryOrderInfo);
                    }
                } else {
                    DeliveryOrderInfo mdto = new DeliveryOrderInfo(Long.valueOf(orderId), 0d,
                            0d, 0d, 0d, 0, 0l,
                            "", false, 0l, 0);
                    postFinishOrder(mdto);
                }
            }
        });

        mCloseOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getApplyTime();
            }
        });
    }

    /**
     * When the store still has applications left (data > 0), the loading dialog is left open and
     * postOrderInfo closes it. A count of zero or less shows the no-time dialog. A null bean, a
     * parse error or a network error closes the dialog and goes no further.
     */
    private void getApplyTime() {
        loadingDialog.show();
        HorsemanSurplusApplyCountRaq raq = new HorsemanSurplusApplyCountRaq();
        raq.storeId = storeId;
        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_SURPLUS_APPLY_COUNT, JsonUitls.parameters(mContext, raq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    HorsemanSurplusApplyCountBean bean = gson.fromJson(result.toString(), HorsemanSurplusApplyCountBean.class);
                    if (bean != null) {
                        if (bean.getData() > 0) {
                            postOrderInfo();
                        } else {
                            closeLoading();
                            showWithoutTimeDialog();
                        }
                    } else {
                        closeLoading();
                    }
                } catch (Exception e) {
                    LogOut.showToast(getApplication(), R.string.parsing_failure);
                    closeLoading();
                }
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * The request is keyed by the orderId extra, not deliveryOrderInfo's id. The response's data
     * field is serialized back to JSON and handed to the exception screen as the "info" extra.
     * Loading is closed on both success and failure.
     */
    private void postOrderInfo() {
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        HttpUtil.post(mContext, HttpURL.GET_ORDER_INFO, JsonUitls.parameters(mContext, orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    OrderDetailInfo info = gson.fromJson(result.toString(), OrderDetailInfo.class);
                    toOrderExceptionActivity(gson.toJson(info.data));
                } catch (Exception e) {
                    LogOut.showToast(getApplication(), R.string.parsing_failure);
                }

                closeLoading();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }


    /**
     * The dialog cannot be cancelled, so only the confirm button dismisses it.
     */
    private void showWithoutTimeDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
        builder.setTitle(R.string.warm_prompt);
        builder.setMessage(R.string.without_time);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        CustomDialog dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void toOrderExceptionActivity(String order) {//order--OrderDetailInfo.data（json）
        Intent intent = new Intent(mActivity, OrderExceptionActivity.class);
        intent.putExtra("info", order);
        startActivity(intent);
    }

    /**
     * Completion is delegated to DeliveryDistanceAdjustUtils.finishOrder. This relies on
     * deliveryOrderInfo being non-null, which the click listener checks before calling.
     */
    private void finishOrderAdjust() {
        loadingDialog.show();
        new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                // For non-exception orders only, this records the estimated arrival and stores the
                // finish time and order coordinates under the courier's id, the same bookkeeping
                // done in postFinishOrder.
                if (isException == 0) {
                    ArriveTimeUtils.estimatedArrivalTime(deliveryOrderInfo.getOrderId().intValue());
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), deliveryOrderInfo.getOrderLat());
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), deliveryOrderInfo.getOrderLon());
                }
                closeLoading();
                LogOut.showToast(mContext, R.string.network_finish);
                finish();
            }

            @Override
            public void onFail() {
                closeLoading();
            }
        }).finishOrder(deliveryOrderInfo);
    }

    protected void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 送达
     *
     * @param dOrderInfo 完成订单
     */
    private void postFinishOrder(final DeliveryOrderInfo dOrderInfo) {
        // The current GlobalVariable position is sent and copied to UPLOADED_LAT/LNG before the
        // request. The later range checks use that copy even if the request fails.
        loadingDialog.show();
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = dOrderInfo.getOrderId().intValue();
        orderHandleRequest.latitude = GlobalVariable.lat;
        orderHandleRequest.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;

        HttpUtil.post(mContext, HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(mContext, orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                if (isException == 0) {
                    ArriveTimeUtils.estimatedArrivalTime(dOrderInfo.getOrderId().intValue());
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), dOrderInfo.getOrderLat());
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), dOrderInfo.getOrderLon());
                }
                closeLoading();
                LogOut.showToast(mContext, R.string.network_finish);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject result) {
                closeLoading();
                // A failed completion falls back to the application count check, which can lead to
                // the exception screen.
                getApplyTime();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restarts the range loop at once on resume in delivery mode; onPause removes the pending
        // tick.
        if (deliveryVisible) {
            mHandler.removeMessages(WHAT_CAN_FINISH);
            mHandler.sendEmptyMessage(WHAT_CAN_FINISH);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        mHandler.removeMessages(WHAT_CAN_FINISH);
    }

}
