package com.bravovio.mcd.module.storemonitor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.StorePandectBean;
import com.bravovio.mcd.bean.StoreRateComparisonBean;
import com.bravovio.mcd.bean.StoreRealtimeDeliveryBean;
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
import com.bravovio.mcd.util.StringUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店监控：选择门店后显示配送总览、实时配送和比率对比，标题栏刷新按钮重新加载
 */
public class StoreMonitoringFragment extends BaseFragment implements RefreshBtnClick {
    private View itemSelectStore;
    private TextView storeName;
    private View contentScroll;
    private View emptyFrame;
    private LinearLayout pandectContainer;
    private LinearLayout realtimeContainer;
    private LinearLayout comparisonContainer;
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
        return R.layout.fragment_store_monitoring;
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
        pandectContainer = view.findViewById(R.id.pandect_container);
        realtimeContainer = view.findViewById(R.id.realtime_container);
        comparisonContainer = view.findViewById(R.id.comparison_container);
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
        getPandectData();
        getRealtimeData();
        getComparisonData();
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
     * 配送总览
     */
    private void getPandectData() {
        startLoading();
        HttpUtil.post(mContext, HttpURL.OBTAIN_PANDECT_DATA, storeIdParams(), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                finishLoading();
                pandectContainer.removeAllViews();
                try {
                    StorePandectBean.Pandect pandect = new Gson().fromJson(response.toString(), StorePandectBean.class).getData();
                    addRow(pandectContainer, getString(R.string.label_go_work_count), getString(R.string.people_value, pandect.getGoWorkCount()));
                    addRow(pandectContainer, getString(R.string.label_confirmed_orders), getString(R.string.orders_value, pandect.getConfirmedOrders()));
                    addRow(pandectContainer, getString(R.string.label_delivery_orders), getString(R.string.orders_value, pandect.getDeliveryOrders()));
                    addRow(pandectContainer, getString(R.string.label_complete_orders), getString(R.string.orders_value, pandect.getCompleteOrders()));
                    addRow(pandectContainer, getString(R.string.label_overtime_orders), getString(R.string.orders_value, pandect.getOverTimeOrders()));
                    addRow(pandectContainer, getString(R.string.label_cancel_orders), getString(R.string.orders_value, pandect.getCancelOrders()));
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
     * 实时配送：每个时间点一行
     */
    private void getRealtimeData() {
        startLoading();
        HttpUtil.post(mContext, HttpURL.OBTAIN_REALTIME_DATA, storeIdParams(), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                finishLoading();
                realtimeContainer.removeAllViews();
                try {
                    List<StoreRealtimeDeliveryBean.RealtimeDelivery> list = new Gson().fromJson(response.toString(), StoreRealtimeDeliveryBean.class).getData();
                    if (list == null || list.isEmpty()) {
                        addRow(realtimeContainer, getString(R.string.no_data), "");
                        return;
                    }
                    for (StoreRealtimeDeliveryBean.RealtimeDelivery item : list) {
                        addRow(realtimeContainer, DateFormatUtil.stampToDateOfHM(item.getCreateTime()),
                                getString(R.string.realtime_delivery_value, item.getDeliveryOrders(), item.getCompleteOrders()));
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
     * 比率对比：本店与平均值
     */
    private void getComparisonData() {
        startLoading();
        HttpUtil.post(mContext, HttpURL.OBTAIN_CHART_COMPARISON_DATA, storeIdParams(), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                finishLoading();
                comparisonContainer.removeAllViews();
                try {
                    StoreRateComparisonBean.RateComparison rate = new Gson().fromJson(response.toString(), StoreRateComparisonBean.class).getData();
                    addRow(comparisonContainer, getString(R.string.label_ontime_rate),
                            getString(R.string.rate_compare_value, StringUtils.formatPrice(rate.getOnTimeRate()), StringUtils.formatPrice(rate.getAvgOnTimeRate())));
                    addRow(comparisonContainer, getString(R.string.label_cancel_rate),
                            getString(R.string.rate_compare_value, StringUtils.formatPrice(rate.getCancelRate()), StringUtils.formatPrice(rate.getAvgCancelRate())));
                    addRow(comparisonContainer, getString(R.string.label_manual_rate),
                            getString(R.string.rate_compare_value, StringUtils.formatPrice(rate.getManualRate()), StringUtils.formatPrice(rate.getAvgManualRate())));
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
