/*
 * Runs the rider's order screen: a three-page pager of waiting, in-delivery and cancelled orders,
 * plus panels for joining a store queue, for standby riders per store and for a failed-check
 * banner. One Handler drives the repeating work. A store-status fetch runs every three minutes and
 * only when status is 1. A self-check runs each minute and a standby-rider refresh every 15
 * seconds, and these two reschedule only while the account state allows. Network callbacks, local
 * broadcasts, resume and hide/show all lead into the same refresh methods, and most of those are
 * guarded by isAdded, isVisible and isResumed. The last store-status response is kept in memory
 * and copied into the StoreInfo table, and arrival at a store reads from either source.
 */
package com.bravovio.mcd.module.orderSystem;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CheckException;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.GspCheckResult;
import com.bravovio.mcd.bean.InlineStoreInfo;
import com.bravovio.mcd.bean.ReceiveOrderStatusBean;
import com.bravovio.mcd.bean.ReceiverStatus;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.StandbyRiderStore;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.StoreInfo;
import com.bravovio.mcd.bean.request.ExceptionUploadReq;
import com.bravovio.mcd.bean.request.RecordArriveReq;
import com.bravovio.mcd.bean.request.UploadLineUpRecordReq;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.greendao.StoreInfoDao;
import com.bravovio.mcd.module.checkexception.CheckExceptionActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.CheckExceptionUtils;
import com.bravovio.mcd.util.JudgeReceiveOrderUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyTabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps references to the three child list fragments so it can start and stop their refresh timers
 * when this fragment is shown, hidden or told of new orders.
 */
public class OrderSystemFragment extends Fragment {

    public static final String orderInfo_Tag = "orderSystem";
    public static final String ordersProcessing_Tag = "ordersProcessing";
    public static final String ordersCancel_Tag = "ordersCancel";

    private String TAG = "OrderSystemFragment";

    private View mView;
    private MyTabLayout mTableLayout;
    private ViewPager mViewPager;
    private RelativeLayout mItemException;
    private TextView mTvException;

    private List<Fragment> fragments;
    private List<String> titles;
    private OrdersWaitFragment orderChildFragment;
    private OrdersDeliverFragment ordersDeliverFragment;
    private OrderCancelFragment orderCancelFragment;
    private OrderSystemPresenter orderSystemPresenter;
    private Context mContext;
    /**
     * Last parsed store-status response. It is null until the first fetch returns, and it is read
     * both by the receive-status calculation and by operateArriveStore, which prefers it over the
     * database copy.
     */
    private ReceiveOrderStatusBean receiveOrderStatusBean;
    /**
     * Table of StoreInfo rows that is wiped and refilled on each handled store-status response.
     */
    private StoreInfoDao storeInfoDao;
    public static final int SORT_TYPE_DEFAULT = 0;//默认排序
    public static final int SORT_TYPE_SUBSCRIBE_PRIORITY = 1;//预约优先
    private int orderSortType;//0默认排序 1预约优先

    public int getOrderSortType() {
        return orderSortType;
    }

