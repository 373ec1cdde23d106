/*
 * Shows the working rider's list of orders in delivery and drives the actions on them: polling,
 * completing, parking, contactless completion and marking an order abnormal. A Handler chain calls
 * refreshList, and pull-to-refresh and several action callbacks call postGetData. postGetData
 * sends the rider's position with queryType 2, and reFreshUi sorts the returned orders into
 * dataSources, the same list the adapter shows. reFreshUi also compares the server counters and
 * work status with the values cached in AccountInfoManager, then sends sounds, notifications and
 * broadcasts. Completion goes through a confirm dialog, guarded by the shared completing flag, to
 * postFinishOrder or finishOrderAdjust, and both reload the list when they succeed.
 */
package com.bravovio.mcd.module.orderSystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.DeliverOrderAdapter;
import com.bravovio.mcd.bean.DeliveryOrderInfo;
import com.bravovio.mcd.bean.ExceptionReasonBeans;
import com.bravovio.mcd.bean.OrderItemBean;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.bean.OrderItemPageBean;
import com.bravovio.mcd.bean.request.HorseManOrders;
import com.bravovio.mcd.bean.request.MarkExceptionRequest;
import com.bravovio.mcd.bean.request.OrderContactless;
import com.bravovio.mcd.bean.request.OrderHandleRequest;
import com.bravovio.mcd.bean.request.ParkedReq;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MarkAbnormalDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.framework.onActivityForResult.OnActivityForResultUtils;
import com.bravovio.mcd.framework.onActivityForResult.SimpleOnActivityForResultCallback;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderFinish.OrderFinishContactlessActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.service.HorsemanGuardService;
import com.bravovio.mcd.service.PendingOrderService;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.ArriveTimeUtils;
import com.bravovio.mcd.util.CommonUtil;
import com.bravovio.mcd.util.DeliveryDistanceAdjustUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.NavigationUtils;
import com.bravovio.mcd.util.NotificationUtil;
import com.bravovio.mcd.util.SoundPoolUtil;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * 进行队列界面中的 待配送布局显示
 */
@SuppressWarnings("FieldCanBeLocal")
public class OrdersDeliverFragment extends BaseLazyFragment {
    /**
     * Used as the log tag and as the notification tag passed to NotificationUtil in orderNotify.
     */
    private String TAG = OrdersDeliverFragment.class.getSimpleName();

    /**
     * 接单\到店\配送完成请求参  需要加载需要显示加载框的时候传次参数
     */
    public static final String LOADING = "loading";
    /**
     * 每次更新时间间隔
     */
    private final long period = 15000;// 每次更新时间间隔

    private View mView;
    private Context mContext;

    /**
     * This same list instance is handed to the adapter in findViews, so reFreshUi clears and
     * refills it in place; assigning a new list here would leave the adapter showing the old one.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList<>();
    private DeliverOrderAdapter adapter;
    private SpringView springView;
    private ListView listView;
    private LoadingProgressDialog loadingDialog;
    /**
     * Holds the id of the last order completed normally, or 0 when the completion was flagged as a
     * delivery exception; a value of 0 skips the arrival-time and line-up bookkeeping.
     */
    private int finishOrderId;
    /**
     * The last confirm dialog, kept so showConfirmDialog can dismiss it before building another,
     * which leaves at most one on screen.
     */
    private Dialog dialog;
    /**
     * Parent fragment, read for the sort type and told to refresh its counters and items after
     * each list load; it is null when this fragment has no parent.
     */
    private OrderSystemFragment osf;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params on the root of fragment_orderlist are not
        // applied from a container.
        mView = inflater.inflate(R.layout.fragment_orderlist, null);
        // A fresh view starts with completion allowed, even if an earlier completion request never
        // cleared the flag.
        completing = false;
        // findViews must run before initEvent, because initEvent attaches listeners to springView
        // and adapter, which findViews creates.
        findViews();
        initEvent();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 轮询数据
     */
    public void startTimeToRefresh() {
        // The same visibility test as in refreshList; a detached, paused or invisible page starts
        // no polling.
        Boolean isHidden = !isAdded() || !isResumed() || !getUserVisibleHint();
        if (isHidden) {
            //如果此页面隐藏了则不刷新，释放资源
            return;
        }
        // Drops any queued refresh first, so that a pull-to-refresh or a mark-abnormal success
        // replaces the pending tick instead of starting a second timer chain.
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        // Only this first message carries LOADING, so it shows the loading dialog; the delayed
        // follow-ups from handleMessage have a null obj and refresh silently.
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
    }

