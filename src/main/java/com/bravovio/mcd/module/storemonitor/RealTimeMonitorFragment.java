package com.bravovio.mcd.module.storemonitor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.AvgDeliveryKpiBean;
import com.bravovio.mcd.bean.Node;
import com.bravovio.mcd.bean.RealTimeBean;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.listener.RefreshBtnClick;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 实时监控：选择门店后显示实时数据、平均配送时长 kpi 和进单明细，标题栏刷新按钮重新加载
 */
public class RealTimeMonitorFragment extends BaseFragment implements RefreshBtnClick {
    private View itemSelectStore;
    private TextView storeName;
    private View contentScroll;
    private View emptyFrame;
    private LinearLayout realtimeContainer;
    private LinearLayout kpiContainer;
    private LinearLayout incomeContainer;
    private StorePickerView storePickerView;
    private LoadingProgressDialog loadingDialog;
    /**
     * 未选门店时为 0，此时刷新不发请求
     */
    private int selectedStoreId;
    /**
     * 尚未返回的请求数，归零时关闭加载框
     */
    private int loadingCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_real_time_monitor;
    }

    @Override
    public void initData() {
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        storePickerView = new StorePickerView(mActivity);
    }

    @Override
    public void initView(View view) {
        itemSelectStore = view.findViewById(R.id.item_select_store);
        storeName = view.findViewById(R.id.store_name);
        contentScroll = view.findViewById(R.id.content_scroll);
        emptyFrame = view.findViewById(R.id.empty_frame);
        realtimeContainer = view.findViewById(R.id.realtime_container);
        kpiContainer = view.findViewById(R.id.kpi_container);
        incomeContainer = view.findViewById(R.id.income_container);
    }

    @Override
    public void initListener() {
        itemSelectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                    @Override
                    public void onSelected(StoreBean storeBean) {
                        storeName.setText(storeBean.storeName);
                        selectedStoreId = storeBean.storeId;
                        emptyFrame.setVisibility(View.GONE);
                        contentScroll.setVisibility(View.VISIBLE);
                        loadData();
                    }
                });
                storePickerView.ShowDialog(true, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onRefreshBtnClick() {
        if (selectedStoreId != 0) {
            loadData();
        }
    }

    private void loadData() {
        getRealTimeData();
        getAvgDeliveryKpi();
    }

    private String storeIdParams() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", selectedStoreId);
        return JsonUitls.parameters(mContext, params);
    }

    private void startLoading() {
        loadingCount++;
        loadingDialog.show();
    }

    private void finishLoading() {
        loadingCount--;
        if (loadingCount <= 0 && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void addRow(LinearLayout container, String label, String value) {
        View row = LayoutInflater.from(mContext).inflate(R.layout.item_monitor_row, container, false);
        ((TextView) row.findViewById(R.id.row_label)).setText(label);
        ((TextView) row.findViewById(R.id.row_value)).setText(value);
        container.addView(row);
    }

    /**
     * 实时数据和进单明细
     */
    private void getRealTimeData() {
        startLoading();
        HttpUtil.post(mContext, HttpURL.STORE_REAL_TIME, storeIdParams(), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                finishLoading();
                realtimeContainer.removeAllViews();
                incomeContainer.removeAllViews();
                try {
                    RealTimeBean.RealTimeData data = new Gson().fromJson(response.toString(), RealTimeBean.class).getData();
                    addRow(realtimeContainer, getString(R.string.label_update_time), DateFormatUtil.stampToDate(data.getTopCountTime()));
                    addRow(realtimeContainer, getString(R.string.label_complete_orders), getString(R.string.orders_value, data.getCompleteOrders()));
                    addRow(realtimeContainer, getString(R.string.label_cancel_orders), getString(R.string.orders_value, data.getCancelOrders()));
                    addRow(realtimeContainer, getString(R.string.label_overtime_orders), getString(R.string.orders_value, data.getOverTimeOrders()));
                    List<Node> incomeDetails = data.getIncomeDetails();
                    if (incomeDetails == null || incomeDetails.isEmpty()) {
                        addRow(incomeContainer, getString(R.string.no_data), "");
                        return;
                    }
                    for (int i = 0; i < incomeDetails.size(); i++) {
                        Node node = incomeDetails.get(i);
                        addRow(incomeContainer, getString(R.string.label_period, i + 1),
                                getString(R.string.income_horseman_value, node.incomeCount, node.horsemanCount));
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                if (isAdded()) {
                    finishLoading();
                }
            }
        });
    }

    /**
     * 平均配送时长与 kpi
     */
    private void getAvgDeliveryKpi() {
        startLoading();
        HttpUtil.post(mContext, HttpURL.GET_AVG_DELIVERY_KPI, storeIdParams(), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                finishLoading();
                kpiContainer.removeAllViews();
                try {
                    AvgDeliveryKpiBean.AvgDeliveryKpi kpi = new Gson().fromJson(response.toString(), AvgDeliveryKpiBean.class).getData();
                    addRow(kpiContainer, getString(R.string.label_avg_delivery_time), getString(R.string.minutes_value, kpi.getAvgDeliveryTime()));
                    addRow(kpiContainer, getString(R.string.label_kpi_delivery_time), getString(R.string.minutes_value, kpi.getKpiDeliveryTime()));
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.network_bad_error);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                if (isAdded()) {
                    finishLoading();
                }
            }
        });
    }
}
