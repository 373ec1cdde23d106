/*
 * Lists orders that are past their time but not finished, with a count header and an empty view,
 * reloaded by pull-down, by reload and on return from order detail. Each row offers mark-abnormal,
 * arrive or next. Mark-abnormal and arrive first ask the server for the order's current status.
 * Only a still-open order goes on, either to the exception-reason dialog and its complete request
 * or to the force-complete dialog. Next only hides the row locally. mList is the one list the
 * adapter shows and the handlers index into, and each change to it here is followed by
 * refreshList.
 */
package com.bravovio.mcd.module.timeoutorder;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.TimeoutOrderAdapter;
import com.bravovio.mcd.bean.ExceptionReasonBeans;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.request.MarkExceptionRequest;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MarkAbnormalDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.OrderStatusEntry;
import com.bravovio.mcd.module.orderAssigned.BaseOrderManageFragment;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 超时订单管理：超时未完成的订单，可标记异常完成、强制送达或稍后再处理。
 */
public class TimeoutOrderManageFragment extends BaseOrderManageFragment {
    private static final String TAG = "TimeoutOrderManageFragment";
    /**
     * Picks the follow-up checkOrderStatus takes for a still-open order; any value other than
     * ACTION_MARK leads to the force-complete dialog.
     */
    private static final int ACTION_MARK = 1;
    private static final int ACTION_ARRIVE = 2;

