/*
 * Lists cancelled orders and keeps the list fresh by polling with a Handler while the page is the
 * visible, resumed tab. startTimeToRefresh is reached from becoming visible, from resume and from
 * pull-down, and posts an immediate WHAT_REFRESH_LIST_TASK message that carries LOADING. Each
 * handled message queues the next one 15 s later while AccountInfoManager.getStatus() is 1, then
 * fetches through postGetData, which replaces dataSources and updates the adapter and empty text.
 * stopTimeToRefresh and onDestroyView clear the queue. mView also serves as the marker that views
 * still exist, and network callbacks check it before touching them.
 */
package com.bravovio.mcd.module.orderSystem;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.OrderItemBean;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.bean.request.HorseManOrders;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 已取消订单列表（订单页第三个标签）：GET_ORDERS queryType 3，页面可见时每15秒刷新
 */
public class OrderCancelFragment extends BaseLazyFragment {

    /**
     * Marker for the message obj. A refresh whose obj equals it shows the loading dialog, while
     * the delayed poll messages carry no obj, so only the first refresh of a round shows the
     * dialog.
     */
    public static final String LOADING = "loading";
    /**
     * 取消订单
     */
    private static final int QUERY_TYPE_CANCEL = 3;
    private static final int WHAT_REFRESH_LIST_TASK = 7;
    /**
     * Poll interval in milliseconds, passed to sendEmptyMessageDelayed.
     */
    private final long period = 15000;

    private View mView;
    private Context mContext;
    private SpringView springView;
    private ListView listView;
    private TextView tvEmpty;
    private LoadingProgressDialog loadingDialog;
    private List<OrderItemDataBean> dataSources = new ArrayList<>();
    private CancelOrderAdapter adapter;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH_LIST_TASK) {
                // The immediate message from startTimeToRefresh carries LOADING and compares true.
                // The empty delayed ones compare false, so polling runs without a dialog.
                boolean isShowLoading = LOADING.equals(msg.obj);
                // Drops any other pending refresh so at most one poll stays queued.
                removeMessages(WHAT_REFRESH_LIST_TASK);
                // The next poll is queued before the request is sent and regardless of its
                // outcome. Once the status is no longer 1, no further poll is scheduled and this
                // run is the last.
                if (AccountInfoManager.getStatus() == 1) {
                    sendEmptyMessageDelayed(WHAT_REFRESH_LIST_TASK, period);
                }
                refreshList(isShowLoading);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView stays non-null until onDestroyView. The network callbacks read it to know whether
        // the views are still alive.
        mView = inflater.inflate(R.layout.fragment_order_cancel, null);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        springView = mView.findViewById(R.id.spring_view);
        listView = mView.findViewById(R.id.lv);
        tvEmpty = mView.findViewById(R.id.tv_empty);
        adapter = new CancelOrderAdapter();
        listView.setAdapter(adapter);
        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                // Pull-down goes through the same path as becoming visible, so it also restarts
                // the 15 s cycle from zero.
                startTimeToRefresh();
            }

            @Override
            public void onLoadmore() {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // position indexes dataSources directly, matching the adapter's rows one to one.
                intent.putExtra("orderId", dataSources.get(position).orderId);
                intent.putExtra("hideButton", true);
                startActivity(intent);
            }
        });
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Once mView is null, late network callbacks skip the adapter and SpringView updates.
        mView = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Removes every queued refresh, which ends polling for this view.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStartRefresh() {
        startTimeToRefresh();
    }

    @Override
    protected void onStopRefresh() {
        stopTimeToRefresh();
    }

    /**
     * 页面可见时立即刷新并开始轮询
     */
    public void startTimeToRefresh() {
        // Does nothing unless the page is added, resumed and the visible tab, so a pull-down or
        // call on an off-screen page sends no request.
        if (!isAdded() || !isResumed() || !getUserVisibleHint()) {
            return;
        }
        // Cancels any poll already waiting, so the cycle restarts from this immediate refresh.
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
        // Delivered on a later loop pass rather than run inline, with obj LOADING so the dialog
        // shows.
        mHandler.obtainMessage(WHAT_REFRESH_LIST_TASK, LOADING).sendToTarget();
    }

    public void stopTimeToRefresh() {
        mHandler.removeMessages(WHAT_REFRESH_LIST_TASK);
    }

    private void refreshList(boolean isLoading) {
        // Checked again when the message fires, so a message delivered while the page is not shown
        // sends no request.
        if (!isAdded() || !isResumed() || !getUserVisibleHint()) {
            return;
        }
        postGetData(isLoading);
    }

    private void postGetData(boolean isLoading) {
        if (isLoading) {
            // Only refreshes flagged with LOADING show the dialog. finishLoading dismisses it on
            // both outcomes.
            loadingDialog.show();
        }
        HorseManOrders bean = new HorseManOrders();
        bean.queryType = QUERY_TYPE_CANCEL;
        bean.latitude = GlobalVariable.lat;
        bean.longitude = GlobalVariable.lng;
        HttpUtil.post(mContext, HttpURL.GET_ORDERS, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject jsonObject) {
                try {
                    OrderItemBean orderItemBean = new Gson().fromJson(jsonObject.toString(), OrderItemBean.class);
                    // Cleared only after parsing succeeds, so a parse failure keeps the previous
                    // rows. A response without data or orders leaves the list empty and shows
                    // tvEmpty.
                    dataSources.clear();
                    if (orderItemBean.data != null && orderItemBean.data.orders != null) {
                        dataSources.addAll(orderItemBean.data.orders);
                    }
                    if (mView != null) {
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(dataSources.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                } catch (Exception ex) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
                // Runs after both a successful parse and a caught exception.
                finishLoading();
            }

            @Override
            public void errorCallBack(JSONObject jsonObject) {
                super.errorCallBack(jsonObject);
                finishLoading();
            }
        });
    }

    private void finishLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // After onDestroyView the SpringView belongs to a discarded view, so the refresh header is
        // closed only while mView is set.
        if (mView != null) {
            springView.onFinishFreshAndLoad();
        }
    }

    private class CancelOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataSources.size();
        }

        @Override
        public Object getItem(int position) {
            return dataSources.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_order_cancel, parent, false);
                holder = new ViewHolder();
                holder.tvOrderNo = convertView.findViewById(R.id.tv_order_no);
                holder.tvStoreName = convertView.findViewById(R.id.tv_store_name);
                holder.tvAddress = convertView.findViewById(R.id.tv_address);
                holder.tvTime = convertView.findViewById(R.id.tv_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            OrderItemDataBean item = dataSources.get(position);
            holder.tvOrderNo.setText(getString(R.string.seeorder_orderno) + (item.orderNo == null ? "" : item.orderNo));
            holder.tvStoreName.setText(item.supplierName == null ? "" : item.supplierName);
            holder.tvAddress.setText(getString(R.string.order_address) + (item.consigneeAddress == null ? "" : item.consigneeAddress));
            // A receive time of 0 or less shows blank instead of a formatted date.
            holder.tvTime.setText(item.receiveOrderTime > 0 ? DateFormatUtil.stampToDate(item.receiveOrderTime) : "");
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView tvOrderNo;
        TextView tvStoreName;
        TextView tvAddress;
        TextView tvTime;
    }
}