    public void setOrderSortType(int orderSortType) {
        this.orderSortType = orderSortType;
    }
    private RecyclerView mRc_standby_riders;
    private BaseQuickAdapter<StandbyRiderStore,BaseViewHolder> mAdapter;//正在待命骑手adapter
    private View itemLineUp, mllStandbyRiders;
    private TextView lineUpTips, tvBluetoothTips, mTvStandbyTips;
    private ImageView ivFold, ivFold2;
    private Button btnLineUp;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Created on the first multi-store queue choice and reused after that; it is closed and
     * dropped in onDestroyView.
     */
    private CommonPickerView commonPickerView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent view, so the XML layout params of the root are not resolved
        // against the container.
        mView = inflater.inflate(R.layout.fragment_ordersystem, null);
        // The DAO must be assigned before getStoreInfo, because its success path ends in the
        // handler case that writes store rows through it.
        storeInfoDao = HorseManApplication.getmDaoSession().getStoreInfoDao();
        getStoreInfo();
        initView();
        initListener();
        // First store-status refresh, 180000 ms (three minutes) from now. Message 1 is
        // WHAT_REQUEST_STORE_INFO, and that handler case re-sends itself with the same delay from
        // then on.
        mHandler.sendEmptyMessageDelayed(1, 3 * 60 * 1000);

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        // Needs localBroadcastManager from the line above; it pairs with the unregister in
        // onDestroyView.
        registerReceiver();
        // The presenter is used only from click handlers, so creating it after initListener is
        // enough; onDestroyView sets it to null.
        orderSystemPresenter = new OrderSystemPresenter(this);
        return mView;
    }

    /**
     * Subscribes one receiver to four actions. RefreshReceivingStatus maps each action to a
     * receive-status refresh, a child-list refresh, or a redraw of the line-up and standby panels.
     */
    private void registerReceiver() {
        refreshReceivingStatus = new RefreshReceivingStatus();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalVariable.REFRESH_RECEIVING_STATUS);
        intentFilter.addAction("new_notification");
        intentFilter.addAction("refresh_distribution_list");
        intentFilter.addAction("actionRefreshLineUpItem");
        localBroadcastManager.registerReceiver(refreshReceivingStatus,intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        //刷新订单tab数量
        setOrderCount();
        //刷新排队开关
        initLineUpItem();
        // The one-minute self-check starts only while this fragment is shown. Removing first
        // leaves one pending check, so repeated resumes do not stack extra timers.
        if (!isHidden()) {
            mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
            mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);
        }
    }

    /***
     * 获取店铺信息
     */
    private int requestTime = 0;//请求次数

    /**
     * Posts the store-status request and passes the parsed bean to the handler instead of using it
     * here, so the database write and the UI refresh run on the handler's looper. If the fragment
     * has no context, no request is sent.
     */
    private void getStoreInfo() {
        if (getContext() == null) {
            return;
        }
        HttpUtil.post(getContext(), HttpURL.RECEIVE_ORDER_STATUS_INFO, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    receiveOrderStatusBean = gson.fromJson(response.toString(), ReceiveOrderStatusBean.class);
                    // Reached only when parsing did not throw. A null parse result is still passed
                    // on, and the handler's null check stops there.
                    mHandler.sendEmptyMessage(WHAT_REQUEST_SUCCESS);
                } catch (Exception e) {
                }
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                try {
                    // Retries at once unless the server status is -2. requestTime climbs 0, 1, 2,
                    // 3, 4 before the check fails, so one failure leads to up to four more
                    // requests, five in all. After that, failed fetches from the timer are not
                    // retried until a success resets the counter.
                    if (response.getInt("status") != -2 && requestTime <= 3){
                        requestTime +=1;
                        getStoreInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Fetches the standby riders grouped by store, refills standbyRidersList in place and notifies
     * the adapter that was given that list in initView. A reply with no data keeps the old rows.
     * The empty-list tip follows whatever the list holds afterwards.
     */
    private void getStandbyRiders() {
        if (getContext() == null) {
            return;
        }
        HttpUtil.post(getContext(), HttpURL.getPoolingHorsemanStandByList, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                ResultNewBean<List<StandbyRiderStore>> resultNewBean = new Gson().fromJson(response.toString(), new TypeToken<ResultNewBean<List<StandbyRiderStore>>>() {
                }.getType());
                if (resultNewBean != null && resultNewBean.getData() != null) {
                    standbyRidersList.clear();
                    standbyRidersList.addAll(resultNewBean.getData());
                    mAdapter.notifyDataSetChanged();
                }
                if (standbyRidersList.size() > 0) {
                    mTvStandbyTips.setVisibility(View.GONE);
                } else {
                    mTvStandbyTips.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Message code for the 15 s standby refresh. The other codes are declared at the end of the
     * class.
     */
    private static final int REFRESH_STANDBY_LIST_TASK = 4;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * every case here touches views. Each timer case removes its own pending message before
     * rescheduling, so repeated triggers do not stack.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_REQUEST_STORE_INFO://定时3分钟刷新
                    removeMessages(WHAT_REQUEST_STORE_INFO);
                    // Fetches only for status 1, but the delayed message below is always re-sent.
                    // The three-minute timer therefore keeps ticking until onDestroyView clears
                    // the handler.
                    if (AccountInfoManager.getStatus() == 1) {
                        getStoreInfo();
                    }
                    sendEmptyMessageDelayed(1, 3 * 60 * 1000);
                    break;
                case WHAT_REQUEST_SUCCESS: //网络请求成功时网络数据产生的结果
                    requestTime = 0;
                    // requestTime was reset above even if the body is missing. With no data,
                    // nothing is stored and the receive status is not recalculated.
                    if (receiveOrderStatusBean == null || receiveOrderStatusBean.getData() == null) {
                        break;
                    }
                    // Deleting everything and then batch-inserting makes the table an exact copy
                    // of the latest store list.
                    storeInfoDao.deleteAll();
                    storeInfoDao.insertInTx(receiveOrderStatusBean.getData().getStoreInfos());
                    AccountInfoManager.setAppOrderSort(receiveOrderStatusBean.getData().getAppOrderSort());
                    AccountInfoManager.setOrderLimit(receiveOrderStatusBean.getData().getOrderLimit());
                    // With no role, the arrive button flag becomes 1 when at least one store has
                    // alreadyToShop == 1. For example, stores with 0 and 1 give 1, while all-zero,
                    // empty or null lists give 0. With a role, the stored flag is not touched.
                    if (!AccountInfoManager.isHasRole()) {//没有配置角色
                        List<StoreInfo> storeInfos = receiveOrderStatusBean.getData().getStoreInfos();
                        boolean enableBtnArrive = false;
                        if (storeInfos != null && storeInfos.size() != 0) {
                            for (StoreInfo storeInfo : storeInfos) {
                                if (storeInfo.getAlreadyToShop() == 1) {
                                    enableBtnArrive = true;
                                    break;
                                }
                            }
                        }
                        if (enableBtnArrive) {
                            AccountInfoManager.setArriveBtnVisable(1);
                        } else {
                            AccountInfoManager.setArriveBtnVisable(0);
                        }
                    }
                    AccountInfoManager.setHadStoreSetting(true);
                    refreshReceiveStatus();
                    break;
                case WHAT_TIMING_CHECK_TASK://定时检测接单状态 每分钟
                    if (mContext != null) {
                        // A failure in store, range, network or GPS shows the banner with the
                        // generic check text. When only the health card fails, exception type 2
                        // picks has_exception instead. Failures in ID card, push or sound never
                        // show the banner alone; they are reported only when another failure
                        // triggers the upload. Each tick that shows the banner uploads the result
                        // again.
                        CheckException checkException = CheckExceptionUtils.checkException(mContext);
                        if (checkException.isPassStore() && checkException.isPassRange() && checkException.isPassNetwork() && checkException.isPassGps()) {
                            if (!checkException.isPassHealthCard()) {
                                if (checkException.getHealthCardExceptionType() == 2) {
                                    mTvException.setText(R.string.has_exception);
                                } else {
                                    mTvException.setText(R.string.receive_click_check);
                                }
                                mItemException.setVisibility(View.VISIBLE);
                                uploadException(checkException);
                            } else {
                                mItemException.setVisibility(View.GONE);
                            }
                        } else {
                            mTvException.setText(R.string.receive_click_check);
                            mItemException.setVisibility(View.VISIBLE);
                            uploadException(checkException);
                        }
                        // Reschedules after PERIOD (60 s) only while status is 1 and canDelivery
                        // is 0. Otherwise the check waits until onResume, onHiddenChanged or a
                        // queue success starts it again. With no context the case does nothing and
                        // does not reschedule.
                        removeMessages(WHAT_TIMING_CHECK_TASK);
                        if (AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0) {
                            sendEmptyMessageDelayed(WHAT_TIMING_CHECK_TASK, PERIOD);
                        }
                    }
                    break;
                case REFRESH_STANDBY_LIST_TASK://待命骑手列表  每隔15s
                    // The next tick is queued before the fetch, and only while status is 1 and the
                    // standby switch is on. The fetch below still runs once even when the timer
                    // stops.
                    removeMessages(REFRESH_STANDBY_LIST_TASK);
                    if (AccountInfoManager.getStatus() == 1 && AccountInfoManager.getShowStandbyRiderSwitch()) {
                        sendEmptyMessageDelayed(REFRESH_STANDBY_LIST_TASK, periodStandby);
                    }
                    getStandbyRiders();
                    break;
            }
        }
    };


    /**
     * Clears every pending message and posted Runnable, including the 2 s standby retry and all
     * three timers, then unregisters the receiver and closes both dialogs so nothing outlives the
     * view.
     */
    @Override
    public void onDestroyView() {
        mView = null;
        super.onDestroyView();
        mHandler.removeMessages(1);
        mHandler.removeCallbacksAndMessages(null);
        localBroadcastManager.unregisterReceiver(refreshReceivingStatus);
        orderSystemPresenter = null;

        closeLoading();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
            commonPickerView = null;
        }
    }

    @Override
    public void onDestroy() {
        // Drops the child fragments and the context. After this, mContext is null, so the
        // self-check case does nothing.
        orderChildFragment = null;
        ordersDeliverFragment = null;
        orderCancelFragment = null;
        mContext = null;
        super.onDestroy();
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * When shown, the sort type resets to default, the counts and line-up panel refresh, the
     * self-check runs at once and the child lists restart their timers. When hidden, only the
     * child timers stop; this fragment's own handler timers keep running.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setOrderSortType(SORT_TYPE_DEFAULT);
            setOrderCount();
            initLineUpItem();
            //实时刷新
            mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
            mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);
            refreshChildFragmentList();
        } else {
            stopRefreshChildFragmentList();
        }
    }

    private void stopRefreshChildFragmentList() {
        if (orderChildFragment != null) {
            orderChildFragment.stopTimeToRefresh();
        }
        if (ordersDeliverFragment != null) {
            ordersDeliverFragment.stopTimeToRefresh();
        }
        if (orderCancelFragment != null) {
            orderCancelFragment.stopTimeToRefresh();
        }
    }

    public void refreshChildFragmentList() {
        // Does nothing unless the fragment is added, visible and resumed, so broadcasts that
        // arrive while it is hidden or paused do not restart child timers.
        if (!(isAdded() && isVisible() && isResumed())) {
            return;
        }
        if (orderChildFragment != null) {
            orderChildFragment.startTimeToRefresh();
        }
        if (ordersDeliverFragment != null) {
            ordersDeliverFragment.startTimeToRefresh();
        }
        if (orderCancelFragment != null) {
            orderCancelFragment.startTimeToRefresh();
        }
    }


    //===============================立即排队===================================
    private LoadingProgressDialog loadingDialog;
    /**
     * Arrival store picker, built again on each selectArriveStore call. The confirm button in its
     * custom layout reaches the picker through this field.
     */
    private OptionsPickerView pvCustomOptions;
    /**
     * Filtered stores shown in the arrival picker. The selected index points into this list, not
     * into the StoreInfo list it was built from.
     */
    private List<StoreBean> storeBeans;

    /**
     * Must run after inflation and before initListener, which attaches handlers to the views found
     * here. The pages are built in a fixed order of waiting (0), in delivery (1) and cancelled
     * (2); the toXxxFragment methods and pushTag depend on that order.
     */
    private void initView() {
        mContext = getActivity();
        mTableLayout = mView.findViewById(R.id.my_table_layout);
        mItemException = mView.findViewById(R.id.item_exception);
        mTvException = mView.findViewById(R.id.tv_exception);
        mViewPager = mView.findViewById(R.id.view_pager);

        itemLineUp = mView.findViewById(R.id.item_line_up);
        ivFold = mView.findViewById(R.id.iv_fold);
        lineUpTips = mView.findViewById(R.id.line_up_tips);
        tvBluetoothTips = mView.findViewById(R.id.tv_bluetooth_tips);
        btnLineUp = mView.findViewById(R.id.btn_line_up);
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);

        fragments = new ArrayList<>();
        orderChildFragment = new OrdersWaitFragment();
        ordersDeliverFragment = new OrdersDeliverFragment();
        orderCancelFragment = new OrderCancelFragment();
        fragments.add(orderChildFragment);
        fragments.add(ordersDeliverFragment);
        fragments.add(orderCancelFragment);
        titles = new ArrayList<>();
        titles.add(getString(R.string.pending_orders));
        titles.add(getString(R.string.processing_orders));
        titles.add(getString(R.string.have_cancel));
        for (int i = 0; i < titles.size(); i++) {
            mTableLayout.addTab(titles.get(i));
        }

        // Pages and titles come straight from the fragments and titles lists, matched by index.
        FragmentPagerAdapter viewPagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(final int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(final int position) {
                return titles.get(position);
            }
        };

        mViewPager.setAdapter(viewPagerAdapter);
        mTableLayout.setupWithViewPager(mViewPager);
        // pushTag counts from 1 and defaults to 1, so a launch intent without it opens the waiting
        // page. For example, pushTag 3 selects index 2, the cancelled page.
        int pushTag = getActivity().getIntent().getIntExtra("pushTag", 1);
        mViewPager.setCurrentItem(pushTag - 1);

        mllStandbyRiders = mView.findViewById(R.id.ll_standby_riders);
        mllStandbyRiders.setOnClickListener(new View.OnClickListener() {//防止点击穿透
            @Override
            public void onClick(View v) {

            }
        });
        ivFold2 = mView.findViewById(R.id.iv_fold2);
        mFl_standby_riders = mView.findViewById(R.id.fl_standby_riders);
        mTvStandbyTips = mView.findViewById(R.id.tv_standby_tips);
        mRc_standby_riders = mView.findViewById(R.id.rc_standby_riders);
        mRc_standby_riders.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mRc_standby_riders.setHasFixedSize(true);
        mRc_standby_riders.setNestedScrollingEnabled(false);
        // Each row shows a store name and its count of standby riders; a null rider list counts as
        // 0.
        mAdapter = new BaseQuickAdapter<StandbyRiderStore, BaseViewHolder>(R.layout.item_wait_person) {
            @Override
            protected void convert(BaseViewHolder helper, StandbyRiderStore item) {
                helper.setText(R.id.store_name, item.getStoreName());
                helper.setText(R.id.standby_num, String.valueOf(item.getStandbyRiderList() == null ? 0 : item.getStandbyRiderList().size()));
            }
        };
        mRc_standby_riders.setAdapter(mAdapter);
        // The adapter is bound to standbyRidersList, which getStandbyRiders later refills and then
        // notifies.
        mAdapter.setNewData(standbyRidersList);
        initStandbyRidersItem();
    }

    //判断打卡状态及开关，设置正在待命骑手显示，隐藏
    private void initStandbyRidersItem() {
        // The panel appears only when the switch is on, status is 1 and the punch query returns
        // punchType "1". In that case the 15 s refresh starts at once; any other reply hides the
        // panel. A failed query retries every 2 s through the handler until one succeeds or
        // onDestroyView clears the handler.
        if (!AccountInfoManager.getShowStandbyRiderSwitch() || AccountInfoManager.getStatus() != 1) {
            mllStandbyRiders.setVisibility(View.GONE);
            return;
        }
        HttpUtil.post(getContext(), HttpURL.getCurrentPunch, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                ResultNewBean<Map<String, String>> resultNewBean = new Gson().fromJson(response.toString(), new TypeToken<ResultNewBean<Map<String, String>>>() {
                }.getType());
                if (resultNewBean != null && resultNewBean.getData() != null) {
                    if (resultNewBean.getData().containsKey("punchType")) {
                        String punchType = resultNewBean.getData().get("punchType");
                        if ("1".equals(punchType)) {
                            mllStandbyRiders.setVisibility(View.VISIBLE);
                            // Removing and then sending restarts the 15 s cycle from now instead
                            // of adding a second cycle.
                            mHandler.removeMessages(REFRESH_STANDBY_LIST_TASK);
                            mHandler.sendEmptyMessage(REFRESH_STANDBY_LIST_TASK);
                            return;
                        }
                    }
                }
                mllStandbyRiders.setVisibility(View.GONE);
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initStandbyRidersItem();
                    }
                }, 2000);
            }
        });
    }


    /**
     * The line-up panel shows only with queue permission, status 1, canDelivery 0, deliveryStatus
     * 1 and fewer than one active order, where active is waiting plus delivering minus
     * exceptional. For example, 2 waiting, 0 delivering and 2 exceptional gives 0, so the panel
     * shows; 1 waiting with 0 exceptional gives 1 and hides it. Queue state comes from stored
     * prefs keyed by hId.
     */
    private void initLineUpItem() {
        if (AccountInfoManager.hasPermissionLineUp() && AccountInfoManager.getStatus() == 1 && AccountInfoManager.getCanDelivery() == 0 && AccountInfoManager.getDeliveryStatus() == 1
                && (AccountInfoManager.getWaitOrderNumber() + AccountInfoManager.getDeliverOrderNumber() - AccountInfoManager.getExceptionalNumber()) < 1) {
            itemLineUp.setVisibility(View.VISIBLE);
            //我已进入队列
            if (LineUpInfoSPUtils.getRiderQueueState(AccountInfoManager.gethId())) {
                // The selected button state marks in-queue mode, and the store name goes above the
                // in-line text.
                lineUpTips.setText(LineUpInfoSPUtils.getRiderInLineStoreName(AccountInfoManager.gethId()) + "\n" + getString(R.string.in_the_line));
                btnLineUp.setSelected(true);
                btnLineUp.setText(R.string.cancel_line_up);
            } else {//标准的 未进入队列状态
                lineUpTips.setText(R.string.line_up_tips);
                btnLineUp.setSelected(false);
                btnLineUp.setText(R.string.line_up);
            }
        } else {
            itemLineUp.setVisibility(View.GONE);
        }
    }

    public void refreshLineUpItem() {
        // Skips when the fragment is not attached, since initLineUpItem uses views and getString.
        if (!isAdded()) {
            return;
        }
        initLineUpItem();
    }

    public void refreshStandbyRidersItem() {
        // Same attach guard, because the standby check posts a request with getContext.
        if (!isAdded()) {
            return;
        }
        initStandbyRidersItem();
    }

    private void initListener() {
        mItemException.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CheckExceptionActivity.class));
            }
        });
        ivFold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selected means folded; in that state both tip texts are hidden.
                if (view.isSelected()) {
                    view.setSelected(false);
                    lineUpTips.setVisibility(View.VISIBLE);
                    tvBluetoothTips.setVisibility(View.VISIBLE);
                } else {
                    view.setSelected(true);
                    lineUpTips.setVisibility(View.GONE);
                    tvBluetoothTips.setVisibility(View.GONE);
                }
            }
        });
        ivFold2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    view.setSelected(false);
                    mFl_standby_riders.setVisibility(View.VISIBLE);
                } else {
                    view.setSelected(true);
                    mFl_standby_riders.setVisibility(View.GONE);
                }
            }
        });
        btnLineUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //我已进入队列
                if (LineUpInfoSPUtils.getRiderQueueState(AccountInfoManager.gethId())) {
                    // Leaving the queue only clears the local flag and redraws the panel; no
                    // request is sent here.
                    LineUpInfoSPUtils.setRiderQueueState(AccountInfoManager.gethId(), false);
                    initLineUpItem();
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    // The loading dialog stays up during the presenter call. A list of exactly one
                    // store goes straight to checkInLineStore, which closes the dialog. Any other
                    // count, including zero, opens the picker and closes the dialog here.
                    orderSystemPresenter.getLineUpStores(new OrderSystemPresenter.CallBack<InlineStoreInfo>() {
                        @Override
                        public void successCallBack(InlineStoreInfo entity) {
                            closeLoading();
                        }

                        @Override
                        public void successCallBack(List<InlineStoreInfo> list) {
                            inlineStoreInfos = list;
                            if (inlineStoreInfos.size() == 1) {
                                checkInLineStore(inlineStoreInfos.get(0));
                            } else {
                                pickInLineStore();
                                closeLoading();
                            }
                        }

                        @Override
                        public void failCallBack() {
                            closeLoading();
                        }
                    });

                }
            }
        });
    }


    /**
     * Riders with deliveryStatus 3 are stopped with a toast. Otherwise the presenter checks the
     * chosen store. On success the panel redraws, the self-check runs at once and the returned
     * record is uploaded; on failure a toast tells the rider to act near the store.
     */
    private void checkInLineStore(InlineStoreInfo inlineStoreInfo) {
        //配送中骑手不允许排队
        if (AccountInfoManager.getDeliveryStatus() == 3) {
            LogOut.showToast(getContext(), R.string.cant_line_up_in_delivery);
            closeLoading();
            return;
        }
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        orderSystemPresenter.checkConformStore(inlineStoreInfo, new OrderSystemPresenter.CallBack<UploadLineUpRecordReq>() {
            @Override
            public void successCallBack(UploadLineUpRecordReq entity) {
                initLineUpItem();
                //实时刷新
                mHandler.removeMessages(WHAT_TIMING_CHECK_TASK);
                mHandler.sendEmptyMessage(WHAT_TIMING_CHECK_TASK);
                orderSystemPresenter.uploadLineUpRecord(entity);
                closeLoading();
            }

            @Override
            public void successCallBack(List<UploadLineUpRecordReq> list) {
                closeLoading();
            }

            @Override
            public void failCallBack() {
                Toast.makeText(getContext(), R.string.operate_near_store, Toast.LENGTH_LONG).show();
                closeLoading();
            }
        });
    }

    // ===============  选择排队的店铺的popwindow  ===============
    private List<CommonPickerBean> pickInlineStores = new ArrayList<>();
    /**
     * Stores from the last getLineUpStores call; picker item ids are indexes into this list.
     */
    private List<InlineStoreInfo> inlineStoreInfos;

    /**
     * Each picker item's id is its index in inlineStoreInfos, so onSelected maps back with
     * get(mItem.id); for example, the third store gets id 2. The picker view is reused, its
     * listener is replaced on every call, and it opens on item 0.
     */
    private void pickInLineStore() {
        pickInlineStores.clear();
        for (int i = 0; i < inlineStoreInfos.size(); i++) {
            pickInlineStores.add(new CommonPickerBean(i, inlineStoreInfos.get(i).getStoreName()));
        }
        if (commonPickerView == null) {
            commonPickerView = new CommonPickerView(getActivity());
        }
        commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean mItem, int position) {
                checkInLineStore(inlineStoreInfos.get(mItem.id));
            }
        });
        commonPickerView.ShowDialog(pickInlineStores, 0);
    }

    //===============  跳转订单 start ==================
    public void toCancelFragment() {
        // Index 2 is the cancelled page, following the order built in initView; 1 is in delivery
        // and 0 is waiting.
        mViewPager.setCurrentItem(2);
    }

    public void toDispatchingFragment() {
        mViewPager.setCurrentItem(1);
    }


    public void toWaitingFragment() {
        mViewPager.setCurrentItem(0);
    }

    /**
     * Writes the three counts held by AccountInfoManager into the tab badges, then recalculates
     * the receive status. Skips when the fragment is not attached.
     */
    public void setOrderCount() {
        if (!isAdded()) {
            return;
        }
        Log.e(TAG, "---开始 更新Top栏目、骑手配送状态: 代配送订单: " + AccountInfoManager.getWaitOrderNumber() + " 配送中订单: " + AccountInfoManager.getDeliverOrderNumber()
                + " 取消单: " + AccountInfoManager.getCancelOrderNumber() + " 骑手配送转态(0空闲,1待配送,2回程中,3配送中,4不接单): "
                + AccountInfoManager.getDeliveryStatus()
        );
        if (mTableLayout != null) {
            mTableLayout.refreshTabNum(AccountInfoManager.getWaitOrderNumber(), AccountInfoManager.getDeliverOrderNumber(), AccountInfoManager.getCancelOrderNumber());
        }
        refreshReceiveStatus();
    }

    /**
     * Holder of the standby list; ivFold2 shows and hides it.
     */
    private FrameLayout mFl_standby_riders;   //标准正在待命骑手
    private List<StandbyRiderStore> standbyRidersList = new ArrayList<>();//正在待命骑手列表

    //对一些异常以及权限进行上传
    public void uploadException(CheckException checkException) {
        // Reports every failed check, not only the ones that showed the banner, and ignores the
        // response. When the check produced no GPS result, all three location fields get the same
        // fixed failure label.
        ExceptionUploadReq exceptionUploadReq = new ExceptionUploadReq();

        GspCheckResult gspCheckResult = checkException.getGspCheckResult();
        if (gspCheckResult != null) {
            exceptionUploadReq.setLocationType(gspCheckResult.getLocationType());
            exceptionUploadReq.setLatitude(gspCheckResult.getLatitude());
            exceptionUploadReq.setLongitude(gspCheckResult.getLongitude());
        } else {
            exceptionUploadReq.setLocationType("获取失败");
            exceptionUploadReq.setLatitude("获取失败");
            exceptionUploadReq.setLongitude("获取失败");
        }
        // 异常项从 1 开始编号
        JSONObject jsonObject = new JSONObject();
        // The ID card branch sets total to 1 directly because it is checked first. Each later
        // failure increments total before using it as its key, so keys have no gaps. For example,
        // failures in health card and network give keys 1 and 2; failures in ID card and GPS also
        // give 1 and 2.
        int total = 0;
        if (!checkException.isPassIDCard()) {
            try {
                jsonObject.put(1 + "", "身份证");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            total = 1;
        }
        if (!checkException.isPassHealthCard()) {
            total++;
            try {
                jsonObject.put(total + "", "健康证");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!checkException.isPassStore()) {
            total++;
            try {
                jsonObject.put(total + "", "绑定门店");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!checkException.isPassRange()) {
            total++;
            try {
                //将到店检测失败时的门店及位置信息上传到bugly上面
                List<StoreInfo> list = HorseManApplication.getmDaoSession().getStoreInfoDao().queryBuilder().list();
                StringBuilder log = new StringBuilder();
                log.append("账号信息：" + AccountInfoManager.gethId());
                double lat = GlobalVariable.UPLOADED_LAT;
                double lng = GlobalVariable.UPLOADED_LNG;
                log.append(",门店json：" + new Gson().toJson(list));
                log.append(",当前位置：lat" + lat + ",lng：" + lng);
                String logInfo = log.toString();
                CrashReport.postCatchedException(new Throwable(logInfo));

                jsonObject.put(total + "", "到店状态");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!checkException.isPassNetwork()) {
            total++;
            try {
                jsonObject.put(total + "", "网络");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!checkException.isPassPush()) {
            total++;
            try {
                jsonObject.put(total + "", "推送通知");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!checkException.isPassGps()) {
            total++;
            try {
                jsonObject.put(total + "", "GPS定位");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!checkException.isPassSound()) {
            total++;
            try {
                jsonObject.put(total + "", "本机声音");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        exceptionUploadReq.setUnusualCause(jsonObject.toString());
        // Both callbacks are empty, so a failed upload is not retried here; it only repeats on the
        // next self-check tick that shows the banner.
        HttpUtil.post(getContext(), HttpURL.UPLOAD_EXCEPTION_INFO, JsonUitls.parameters(getContext(), exceptionUploadReq), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {

            }

            @Override
            public void errorCallBack(JSONObject response) {

            }
        });
    }

    /**
     * Takes the store list from the in-memory bean when there is one, and from the database only
     * when the bean is null. A bean whose data is null leaves the list null and returns early. One
     * store records arrival directly; several open the picker.
     */
    public void operateArriveStore() {
        List<StoreInfo> storeInfoList = null;
        if (receiveOrderStatusBean != null) {
            if (receiveOrderStatusBean.getData() != null) {
                storeInfoList = receiveOrderStatusBean.getData().getStoreInfos();
            }
        } else {
            if (!storeInfoDao.queryBuilder().list().isEmpty()) {
                storeInfoList = storeInfoDao.queryBuilder().list();
            }
        }
        if (storeInfoList == null || storeInfoList.isEmpty()) return;
        if (storeInfoList.size() == 1) {
            StoreInfo storeInfo = storeInfoList.get(0);
            arriveStore(storeInfo.getStoreLat(), storeInfo.getStoreLng(), storeInfo.getStoreId(), storeInfo.getStoreName());
        } else {//弹出门店选择
            selectArriveStore(storeInfoList);
        }
    }

    /**
     * Sends the rider's current GlobalVariable position with the chosen store's id, name and
     * coordinates, and only a success marks arrival. The store lat and lng are final because the
     * callback passes them on to operateArrive.
     */
    private void arriveStore(final double lat, final double lng, int storeId, String storeName) {
        RecordArriveReq recordArriveReq = new RecordArriveReq();
        recordArriveReq.setHorsemanLat(GlobalVariable.lat);
        recordArriveReq.setHorsemanLng(GlobalVariable.lng);
        recordArriveReq.setStoreId(storeId);
        recordArriveReq.setStoreName(storeName);
        recordArriveReq.setStoreLat(lat);
        recordArriveReq.setStoreLng(lng);
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        HttpUtil.post(mContext, HttpURL.RIDER_ARRIVE_STORE, JsonUitls.parameters(mContext, recordArriveReq),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        operateArrive(lat, lng);
                        closeLoading();
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        closeLoading();
                    }
                });
    }

    /**
     * After a confirmed arrival, the arrival flag and store position are stored. Both the rider's
     * global and last-uploaded positions are set to the store coordinates, and the receive status
     * is recalculated.
     */
    private void operateArrive(double lat, double lng) {
        AccountInfoManager.setArriveStore(true);
        AccountInfoManager.setStoreLat(lat);
        AccountInfoManager.setStoreLng(lng);
        GlobalVariable.lat = lat;
        GlobalVariable.lng = lng;
        GlobalVariable.UPLOADED_LNG = GlobalVariable.lng;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.lat;
        refreshReceiveStatus();
        LogOut.showToast(getContext(), getString(R.string.network_finish));
    }

    /**
     * With a role every store is offered; without one, only stores whose alreadyToShop is not 0.
     * The picker index therefore points into storeBeans: stores A(0), B(1) and C(1) with no role
     * give [B, C], so index 1 is C. An empty filtered list still opens the picker.
     */
    private void selectArriveStore(List<StoreInfo> storeInfoList) {
        //        初始化添加数据源
        storeBeans = new ArrayList<>();
        boolean isHasRole = AccountInfoManager.isHasRole();
        for (StoreInfo storeInfo : storeInfoList) {
            if (isHasRole || storeInfo.getAlreadyToShop() != 0) {
                StoreBean storeBean = new StoreBean();
                storeBean.storeName = storeInfo.getStoreName();
                storeBean.lat = storeInfo.getStoreLat();
                storeBean.lng = storeInfo.getStoreLng();
                storeBean.storeId = storeInfo.getStoreId();
                storeBeans.add(storeBean);
            }
        }

        pvCustomOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                StoreBean storeBean = storeBeans.get(options1);
                arriveStore(storeBean.lat, storeBean.lng, storeBean.storeId, storeBean.storeName);
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = v.findViewById(R.id.btn_ok);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The custom layout replaces the default confirm action, so
                                // returnData must be called by hand to fire onOptionsSelect before
                                // dismissing.
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        pvCustomOptions.setPicker(storeBeans);
        pvCustomOptions.show();
    }

    private RefreshReceivingStatus refreshReceivingStatus;
    private ReceiverStatus receiverStatus;

    /**
     * Recalculates the receive status from the last bean and the StoreInfo table and passes it to
     * the host activity. Returns without doing anything when detached, hidden or paused. Before
     * the first fetch completes, the bean passed is null.
     */
    public void refreshReceiveStatus() {
        MainNavigationActivity mainNavigationActivity = (MainNavigationActivity) getActivity();
        if (mainNavigationActivity == null) return;
        if (!(isAdded() && isVisible() && isResumed())) {
            return;
        }
        mainNavigationActivity.setReceiverStatus(JudgeReceiveOrderUtils.getReceiverStatus(receiveOrderStatusBean, storeInfoDao));
    }

    /**
     * LocalBroadcastManager delivers on the main thread. A new_notification with no type extra
     * counts as an order notification, and only order notifications refresh the lists.
     */
    private class RefreshReceivingStatus extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                int pushType = intent.getIntExtra(GlobalVariable.NOTIFICATION_TYPE, GlobalVariable.NOTIFICATION_TYPE_ORDER);
                if (pushType == GlobalVariable.NOTIFICATION_TYPE_ORDER) {
                    refreshChildFragmentList();
                }
            } else if (TextUtils.equals(action, GlobalVariable.REFRESH_RECEIVING_STATUS)) {
                //刷新配送状态
                refreshReceiveStatus();
            } else if (TextUtils.equals(action, "refresh_distribution_list")) {
                //刷新配送列表
                refreshChildFragmentList();
            } else if (TextUtils.equals(action, "actionRefreshLineUpItem")){
                // Same added, visible and resumed guard as the other refreshes, since both calls
                // touch views and the standby check may start the 15 s timer.
                if (!(isAdded() && isVisible() && isResumed())) {
                    return;
                }
                initLineUpItem();
                initStandbyRidersItem();
            }
        }
    }

    /**
     * Handler message codes. Code 1 is also sent as a literal in onCreateView and in its own case.
     */
    private final int WHAT_REQUEST_STORE_INFO = 1;
    private final int WHAT_REQUEST_SUCCESS = 2;
    private final int WHAT_TIMING_CHECK_TASK = 3;
    /**
     * Intervals in milliseconds: 60000 between self-checks and 15000 between standby list fetches.
     */
    private final int PERIOD = 60 * 1000;
    private final long periodStandby = 15 * 1000;

}
