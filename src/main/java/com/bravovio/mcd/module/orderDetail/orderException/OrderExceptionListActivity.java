/*
 * Shows the handling options for an exceptional order passed as JSON in the "info" extra. The
 * first item is always the close request, and a mark-exception item is added when the order's
 * status, its per-stage flags and the account's role allow it. On create it builds that list, asks
 * the server for the rider's remaining close-request count for the order's store, and shows the
 * count in the header and hands it to the adapter. Tapping close opens OrderExceptionActivity only
 * while that count is positive; tapping mark fetches reason strings, shows a picker and posts the
 * chosen reason, finishing on success. A local receiver registered in onCreate and removed in
 * onDestroy closes this screen once OrderExceptionActivity reports a sent request.
 */
package com.bravovio.mcd.module.orderDetail.orderException;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.OrderExceptionListAdapter;
import com.bravovio.mcd.bean.ExceptionReasonBeans;
import com.bravovio.mcd.bean.HorsemanSurplusApplyCountBean;
import com.bravovio.mcd.bean.OrderDetailInfoBean;
import com.bravovio.mcd.bean.request.HorsemanSurplusApplyCountRaq;
import com.bravovio.mcd.bean.request.MarkExceptionRequest;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MarkAbnormalDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * description ：异常订单
 */
public class OrderExceptionListActivity extends Activity {

    private static final String TAG = "OrderExceptionListActivity";
    private Context mContext;

