/*
 * Lists orders handed off for outside delivery in two tabs, those waiting to be claimed and those
 * already turned, paging them from the turn-order list endpoint into a ListView wrapped in a
 * SpringView. Every trigger sets pageNo and goes through postTurnOrderList: a tab switch,
 * pull-to-refresh, load-more, the main screen's date, store and order-number filters, and the base
 * class reload. That method reads the shared filter fields queryStatus, orderNo, storeListIds and
 * GlobalVariable.TURN_TIME_TYPE. Responses replace mList on page 1 and append on later pages. The
 * adapter renders mList and offers add-tip, redeploy and cancel actions per row, the first two
 * only on the unclaimed tab.
 */
package com.bravovio.mcd.module.turnorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.TurnOrderListBean;
import com.bravovio.mcd.bean.request.OrderIdReqBean;
import com.bravovio.mcd.bean.request.TurnOrderListReq;
import com.bravovio.mcd.dialog.AddTipDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderAssigned.BaseOrderManageFragment;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;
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
 * 转单订单：待认领 / 已转单。日期、门店、订单号筛选由主界面标题栏直接调用。
 */
public class TurnOrdersFragment extends BaseOrderManageFragment {
    private static final String TAG = "TurnOrdersFragment";
    /**
     * queryStatus of TurnOrderListReq: 1 待认领, 2 已转单. The tab position is queryStatus - 1.
     */
    private static final int STATUS_UNCLAIMED = 1;
    private static final int STATUS_TURNED = 2;

