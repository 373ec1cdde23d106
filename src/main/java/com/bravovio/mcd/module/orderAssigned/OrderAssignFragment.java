/*
 * Shows order assignment as four tabbed, paged lists loaded from HttpURL.ORDER_ASSIGN_LIST, with
 * the tab position sent as listType. Store filter, serial-number search and refresh requests
 * arrive as local broadcasts, which set storeId, serialNumber or pageNo before postOrderList runs
 * again. Each reload sets pageNo to 1 so the answer replaces mList, while load-more raises pageNo
 * only up to the totalPages of the last answer. Row buttons from OrderAssignAdapter lead to the
 * assign activity, a confirmed reassign followed by a rider picker, a transfer lookup, a
 * force-complete dialog or a pre-time popup. Tab counts are kept in GlobalVariable and redrawn
 * whenever a page arrives.
 */
package com.bravovio.mcd.module.orderAssigned;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.OrderAssignAdapter;
import com.bravovio.mcd.bean.OrderAssignBean;
import com.bravovio.mcd.bean.request.OrderIdReqBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.net.util.ActionCallback;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.popWindow.CommonPopupWindow;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyFooter;
import com.bravovio.mcd.view.MyHeader;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单指派：待分配 / 已分配 / 人工跟进 / 已完结 四个列表。
 * 门店筛选、流水号搜索、时间类型由主界面标题栏通过本地广播传入。
 */
public class OrderAssignFragment extends BaseOrderManageFragment {
    private static final String TAG = "OrderAssignFragment";
    /**
     * OrderSpecificAssignActivity 的请求码，MainNavigationActivity 按它把结果转给本页。
     */
    private static final int REQUEST_CODE_ASSIGN = 82;
    /**
     * Tab positions, also the fragmentTag OrderAssignAdapter is given and the listType sent to the
     * server.
     */
    private static final int TAB_UNALLOCATED = 0;
    private static final int TAB_ASSIGNED = 1;
    private static final int TAB_FOLLOW_UP_MANUALLY = 2;
    private static final int TAB_END_DELIVERY = 3;