    private View mView;
    private TextView tvTimeoutNumber;
    private SpringView springView;
    private ListView mListView;
    private TextView tvEmpty;
    private TimeoutOrderAdapter adapter;
    /**
     * Given to the adapter and indexed by position in the click handlers; after any change
     * refreshList must run so the rows, the count and the empty view agree.
     */
    private List<OrderItemDataBean> mList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_timeout_order, container, false);
        mContext = getActivity();
        // The loading dialog must exist before the first request below, which shows it.
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initListener();
        // The first load runs only after the views and listeners are in place.
        postTimeoutOrders();
        return mView;
    }

    private void initView() {
        tvTimeoutNumber = mView.findViewById(R.id.tv_timeout_number);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.list_view);
        tvEmpty = mView.findViewById(R.id.tv_empty);

        springView.setHeader(new MyHeader());
        springView.setType(SpringView.Type.FOLLOW);

        // The adapter is built on mList itself, so rows change only through mList plus
        // notifyDataSetChanged.
        adapter = new TimeoutOrderAdapter(mList);
        mListView.setAdapter(adapter);
        setTimeoutNum();
    }

    private void initListener() {
        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                postTimeoutOrders();
            }

            @Override
            public void onLoadmore() {
                // There is no paging, so load-more just ends the animation at once.
                springView.onFinishFreshAndLoad();
            }
        });

        adapter.setItemBtnClickListener(new TimeoutOrderAdapter.ItemBtnClickListener() {
            @Override
            public void onMarkClick(int position) {
                // Positions come straight from the adapter, so they index the same mList.
                checkOrderStatus(mList.get(position), ACTION_MARK);
            }

            @Override
            public void onArriveClick(int position) {
                checkOrderStatus(mList.get(position), ACTION_ARRIVE);
            }

            @Override
            public void onNextClick(int position) {
                // Hidden until the next load.
                mList.remove(position);
                refreshList();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // This list has no header view, so the clicked position indexes mList directly.
                intent.putExtra("orderId", mList.get(position).orderId);
                intent.putExtra("hideButton", true);
                // Started from the activity, which hands request 203 back to this fragment.
                getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_TIMEOUTORDERLIST_REFRESH);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on return from detail whatever the result code is.
        if (requestCode == MainNavigationActivity.REQUEST_CODE_TIMEOUTORDERLIST_REFRESH) {
            postTimeoutOrders();
        }
    }

    private void setTimeoutNum() {
        // The count is the number of rows currently in mList, so rows hidden with next or removed
        // after a status check are not counted.
        tvTimeoutNumber.setText(String.format(getString(R.string.timeout_orders_num), mList.size()));
    }

    private void refreshList() {
        adapter.notifyDataSetChanged();
        setTimeoutNum();
        // The empty view shows only when no rows are left.
        tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void reload() {
        postTimeoutOrders();
    }

    //获取超时未完成订单
    private void postTimeoutOrders() {
        // reload can come before onCreateView has inflated the view; without this check the calls
        // below would touch views that are not set yet.
        if (mView == null) {
            return;
        }
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.OBTAIN_TIMEOUT_ORDERS, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // The loading dialog and refresh animation stop before the isAdded check, so they
                // are ended even when the fragment has been detached.
                dismissLoading();
                springView.onFinishFreshAndLoad();
                if (!isAdded()) {
                    return;
                }
                try {
                    ResultNewBean<List<OrderItemDataBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<OrderItemDataBean>>>() {
                            }.getType());
                    // Cleared only after parsing succeeds, so a parse failure keeps the old rows
                    // and just shows a toast.
                    mList.clear();
                    // Null data leaves the list empty, which brings up the empty view.
                    if (bean.getData() != null) {
                        mList.addAll(bean.getData());
                    }
                    refreshList();
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    /**
     * Statuses after which a timed-out order needs no handling (OrderStatusEntry): 完成, 取消.
     */
    private boolean isFinished(int orderStatus) {
        return orderStatus == OrderStatusEntry.STATUS_COMPLETE || orderStatus == OrderStatusEntry.STATUS_CANCEL;
    }

    /**
     * Asks for the order's current status before acting on it, since the rider may have finished
     * it after the list was loaded.
     */
    private void checkOrderStatus(final OrderItemDataBean order, final int action) {
        loadingDialog.show();
        // The status request takes a list of ids; here it holds only this order's.
        List<Integer> orderIds = new ArrayList<>();
        orderIds.add(order.orderId);
        Map<String, Object> map = new HashMap<>();
        map.put("orderIds", orderIds);
        HttpUtil.post(mContext, HttpURL.CHECK_ORDER_STATUS, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                if (!isAdded()) {
                    return;
                }
                // Stays false unless a returned item with this id has a finished status; an order
                // missing from the reply counts as still open.
                boolean finished = false;
                try {
                    ResultNewBean<List<OrderItemDataBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<OrderItemDataBean>>>() {
                            }.getType());
                    if (bean.getData() != null) {
                        for (OrderItemDataBean item : bean.getData()) {
                            if (item.orderId == order.orderId && isFinished(item.orderStatus)) {
                                finished = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                    // On a parse failure no action follows, neither dialog nor removal.
                    return;
                }
                if (finished) {
                    LogOut.showToast(mContext, R.string.order_status_changed);
                    // Removed by object rather than position, because rows may have shifted while
                    // the check was running.
                    mList.remove(order);
                    refreshList();
                } else if (action == ACTION_MARK) {
                    getExceptionReason(order.orderId);
                } else {
                    showForceCompleteDialog(order.orderId);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    private void getExceptionReason(final int orderId) {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                try {
                    ExceptionReasonBeans reasonBeans = new Gson().fromJson(response.toString(), ExceptionReasonBeans.class);
                    // Only the reason text is kept; null data gives an empty list, and the dialog
                    // still opens with it.
                    List<String> exceptionList = new ArrayList<>();
                    if (reasonBeans.getData() != null) {
                        for (ExceptionReasonBeans.Reason reason : reasonBeans.getData()) {
                            exceptionList.add(reason.getReason());
                        }
                    }
                    showAbnormalDialog(orderId, exceptionList);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    private void showAbnormalDialog(final int orderId, List<String> exceptionList) {
        new MarkAbnormalDialog(mContext, exceptionList, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String reason) {
                // Confirm closes the dialog and sends the chosen reason; cancel below only closes
                // it and sends nothing.
                dialog.dismiss();
                postCompleteExceptionOrder(orderId, reason);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    //标记异常并完成
    private void postCompleteExceptionOrder(int orderId, String reason) {
        // The request carries just the order id and the reason chosen in the dialog.
        MarkExceptionRequest req = new MarkExceptionRequest();
        req.orderId = orderId;
        req.exceptionNote = reason;
        // Sent through postAction with network_finish as its message resource.
        postAction(HttpURL.COMPLETE_EXCEPTION_ORDER, req, R.string.network_finish);
    }
}