    /**
     * Root view; it stays null until onCreateView. postTurnOrderList returns early while it is
     * null, so a filter call from the main screen before this fragment has a view sends no
     * request.
     */
    private View mView;
    private TabLayout tabLayout;
    private SpringView springView;
    private ListView mListView;
    private TextView tvEmpty;
    private TurnOrderAdapter adapter;
    /**
     * Rows shown by the adapter and shared by both tabs; cleared on a tab switch and on every
     * page-1 response, appended to on later pages.
     */
    private List<TurnOrderListBean.TurnOrder> mList = new ArrayList<>();
    private int queryStatus = STATUS_UNCLAIMED;
    /**
     * Page of the latest request; load-more increments it before asking, and a failed load-more
     * steps it back.
     */
    private int pageNo = 1;
    /**
     * Page count from the last response; load-more stops asking once pageNo reaches it, e.g.
     * pageNo 3 with totalPages 3 shows the no-more-data toast instead of a request.
     */
    private int totalPages = 1;
    /**
     * Order-number filter kept for all later requests; null or empty sends no filter.
     */
    private String orderNo;
    /**
     * Null means all stores; otherwise a single-element list built by onStoresScreening.
     */
    private List<Integer> storeListIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_turn_orders, container, false);
        mContext = getActivity();
        // The dialog must exist before postTurnOrderList, which shows it during the first load
        // just below.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initListener();
        postTurnOrderList();
        return mView;
    }

    private void initView() {
        tabLayout = mView.findViewById(R.id.tab_layout);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.list_view);
        tvEmpty = mView.findViewById(R.id.tv_empty);

        // The second argument selects the first tab, matching the default STATUS_UNCLAIMED. The
        // tab listener is attached only in initListener, so this selection does not start a second
        // load.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.turn_unclaimed), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.turn_turned));

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        adapter = new TurnOrderAdapter();
        mListView.setAdapter(adapter);
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                queryStatus = tab.getPosition() + 1;
                // Clearing at once keeps the previous tab's rows off screen while the new tab
                // loads. A late reply for the old tab is dropped by the status check in
                // postTurnOrderList.
                mList.clear();
                adapter.notifyDataSetChanged();
                pageNo = 1;
                postTurnOrderList();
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
                postTurnOrderList();
            }

            @Override
            public void onLoadmore() {
                // Asks for the next page only if it exists. Otherwise the spring footer has to be
                // closed here, since no request will run to close it.
                if (pageNo + 1 <= totalPages) {
                    pageNo++;
                    postTurnOrderList();
                } else {
                    LogOut.showToast(mContext, getString(R.string.no_more_data));
                    springView.onFinishFreshAndLoad();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, TurnOrderDetailActivity.class);
                // Position indexes mList directly, the same list getItem reads, so the clicked row
                // and the opened order match.
                intent.putExtra("orderId", Integer.valueOf(mList.get(position).orderId));
                startActivity(intent);
            }
        });
    }

    /**
     * 当日/历史切换（GlobalVariable.TURN_TIME_TYPE 已由主界面设置）
     */
    public void onDateFilter() {
        // Resetting to page 1 makes the new date range replace the list rather than append to it;
        // the other filter methods and reload do the same.
        pageNo = 1;
        postTurnOrderList();
    }

    /**
     * 门店筛选，storeId 0 为全部门店
     */
    public void onStoresScreening(int storeId) {
        // storeId 0 clears the filter, so the request carries a null store list; any other id,
        // e.g. 12, becomes the list [12].
        if (storeId == 0) {
            storeListIds = null;
        } else {
            storeListIds = new ArrayList<>();
            storeListIds.add(storeId);
        }
        pageNo = 1;
        postTurnOrderList();
    }

    /**
     * 按外卖单号搜索
     */
    public void onSearchOrder(String orderNo) {
        // Kept for every later refresh and page until replaced; an empty string is sent as null.
        this.orderNo = orderNo;
        pageNo = 1;
        postTurnOrderList();
    }

    //获取转单列表
    private void postTurnOrderList() {
        if (mView == null) {
            return;
        }
        loadingDialog.show();
        // Snapshot of tab and page at request time; the callbacks compare these with the live
        // fields to spot replies that no longer apply.
        final int status = queryStatus;
        final int page = pageNo;
        TurnOrderListReq req = new TurnOrderListReq();
        req.queryStatus = status;
        // TURN_TIME_TYPE 0 is the "today" item of the title popup, 1 the other one.
        req.queryTimeType = GlobalVariable.TURN_TIME_TYPE == 0 ? 1 : 2;
        req.orderNo = TextUtils.isEmpty(orderNo) ? null : orderNo;
        req.storeListIds = storeListIds;
        req.pageNow = pageNo;
        req.pageSize = GlobalVariable.pageSize;
        HttpUtil.post(mContext, HttpURL.OBTAIN_TURN_ORDER_LIST, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Loading and the spring animation are closed before the stale check, so they end
                // even when the reply is then ignored.
                dismissLoading();
                springView.onFinishFreshAndLoad();
                // Drops the reply if the fragment is detached or the user switched tabs while it
                // was in flight. For example, an unclaimed-tab reply arriving after a switch to
                // the turned tab would otherwise fill that tab with unclaimed rows.
                if (!isAdded() || status != queryStatus) {
                    return;
                }
                try {
                    TurnOrderListBean bean = new Gson().fromJson(response.toString(), TurnOrderListBean.class);
                    // Page 1 replaces the list and later pages append. Rows are added only when
                    // data and rows are present, and totalPages keeps its old value when data is
                    // absent.
                    if (pageNo == 1) {
                        mList.clear();
                    }
                    if (bean.data != null) {
                        totalPages = bean.data.pages;
                        if (bean.data.rows != null) {
                            mList.addAll(bean.data.rows);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // The empty hint is re-evaluated after every parsed reply.
                    tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    // A parse failure leaves mList and totalPages as they were.
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
                springView.onFinishFreshAndLoad();
                // Undoes the increment of a failed load-more so the next pull asks for the same
                // page again; e.g. pageNo went from 1 to 2, the request fails, and pageNo returns
                // to 1. The page == pageNo test skips this if another request has changed pageNo
                // since then, and page 1 is never decremented.
                if (page > 1 && page == pageNo) {
                    pageNo--;
                }
            }
        });
    }

    @Override
    protected void reload() {
        pageNo = 1;
        postTurnOrderList();
    }

    //取消转单
    private void postCancelTurnOrder(int orderId) {
        // The cancel request carries only the order id.
        OrderIdReqBean req = new OrderIdReqBean();
        req.setOrderId(orderId);
        postAction(HttpURL.CANCEL_EXTORDER, req, R.string.network_finish);
    }

    /**
     * The dialog hands back the tip as a float; it is posted only on OK, and cancel just closes
     * the dialog.
     */
    private void showAddTipDialog(final int orderId) {
        new AddTipDialog(mContext, new AddTipDialog.DialogClickListener() {
            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onOkClick(Dialog dialog, float number) {
                dialog.dismiss();
                postAddTip(orderId, number);
            }
        }).show();
    }

    //增加小费
    private void postAddTip(int orderId, float tips) {
        // The tip request is built as a map with orderId and tips keys rather than as a request
        // bean.
        Map<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("tips", tips);
        postAction(HttpURL.ADD_TIP, map, R.string.network_finish);
    }

    /**
     * Same code-to-text table as TurnOrderDetailActivity (R.array.turn_orders_status).
     */
    private String getOrderStatus(int status) {
        String[] statusArray = getResources().getStringArray(R.array.turn_orders_status);
        // Maps a status code to an index of the string array. Codes 15, -101 and -102 share index
        // 6, and a code not listed is shown as its number, e.g. 3 gives "3".
        switch (status) {
            case 0:
                return statusArray[0];
            case 2:
                return statusArray[1];
            case 5:
                return statusArray[2];
            case 6:
                return statusArray[3];
            case 7:
                return statusArray[4];
            case 10:
                return statusArray[5];
            case 15:
            case -101:
            case -102:
                return statusArray[6];
            case -90:
                return statusArray[7];
            case -91:
                return statusArray[8];
            case -92:
                return statusArray[9];
            case -1:
                return statusArray[10];
            case -2:
                return statusArray[11];
            case -111:
                return statusArray[12];
            case -112:
                return statusArray[13];
            case -3:
                return statusArray[14];
            default:
                return "" + status;
        }
    }

    /**
     * Reads mList directly and uses the row position as the item id.
     */
    private class TurnOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Holder pattern: a new row inflates its layout and caches its views in the tag, and a
            // recycled row reuses them.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_turn_order, parent, false);
                holder = new Holder();
                holder.tvSerialNumber = convertView.findViewById(R.id.tv_serial_number);
                holder.tvOrderStatus = convertView.findViewById(R.id.tv_order_status);
                holder.tvOrderNo = convertView.findViewById(R.id.tv_order_no);
                holder.tvStore = convertView.findViewById(R.id.tv_store);
                holder.tvReceiverAddress = convertView.findViewById(R.id.tv_receiver_address);
                holder.tvExpectedFinishTime = convertView.findViewById(R.id.tv_expected_finish_time);
                holder.tvTips = convertView.findViewById(R.id.tv_tips);
                holder.tvCompany = convertView.findViewById(R.id.tv_company);
                holder.btnAddTip = convertView.findViewById(R.id.btn_add_tip);
                holder.btnRedeploy = convertView.findViewById(R.id.btn_redeploy);
                holder.btnCancel = convertView.findViewById(R.id.btn_cancel_turn);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final TurnOrderListBean.TurnOrder order = mList.get(position);
            holder.tvSerialNumber.setText("# " + order.serialNumber);
            holder.tvOrderStatus.setText(getOrderStatus(order.orderStatus));
            holder.tvOrderNo.setText(UIUtils.getString(R.string.seeorder_orderno) + order.orderNo);
            holder.tvStore.setText(order.storeName);
            // The receiver address shows only when dataType is 0; any other value shows the
            // hidden-address text.
            holder.tvReceiverAddress.setText(order.dataType == 0 ? order.receiverAddress : UIUtils.getString(R.string.user_address_hidden));
            holder.tvExpectedFinishTime.setText(DateFormatUtil.stampToDateOfHM(order.expectedFinishTime));
            holder.tvTips.setText(getString(R.string.unit) + StringUtils.formatPrice(order.tips));
            // The company line hides when extCompanyName is null or empty, and is set visible
            // again for recycled rows that had hidden it.
            if (TextUtils.isEmpty(order.extCompanyName)) {
                holder.tvCompany.setVisibility(View.GONE);
            } else {
                holder.tvCompany.setVisibility(View.VISIBLE);
                holder.tvCompany.setText(getString(R.string.distribution_company) + order.extCompanyName);
            }
            // Tips and redeploy only while nobody has claimed the order; cancel on both tabs.
            boolean unclaimed = queryStatus == STATUS_UNCLAIMED;
            // Visibility is set on every bind because rows are recycled. queryStatus is read at
            // bind time, so notifyDataSetChanged after a tab switch refreshes the buttons.
            holder.btnAddTip.setVisibility(unclaimed && AccountInfoManager.getTipPermissions() ? View.VISIBLE : View.GONE);
            holder.btnRedeploy.setVisibility(unclaimed && AccountInfoManager.isRedeployEditor() ? View.VISIBLE : View.GONE);
            // Listeners are replaced on every bind so each button acts on the order at the current
            // position, not the one the recycled row showed before.
            holder.btnAddTip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAddTipDialog(order.orderId);
                }
            });
            holder.btnRedeploy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBindCompany(order.orderId, order.storeId);
                }
            });
            holder.btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel request is sent only when the confirm dialog runs this Runnable.
                    showConfirmDialog(getString(R.string.whether_cancel_turn_order), new Runnable() {
                        @Override
                        public void run() {
                            postCancelTurnOrder(order.orderId);
                        }
                    });
                }
            });
            return convertView;
        }
    }

    /**
     * Cached row views; the three buttons are held as TextView.
     */
    private class Holder {
        TextView tvSerialNumber, tvOrderStatus, tvOrderNo, tvStore, tvReceiverAddress,
                tvExpectedFinishTime, tvTips, tvCompany, btnAddTip, btnRedeploy, btnCancel;
    }
}