    private View mView;
    private TabLayout tabLayout;
    private SpringView springView;
    private ListView mListView;
    private TextView tvEmpty;
    private OrderAssignAdapter adapter;
    /**
     * Handed to every new adapter. postOrderList clears it for page 1 and appends later pages,
     * then calls notifyDataSetChanged.
     */
    private List<OrderAssignBean.OrderAssignData.OrderAssignList> mList = new ArrayList<>();
    /**
     * Each request also keeps its own copy of this value, so an answer that arrives after the tab
     * has changed is ignored.
     */
    private int currentTab = TAB_UNALLOCATED;
    /**
     * One-based page, sent as pageNow. A failed later page steps it back, so the next load-more
     * asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Page count from the last answer. It starts at 1, so load-more asks for nothing beyond page
     * one until a first answer arrives.
     */
    private int totalPages = 1;
    /**
     * 0 = all stores.
     */
    private int storeId;
    /**
     * Sent only when non-empty. The search broadcast sets it and nothing here clears it, so it
     * applies to every later request on every tab.
     */
    private String serialNumber;
    /**
     * Holds the last pre-time popup so onDestroyView can dismiss it.
     */
    private CommonPopupWindow popupWindow;
    private LocalBroadcastManager localBroadcastManager;
    private OrderListReceiver orderListReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_assign, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // The order is needed: the listeners and receiver use the views from initView, and the
        // first request uses loadingDialog, springView and the adapter.
        initView();
        initListener();
        registerReceiver();
        postOrderList();
        return mView;
    }

    private void initView() {
        tabLayout = mView.findViewById(R.id.tab_layout);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.list_view);
        tvEmpty = mView.findViewById(R.id.tv_empty);

        // Four tabs in TAB_* order. The first is selected before initListener attaches the
        // listener, so selecting it starts no load of its own.
        tabLayout.addTab(tabLayout.newTab(), true);
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        // Titles take the counts held in GlobalVariable until the first answer replaces them.
        setTabTitles();

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        setAdapter();
    }

    /**
     * A new adapter per tab, because the adapter takes the tab as its fragmentTag.
     */
    private void setAdapter() {
        adapter = new OrderAssignAdapter(mContext, mList, currentTab, R.layout.item_order_assign);
        adapter.setItemClickListener(itemClickListener);
        // The rider pickers the adapter opens after a withdrawal report here when they close.
        adapter.setOnDialogCloseListener(new OrderAssignAdapter.OnDialogCloseListener() {
            @Override
            public void onDialogClose() {
                // Reloads from page one after the picker closes, whatever the user chose in it.
                pageNo = 1;
                postOrderList();
            }
        });
        // Swapping in a new adapter makes the ListView drop row views built for the previous tab.
        mListView.setAdapter(adapter);
    }

    private void setTabTitles() {
        // Each string takes its count as a format argument. The counts come from the last list
        // answer.
        tabLayout.getTabAt(TAB_UNALLOCATED).setText(getString(R.string.order_unallocated, GlobalVariable.unallocatedCount));
        tabLayout.getTabAt(TAB_ASSIGNED).setText(getString(R.string.order_assigned, GlobalVariable.assignedCount));
        tabLayout.getTabAt(TAB_FOLLOW_UP_MANUALLY).setText(getString(R.string.order_follow_up_manually, GlobalVariable.followUpManuallyCount));
        tabLayout.getTabAt(TAB_END_DELIVERY).setText(getString(R.string.order_end_delivery, GlobalVariable.endDeliveryCount));
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions equal the TAB_* values, so the position is used directly as the
                // listType sent to the server.
                currentTab = tab.getPosition();
                // Rows of the old tab are dropped at once, so they are never drawn with the new
                // tab's buttons.
                mList.clear();
                setAdapter();
                // pageNo is reset before the request, so the answer is handled as a first page and
                // clears mList.
                pageNo = 1;
                postOrderList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                postOrderList();
            }

            @Override
            public void onLoadmore() {
                // For example, with totalPages 3 and pageNo 3 the check fails. A toast shows and
                // the footer is closed here, because no request will close it.
                if (pageNo + 1 <= totalPages) {
                    pageNo++;
                    postOrderList();
                } else {
                    LogOut.showToast(mContext, getString(R.string.no_more_data));
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    /**
     * Created with the fragment, so it already exists when onCreateView calls setAdapter. Every
     * new adapter receives this same listener.
     */
    private OrderAssignAdapter.ItemClickListener itemClickListener = new OrderAssignAdapter.ItemClickListener() {
        @Override
        public void onAssignClickListener(OrderAssignBean.OrderAssignData.OrderAssignList mData) {
            Intent intent = new Intent(mContext, OrderSpecificAssignActivity.class);
            // The whole row object travels as the "info" extra.
            intent.putExtra("info", mData);
            // Started from the activity, which hands request 82 back to this fragment.
            getActivity().startActivityForResult(intent, REQUEST_CODE_ASSIGN);
        }

        @Override
        public void onReassignClickListener(final OrderAssignBean.OrderAssignData.OrderAssignList mData) {
            // postReassignOrder runs only from the Runnable given to showConfirmDialog.
            showConfirmDialog(getString(R.string.whether_reassign), new Runnable() {
                @Override
                public void run() {
                    postReassignOrder(mData);
                }
            });
        }

        @Override
        public void onTransfereeClickListener(int orderId, int storeId) {
            // storeId here is the row's own store, not the storeId filter field of this fragment.
            getBindCompany(orderId, storeId);
        }

        @Override
        public void onCompleteClickListener(int orderId) {
            showForceCompleteDialog(orderId);
        }

        @Override
        public void showPreTime(View view, OrderAssignBean.OrderAssignData.OrderAssignList mData) {
            showPreTimePopup(view, mData);
        }
    };

    /**
     * 切到待分配列表（推送 6：有新的待分配订单）
     */
    public void toUnallocated() {
        // Called from outside when a push arrives. Before onCreateView has built the tabs there is
        // nothing to refresh, so it returns.
        if (tabLayout == null) {
            return;
        }
        if (currentTab == TAB_UNALLOCATED) {
            pageNo = 1;
            postOrderList();
        } else {
            // Selecting the tab fires onTabSelected, which rebuilds the adapter and loads page
            // one, so no request is made here.
            tabLayout.getTabAt(TAB_UNALLOCATED).select();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // OrderSpecificAssignActivity finishes without a result, so any return reloads the list.
        if (requestCode == REQUEST_CODE_ASSIGN) {
            pageNo = 1;
            postOrderList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered together with the view, matching the registration in onCreateView, so a
        // rebuilt view does not leave a second receiver attached.
        if (localBroadcastManager != null && orderListReceiver != null) {
            localBroadcastManager.unregisterReceiver(orderListReceiver);
        }
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private void registerReceiver() {
        // getInstance returns one manager per process, so broadcasts sent from the title bar
        // through it reach this receiver.
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext.getApplicationContext());
        orderListReceiver = new OrderListReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalVariable.FILTER_STORE_ORDER);
        intentFilter.addAction(GlobalVariable.SEARCH_ORDER_BY_ID);
        intentFilter.addAction(GlobalVariable.REFRESH_ORDER_LIST);
        localBroadcastManager.registerReceiver(orderListReceiver, intentFilter);
    }

    /**
     * Whatever the action, it ends the same way: it stores any filter the intent carries, then
     * reloads page one.
     */
    private class OrderListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, GlobalVariable.FILTER_STORE_ORDER)) {
                // A missing extra gives 0, which postOrderList treats as all stores by leaving
                // storeId out.
                storeId = intent.getIntExtra("storeId", 0);
            } else if (TextUtils.equals(action, GlobalVariable.SEARCH_ORDER_BY_ID)) {
                // The title bar asks for a serial number; an empty entry never arrives here.
                serialNumber = intent.getStringExtra("orderId");
            }
            // refreshOrderList: GlobalVariable.QUERY_TIME_TYPE is already set by the sender.
            pageNo = 1;
            postOrderList();
        }
    }

    @Override
    protected void reload() {
        // Overrides the base fragment's reload hook and reloads page one with the current tab and
        // filters.
        pageNo = 1;
        postOrderList();
    }

    //获取订单列表
    private void postOrderList() {
        // Both callbacks close the dialog, even for answers that are then dropped.
        loadingDialog.show();
        // tab and page are copied so the callbacks can tell whether this answer is still the one
        // the screen is waiting for.
        final int tab = currentTab;
        final int page = pageNo;
        Map<String, Object> map = new HashMap<>();
        map.put("listType", tab);
        // Read when the request is sent, so a time type the sender set before broadcasting is
        // picked up.
        map.put("queryTimeType", GlobalVariable.QUERY_TIME_TYPE);
        if (storeId != 0) {
            map.put("storeId", storeId);
        }
        if (!TextUtils.isEmpty(serialNumber)) {
            map.put("serialNumber", serialNumber);
        }
        map.put("pageNow", pageNo);
        map.put("pageSize", GlobalVariable.pageSize);
        HttpUtil.post(mContext, HttpURL.ORDER_ASSIGN_LIST, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                // Closes the pull header or footer even when the answer is dropped below, so the
                // spinner does not stay open.
                springView.onFinishFreshAndLoad();
                // An answer for a tab or page the user has left is dropped; the newer request loads its own.
                if (!isAdded() || tab != currentTab || page != pageNo) {
                    return;
                }
                try {
                    OrderAssignBean bean = new Gson().fromJson(response.toString(), OrderAssignBean.class);
                    OrderAssignBean.OrderAssignData data = bean.data;
                    // Page 1 replaces the list and later pages append to it. For example, with
                    // pageSize N and three pages, two load-mores bring mList to at most 3N rows.
                    if (page == 1) {
                        mList.clear();
                    }
                    if (data != null) {
                        totalPages = data.pages;
                        // Every page carries the counts for all four tabs. They are cast to int,
                        // stored in GlobalVariable and written into the tab titles.
                        GlobalVariable.unallocatedCount = (int) data.unallocated;
                        GlobalVariable.assignedCount = (int) data.assigned;
                        GlobalVariable.followUpManuallyCount = (int) data.followupmanually;
                        GlobalVariable.endDeliveryCount = (int) data.enddelivery;
                        setTabTitles();
                        if (data.rows != null) {
                            mList.addAll(data.rows);
                        }
                    }
                    // This also runs when data is null, so a cleared page-one list shows the empty
                    // text.
                    adapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
                springView.onFinishFreshAndLoad();
                // Only the current request for a later page steps pageNo back. For example, if
                // load-more from 2 to 3 fails, pageNo returns to 2 and the next pull asks for 3
                // again.
                if (tab == currentTab && page == pageNo && page > 1) {
                    pageNo--;
                }
            }
        });
    }

    //撤回并重新指派：撤回后选新骑手（拆分单只选一位骑手接这一份）
    private void postReassignOrder(final OrderAssignBean.OrderAssignData.OrderAssignList data) {
        // onDone runs from ActionCallback after the withdrawal succeeds. It reloads page one and
        // then opens a rider picker for the withdrawn order.
        loadingDialog.show();
        OrderIdReqBean req = new OrderIdReqBean();
        req.setOrderId(data.orderId);
        HttpUtil.post(mContext, HttpURL.REASSIGN_ORDER, JsonUitls.parameters(mContext, req), new ActionCallback(mContext, loadingDialog, R.string.network_finish) {
            @Override
            public void onDone() {
                pageNo = 1;
                postOrderList();
                // The value 2 takes the split-order path, where the adapter fetches that order's
                // riders. Otherwise the plain rider picker for the row's store opens. When either
                // picker closes, onDialogClose reloads the list.
                if (data.isBigOrder == 2) {
                    adapter.getSplitOrderRiders(data);
                } else {
                    adapter.showHorsemanDialog(data.storeId, data.orderId);
                }
            }
        });
    }

    /**
     * 预计送达补时说明
     */
    private void showPreTimePopup(View view, final OrderAssignBean.OrderAssignData.OrderAssignList data) {
        // Each tap builds a new popup and keeps it in popupWindow.
        popupWindow = new CommonPopupWindow.Builder(mContext)
                .setView(R.layout.popup_pre_time_des)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setViewOnclickListener(new CommonPopupWindow.ViewInterface() {
                    @Override
                    public void getChildView(View view, int layoutResId) {
                        if (layoutResId == R.layout.popup_pre_time_des) {
                            TextView title1 = view.findViewById(R.id.tv_time1);
                            TextView title2 = view.findViewById(R.id.tv_time2);
                            TextView title3 = view.findViewById(R.id.tv_time3);
                            // The three extra times are cast to int and formatted by
                            // DateFormatUtil.formatMinutesSeconds.
                            title1.setText(getString(R.string.distance_add_time, DateFormatUtil.formatMinutesSeconds((int) data.distanceToAddTime)));
                            title2.setText(getString(R.string.production_add_time, DateFormatUtil.formatMinutesSeconds((int) data.productionOvertime)));
                            title3.setText(getString(R.string.overall_add_time, DateFormatUtil.formatMinutesSeconds((int) data.overallSupplementaryTime)));
                        }
                    }
                })
                .setOutsideTouchable(true)
                .create();
        // Shown under the tapped view, shifted left by 28 dp converted to pixels.
        popupWindow.showAsDropDown(view, -UIUtils.dip2px(28), 0);
    }
}
