/*
 * Loads the operation history of one order and shows it as a vertical timeline of inflated rows.
 * orderId and type come from the fragment arguments, and type selects both the endpoint and the
 * status label table. onCreateView binds the views and starts initData. On success, bindingData
 * fills the header, adds a synthetic order-creation step at the top, and appends one row per
 * process.
 */
package com.bravovio.mcd.module.orderDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.OperatingRecordBean;
import com.bravovio.mcd.bean.request.OperatingRecordReq;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONObject;

public class OperatingRecordFragment extends Fragment {

    /**
     * Filled from R.id.container in onCreateView. It is assigned through "this." because the
     * onCreateView parameter has the same name.
     */
    private LinearLayout container;
    private int orderId;
    /**
     * Stays 0 when no arguments are given, so the customer endpoint and labels are the default.
     */
    private int type;//0--顾客，1--扩展品牌
    private TextView tvSerialNumber;
    private TextView orderStatus;
    private TextView tvPreTime;
    private LoadingProgressDialog loadingProgressDialog;

    public OperatingRecordFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderId = bundle.getInt("orderId");
            type = bundle.getInt("type");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_operating_record, container, false);
        this.container = (LinearLayout) rootView.findViewById(R.id.container);
        tvSerialNumber = (TextView) rootView.findViewById(R.id.tv_serial_number);
        orderStatus = (TextView) rootView.findViewById(R.id.order_status);
        tvPreTime = (TextView) rootView.findViewById(R.id.tv_pre_time);
        loadingProgressDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        initData();
        return rootView;
    }

    private void initData() {
        loadingProgressDialog.show();
        OperatingRecordReq req = new OperatingRecordReq();
        req.setOrderId(orderId);
        // type 0 uses OPERATING_RECORD; any other value uses EXT_OPERATING_RECORD.
        HttpUtil.post(getContext(), type == 0 ? HttpURL.OPERATING_RECORD : HttpURL.EXT_OPERATING_RECORD, JsonUitls.parameters(getActivity(), req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                try {
                    Gson gson = new Gson();
                    // Any exception while parsing or binding, including a null data object, shows
                    // the parse-failure toast. Loading is closed in either case.
                    OperatingRecordBean resultOutData = gson.fromJson(result.toString(), OperatingRecordBean.class);
                    OperatingRecordBean.OperatingRecordData data = resultOutData.getData();
                    bindingData(data);
                } catch (Exception e) {
                    LogOut.showToast(getContext(), R.string.parsing_failure);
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

    private void bindingData(OperatingRecordBean.OperatingRecordData data) {
        orderStatus.setText(type == 0 ? getOrderStatusStr(data.getOrderStatus()) : getExtOrderStatus(data.getOrderStatus()));
        tvPreTime.setText(DateFormatUtil.stampToDateOfHM(data.getFinishTime()));
        tvSerialNumber.setText("#" + data.getSerialNumber());

        // A null process list is replaced with an empty one so the creation step can still be
        // added. The timeline therefore always has at least one row.
        if (data.getProcesses() == null) {
            data.setProcesses(new ArrayList<OperatingRecordBean.OperatingRecordData.OperatingBean>());
        }
        // OperatingBean is an inner class, so it is created through the data instance. It is
        // inserted at index 0 with the order's createTime, so the timeline starts at order
        // placement.
        OperatingRecordBean.OperatingRecordData.OperatingBean createTime = data.new OperatingBean();
        createTime.setCreateTime(data.getCreateTime());
        createTime.setTitle("顾客下单");
        data.getProcesses().add(0, createTime);

        for (int i = 0; i < data.getProcesses().size(); i++) {
            OperatingRecordBean.OperatingRecordData.OperatingBean processesBean = data.getProcesses().get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_operting_record, container, false);
            // The first row hides its top connector and the last row hides its bottom one. A
            // single row hides both.
            if (i == 0) {
                view.findViewById(R.id.top_lin).setVisibility(View.INVISIBLE);
            }
            if (i == data.getProcesses().size() - 1) {
                view.findViewById(R.id.bottom_lin).setVisibility(View.INVISIBLE);
            }
            // Shown as "operator-title", or as the title alone when the operator is empty.
            String stepStr = TextUtils.isEmpty(processesBean.getOperator()) ? processesBean.getTitle() :
                    processesBean.getOperator() + "-" + processesBean.getTitle();
            ((TextView) view.findViewById(R.id.step)).setText(stepStr);
            ((TextView) view.findViewById(R.id.time)).setText(DateFormatUtil.stampToNoYear(processesBean.getCreateTime()));
            container.addView(view);
        }
    }

    /**
     * Maps customer-order status codes to indexes in assign_orders_status, which needs at least 18
     * entries. Some codes share a label: 3 and 31 both use index 3, and 4 and 9 both use index 4.
     * Code 10 maps to index 17, and an unlisted code such as 42 is shown as "42".
     */
    private String getOrderStatusStr(int status) {
        String[] orderStatusStrs = getResources().getStringArray(R.array.assign_orders_status);
        String statusString = "";
        switch (status) {
            case -1:
                statusString = orderStatusStrs[0];
                break;
            case 1:
                statusString = orderStatusStrs[1];
                break;
            case 2:
                statusString = orderStatusStrs[2];
                break;
            case 3:
            case 31:
                statusString = orderStatusStrs[3];
                break;
            case 4:
            case 9:
                statusString = orderStatusStrs[4];
                break;
            case 5:
                statusString = orderStatusStrs[5];
                break;
            case 6:
                statusString = orderStatusStrs[6];
                break;
            case 7:
                statusString = orderStatusStrs[7];
                break;
            case 8:
                statusString = orderStatusStrs[8];
                break;
            case 100:
                statusString = orderStatusStrs[9];
                break;
            case 102:
                statusString = orderStatusStrs[10];
                break;
            case -100:
                statusString = orderStatusStrs[11];
                break;
            case -101:
                statusString = orderStatusStrs[12];
                break;
            case -110:
                statusString = orderStatusStrs[13];
                break;
            case -113:
                statusString = orderStatusStrs[14];
                break;
            case -111:
                statusString = orderStatusStrs[15];
                break;
            case -112:
                statusString = orderStatusStrs[16];
                break;
            case 10:
                statusString = orderStatusStrs[17];
                break;
            default:
                statusString = status + "";
                break;
        }
        return statusString;
    }

    /**
     * Maps status codes for the other order type to indexes in turn_orders_status, which needs at
     * least 15 entries. Codes 15, -101 and -102 share index 6. Unlisted codes are shown as the
     * number itself.
     */
    private String getExtOrderStatus(int status) {
        String statusString = "";
        String[] orderStatusStrs = getResources().getStringArray(R.array.turn_orders_status);
        switch (status) {
            case 0:
                statusString = orderStatusStrs[0];
                break;
            case 2:
                statusString = orderStatusStrs[1];
                break;
            case 5:
                statusString = orderStatusStrs[2];
                break;
            case 6:
                statusString = orderStatusStrs[3];
                break;
            case 7:
                statusString = orderStatusStrs[4];
                break;
            case 10:
                statusString = orderStatusStrs[5];
                break;
            case 15:
            case -101:
            case -102:
                statusString = orderStatusStrs[6];
                break;
            case -90:
                statusString = orderStatusStrs[7];
                break;
            case -91:
                statusString = orderStatusStrs[8];
                break;
            case -92:
                statusString = orderStatusStrs[9];
                break;
            case -1:
                statusString = orderStatusStrs[10];
                break;
            case -2:
                statusString = orderStatusStrs[11];
                break;
            case -111:
                statusString = orderStatusStrs[12];
                break;
            case -112:
                statusString = orderStatusStrs[13];
                break;
            case -3:
                statusString = orderStatusStrs[14];
                break;
            default:
                statusString = status + "";
        }
        return statusString;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loading dialog is dismissed when the view is torn down, so it does not stay on
        // screen after the fragment's views are gone.
        closeLoading();
    }

    private void closeLoading() {
        boolean f1 = loadingProgressDialog != null;
        boolean f2 = loadingProgressDialog.isShowing();
        if (f1 & f2) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