    private ImageView backBtn;
    private RecyclerView recyclerView;
    private OrderExceptionListAdapter mAdapter;
    /**
     * Backing list handed to the adapter; getList appends to it and is called once, from initView.
     */
    private List<String> stringList = new ArrayList<>();
    /**
     * Null until the count request succeeds, so taps on the close item are ignored until then or
     * after a failed request.
     */
    private HorsemanSurplusApplyCountBean countBean;
    private TextView laveText;
    private ExceptionBroadcastReceiver exceptionBroadcastReceiver;
    /**
     * Null when the extra is missing; getList then offers only the close item and mark taps do
     * nothing.
     */
    private OrderDetailInfoBean orderDetailInfoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which is why it precedes the layout call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //强制竖屏显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //设置屏幕常亮
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_order_exception_list);

        mContext = this;
        initView();
        initEvent();
        initData();

        // Registered for the whole lifetime of the screen, so a request sent from the child screen
        // closes this one too.
        registerReceiver();
    }

    /**
     * The action string must match the one OrderExceptionActivity.pushException broadcasts;
     * LocalBroadcastManager delivers only within this app's process.
     */
    private void registerReceiver() {
        exceptionBroadcastReceiver = new ExceptionBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("actionOrderException");
        LocalBroadcastManager.getInstance(mContext).registerReceiver(exceptionBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(exceptionBroadcastReceiver);
        exceptionBroadcastReceiver = null;
    }

    private void initView() {
        String jsonString = getIntent().getStringExtra("info");
        if (!TextUtils.isEmpty(jsonString)) {
            Gson gson = new Gson();
            orderDetailInfoBean = gson.fromJson(jsonString, OrderDetailInfoBean.class);
        }

        this.laveText = findViewById(R.id.lave);
        this.backBtn = findViewById(R.id.btn_back);
        this.recyclerView = findViewById(R.id.recyclerView);
        // getList reads orderDetailInfoBean, so it must run after the parsing above.
        this.mAdapter = new OrderExceptionListAdapter(mContext, getList());

        // Only isException value 2 sets this adapter flag; any other value leaves the adapter's
        // default.
        if (orderDetailInfoBean != null && orderDetailInfoBean.isException == 2) {
            this.mAdapter.setException(true);
        }

        this.mAdapter.setExceptionClick(new OrderExceptionListAdapter.onExceptionClickListener() {
            @Override
            public void OnClick(String item) {
                listOnClick(item);
            }
        });
        //如果可以确保每个 item 的改变不会影响 RecyclerView 的布局, 使用 setHasFixedSize(true) 来提高性能
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        this.recyclerView.setAdapter(mAdapter);

    }

    /**
     * Dispatches on the exact item text, which must match the strings added in getList; any other
     * text does nothing.
     */
    private void listOnClick(String item) {
        switch (item) {
            case "申请关单":
                // Opens the form only when the count is above zero; with no count yet, zero, or a
                // negative count (shown as "--") the tap is silently ignored.
                if (countBean != null && countBean.getData() > 0) {
                    Intent intent = new Intent(this, OrderExceptionActivity.class);
                    if (orderDetailInfoBean != null) {
                        // Passes the same order JSON on, so the form parses it the same way;
                        // without an order the form starts with no extra.
                        intent.putExtra("info", new Gson().toJson(orderDetailInfoBean));
                    }
                    startActivity(intent);
                }

                break;

            case "标记异常（该功能不受次数限制）":
                if (orderDetailInfoBean != null) {
                    // Only orders with isException 0 can be marked; any other value shows the
                    // reminder toast.
                    if (orderDetailInfoBean.isException == 0) {
                        markAbnormal();
                    } else {
                        LogOut.showToast(getApplicationContext(), getString(R.string.exception_reminder));
                    }
                }
                break;
            default:
                break;
        }

    }

    /**
     * Builds the item texts. E.g. status 3 with exceptionInTakeMeal 1 and no custom role gives
     * both items, while status 4 with exceptionInDelivery 0 gives only the close item.
     */
    private List<String> getList() {
        stringList.add("申请关单");

        if (orderDetailInfoBean == null) {
            return stringList;
        }

        //有自定义角色时按角色的标记异常权限判断
        boolean isCanMarkException = true;
        if (AccountInfoManager.isHasRole()) {
            isCanMarkException = AccountInfoManager.isCanMarkException();
        }

        // Statuses 2, 3/31 and 4/9 each use their own stage flag, and any other status never
        // offers marking.
        switch (orderDetailInfoBean.orderStatus) {

            case 2:

                if (isCanMarkException && orderDetailInfoBean.exceptionInReadyToStore != 0) {
                    stringList.add("标记异常（该功能不受次数限制）");
                }
                break;

            case 3:
            case 31:

                if (isCanMarkException && orderDetailInfoBean.exceptionInTakeMeal != 0) {
                    stringList.add("标记异常（该功能不受次数限制）");
                }
                break;

            case 4:
            case 9:

                if (isCanMarkException && orderDetailInfoBean.exceptionInDelivery != 0) {
                    stringList.add("标记异常（该功能不受次数限制）");
                }

                break;

            default:
                break;
        }

        return stringList;
    }

    private void initEvent() {
        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sends the order's store id when an order is present, otherwise the request goes with its
     * default storeId.
     */
    private void initData() {

        shoWLoading();
        HorsemanSurplusApplyCountRaq manualHandler = new HorsemanSurplusApplyCountRaq();
        if (orderDetailInfoBean != null) {
            manualHandler.storeId = orderDetailInfoBean.storeId;
        }

        String param = JsonUitls.parameters(mContext, manualHandler);
        HttpUtil.post(mContext, HttpURL.GET_HORSEMAN_SURPLUS_APPLY_COUNT, param, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showLog(TAG, "获取次数：" + response.toString());
                Gson gson = new Gson();
                countBean = gson.fromJson(response.toString(), HorsemanSurplusApplyCountBean.class);
                if (countBean != null) {

                    mAdapter.setExceptionCount(countBean.getData());

                    //次数为负数时不显示具体次数
                    if (countBean.getData() >= 0) {
                        laveText.setText("处理类型（剩余" + countBean.getData() + "次）");
                    } else {
                        laveText.setText("处理类型（剩余--次）");
                    }
                }

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    private LoadingProgressDialog loadingDialog;

    private void shoWLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingProgressDialog.createDialog(this, false);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Fetches the reason list with no request body, collects each reason's text in the order
     * received, and opens the picker. Any exception while parsing or showing is caught and turned
     * into the network-error toast.
     */
    public void markAbnormal() {
        shoWLoading();
        String param = JsonUitls.parameters(getApplicationContext(), null);
        HttpUtil.post(getApplicationContext(), HttpURL.GET_EXCEPTION_REASON, param, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {

                try {
                    Gson gson = new Gson();
                    ExceptionReasonBeans reasonBeans = gson.fromJson(response.toString(), ExceptionReasonBeans.class);
                    //拿到异常原因列表
                    List<ExceptionReasonBeans.Reason> tags = reasonBeans.getData();
                    List<String> strings = new ArrayList<>();
                    if (tags != null && !tags.isEmpty()) {
                        for (ExceptionReasonBeans.Reason tag : tags) {
                            strings.add(tag.getReason());
                        }
                    }
                    // Runs even when no reasons came back, in which case the picker gets an empty
                    // list.
                    showAbnormalDialog(strings);
                } catch (Exception e) {
                    LogOut.showToast(getApplicationContext(), R.string.network_bad_error);
                }
                // Placed after the try block, so the loading dialog closes whether or not parsing
                // threw.
                dismissLoading();

            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    private void showAbnormalDialog(List<String> tags) {
        
        MarkAbnormalDialog markAbnormalDialog = new MarkAbnormalDialog(this, tags, new MarkAbnormalDialog.DialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog, String tag) {
                dialog.dismiss();

                //提交异常
                MarkExceptionRequest markExceptionRequest = new MarkExceptionRequest();
                // The order is not null here, because listOnClick only reaches markAbnormal after
                // checking it.
                markExceptionRequest.orderId = Integer.valueOf(orderDetailInfoBean.orderId);
                markExceptionRequest.exceptionNote = tag;

                markOrderRequest(markExceptionRequest);

            }

            @Override
            public void onCancelClick(Dialog dialog) {
                dialog.dismiss();
            }
        });
        markAbnormalDialog.show();
    }

    /**
     * Posts the chosen reason; on success it shows a toast and finishes, and on error the screen
     * stays open.
     */
    private void markOrderRequest(MarkExceptionRequest markExceptionRequest) {
        shoWLoading();
        String param = JsonUitls.parameters(mContext, markExceptionRequest);
        HttpUtil.post(mContext, HttpURL.MARK_EXCEPTION, param, new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showToast(getApplicationContext(), R.string.network_finish);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                super.errorCallBack(response);
                dismissLoading();
            }
        });
    }

    /**
     * Checks the action again and finishes on a match, i.e. after the form has sent its request.
     */
    private class ExceptionBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (TextUtils.equals("actionOrderException", intent.getAction())) {
                finish();
            }

        }
    }
}
