/*
 * Shows a dialog that the user cannot cancel, listing overdue orders. For each row the user can
 * mark an exception, confirm delivery, or postpone the reminder. Every completed action removes
 * the order from reminderOrders, refreshes the count header and the adapter, and then calls
 * checkClose. When the list becomes empty, checkClose sends two local refresh broadcasts and
 * dismisses the dialog. Server calls answer through callbacks that post messages to mHandler,
 * which removes operateOrder on success. The field operateOrder holds the row being acted on from
 * the click until the reply, so only the latest action is tracked. Postponing stores a
 * next-reminder time for each order number in the "reminder_time" preferences file.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.TimeoutOrderAdapter;
import com.bravovio.mcd.bean.ExceptionReasonBeans;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.bean.request.MarkExceptionRequest;
import com.bravovio.mcd.bean.request.OrderHandleRequest;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.ArriveTimeUtils;
import com.bravovio.mcd.util.ExitAppUtils;
import com.bravovio.mcd.util.LineUpInfoSPUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Timeout2RemindDialog extends Dialog {
    /**
     * Public name of the preferences file that holds the postponed reminder times, keyed by order
     * number.
     */
    public static final String REMINDER_TIME = "reminder_time";
    private TextView timeoutNumber;
    private ListView timeoutList;
    /**
     * Message codes for mHandler; an error message only causes the loading dialog to be dismissed,
     * because only the success code has a case.
     */
    private final int WHAT_OPERATE_ERROR = 1;
    private final int WHAT_OPERATE_SUCCESS = 2;
    private LoadingProgressDialog loadingDialog;
    private TimeoutOrderAdapter timeoutOrderAdapter;
    private SharedPreferences sp;
    /**
     * Holds the list reference the caller passed; upData clears and refills this same object
     * rather than replacing it.
     */
    List<OrderItemDataBean> reminderOrders;
    /**
     * Set on a mark or arrive click and read when the server answer arrives, so a second click
     * before the reply changes which order is removed.
     */
    private OrderItemDataBean operateOrder;

    public Timeout2RemindDialog(Context context, List<OrderItemDataBean> reminderOrders) {
        super(context, R.style.MyDialog);
        this.reminderOrders = reminderOrders;
        // Context.MODE_PRIVATE keeps the file to this app; the same file is opened for every
        // instance.
        sp = context.getSharedPreferences(REMINDER_TIME, Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: views must be found before initData binds the adapter, and the
        // adapter must exist before initListener attaches to it.
        initView();
        initData();
        initListener();
        // Back and outside touches cannot close the dialog; it closes only through checkClose once
        // every order has been handled.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initListener() {
        timeoutOrderAdapter.setItemBtnClickListener(new TimeoutOrderAdapter.ItemBtnClickListener() {
            @Override
            public void onMarkClick(int position) {
                // Marking first fetches the list of exception reasons; operateOrder is removed
                // only after the later mark request succeeds.
                operateOrder = reminderOrders.get(position);
                getExceptionReason(operateOrder.orderId);
            }

            @Override
            public void onArriveClick(int position) {
                operateOrder = reminderOrders.get(position);
                showConfirmDialog(operateOrder.orderId);
            }

            @Override
            public void onNextClick(int position) {
                OrderItemDataBean orderItemDataBean = reminderOrders.get(position);
                SharedPreferences.Editor editor = sp.edit();
                // remind again in about five minutes
                editor.putLong(orderItemDataBean.orderNo, System.currentTimeMillis() + 300000 - 10000);
                // commit writes synchronously, so the new time is on disk before the row
                // disappears.
                editor.commit();
                // Removal is by index, so the adapter position must match the list index, which
                // holds because the adapter is built from this list.
                reminderOrders.remove(position);
                setTimeoutNum(reminderOrders.size());
                timeoutOrderAdapter.notifyDataSetChanged();
                checkClose();
            }
        });
    }

    /**
     * The loading dialog is created lazily on the resumed activity and reused by all three
     * requests.
     */
    private void getExceptionReason(final int orderId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        // No request body object is passed, so only the common parameters are sent.
        HttpUtil.post(getContext(), HttpURL.GET_EXCEPTION_REASON, JsonUitls.parameters(getContext(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                try {
                    Gson gson = new Gson();
                    ExceptionReasonBeans reasonBeans = gson.fromJson(response.toString(), ExceptionReasonBeans.class);
                    List<ExceptionReasonBeans.Reason> data = reasonBeans.getData();
                    List<String> exceptionList = new ArrayList<>();
                    // Null or empty reason data still opens the abnormal dialog, with an empty
                    // choice list.
                    if (data != null && !data.isEmpty()) {
                        for (ExceptionReasonBeans.Reason reason : data) {
                            exceptionList.add(reason.getReason());
                        }
                    }
                    showAbnormalDialog(orderId, exceptionList);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.network_bad_error);
                }
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });
    }

    private void initData() {
        setTimeoutNum(reminderOrders.size());
        timeoutOrderAdapter = new TimeoutOrderAdapter(reminderOrders);
        timeoutList.setAdapter(timeoutOrderAdapter);
    }

    private void setTimeoutNum(int timeoutNum) {
        if (timeoutNumber != null) {
            // The current count is placed into the timeout_orders_num format string.
            timeoutNumber.setText(String.format(UIUtils.getString(R.string.timeout_orders_num), timeoutNum));
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_timeout2remind);
        timeoutNumber = findViewById(R.id.timeout_number);
        timeoutList = findViewById(R.id.timeout_list);
    }

    private void showAbnormalDialog(int orderId, List<String> exceptionList) {
        // The chosen reason text becomes exceptionNote for the mark request; cancel only closes
        // the chooser and leaves the order listed.
        Dialog dialog = new MarkAbnormalDialog(ExitAppUtils.getInstance().getResumeActivity(),
                exceptionList, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String s) {
                dialog.dismiss();
                MarkExceptionRequest markExceptionRequest = new MarkExceptionRequest();
                markExceptionRequest.orderId = orderId;
                markExceptionRequest.exceptionNote = s;
                markOrderRequest(markExceptionRequest);
            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void markOrderRequest(MarkExceptionRequest markExceptionRequest) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        // Success posts no obj, so the handler skips the arrival-time update and the
        // finish-position record for marked orders.
        HttpUtil.post(getContext(), HttpURL.MARK_EXCEPTION, JsonUitls.parameters(getContext(), markExceptionRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                mHandler.obtainMessage(WHAT_OPERATE_SUCCESS).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the dialog, so the
     * network callbacks end up handled there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The loading dialog is dismissed for every message, success or error.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case WHAT_OPERATE_SUCCESS:
                    // obj is set only by postFinishOrder, where it carries the order id as an
                    // Integer.
                    if (msg.obj != null)
                        ArriveTimeUtils.estimatedArrivalTime((Integer) msg.obj);
                    // Removal is by object, so it finds the same OrderItemDataBean taken from the
                    // list at click time.
                    reminderOrders.remove(operateOrder);
                    setTimeoutNum(reminderOrders.size());
                    timeoutOrderAdapter.notifyDataSetChanged();
                    // Only a confirmed delivery (obj set) of an order whose flag was 0 records the
                    // finish time and consignee position.
                    if (msg.obj != null && operateOrder.isException == 0) {
                        LineUpInfoSPUtils.setFinishOrderTimestamp(AccountInfoManager.gethId(), System.currentTimeMillis());
                        LineUpInfoSPUtils.setFinishOrderLat(AccountInfoManager.gethId(), operateOrder.consigneeLat);
                        LineUpInfoSPUtils.setFinishOrderLng(AccountInfoManager.gethId(), operateOrder.consigneeLng);
                    }
                    // After a success, the dialog may close if that was the last order.
                    checkClose();
                    break;
            }
        }
    };

    /**
     * Applies only while the dialog is shown and built; the count comes from the new list, and
     * checkClose is not called, so an empty list leaves the dialog open showing zero.
     */
    public void upData(List<OrderItemDataBean> timeoutOrderList) {
        if (isShowing() && timeoutOrderList != null && timeoutOrderAdapter != null) {
            reminderOrders.clear();
            reminderOrders.addAll(timeoutOrderList);
            setTimeoutNum(timeoutOrderList.size());
            timeoutOrderAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The confirmation is hosted on the resumed activity; "yes" starts the finish request before
     * dismissing, and "no" only closes it.
     */
    private void showConfirmDialog(final int orderId) {
        CustomDialog.Builder customBuilder = new CustomDialog.Builder(ExitAppUtils.getInstance().getResumeActivity());
        customBuilder.setTitle(getContext().getString(R.string.confirm_tips));
        customBuilder.setMessage(getContext().getResources().getString(R.string.confirm_delivery));
        customBuilder.setPositiveButton(getContext().getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        postFinishOrder(orderId);
                        dialog.dismiss();
                    }
                });
        customBuilder.setNegativeButton(getContext().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        Dialog dialog = customBuilder.create(R.layout.dlg_custom_ordersystem);
        dialog.setCancelable(false);
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * On success the order id is posted as obj, which triggers the arrival-time update and, for
     * flag 0, the finish record in the handler.
     */
    private void postFinishOrder(final int orderId) {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(ExitAppUtils.getInstance().getResumeActivity(), false);
        }
        loadingDialog.show();
        OrderHandleRequest orderHandleRequest = new OrderHandleRequest();
        orderHandleRequest.orderId = orderId;
        HttpUtil.post(getContext(), HttpURL.TIMEOUT_DELIVERY_COMPLETE, JsonUitls.parameters(getContext(), orderHandleRequest), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                mHandler.obtainMessage(WHAT_OPERATE_SUCCESS, orderId).sendToTarget();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                mHandler.obtainMessage(WHAT_OPERATE_ERROR).sendToTarget();
            }
        });
    }

    /**
     * Both refresh broadcasts are sent before dismiss so local receivers can reload lists the
     * dialog has just changed.
     */
    private void checkClose() {
        if (reminderOrders.isEmpty()) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getContext());
            Intent refreshDistribution = new Intent("refresh_distribution_list");
            broadcastManager.sendBroadcast(refreshDistribution);
            Intent intent = new Intent("orderDetailRefresh");
            broadcastManager.sendBroadcast(intent);
            dismiss();
        }
    }
}
