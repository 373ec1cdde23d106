/*
 * Shows the rider's open orders (waiting to be accepted or waiting for pickup) in a
 * pull-to-refresh list, grouped by status and store. It also sends the accept, reject,
 * reach-store, pickup, depart, transfer and exception requests that the rows trigger. Polling runs
 * through mHandler: startTimeToRefresh posts message 8, which reschedules itself every 15 seconds
 * while the rider is accepting orders and calls postGetData, whose parsed reply comes back as
 * message 1. Message 1 compares the new counts and states with those cached in AccountInfoManager,
 * broadcasts changes, rebuilds dataOrderGroup and dataSources in place for the adapter, and
 * restarts the one-second countdown chain of message 3. Batched row actions share batchNum so that
 * only the last reply of a batch reloads the list.
 */
package com.bravovio.mcd.module.orderSystem;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.WaitOrderAdapter;
import com.bravovio.mcd.base.SendReceiver;
import com.bravovio.mcd.bean.ExceptionReasonBeans;
import com.bravovio.mcd.bean.OrderGroup;
import com.bravovio.mcd.bean.OrderItemBean;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.bean.OrderItemPageBean;
import com.bravovio.mcd.bean.ReachCheckBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.request.DepartOrderBean;
import com.bravovio.mcd.bean.request.HorseManOrders;
import com.bravovio.mcd.bean.request.MarkExceptionRequest;
import com.bravovio.mcd.bean.request.OrderIdReqBean;
import com.bravovio.mcd.bean.request.OrderStatus;
import com.bravovio.mcd.bean.request.ReachStoreBean;
import com.bravovio.mcd.bean.request.TransferOrderReq;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MarkAbnormalDialog;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.dialog.ReachStoreDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.DeliveryOrderManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.general.OrderSupplierManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.popWindow.OrdersRejectPopWindow;
import com.bravovio.mcd.service.HorsemanGuardService;
import com.bravovio.mcd.service.PendingOrderService;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.CommonUtil;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.NotificationUtil;
import com.bravovio.mcd.util.SPUtil;
import com.bravovio.mcd.util.SoundPoolUtil;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待接单
 * 待取餐
 */
public class OrdersWaitFragment extends BaseLazyFragment {
    /**
     * Log tag, also passed as the tag of the new-order and cancel-order notifications.
     */
    private String TAG = "OrdersWaitFragment";
    private SpringView springView;
    private ListView listView;
    private View mView;

    //刷新列表
    private static final int WHAT_REFRESH_LIST_TASK = 8;
    /**
     * Created in the constructor, so it is tied to the looper of the thread that builds the
     * fragment. Message codes: 1 is a new order page, 3 a countdown tick, 8 a polling tick, -1 a
     * silent reload, and any other value is an error whose text is in obj.
     */
    public Handler mHandler;
    private Context mContext;

    /**
     * Built in findViews; most request methods call show() on it without a null check, so they
     * must run only after onCreateView.
     */
    private LoadingProgressDialog loadingDialog;

    //刷新定时
    private final long period = 15000L;
    private WaitOrderAdapter adapter;
    private OrderSystemFragment osf;

    /**
     * One entry per order row, in display order. It is filled only by orderSort and is cleared in
     * message 1 before every rebuild, because orderSort only appends.
     */
    private List<OrderItemDataBean> dataSources = new ArrayList<>(); //ListView的数据结构

    /**
     * Groups keyed by "orderStatus_storeId". The countdown tick in message 3 walks this list, and
     * each row's groupPosition is an index into it.
     */
    private List<OrderGroup> dataOrderGroup = new ArrayList<>(); //将同一个状态同一个店的订单分一组

    private List<Integer> outTimeAcceptOrders = new ArrayList<>();
    private List<Integer> outTimeRejectOrders = new ArrayList<>();

    /**
     * Created lazily once with the application context and then reused. Its reason listener is
     * replaced on every reject click, so it acts on the group clicked last.
     */
    private OrdersRejectPopWindow ordersRejectPopWindow;
    /**
     * Counts the requests still outstanding in the current batch. A click resets it to 0 and adds
     * 1 per selected child request; each reply subtracts 1, and the reply that brings it below 1
     * shows the toast and reloads. Example: three selected orders are accepted, the replies take
     * it 3→2→1→0, and only the third reloads. Requests started by the countdown are not counted,
     * so with the counter at 0 each of their replies reloads on its own.
     */
    private int batchNum;
    /**
     * Sent as msg.obj of message 8 by startTimeToRefresh to ask for a loading dialog. The
     * self-scheduled 15-second messages carry no obj, so periodic reloads run without the dialog.
     */
    public static final String LOADING = "loading";