    public void stopTimeToRefresh() {
        // Guards calls that may arrive from the base class after the field has been released.
        if (mHandler != null) {
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        }
    }

    /**
     * 页面可见时拉取数据
     *
     * @param isLoading 是否显示加载框
     */
    private void refreshList(boolean isLoading) {
        // Checked again here because a delayed tick can fire after the page was paused or hidden;
        // in that case no request is sent.
        boolean isHidden = !isAdded() || !isResumed() || !this.getUserVisibleHint();
        if (isHidden) {
            //如果此页面隐藏了则不刷新，释放资源
            return;
        }
        postGetData(isLoading);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog still open from a pending request so it does not outlive the view.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // A null token removes every queued refresh message, which ends the polling chain with the
        // view.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_REFRESH_LIST_TASK: {
                    // True only for the message posted by startTimeToRefresh, which carries
                    // LOADING as its obj.
                    boolean isShowLoading = LOADING.equals(msg.obj);
                    // Removes duplicates before scheduling the next tick, which keeps a single
                    // chain running.
                    removeMessages(WHAT_REFRESH_LIST_TASK);
                    // The next tick is queued only while the rider status is 1. With status 1 the
                    // next refresh comes after 15000 ms; with any other status the chain stops
                    // after this run.
                    if (AccountInfoManager.getStatus() == 1) {
                        sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                    }
                    // The next tick is queued before the visibility check in refreshList, so the
                    // chain keeps ticking while hidden until stopTimeToRefresh removes it.
                    refreshList(isShowLoading);
                }
            }
        }
    };

    @Override
    protected void onStartRefresh() {
        // Called by the lazy base fragment; it starts polling with an immediate refresh that shows
        // the loading dialog.
        startTimeToRefresh();
    }

    @Override
    protected void onStopRefresh() {
        // Called by the lazy base fragment; it removes queued ticks so a hidden page stops
        // polling.
        stopTimeToRefresh();
    }

    /**
     * Message code shared by the timer chain, startTimeToRefresh and stopTimeToRefresh.
     */
    private static final int WHAT_REFRESH_LIST_TASK = 6;

    private void findViews() {
        mContext = getActivity();
        // Throws ClassCastException if the parent is not an OrderSystemFragment.
        osf = (OrderSystemFragment) getParentFragment();

        // Shares dataSources with the adapter, so notifyDataSetChanged is enough after reFreshUi
        // edits the list.
        adapter = new DeliverOrderAdapter(getActivity(), dataSources);

        springView = mView.findViewById(R.id.spring_view);

        listView = mView.findViewById(R.id.lv);
        // 处理第一个条目的分割线
        View headerView = new View(getActivity());
        // A 1 dp empty header gives the first row a divider above it; it also shifts list
        // positions by one relative to dataSources.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1)));
        // The header is added before setAdapter, which older Android versions require for
        // addHeaderView.
        listView.addHeaderView(headerView);
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);

        // One loading dialog is created here and shared by every request in this fragment, so each
        // callback checks isShowing before dismissing it.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

    }

    private void initEvent() {

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh first makes sure the background services are running, then
                // restarts polling with a visible loading dialog.
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });

        // Row buttons report back here with the order id; the adapter decides which buttons a row
        // offers.
        adapter.setOnClickListener(new DeliverOrderAdapter.OnClickListener() {
            @Override
            public void onClick(int orderId, int type, boolean deliverException, OrderItemDataBean orderItemDataBean) {// 完成配送按钮、配送异常按钮
                // Type 0 is complete delivery and type 1 is mark abnormal; any other type is
                // ignored.
                if (type == 0) {
                    // 点击配送完成，重新开启定位监听
                    LongLocationUtils.getLocationUtils().startLocation();

                    // Completion waits for the rider to confirm in a dialog before any request is
                    // sent.
                    showConfirmDialog(orderId, deliverException, orderItemDataBean);
                } else if (type == 1) {
                    markAbnormal(orderId);
                }
            }

            @Override
            public void onParkedClick(int orderId) {
                operateParking(orderId);
            }

            @Override
            public void onContactlessClick(int orderId, OrderItemDataBean orderItemDataBean) {//无接触配送按钮
                // Opens the contactless completion screen for this order and waits for its result
                // under request code 1999.
                Intent i = new Intent();
                i.setClass(mContext, OrderFinishContactlessActivity.class);
                i.putExtra("order_id", orderId);
                OnActivityForResultUtils.startActivityForResult(getActivity(),
                        1999,
                        i,
                        new SimpleOnActivityForResultCallback() {
                            @Override
                            public void success(Integer resultCode, Intent intent) {
                                if (resultCode == Activity.RESULT_OK) {
                                    // The screen returns an OrderContactless extra keyed by its
                                    // simple class name; a missing extra ends the flow.
                                    OrderContactless orderContactless = (OrderContactless) intent.getSerializableExtra(OrderContactless.class.getSimpleName());
                                    if (orderContactless != null) {
                                        // Acts only when the returned order id matches the tapped
                                        // order, so a result for another order is not submitted
                                        // against this one.
                                        if (orderId == orderContactless.getOrderId()) {
                                            // The contactless path always passes deliverException
                                            // as false, so a successful completion records the
                                            // finish data.
                                            if (AccountInfoManager.getAdjust()) {// 开启了配送距离校正
                                                finishOrderAdjust(orderId, false, orderItemDataBean, orderContactless);
                                            } else {
                                                postFinishOrder(orderId, false, orderItemDataBean, orderContactless);
                                            }
                                        }
                                    }
                                }
                            }
                        });
            }
        });
    }

    private void operateParking(int orderId) {
        // Shows the loading dialog; it is dismissed by postGetData once the reload that follows
        // either the success or the error callback has finished.
        loadingDialog.show();
        ParkedReq parkedReq = new ParkedReq();
        parkedReq.setOrderId(orderId);
        parkedReq.setStopCarLat(GlobalVariable.lat);
        parkedReq.setStopCarLng(GlobalVariable.lng);
        // Records the coordinates sent in this request as the last uploaded position, the same as
        // the other requests that send a location.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(getContext(), HttpURL.OPERATION_OF_PARKING, JsonUitls.parameters(getContext(), parkedReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // Reloads the list with the loading dialog so the row reflects its new parking
                // state.
                postGetData(true);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // Reloads after an error as well, so the list matches the server and the loading
                // dialog gets dismissed.
                postGetData(true);
            }
        });
    }

    /**
     * 启动任务服务和后台服务
     */
    private void startOrderService() {
        // Only PendingOrderService is checked by class name; when it is already running,
        // HorsemanGuardService is not started either.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.mcd.service.PendingOrderService")) {
            mContext.startService(new Intent(mContext, PendingOrderService.class));
            mContext.startService(new Intent(mContext, HorsemanGuardService.class));
        }
    }

    /**
     * 获取数据
     *
     * @param isLoading 是否显示加载框
     */
    private void postGetData(boolean isLoading) {
        // Polling ticks after the first pass false, so background refreshes do not block the
        // screen.
        if (isLoading) {
            loadingDialog.show();
        }
        HorseManOrders bean = new HorseManOrders();
        // queryType 2 is the query type this list sends to GET_ORDERS.
        bean.queryType = 2;
        // Location updates are restarted only for a rider whose status is 1; the current
        // GlobalVariable coordinates are sent either way.
        if (AccountInfoManager.getStatus() == 1) {
            LongLocationUtils.getLocationUtils().startLocation(); // 正在工作的骑手才开启监听
        }
        bean.latitude = GlobalVariable.lat;
        bean.longitude = GlobalVariable.lng;
        // 请求全量订单上传这个位置
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;

        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    // Parse errors and any exception thrown inside reFreshUi, such as a null data
                    // page, end in the same bad-network toast and leave the list unchanged.
                    OrderItemBean orderItemBean = gson.fromJson(jsonObject.toString(), OrderItemBean.class);
                    reFreshUi(orderItemBean.data);
                } catch (Exception ex) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }

                // The loading dialog and the pull-to-refresh header are closed whether parsing
                // succeeded or not.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // On a failed request the list keeps its previous contents; only the dialog and
                // the header are reset.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });

    }

    /**
     * Set true when the rider confirms completion and reset in the success and failure callbacks
     * of both completion paths; repeated taps on Yes while a request is pending send nothing.
     */
    private boolean completing;

    /**
     * 完成订单
     */
    private void postFinishOrder(final int orderId, final boolean deliverException, final OrderItemDataBean orderItemDataBean, OrderContactless orderContactless) {
        // The dialog stays up on success until the reload by postGetData finishes, and the error
        // callback closes it directly.
        loadingDialog.show();
        OrderHandleRequest bean = new OrderHandleRequest();
        bean.orderId = orderId;
        bean.latitude = GlobalVariable.lat;
        bean.longitude = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        // Contactless fields are filled only when contactless data was returned; a normal
        // completion sends just the order id and position.
        if (orderContactless != null) {// 无接触配送
            bean.canNoTouchDelivery = orderItemDataBean.canNoTouchDelivery;
            bean.remark = orderContactless.getRemark();
            bean.mealPictureUri = orderContactless.getMealPictureUri();
        }

        HttpUtil.post(mContext, HttpURL.DELIVERY_COMPLETE, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // An exception completion stores 0, which skips the arrival-time estimate and the
                // finish position bookkeeping below.
                finishOrderId = deliverException ? 0 : orderId;
                completing = false;
                LogOut.showToast(mContext, R.string.network_finish);

                if (finishOrderId != 0) {
                    // Records the finish time and the consignee coordinates for this rider, keyed
                    // by the rider id from AccountInfoManager.
                    ArriveTimeUtils.estimatedArrivalTime(finishOrderId);
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderItemDataBean.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderItemDataBean.consigneeLng);
                }

                // 发起完成订单请求成功，加载新数据
                postGetData(true);
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // No reload follows a failure, so the dialog, the header and the completing flag
                // are reset here.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                completing = false;

                // When order assist has the value 1, a failed completion opens navigation to the
                // consignee. The last argument is 2 for an exception completion and 0 otherwise.
                if (AccountInfoManager.getCloseOrderAssist() == 1) {
                    // The order id is parsed with Long.valueOf, so a non-numeric id throws inside
                    // this callback; the remaining position and time fields are filled with zeros.
                    DeliveryOrderInfo deliveryOrderInfo = new DeliveryOrderInfo(Long.valueOf(orderItemDataBean.orderId), orderItemDataBean.consigneeLat, orderItemDataBean.consigneeLng, 0.0, 0.0, 0,
                            orderItemDataBean.finishTime, orderItemDataBean.consigneeAddress,
                            false, 0L, orderItemDataBean.storeId);
                    NavigationUtils.toNav(mContext, orderItemDataBean.consigneeLat, orderItemDataBean.consigneeLng, orderItemDataBean.consigneeAddress, orderId, false, orderItemDataBean.storeId, deliveryOrderInfo, deliverException ? 2 : 0);
                }
            }
        });
    }

    /**
     * 数据列表的刷新
     *
     * @param orderPage
     */
    protected void reFreshUi(OrderItemPageBean orderPage) {

        /**
         * 首次刷新是不需要提示声音等
         */
        if (!AccountInfoManager.isInitOrderNum()) {
            // The first load after the flag is reset only sets the flag and skips orderNotify, so
            // orders already on the list do not ring as new ones.
            AccountInfoManager.setIsInitOrderNum(true);
        } else {
            // orderNotify compares the page counts with the values still cached in
            // AccountInfoManager, so it must run before the setters further down overwrite them.
            orderNotify(orderPage);
        }

        // A null orders list leaves dataSources empty rather than failing.
        List<OrderItemDataBean> orders = orderPage.orders;
        dataSources.clear();
        if (orders != null) {
            dataSources.addAll(orders);
        }

        // 排序，排序方式为 1 时加急的单显示在前面
        Comparator comp = osf.getOrderSortType() == 1 ?
                new Comparator<OrderItemDataBean>() { //加急单优先，再按照 finishTime 排序
                    @Override
                    public int compare(OrderItemDataBean t1, OrderItemDataBean t2) {
                        // sendType 1 marks an urgent order. Two urgent or two normal orders
                        // compare by finishTime ascending, and an urgent order always comes before
                        // a normal one. Example: urgent A with finishTime 500 and normal B with
                        // finishTime 100 sort as A then B.
                        if ((t1.sendType == 1) && (t2.sendType == 1)) {
                            return Long.valueOf(t1.finishTime).compareTo(Long.valueOf(t2.finishTime));
                        } else if ((t1.sendType != 1) && (t2.sendType != 1)) {
                            return Long.valueOf(t1.finishTime).compareTo(Long.valueOf(t2.finishTime));
                        } else {
                            if ((t1.sendType == 1) && (t2.sendType != 1)) {
                                return -1;
                            } else {
                                return 1;
                            }
                        }
                    }
                } : new Comparator<OrderItemDataBean>() { //按照 finishTime 排序: 由小到大
                    @Override
                    public int compare(OrderItemDataBean t1, OrderItemDataBean t2) {
                        // Earliest finishTime first, for example 100 before 500, whatever the
                        // sendType.
                        return Long.valueOf(t1.finishTime).compareTo(Long.valueOf(t2.finishTime));
                    }
                };
        // Sorts the shared list in place, so the adapter sees the new order after
        // notifyDataSetChanged.
        Collections.sort(dataSources, comp);
        adapter.notifyDataSetChanged();

        // 骑手配送状态是否发生变更
        boolean isStatusChanged = AccountInfoManager.getDeliveryStatus() != -1 &&
                AccountInfoManager.getDeliveryStatus() != orderPage.deliveryStatus;

        // The counters are stored only after isStatusChanged was computed from the old cached
        // deliveryStatus. A cached value of -1 counts as no change. Example: cached 2 and page 3
        // gives a change to 3, which clears the line-up info below.
        AccountInfoManager.setWaitOrderNumber(orderPage.waitDeliveryNumber);
        AccountInfoManager.setDeliverOrderNumber(orderPage.deliveryNumber);
        AccountInfoManager.setCancelOrderNumber(orderPage.cancelNumber);
        AccountInfoManager.setExceptionalNumber(orderPage.exceptionalNumber);
        AccountInfoManager.setDeliveryStatus(orderPage.deliveryStatus);

        // 配送状态变更为 3 时，清除排队信息
        if (isStatusChanged && orderPage.deliveryStatus == 3) {
            // Clears all stored line-up info for this rider when the delivery status has just
            // changed to 3.
            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
        }

        // Compares the work status on the page with the cached one; this branch runs only on an
        // on-duty or off-duty transition.
        if (AccountInfoManager.getStatus() != orderPage.workStatus) {
            // Only a change from 0 to 1 triggers onChangeWorkLine; going off duty does not.
            if (AccountInfoManager.getStatus() == 0 && orderPage.workStatus == 1) {
                //正常作息没有监听，上班要添加监听
                AppUtils.onChangeWorkLine();
            }
            AccountInfoManager.setStatus(orderPage.workStatus);
            // 上下班状态改变时 - 是否可接单状态不同，才清除最后一单信息
            if (AccountInfoManager.getCanDelivery() != orderPage.canDelivery) {
                AccountInfoManager.setCanDelivery(orderPage.canDelivery);
                LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
            }
            //监听骑手状态页面刷新
            Intent intent = new Intent();
            // Broadcast under the action name update_horsename_status so screens showing the rider
            // status refresh.
            intent.setAction("update_horsename_status");
            mContext.sendBroadcast(intent);
            // Any on-duty or off-duty transition resets the stored queue state to false.
            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);//骑手每次上下班是否处线排队状态会被重置
            if (orderPage.workStatus == 1) {// 骑手上班，开启范围内任务
                // Going on duty broadcasts actionOpenScopeTask, empties the inline store table and
                // clears all line-up info.
                mContext.sendBroadcast(new Intent("actionOpenScopeTask"));
                HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                // 上线，清除排队信息
                LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
            } else {// 骑手下班，停止范围内任务
                // Going off duty broadcasts actionCloseScopeTask and empties the delivery store
                // table.
                mContext.sendBroadcast(new Intent("actionCloseScopeTask"));
                HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
            }
            // Lets the parent refresh the standby riders item with the new work status.
            if (osf != null) osf.refreshStandbyRidersItem(); // 更新工作状态
        } else if (AccountInfoManager.getCanDelivery() != orderPage.canDelivery) {
            // Work status unchanged but canDelivery changed: the new value is stored, the status
            // broadcast is sent, and the queue state and last-order info are reset, as in the
            // branch above.
            AccountInfoManager.setCanDelivery(orderPage.canDelivery);
            //监听骑手状态页面刷新
            Intent intent = new Intent();
            intent.setAction("update_horsename_status");
            mContext.sendBroadcast(intent);
            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
        }
        // 刷新订单数目
        if (osf != null) {
            // Pushes the counters stored above into the parent's count display and line-up item.
            osf.setOrderCount();
            osf.refreshLineUpItem(); // 更新单量信息
        }
        // 刷新页面
        adapter.notifyDataSetChanged();

        // When no orders are in delivery, the stored geo data is cleared.
        if (orderPage.deliveryNumber == 0) {
            // 没有订单的时候清理下定位数据
            AccountInfoManager.SharedPreUtil.clearGeoData();
        }
    }

    private void orderNotify(OrderItemPageBean orderPage) {

        // With no orders on the page, the stored customer phone is cleared so it is not kept for
        // later orders.
        if (orderPage.orders == null || orderPage.orders.size() == 0) {
            // 清除customerPhone  否则会一直在记录顾客电话
            AppUtils.clearCustomerPhone();
        }


        //确定有新单，才提示
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        // Rings only when the waiting count rises. Example: cached 2 and page 3 rings, while a
        // page with 2 or 1 stays silent.
        if (orderPage.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {
            // No sound is played while a phone call is in progress; the notification below is
            // independent of the call.
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            }
            // A system notification is posted only when the app is not in the foreground, using id
            // 1 for new orders.
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 1, mContext.getResources().getString(R.string.new_order));
            }
        }


        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        //确定有取消单,才提示
        if (orderPage.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {
            // A rise in cancelled orders marks them as unseen again before the alert.
            GlobalVariable.isSeeCancelOder = false;
            // 有取消单,才提示
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                // Cancelled orders use notification id 2, so they do not replace the new-order
                // notification with id 1.
                NotificationUtil.showNewNotify(TAG, mContext, 2, mContext.getResources().getString(R.string.new_cancel_order));
            }

        }
    }

    private void showConfirmDialog(final int orderId, final boolean deliverException, final OrderItemDataBean orderItemDataBean) {
        // Closes a dialog still open from an earlier tap so only the newest order's dialog
        // remains.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(mContext.getString(R.string.confirm_tips));
        builder.setMessage(mContext.getResources().getString(R.string.confirm_delivery));
        builder.setPositiveButton(mContext.getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Ignores Yes while a completion is already in flight; the dialog is closed either
                // way.
                if (!completing) {
                    completing = true;
                    // With distance adjustment enabled, completion goes through
                    // DeliveryDistanceAdjustUtils instead of a direct DELIVERY_COMPLETE post.
                    if (AccountInfoManager.getAdjust()) {
                        finishOrderAdjust(orderId, deliverException, orderItemDataBean, null);
                    } else {
                        postFinishOrder(orderId, deliverException, orderItemDataBean, null);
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
        // The dialog cannot be cancelled by back or outside touch, so the rider must choose Yes or
        // No.
        dialog = builder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }


    /**
     * 开启距离校正时，通过 DeliveryDistanceAdjustUtils 完成订单
     *
     * @param orderContactless  无接触配送上传的参数
     */
    private void finishOrderAdjust(final int orderId, final boolean deliverException, final OrderItemDataBean orderItemDataBean, OrderContactless orderContactless) {
        // Shown here; the reload after onSuccess or the onFail callback dismisses it.
        loadingDialog.show();
        // Built once before the request so the failure callback can reuse it to open navigation.
        DeliveryOrderInfo deliveryOrderInfo = new DeliveryOrderInfo(Long.valueOf(orderItemDataBean.orderId), orderItemDataBean.consigneeLat, orderItemDataBean.consigneeLng, 0.0, 0.0, 0,
                orderItemDataBean.finishTime, orderItemDataBean.consigneeAddress,
                false, 0L, orderItemDataBean.storeId);
        DeliveryDistanceAdjustUtils distanceAdjustUtils = new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                // Same bookkeeping as the success callback of postFinishOrder: exception
                // completions store 0 and skip the finish records.
                finishOrderId = deliverException ? 0 : orderId;
                completing = false;
                LogOut.showToast(mContext, R.string.network_finish);

                if (finishOrderId != 0) {
                    ArriveTimeUtils.estimatedArrivalTime(finishOrderId);
                    LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                    LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), orderItemDataBean.consigneeLat);
                    LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), orderItemDataBean.consigneeLng);
                }

                // 发起完成订单请求成功，加载新数据
                postGetData(true);
            }

            @Override
            public void onFail() {
                // A failure resets the dialog, the header and the completing flag, and loads
                // nothing.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                completing = false;

                // When order assist has the value 1, navigation to the consignee opens with the
                // same exception flag mapping, 2 or 0.
                if (AccountInfoManager.getCloseOrderAssist() == 1) {
                    NavigationUtils.toNav(mContext, orderItemDataBean.consigneeLat, orderItemDataBean.consigneeLng, orderItemDataBean.consigneeAddress, orderId, false, orderItemDataBean.storeId, deliveryOrderInfo, deliverException ? 2 : 0);
                }
            }
        });

        // Contactless data is sent only when the order's canNoTouchDelivery is 1; otherwise the
        // plain finishOrder is used even if data was passed.
        if (orderItemDataBean.canNoTouchDelivery == 1 && orderContactless != null) {// 无接触配送
            distanceAdjustUtils.finishOrder(deliveryOrderInfo, orderContactless);
        } else {
            distanceAdjustUtils.finishOrder(deliveryOrderInfo);
        }
    }

    /**
     * 标记异常单
     */
    private void markAbnormal(int orderId) {
        // The reason list is requested with null parameters, and the loading dialog is closed
        // after either outcome.
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    ExceptionReasonBeans exceptionReasonBeans = gson.fromJson(jsonObject.toString(), ExceptionReasonBeans.class);
                    List<ExceptionReasonBeans.Reason> data = exceptionReasonBeans.getData();
                    List<String> exceptionReason = new ArrayList<>();
                    // A null or empty reason list still opens the dialog, with no reasons to
                    // choose from.
                    if (data != null && !data.isEmpty()) {
                        for (ExceptionReasonBeans.Reason reason : data) {
                            exceptionReason.add(reason.getReason());
                        }
                    }
                    // Opened inside the try block, so a failure while building the dialog shows
                    // the bad-network toast instead.
                    showAbnormalDialog(orderId, exceptionReason);
                } catch (Exception ex) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    /**
     * 标记异常单一起显示的弹框
     */
    private void showAbnormalDialog(final int orderId, List<String> exceptionReason) {
        // Confirm closes the dialog and posts the chosen reason for this order; cancel only closes
        // it.
        new MarkAbnormalDialog(getActivity(), exceptionReason, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String markReason) {
                dialog.dismiss();
                MarkExceptionRequest bean = new MarkExceptionRequest();
                bean.orderId = orderId;
                // The reason text chosen in the dialog is sent as the exception note.
                bean.exceptionNote = markReason;
                markOrderRequest(bean);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 请求标记异常单
     */
    private void markOrderRequest(MarkExceptionRequest bean) {
        // On success the dialog is left for the reload started by startTimeToRefresh, which
        // dismisses it when its request returns.
        loadingDialog.show();

        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                // A successful mark restarts polling at once, so the list updates without waiting
                // for the next 15-second tick.
                LogOut.showToast(getContext(), R.string.network_finish);
                // 标记成功，加载新数据
                startTimeToRefresh();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                // A failed mark only closes the dialog; the list is not reloaded.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }

}