    /**
     * The handler is created here, so messages can be queued before the view exists. Every branch
     * except -1 touches the adapter or springView, so it needs findViews to have run.
     */
    public OrdersWaitFragment() {
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // obj is the data field of the reply parsed in postGetData.
                if (msg.what == 1) {
                    OrderItemPageBean orderItemPageBean = (OrderItemPageBean) msg.obj;
                    OrderSupplierManager.updateDeliveryOrderInfos(orderItemPageBean.orders);
                    // The first page after the flag is false only sets the flag. The previously
                    // cached counts are not compared, so an initial load never rings or notifies.
                    if (AccountInfoManager.isInitOrderNum()) {
                        orderNotify(orderItemPageBean);
                    } else {
                        AccountInfoManager.setIsInitOrderNum(true);
                    }
                    // Both lists are shared with the adapter and orderSort only appends to them,
                    // so they must be emptied here or each poll would duplicate every row.
                    dataOrderGroup.clear();
                    dataSources.clear();
                    orderSort(orderItemPageBean.orders);
                    adapter.notifyDataSetChanged();

                    // True only when a delivery status was cached before (not -1) and the new one
                    // differs. For example, cached 2 and new 3 gives true, and because the new
                    // status is 3 the rider's line-up info is cleared below.
                    boolean isRerStateChange = false;
                    if (AccountInfoManager.getDeliveryStatus() != -1) {
                        //配送状态改变
                        if (AccountInfoManager.getDeliveryStatus() != orderItemPageBean.deliveryStatus) {
                            isRerStateChange = true;
                        }
                    } else {
                        isRerStateChange = false;
                    }
                    // The counts are cached only after orderNotify has compared against them, so
                    // each poll measures growth against the previous poll; moving these writes
                    // earlier would hide every new order.
                    AccountInfoManager.setWaitOrderNumber(orderItemPageBean.waitDeliveryNumber);
                    AccountInfoManager.setDeliverOrderNumber(orderItemPageBean.deliveryNumber); //缓存已接订单数
                    AccountInfoManager.setCancelOrderNumber(orderItemPageBean.cancelNumber); //缓存取消订单数
                    AccountInfoManager.setExceptionalNumber(orderItemPageBean.exceptionalNumber); //缓存异常订单数
                    AccountInfoManager.setDeliveryStatus(orderItemPageBean.deliveryStatus);
                    if (isRerStateChange && orderItemPageBean.deliveryStatus == 3) {
                        LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                    }

                    //接单状态改变
                    if (AccountInfoManager.getStatus() != orderItemPageBean.workStatus) {

                        //关闭到开启
                        if (AccountInfoManager.getStatus() == 0 && orderItemPageBean.workStatus == 1) {
                            // Only the change from 0 to 1 (closed to open) calls onChangeWorkLine;
                            // the change from 1 to 0 skips it.
                            AppUtils.onChangeWorkLine();
                        }
                        // On any work status change, the new status is cached first and
                        // canDelivery is synced, with its last-order info cleared when it changed.
                        // Then a status broadcast goes out and the queue state is reset to false.
                        AccountInfoManager.setStatus(orderItemPageBean.workStatus);
                        if (AccountInfoManager.getCanDelivery() != orderItemPageBean.canDelivery) {
                            AccountInfoManager.setCanDelivery(orderItemPageBean.canDelivery);
                            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                        }
                        //关闭开启接单
                        Intent intent = new Intent();
                        intent.setAction("update_horsename_status");
                        mContext.sendBroadcast(intent);
                        //关闭开启接单，改变排队状态
                        LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                        // Opening broadcasts the open action and wipes the stored inline-store
                        // rows and all line-up info. Closing broadcasts the close action and wipes
                        // the stored delivery-store rows.
                        if (orderItemPageBean.workStatus == 1) {
                            //开启
                            mContext.sendBroadcast(new Intent("actionOpenScopeTask"));
                            HorseManApplication.getmDaoSession().getInlineStoreInfoDao().deleteAll();
                            LineUpInfoSPUtils.clearAllLineUpInfo(AccountInfoManager.gethId());
                        } else {
                            //关闭
                            mContext.sendBroadcast(new Intent("actionCloseScopeTask"));
                            HorseManApplication.getmDaoSession().getDeliveryStoreInfoDao().deleteAll();
                        }
                        if (osf != null) {
                            osf.refreshStandbyRidersItem();
                        }
                    } else {
                        //取餐状态不一样，更新骑手取餐状态
                        if (AccountInfoManager.getCanDelivery() != orderItemPageBean.canDelivery) {
                            // Work status is unchanged but canDelivery differs: the same status
                            // broadcast and queue reset run, without the scope broadcasts or table
                            // wipes.
                            AccountInfoManager.setCanDelivery(orderItemPageBean.canDelivery);
                            //关闭开启接单
                            Intent intent = new Intent();
                            intent.setAction("update_horsename_status");
                            mContext.sendBroadcast(intent);
                            //改变排队状态
                            LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                            LineUpInfoSPUtils.clearLastOrderInfo(AccountInfoManager.gethId());
                        }
                    }

                    // osf is null when there is no parent fragment, and then the parent refreshes
                    // are skipped.
                    if (osf != null) {
                        osf.setOrderCount();//更新订单总数
                        osf.refreshLineUpItem();//更新排队
                    }

                    // Removing any pending tick before sending a new one keeps a single one-second
                    // chain. Otherwise each poll would add another chain, and countdowns would
                    // advance several times per second.
                    mHandler.removeMessages(3);
                    mHandler.sendEmptyMessage(3);
                    adapter.notifyDataSetChanged();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    // Ends the pull-to-refresh animation, whether the reload came from a pull or a
                    // timer.
                    springView.onFinishFreshAndLoad();


                } else {
                    // Each group of status 1 runs its accept countdown first, and runs its reject
                    // countdown only when the accept countdown is exactly 0. A positive value is
                    // advanced through the group and keeps the chain going. A negative value sends
                    // an automatic accept, or a reject with the auto-reject reason, for every
                    // child, selected or not. Example: receive 0 and reject 3 advances the reject
                    // countdown, while receive -1 accepts all children. Groups of status 2 advance
                    // their arrive-store and warning countdowns independently.
                    if (msg.what == 3) {
                        boolean hasNotifyChange = false;
                        for (int i = 0; i < dataOrderGroup.size(); i++) {
                            OrderGroup group = dataOrderGroup.get(i);
                            int orderStatus = group.getOrderStatus();
                            if (orderStatus == 1) {
                                int countDownReceive = group.getCountDownReceive();
                                int countDownReject = group.getCountDownReject();
                                if (countDownReceive > 0) {
                                    group.countDownReceive();
                                    hasNotifyChange = true;
                                } else if (countDownReceive < 0) {
                                    //自动接单
                                    List<OrderItemDataBean> listOrderChild = group.getListOrderChild();
                                    // These automatic requests do not touch batchNum and do not
                                    // set hasNotifyChange.
                                    for (OrderItemDataBean orderItemDataBean : listOrderChild) {
                                        receiveRejectOrders(orderItemDataBean.orderId, 1, "");
                                    }
                                } else {
                                    if (countDownReject > 0) {
                                        group.countDownReject();
                                        hasNotifyChange = true;
                                    } else if (countDownReject < 0) {
                                        //自动拒单
                                        List<OrderItemDataBean> listOrderChild = group.getListOrderChild();
                                        for (OrderItemDataBean orderItemDataBean : listOrderChild) {
                                            receiveRejectOrders(orderItemDataBean.orderId, 0, getString(R.string.auto_reject_reason));
                                        }
                                    }
                                }
                            } else if (orderStatus == 2) {
                                if (group.getCountDownArriveStore() > 0) {
                                    group.countDownArriveStore();
                                    hasNotifyChange = true;
                                }
                                if (group.getCountDownArriveStoreWarn() > 0) {
                                    group.countDownArriveStoreWarn();
                                    hasNotifyChange = true;
                                }
                            }
                        }
                        // The next tick is queued only when something was advanced and the
                        // fragment is visible. Once the chain stops, it restarts only when message
                        // 1 delivers a new page.
                        if (hasNotifyChange) {
                            //fragment可视且实现才刷新ui
                            if (isAdded() && isResumed() && getUserVisibleHint()) {
                                adapter.notifyDataSetChanged();
                                mHandler.sendEmptyMessageDelayed(3, 1000);
                            }
                        }

                    } else if (msg.what == WHAT_REFRESH_LIST_TASK) {
                        // True only for the LOADING marker sent by startTimeToRefresh.
                        boolean taskType = LOADING.equals(msg.obj);
                        // Drops any other queued poll, so manual and timed starts never leave two
                        // 15-second loops running.
                        removeMessages(WHAT_REFRESH_LIST_TASK);
                        // The next poll is queued before this one runs, and only while the rider
                        // is accepting orders (status 1). With status 0 a single reload happens,
                        // and polling stops until startTimeToRefresh is called again.
                        if (AccountInfoManager.getStatus() == 1) {
                            //接单开启时定时刷新
                            sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, 15000L);
                        }
                        refreshList(taskType);

                    } else if (msg.what == -1) {
                        //重新请求
                        postGetData(false);

                    } else {
                        // Error path: obj is cast to String and shown as a toast, so any code
                        // posting here must put the message text in obj.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        springView.onFinishFreshAndLoad();
                        LogOut.showToast(mContext, (String) msg.obj);
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before initEvent, because initEvent registers listeners on the
        // adapter and springView that findViews creates.
        mView = inflater.inflate(R.layout.fragment_orderspending, null);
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
     * Clears every queued message, ticks and polls included, so nothing runs against the destroyed
     * view. Polling resumes through onStartRefresh or a pull.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Base-class hook that starts polling; polling itself does nothing unless the fragment is
     * added, resumed and visible.
     */
    @Override
    protected void onStartRefresh() {
        startTimeToRefresh();
    }

    /**
     * Stops only the polling messages; a running countdown chain continues until it finds the
     * fragment hidden.
     */
    @Override
    protected void onStopRefresh() {
        stopTimeToRefresh();
    }


    /**
     * Keys are "orderStatus_orderId". GroupingAndSort reads this list to clear the selected flag
     * of those orders on each rebuild, so deselections survive reloads. Orders not listed keep
     * whatever selected flag they were parsed with.
     */
    private List<String> unselectedOrder = new ArrayList<>();//记录没有被选中的子订单，其他订单默认选中

    private void findViews() {
        // mContext is the hosting activity; receiveRejectOrders later casts it to Activity.
        mContext = getActivity();
        // The parent must be an OrderSystemFragment or this cast throws. orderSort reads the sort
        // type from it, so it must be set whenever a page arrives.
        osf = (OrderSystemFragment) getParentFragment();
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // The adapter receives the same three list objects that this fragment refills in place,
        // which is why they are never reassigned.
        adapter = new WaitOrderAdapter(getActivity(), dataSources, dataOrderGroup, unselectedOrder);
        springView = mView.findViewById(R.id.spring_view);
        listView = mView.findViewById(R.id.lv);

        //顶部添加1dp高的headerView作分割线
        View view = new View(getActivity());
        // A blank header 1dp high acts as the top divider, and dip2px converts it to pixels for
        // the screen density. It is added before setAdapter, which older Android versions require.
        AbsListView.LayoutParams layoutparams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, UIUtils.dip2px(1));
        view.setLayoutParams(layoutparams);
        listView.addHeaderView(view);

        listView.setAdapter(adapter);
        //设置刷新头
        springView.setHeader(new MyHeader());
        // FOLLOW makes the header move along with the pulled content.
        springView.setType(SpringView.Type.FOLLOW);
    }


    private void startOrderService() {
        // Checks only the pending-order service, by its fully qualified class name. When it is not
        // running, both services are started; when it is running, neither start call is made.
        if (!UIUtils.isServiceRunning(mContext, "com.bravovio.mcd.service.PendingOrderService")) {
            mContext.startService(new Intent(mContext, PendingOrderService.class));
            mContext.startService(new Intent(mContext, HorsemanGuardService.class));
        }
    }


    private void initEvent() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // A pull first makes sure the background services are running. It then reloads
                // with the loading dialog through the polling path, which also restarts the
                // 15-second timer.
                startOrderService();
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {

            }
        });


        adapter.setOnProcessClickListener(new WaitOrderAdapter.OnProcessClickListener() {
            @Override
            public void onProcessClickListener(OrderGroup orderGroup, int type) {
                // Every row action first silences the ringing sound and resets batchNum before
                // counting the new batch.
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                batchNum = 0;
                // Type 0 opens the reason picker and rejects only the selected children once a
                // reason is picked. Type 1 accepts the selected children straight away.
                if (type == 0) {
                    if (ordersRejectPopWindow == null) {
                        ordersRejectPopWindow = new OrdersRejectPopWindow(HorseManApplication.getInstance());
                    }
                    ordersRejectPopWindow.setOnReasonClickListener(new OrdersRejectPopWindow.OnReasonClickListener() {
                        @Override
                        public void onClick(String msg) {
                            List<OrderItemDataBean> listOrderChild = orderGroup.getListOrderChild();
                            for (OrderItemDataBean orderItemDataBean : listOrderChild) {
                                if (orderItemDataBean.isSelected()) {
                                    batchNum++;
                                    receiveRejectOrders(orderItemDataBean.orderId, 0, msg);
                                }
                            }
                        }
                    });
                    // The window is shown only if the inflated layout contains the container view
                    // used to anchor it at the bottom.
                    if (mView.findViewById(R.id.container) != null) {
                        if (ordersRejectPopWindow != null)
                            ordersRejectPopWindow.showAtLocation(mView.findViewById(R.id.container),
                                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    }
                } else if (type == 1) {
                    //接单
                    List<OrderItemDataBean> listOrderChild = orderGroup.getListOrderChild();
                    for (OrderItemDataBean orderItemDataBean : listOrderChild) {
                        if (orderItemDataBean.isSelected()) {
                            batchNum++;
                            receiveRejectOrders(orderItemDataBean.orderId, type, "");
                        }
                    }
                }
            }
        });

        adapter.setMarkClickListener(new WaitOrderAdapter.MarkClickListener() {
            @Override
            public void onMarkClickListener(int orderId) {
                // Starts the exception flow: load the reasons, let the rider pick one, then submit
                // it.
                markAbnormal(orderId);
            }
        });

        adapter.setOnDeliverySelectedListener(new WaitOrderAdapter.OnDeliverySelectedListener() {
            @Override
            public void onClick(OrderItemDataBean orderItemDataBean, OrderGroup orderGroup, int type) {
                batchNum = 0;
                SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
                // Type 2 is reaching the store. Which request is used depends on the flags of the
                // tapped order, not on those of each child.
                if (type == 2) {
                    //到店
                    if (orderItemDataBean.useNewReachType == 1) {
                        // New reach flow: all selected children go into one batched check, so
                        // batchNum stays 0 for it.
                        List<Integer> oid = new ArrayList<>();
                        List<OrderItemDataBean> listOrderChild = orderGroup.getListOrderChild();
                        for (OrderItemDataBean orderItemDataBeans : listOrderChild) {
                            if (orderItemDataBeans.isSelected()) {
                                oid.add(orderItemDataBeans.orderId);
                            }
                        }
                        checkReachPop(oid, orderItemDataBean.storeId);

                    } else {
                        // Old flow: reachType 0 posts one reach request per selected child, while
                        // reachType 1 only shows the expected arrival time and sends nothing.
                        if (orderItemDataBean.reachType == 0) {
                            List<OrderItemDataBean> listOrderChild = orderGroup.getListOrderChild();
                            for (OrderItemDataBean orderItemDataBeans : listOrderChild) {
                                if (orderItemDataBeans.isSelected()) {
                                    batchNum++;
                                    takefoodOrder(orderItemDataBeans.orderId);
                                }
                            }
                        } else if (orderItemDataBean.reachType == 1) {
                            openWindow(DateFormatUtil.stampToDate(orderItemDataBean.expectReachTime));
                        }
                    }
                } else {
                    // When pickup is disabled (getOpenTakeMeal returns 0), each selected child is
                    // departed with its own single-id request, so every request matches one
                    // increment of batchNum.
                    if (AccountInfoManager.getOpenTakeMeal() == 0) {
                        //没有取餐功能，直接发单
                        List<OrderItemDataBean> listOrderChild = orderGroup.getListOrderChild();
                        for (OrderItemDataBean orderItemDataBeans : listOrderChild) {
                            if (orderItemDataBeans.isSelected()) {
                                batchNum++;
                                List<Integer> oid = new ArrayList<>();
                                oid.add(orderItemDataBeans.orderId);
                                postSendOrder(oid);
                            }
                        }

                    } else {
                        // With pickup enabled, type 31 departs each selected child through the
                        // second depart endpoint; any other type marks the food as taken.
                        if (type == 31) {
                            //发单
                            List<OrderItemDataBean> listOrderChild = orderGroup.getListOrderChild();
                            for (OrderItemDataBean orderItemDataBeans : listOrderChild) {
                                if (orderItemDataBeans.isSelected()) {
                                    batchNum++;
                                    operateSendOut(orderItemDataBeans);
                                }
                            }
                        } else {
                            //取餐
                            List<OrderItemDataBean> listOrderChild = orderGroup.getListOrderChild();
                            for (OrderItemDataBean orderItemDataBeans : listOrderChild) {
                                if (orderItemDataBeans.isSelected()) {
                                    batchNum++;
                                    operateTakeFood(orderItemDataBeans.orderId);
                                }
                            }
                        }
                    }
                }
            }
        });
        adapter.setItemClickListener(new WaitOrderAdapter.ItemClickListener() {
            @Override
            public void onItemTransferClick(final int orderId) {
                // Asks for confirmation first; the transfer request runs only from the positive
                // button.
                showDialog(getString(R.string.whether_redeploy), new Callback() {
                    @Override
                    public void callback() {
                        loadingDialog.show();
                        TransferOrderReq req = new TransferOrderReq();
                        req.setOrderId(orderId);
                        HttpUtil.post(mContext, HttpURL.TRANSFER_ORDER, JsonUitls.parameters(mContext, req), new ResultCallback() {
                            @Override
                            public void successCallBack(JSONObject response) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                // On success, the toast is followed by a reload with the loading
                                // dialog. On error, only the dialog is closed and the list is left
                                // as it was.
                                LogOut.showToast(mContext, getString(R.string.turn_single_successful));
                                //刷新接口
                                postGetData(true);
                            }

                            @Override
                            public void errorCallBack(JSONObject response) {
                                super.errorCallBack(response);
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            }
        });


    }

    /**
     * Information-only dialog whose two buttons just close it. The formatted expected arrival time
     * goes in through the constructor, and the fixed prompt through setTitle.
     */
    private void openWindow(String title) {
        NoticeTitleDialog dialog = new NoticeTitleDialog(mContext, title);
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {
            @Override
            public void onActionClick() {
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
     * 新发单
     *
     * @param orderItemDataBean
     */
    private void operateSendOut(final OrderItemDataBean orderItemDataBean) {
        // Removes the locally stored supplier record of this order before the request is sent, so
        // the record is gone even if the request fails.
        OrderSupplierManager.deleteDeliveryOrderInfo(orderItemDataBean.orderId);
        // The advertising stop runs only on API level 21 and above.
        if (Build.VERSION.SDK_INT >= 21) {
            SendReceiver.getInstance().stopAdvertising(orderItemDataBean.bluetoothSpreadMin);
        }
        loadingDialog.show();
        OrderIdReqBean orderIdReqBean = new OrderIdReqBean();
        orderIdReqBean.setOrderId(orderItemDataBean.orderId);
        HttpUtil.post(getActivity(), HttpURL.DEPART_ORDER_V2, JsonUitls.parameters(getActivity(), orderIdReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Only the last reply of the batch shows the toast, reloads, and refreshes both
                // order managers. The error path also reloads after the last reply, so the list
                // catches up either way.
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(getContext(), R.string.network_finish);
                    postGetData(true);
                    //发单接口，回调更新
                    DeliveryOrderManager.updateDeliveryOrderInfo();
                    OrderSupplierManager.updateDeliveryOrderInfo();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                batchNum--;
                if (batchNum < 1) {
                    postGetData(true);
                }
            }
        });
    }

    /**
     * 取餐
     *
     * @param orderId
     */
    private void operateTakeFood(int orderId) {
        // Uses the same batch counting as the other row requests: each reply decrements batchNum,
        // and the last one reloads with the loading dialog on both success and error.
        loadingDialog.show();
        OrderIdReqBean bean = new OrderIdReqBean();
        bean.setOrderId(orderId);
        HttpUtil.post(getActivity(), HttpURL.TAKE_FOOD, JsonUitls.parameters(getActivity(), bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(getContext(), R.string.network_finish);
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                batchNum--;
                if (batchNum < 1) {
                    postGetData(true);
                }
            }
        });
    }

    /**
     * Confirm runs the callback before closing, and a null callback makes confirm only close the
     * dialog. The dialog cannot be cancelled by back or an outside touch, so the user must pick a
     * button.
     */
    private void showDialog(String message, final Callback callback) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.custom_confirm),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.callback();
                        }
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(getString(R.string.custom_cancel),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog dialog = builder.create(R.layout.dialog_notitle);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Action run when the confirm button of showDialog is pressed.
     */
    public interface Callback {
        void callback();
    }


    /**
     * fragment可视且实现才请求
     */
    public void startTimeToRefresh() {
        // Does nothing unless the fragment is added, resumed and visible. Otherwise it drops any
        // queued poll and posts an immediate one marked LOADING, and the handler then queues the
        // next one. Repeated calls therefore restart the 15-second cycle instead of stacking
        // loops.
        boolean visible = isAdded() && isResumed() && getUserVisibleHint();
        if (!visible) {
            return;
        }
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
    }

    public void stopTimeToRefresh() {
        // Removes only the polling message; countdown ticks and error messages stay queued.
        if (mHandler != null)
            mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
    }

    /**
     * fragment可视且实现才请求
     *
     * @param taskType
     */
    private void refreshList(boolean taskType) {
        // Checked again when the message fires, because a delayed poll can arrive after the
        // fragment is hidden. In that case the request is skipped, but message 8 has already
        // queued the next poll.
        boolean visible = isAdded() && isResumed() && getUserVisibleHint();
        if (!visible) {
            return;
        }
        postGetData(taskType);
    }

    /**
     * 网络请求
     *
     * @param taskType
     */
    private void postGetData(boolean taskType) {

        // The loading dialog is shown only for an explicit refresh. It is closed when message 1 or
        // the error callback handles the reply.
        if (taskType)
            loadingDialog.show();
        HorseManOrders bean = new HorseManOrders();
        bean.queryType = 1;
        // Location updates start only while the rider is accepting orders. The request uses
        // whatever coordinates GlobalVariable holds at this moment and does not wait for a new
        // fix.
        if (AccountInfoManager.getStatus() == 1) {
            LongLocationUtils.getLocationUtils().startLocation();
        }
        bean.latitude = GlobalVariable.lat;
        bean.longitude = GlobalVariable.lng;
        // Records the coordinates just sent as the last uploaded position.
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "数据：" + response.toString());
                Message msg = mHandler.obtainMessage();
                try {
                    Gson gson = new Gson();
                    // Parsing goes through Gson. If it throws, the message is handed to
                    // httpClientExceptionMsg and then sent as it ends up, so the handler's error
                    // or -1 branch handles it instead of message 1. The reply passes through
                    // mHandler, so list and dialog updates run on the handler's thread.
                    OrderItemBean orderNewBean = gson.fromJson(response.toString(), OrderItemBean.class);
                    msg.what = 1;
                    msg.obj = orderNewBean.data;

                } catch (Exception e) {
                    HttpUtil.httpClientExceptionMsg(mContext, msg);
                }
                mHandler.sendMessage(msg);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                // The list keeps the previous page; only the dialog and the refresh animation are
                // closed.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * 接单、拒单接口
     *
     * @param orderId
     * @param type
     * @param reason
     */
    private void receiveRejectOrders(int orderId, int type, final String reason) {
        // The loading dialog is shown only while the activity is not finishing, and mContext must
        // be an Activity for this cast.
        if (!((Activity) mContext).isFinishing()) {
            loadingDialog.show();
        }
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.orderId = orderId;
        String url = "";
        // Type 0 posts to the reject endpoint with the reason as rejectNote, and type 1 posts to
        // the accept endpoint; any other value leaves the URL empty.
        if (type == 0) {
            url = HttpURL.REJECT_ORDER;
            orderStatus.rejectNote = reason;
        } else if (type == 1) {
            url = HttpURL.RECEIVE_ORDER;
        }

        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, orderStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Each successful reply closes the reason picker, but only the last one reloads.
                if (ordersRejectPopWindow != null) {
                    ordersRejectPopWindow.dismiss();
                }
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(mContext, R.string.network_finish);
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                batchNum--;
                if (batchNum < 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                    // After the last reply of a batch, a status of -1 in the error body triggers a
                    // silent reload, and other statuses leave the list as it is. A body without
                    // "status" throws JSONException, which is only logged.
                    if (response != null) {
                        try {
                            int status = response.getInt("status");
                            if (status == -1) {
                                //刷新
                                postGetData(false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        });
    }

    private void defaultAcceptReject(int orderId, int type) {
        OrderStatus orderStatus = new OrderStatus();
        orderStatus.orderId = orderId;
        String url = "";
        if (type == 0) {
            url = HttpURL.REJECT_ORDER;
            orderStatus.rejectNote = getString(R.string.auto_reject_reason);
        } else if (type == 1) {
            url = HttpURL.RECEIVE_ORDER;
        }

        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, orderStatus), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);

            }
        });
    }


    /**
     * Kept so that checkReachPop returns early while its dialog is still showing, which prevents a
     * second dialog from a repeated tap.
     */
    ReachStoreDialog reachDialog;

    /**
     * 校验取餐弹窗是否显示
     * @param orders
     * @param storeId
     */
    private void checkReachPop(final List<Integer> orders, final int storeId) {
        // Sends the selected ids, the store and the current coordinates to the check endpoint,
        // then decides from the reply. If no check is configured, the reach is sent at once. If
        // the orders are no longer the rider's, a toast shows and the list reloads. If the rider
        // is too far and lacks permission to reach at any time, the distance dialog opens;
        // otherwise the reach is sent at once.
        if(reachDialog != null && reachDialog.isShowing()){
            return;
        }
        loadingDialog.show();
        Map<String,Object> map = new HashMap<>();
        map.put("orderIds",orders);
        map.put("storeId",storeId);
        map.put("horsemanLng", GlobalVariable.lng);
        map.put("horsemanLat", GlobalVariable.lat);
        HttpUtil.post(mContext, HttpURL.CHECK_REACH_POP, JsonUitls.parameters(mContext,map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {

                    // The loading dialog is closed before parsing; takeFoodOrders shows it again
                    // when it sends the reach request.
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }

                    Gson gson = new Gson();
                    ResultNewBean<ReachCheckBean> orderNewBean = gson.fromJson(response
                            .toString(), new TypeToken<ResultNewBean<ReachCheckBean>>() {
                    }.getType());

                    ReachCheckBean data = orderNewBean.getData();

                    if(data.isCheckConfig()){
                        if(data.isBelongHorseman()){//归属本骑手
                            // Example: a current distance of 350 m, a needed distance of 200 m and
                            // canReachFullTime false open the dialog. A current distance of 150 m,
                            // or canReachFullTime true, sends the reach directly.
                            if(data.getCurrentDistance()>data.getNeedDistance() && !data.isCanReachFullTime()){

                                ReachStoreDialog.Builder builder = new ReachStoreDialog.Builder(mContext);
                                builder.setOrders(orders,storeId);
                                builder.setTitle(mContext.getString(R.string.warm_prompt));
                                // The forced-reach button and the remaining count appear only
                                // while forced reaches remain today. With 0 left, the dialog
                                // offers only the message and the close button.
                                if(data.getResidueForceReachTimes()>0){
                                    builder.setMessage2(Html.fromHtml("当前距离门店【<font color='#FF0000'>"+data.getCurrentDistance()+"</font>】米，请进入门店【<font color='#FF0000'>"+data.getNeedDistance()+"</font>】米范围内，重试到店<br/><br/>如信号较弱导致坐标漂移，您可点击“强制到店”【今日剩余次数：<font color='#FF0000'>" + data.getResidueForceReachTimes() + "</font>】"));
                                    builder.setNegativeButton("强制到店",
                                            new android.content.DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // A forced reach is sent with forceReach set to 1.
                                                    takeFoodOrders(orders,storeId,true);

                                                }
                                            });
                                }else{
                                    builder.setMessage2(Html.fromHtml("当前距离门店【<font color='#FF0000'>"+data.getCurrentDistance()+"</font>】米，请进入门店【<font color='#FF0000'>"+data.getNeedDistance()+"</font>】米范围内，重试到店<br/>"));

                                }
                                builder.setPositiveButton(mContext.getString(R.string.car_state_close),
                                        new android.content.DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                // The value handed to this listener picks the follow-up. A value
                                // of -2 (DialogInterface.BUTTON_NEGATIVE) reloads silently, and
                                // any other value retries a normal reach with forceReach 0.
                                builder.setAutoCloseListener(new android.content.DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        if (which==-2){//取消
                                            postGetData(false);
                                        }else {//重试到店
                                            takeFoodOrders(orders,storeId,false);

                                        }

                                    }
                                });


                                reachDialog = builder.create(R.layout.dlg_custom_spanned);

                                // The dialog is not cancellable, so it closes only through its
                                // buttons or the auto-close path.
                                reachDialog.setCancelable(false);
                                reachDialog.show();



                            }else{
                                takeFoodOrders(orders,storeId,false);
                            }
                        }else{//不归属本骑手
                            LogOut.showToast(mContext, "订单状态已变更");
                            postGetData(true);
                        }
                    }else{
                        //未配置直接上传
                        takeFoodOrders(orders,storeId,false);
                    }

                } catch (Exception e) {
                    // Any failure while reading the reply, such as a missing data object, ends
                    // with a network toast and a silent reload.
                    e.printStackTrace();
                    LogOut.showToast(mContext, R.string.network_bad_error);
                    postGetData(false);
                }

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                postGetData(false);
            }
        });
    }

    /**
     * 到店接口
     * @param list
     * @param storeId
     * @param force
     */
    private void takeFoodOrders(List<Integer> list, int storeId,boolean force) {
        // Single batched reach request for the new flow; forceReach is 1 only when the rider
        // pressed the forced button. Both outcomes reload silently, and the loading dialog shown
        // here is closed when that reload's page reaches message 1.
        loadingDialog.show();
        Map<String,Object> map = new HashMap<>();
        map.put("orderIds",list);
        map.put("storeId",storeId);
        map.put("horsemanLng", GlobalVariable.lng);
        map.put("horsemanLat", GlobalVariable.lat);
        map.put("forceReach", force?1:0);

        HttpUtil.post(mContext, HttpURL.REACH_STORE_V2, JsonUitls.parameters(mContext,map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showToast(mContext, getString(R.string.take_food_to_store));
                postGetData(false);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                springView.onFinishFreshAndLoad();
                postGetData(false);
            }
        });
    }

    /**
     * 到店
     *
     * @param orderId
     */
    private void takefoodOrder(int orderId) {
        // Old reach request for one order, with the id sent as a string. It is counted in batchNum
        // like the other per-order requests.
        loadingDialog.show();
        ReachStoreBean bean = new ReachStoreBean();
        bean.orderId = "" + orderId;
        HttpUtil.post(mContext, HttpURL.REACH_STORE, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(mContext, getString(R.string.take_food_to_store));
                    postGetData(true);
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                batchNum--;
                if (batchNum < 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    /**
     * 发单
     *
     * @param list
     */
    private void postSendOrder(List<Integer> list) {
        // Sends one depart request; callers pass a one-element list per selected order so that the
        // reply count matches batchNum. After the last success, both order managers are refreshed
        // as well as the list. After the last error, only the dialog and the refresh animation are
        // closed.
        loadingDialog.show();
        DepartOrderBean bean = new DepartOrderBean();
        bean.orderIds = list;
        HttpUtil.post(mContext, HttpURL.DEPART_ORDER, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                batchNum--;
                if (batchNum < 1) {
                    LogOut.showToast(mContext, R.string.network_finish);
                    postGetData(true);
                    //发单接口，回调更新
                    DeliveryOrderManager.updateDeliveryOrderInfo();
                    OrderSupplierManager.updateDeliveryOrderInfo();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                batchNum--;
                if (batchNum < 1) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    /**
     * Fills dataOrderGroup and dataSources from a page. It only appends, so both lists must be
     * cleared first, and a null or empty page leaves them empty, which shows an empty list.
     */
    public void orderSort(List<OrderItemDataBean> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // Sort type 1 puts all delivery groups (sendType 1) first and all other groups after them,
        // with each part sorted on its own. Any other type groups and sorts everything together.
        if (osf.getOrderSortType() == 1) {//配送+自提分开展示
            List<OrderItemDataBean> selfList = new ArrayList<>();
            List<OrderItemDataBean> deliveryOrdersList = new ArrayList<>();
            for (OrderItemDataBean orderItemDataBean : list) {
                if (orderItemDataBean.sendType == 1) {
                    deliveryOrdersList.add(orderItemDataBean);
                } else {
                    selfList.add(orderItemDataBean);
                }
            }
            // One temporary list is reused: it is cleared before each use, and its contents are
            // copied into dataOrderGroup.
            List<OrderGroup> listTemp = new ArrayList<>();
            if (!deliveryOrdersList.isEmpty()) {
                listTemp.clear();
                GroupingAndSort(deliveryOrdersList, listTemp);
                dataOrderGroup.addAll(listTemp);
            }
            if (!selfList.isEmpty()) {
                listTemp.clear();
                GroupingAndSort(selfList, listTemp);
                dataOrderGroup.addAll(listTemp);
            }
        } else {
            GroupingAndSort(list, dataOrderGroup);
        }

        //取餐时间升序
        Comparator<OrderItemDataBean> nameComparator = new Comparator<OrderItemDataBean>() {
            @Override
            public int compare(OrderItemDataBean s, OrderItemDataBean t1) {
                // Explicit comparisons, instead of subtraction, keep the result correct for any
                // finishTime values.
                if (s.finishTime > t1.finishTime) {
                    return 1;
                } else if (s.finishTime < t1.finishTime) {
                    return -1;
                } else {
                    return 0;
                }
            }
        };

        // Children are sorted by finishTime ascending and then flattened into dataSources with
        // their group index and a view type. A one-order group gets type 0. In larger groups the
        // first row gets 1, the last row gets 3 and the rest get 2. Example: a group of three
        // gives 1, 2, 3, and a group of two gives 1, 3.
        for (int i = 0; i < dataOrderGroup.size(); i++) {
            OrderGroup group = dataOrderGroup.get(i);
            List<OrderItemDataBean> listTemps = group.getListOrderChild();
            Collections.sort(listTemps, nameComparator);
            for (int j = 0; j < listTemps.size(); j++) {
                OrderItemDataBean item = listTemps.get(j);
                item.setGroupPosition(i);
                dataSources.add(item);
                if (j == 0) {
                    item.setViewType(listTemps.size() > 1 ? 1 : 0);
                } else if (j == listTemps.size() - 1) {
                    item.setViewType(3);
                } else {
                    item.setViewType(2);
                }

            }
        }
    }

    /**
     * 分组并排序订单数据
     *
     * @param list
     * @param listGroup
     */
    public void GroupingAndSort(List<OrderItemDataBean> list, List<OrderGroup> listGroup) {
        // Groups orders by "orderStatus_storeId" in order of first appearance, computes the
        // countdowns and selection flags, then sorts the groups. The group fields are taken from
        // the first order. Each later order of the same group overwrites the accept, reject and
        // arrive-store countdowns with its own values and passes its finishTime to
        // setMinFinishTime.
        Map<String, OrderGroup> map = new HashMap<>();
        // Both settings are in seconds; a value of 0 or less disables the matching countdown and
        // leaves it at 0.
        int goStoreTime = AccountInfoManager.getGoStoreTime();
        int goStoreWarningTime = AccountInfoManager.getGoStoreWarningTime();

        for (OrderItemDataBean orderItemDataBean : list) {

            // The group id is also stored on each order.
            orderItemDataBean.setGroupId(orderItemDataBean.orderStatus + "_" + orderItemDataBean.storeId);
            OrderGroup orderGroup = map.get(orderItemDataBean.getGroupId());
            if (orderGroup == null) {
                //新建一个group
                OrderGroup orderGroup1 = new OrderGroup();
                listGroup.add(orderGroup1);
                map.put(orderItemDataBean.getGroupId(), orderGroup1);

                orderGroup1.setOrderStatus(orderItemDataBean.orderStatus);
                orderGroup1.setStoreId(orderItemDataBean.storeId);
                orderGroup1.setStoreName(orderItemDataBean.supplierName);
                orderGroup1.setCountDownReceive(orderItemDataBean.rejectTime);
                orderGroup1.setCountDownReject(orderItemDataBean.autoRejectTime);
                //到店剩余秒数
                int timeReduce = 0;
                if(goStoreTime > 0) {
                    long nowTime = System.currentTimeMillis();
                    // Seconds left equals goStoreTime minus the seconds elapsed since
                    // receiveOrderTime, which is in milliseconds; the division truncates toward
                    // zero. Example: goStoreTime 600 and an order received 120,500 ms ago gives
                    // 600 + (-120500 / 1000) = 600 - 120 = 480. Once more than 600 s have passed,
                    // the condition fails and the countdown stays 0.
                    if(orderItemDataBean.receiveOrderTime + goStoreTime * 1000 >= nowTime) {
                        long lastTime = orderItemDataBean.receiveOrderTime - nowTime;
                        timeReduce = goStoreTime + (int) (lastTime / 1000);
                    }
                }
                orderGroup1.setCountDownArriveStore(timeReduce);
                int timeWarnReduce = 0;
                if(goStoreWarningTime > 0) {
                    long nowTime = System.currentTimeMillis();
                    // Same calculation for the warning countdown, using goStoreWarningTime.
                    if(orderItemDataBean.receiveOrderTime + goStoreWarningTime * 1000 >= nowTime) {
                        long lastTime = orderItemDataBean.receiveOrderTime - nowTime;
                        timeWarnReduce = goStoreWarningTime + (int) (lastTime / 1000);
                    }
                }
                orderGroup1.setCountDownArriveStoreWarn(timeWarnReduce);

                orderGroup1.setMinFinishTime(orderItemDataBean.finishTime);
                orderGroup1.getListOrderChild().add(orderItemDataBean);
                // One deselected child clears the group's selectedAll flag, and one selected child
                // clears its unSelectedAll flag, so a mixed group ends with both cleared.
                if (unselectedOrder.contains(orderItemDataBean.orderStatus + "_" + orderItemDataBean.orderId)) {
                    orderItemDataBean.setSelected(false);
                    orderGroup1.setSelectedAll(false);
                } else {
                    orderGroup1.setUnSelectedAll(false);
                }
            } else {
                orderGroup.getListOrderChild().add(orderItemDataBean);
                // These setters overwrite the values taken from the first order, so the group
                // shows the countdowns of its last order.
                orderGroup.setCountDownReceive(orderItemDataBean.rejectTime);
                orderGroup.setCountDownReject(orderItemDataBean.autoRejectTime);

                //到店剩余秒数
                int timeReduce = 0;
                if(goStoreTime > 0) {
                    long nowTime = System.currentTimeMillis();
                    if(orderItemDataBean.receiveOrderTime + goStoreTime * 1000 >= nowTime) {
                        long lastTime = orderItemDataBean.receiveOrderTime - nowTime;
                        timeReduce = goStoreTime + (int) (lastTime / 1000);
                    }
                }
                orderGroup.setCountDownArriveStore(timeReduce);

                int timeWarnReduce = 0;
                if(goStoreWarningTime > 0) {
                    long nowTime = System.currentTimeMillis();
                    if(orderItemDataBean.receiveOrderTime + goStoreWarningTime * 1000 >= nowTime) {
                        long lastTime = orderItemDataBean.receiveOrderTime - nowTime;
                        timeWarnReduce = goStoreWarningTime + (int) (lastTime / 1000);
                    }
                }
                orderGroup.setCountDownArriveStoreWarn(timeWarnReduce);

                orderGroup.setMinFinishTime(orderItemDataBean.finishTime);

                if (unselectedOrder.contains(orderItemDataBean.orderStatus + "_" + orderItemDataBean.orderId)) {
                    orderItemDataBean.setSelected(false);
                    orderGroup.setSelectedAll(false);
                } else {
                    orderGroup.setUnSelectedAll(false);
                }
            }
        }
        //按订单状态、最短取餐时间升序
        Collections.sort(listGroup, new Comparator<OrderGroup>() {
            @Override
            public int compare(OrderGroup s, OrderGroup t1) {
                // Groups sort by orderStatus ascending, then by minFinishTime ascending.
                // Collections.sort is stable, so equal groups keep their first-appearance order.
                if (s.getOrderStatus() > t1.getOrderStatus()) {
                    return 1;
                } else if (s.getOrderStatus() < t1.getOrderStatus()) {
                    return -1;
                } else {
                    if (s.getMinFinishTime() > t1.getMinFinishTime()) {
                        return 1;
                    } else if (s.getMinFinishTime() < t1.getMinFinishTime()) {
                        return -1;
                    } else {
                        return 0;
                    }
                }
            }
        });

    }

    /**
     * Runs before message 1 caches the new counts, so it compares this page with the previous one.
     * A rise in waiting orders rings the new-order sound unless a phone call is active, and posts
     * a notification when GlobalVariable.isAppResume is false. A fall in waiting orders does
     * nothing. Example: cached 2 and page 3 rings, while cached 3 and page 2 stays silent.
     */
    private void orderNotify(OrderItemPageBean orderItemPageBean) {
        Log.e(TAG, "----缓存的新单数：" + AccountInfoManager.getWaitOrderNumber());
        checkNewOrderCheckMeals(orderItemPageBean);
        //缓存的新单数
        if (orderItemPageBean.waitDeliveryNumber > AccountInfoManager.getWaitOrderNumber()) {//有新订单
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 1, mContext.getResources().getString(R.string.new_order));
            }
        }

        //缓存的取消单数
        Log.e(TAG, "----缓存的取消单数：" + AccountInfoManager.getCancelOrderNumber());
        // A rise in cancelled orders also clears isSeeCancelOder, then rings the cancel sound and
        // notifies under the same conditions.
        if (orderItemPageBean.cancelNumber > AccountInfoManager.getCancelOrderNumber()) {//有新的取消订单
            //有取消单
            GlobalVariable.isSeeCancelOder = false;
            if (!CommonUtil.isTelephonyCalling(mContext)) {
                SoundPoolUtil.getInstance().startSoundCancelRing(mContext);
            }
            if (!GlobalVariable.isAppResume) {
                NotificationUtil.showNewNotify(TAG, mContext, 2, mContext.getResources().getString(R.string.new_cancel_order));
            }
        }
    }

    /**
     * 是否是新的缺餐单
     *
     * @param orderItemPageBean
     */
    private void checkNewOrderCheckMeals(OrderItemPageBean orderItemPageBean) {
        // Keeps the ids of orders that carry missed-item tips in preferences. An empty page
        // removes the stored ids. Otherwise, the dialog goes to the last order in page order whose
        // tip is non-blank and whose id is not yet stored, so at most one dialog appears per poll.
        if (orderItemPageBean.orders == null
                || orderItemPageBean.orders.size() <= 0) {
            SPUtil.remove(UIUtils.getContext(), "CheckMealsOrderIds");
        } else {

            //只弹出一个，存储的时候存当前的订单
            List<String> localCheckMealsList = SPUtil.getStrListValue(UIUtils.getContext(), "CheckMealsOrderIds");
            List<OrderItemDataBean> orderList = orderItemPageBean.orders;
            List<String> orderIdList = new ArrayList<>();
            OrderItemDataBean lastOrderItemDataBean = null;
            for (OrderItemDataBean orderInfo : orderList) {
                if (!StringUtils.isBlank(orderInfo.missedTips)) {
                    // The stored list is expected to be non-null here.
                    if (!localCheckMealsList.contains(String.valueOf(orderInfo.orderId))) {
                        lastOrderItemDataBean = orderInfo;
                    }
                    orderIdList.add(String.valueOf(orderInfo.orderId));
                }
            }

            // The stored ids are replaced by the ids carrying tips on this page. An order that
            // loses its tip drops out, and it would be shown again if it later regained one.
            SPUtil.saveStrList(UIUtils.getContext(), "CheckMealsOrderIds", orderIdList);
            if (lastOrderItemDataBean != null) {
                AppUtils.showRiderCheckMealsDialogDialog(lastOrderItemDataBean.missedTips);
            }
        }
    }

    //异常待处理弹窗
    private void markAbnormal(final int orderId) {
        // Loads the reason list first, and each reason's text becomes one choice. An empty or null
        // list still opens the dialog, just with no choices.
        loadingDialog.show();
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    ExceptionReasonBeans reasons = new Gson().fromJson(response.toString(),
                            ExceptionReasonBeans.class);
                    List<ExceptionReasonBeans.Reason> reasonList = reasons.getData();
                    List<String> data = new ArrayList<>();
                    if (reasonList != null && !reasonList.isEmpty()) {
                        for (ExceptionReasonBeans.Reason reason : reasonList) {
                            data.add(reason.getReason());
                        }
                    }
                    showAbnormalDialog(orderId, data);
                } catch (Exception e) {
                    // A parse failure shows a network toast and opens no dialog; the loading
                    // dialog is closed either way.
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });


    }

    private void showAbnormalDialog(final int orderId, List<String> dataList) {
        MarkAbnormalDialog dialog = new MarkAbnormalDialog(getActivity(),
                dataList, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String exceptionNote) {
                // The picked note is sent with the order id; cancelling closes the dialog without
                // sending a request.
                dialog.dismiss();
                MarkExceptionRequest request = new MarkExceptionRequest();
                request.orderId = orderId;
                request.exceptionNote = exceptionNote;
                markOrderRequest(request);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void markOrderRequest(MarkExceptionRequest request) {
        // Success goes through startTimeToRefresh, which reloads with the loading dialog and
        // restarts the 15-second timer. On error, only the dialog is closed.
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION, JsonUitls.parameters(mContext, request), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showToast(getContext(), R.string.network_finish);
                startTimeToRefresh();

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

            }
        });
    }


}
