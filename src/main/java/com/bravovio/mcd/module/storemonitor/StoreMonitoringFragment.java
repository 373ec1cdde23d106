/*
 * Shows a chosen store's delivery overview, its delivery figures per time point, and its rates
 * next to the averages, each in its own container. Choosing a store through the chooser set up by
 * initStoreChoice, or tapping the title-bar refresh once a store is chosen, runs loadData.
 * loadData sends three requests built from storeIdParams. Each callback clears and refills only
 * its own container, so the replies can land in any order without overwriting one another.
 */
package com.bravovio.mcd.module.storemonitor;

import android.view.View;
import android.widget.LinearLayout;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.StorePandectBean;
import com.bravovio.mcd.bean.StoreRateComparisonBean;
import com.bravovio.mcd.bean.StoreRealtimeDeliveryBean;
import com.bravovio.mcd.listener.RefreshBtnClick;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.StringUtils;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 门店监控：选择门店后显示配送总览、实时配送和比率对比，标题栏刷新按钮重新加载
 */
public class StoreMonitoringFragment extends BaseMonitorFragment implements RefreshBtnClick {
    private LinearLayout pandectContainer;
    private LinearLayout realtimeContainer;
    private LinearLayout comparisonContainer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_monitoring;
    }

    @Override
    public void initView(View view) {
        // Sets up the store chooser from the base fragment; a selection comes back through
        // onStoreSelected.
        initStoreChoice(view);
        pandectContainer = view.findViewById(R.id.pandect_container);
        realtimeContainer = view.findViewById(R.id.realtime_container);
        comparisonContainer = view.findViewById(R.id.comparison_container);
    }

    /**
     * No listeners of its own; loading is driven by store selection and the refresh button.
     */
    @Override
    public void initListener() {
    }

    @Override
    protected void onStoreSelected() {
        loadData();
    }

    @Override
    public void onRefreshBtnClick() {
        // A zero store id counts as no store chosen, so refresh does nothing until one is picked.
        if (selectedStoreId != 0) {
            loadData();
        }
    }

    /**
     * Three independent requests for the same store; none depends on another's result.
     */
    private void loadData() {
        getPandectData();
        getRealtimeData();
        getComparisonData();
    }

    /**
     * 配送总览
     */
    private void getPandectData() {
        postFigures(HttpURL.OBTAIN_PANDECT_DATA, storeIdParams(), new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                // Cleared first so a refresh replaces the six rows rather than adding another set.
                pandectContainer.removeAllViews();
                StorePandectBean.Pandect pandect = new Gson().fromJson(response.toString(), StorePandectBean.class).getData();
                // Six fixed rows: the at-work count in the people format, then confirmed,
                // delivery, completed, overtime and cancelled orders in the orders format.
                addRow(pandectContainer, getString(R.string.label_go_work_count), getString(R.string.people_value, pandect.getGoWorkCount()));
                addRow(pandectContainer, getString(R.string.label_confirmed_orders), getString(R.string.orders_value, pandect.getConfirmedOrders()));
                addRow(pandectContainer, getString(R.string.label_delivery_orders), getString(R.string.orders_value, pandect.getDeliveryOrders()));
                addRow(pandectContainer, getString(R.string.label_complete_orders), getString(R.string.orders_value, pandect.getCompleteOrders()));
                addRow(pandectContainer, getString(R.string.label_overtime_orders), getString(R.string.orders_value, pandect.getOverTimeOrders()));
                addRow(pandectContainer, getString(R.string.label_cancel_orders), getString(R.string.orders_value, pandect.getCancelOrders()));
            }
        });
    }

    /**
     * 实时配送：每个时间点一行
     */
    private void getRealtimeData() {
        postFigures(HttpURL.OBTAIN_REALTIME_DATA, storeIdParams(), new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                // Cleared before parsing, so an empty reply still wipes earlier rows.
                realtimeContainer.removeAllViews();
                List<StoreRealtimeDeliveryBean.RealtimeDelivery> list = new Gson().fromJson(response.toString(), StoreRealtimeDeliveryBean.class).getData();
                // An absent or empty list leaves a single no-data row with an empty value.
                if (list == null || list.isEmpty()) {
                    addRow(realtimeContainer, getString(R.string.no_data), "");
                    return;
                }
                for (StoreRealtimeDeliveryBean.RealtimeDelivery item : list) {
                    // Each entry becomes a row labelled with its hour and minute, whose value
                    // holds its delivery and completed order counts.
                    addRow(realtimeContainer, DateFormatUtil.stampToDateOfHM(item.getCreateTime()),
                            getString(R.string.realtime_delivery_value, item.getDeliveryOrders(), item.getCompleteOrders()));
                }
            }
        });
    }

    /**
     * 比率对比：本店与平均值
     */
    private void getComparisonData() {
        postFigures(HttpURL.OBTAIN_CHART_COMPARISON_DATA, storeIdParams(), new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                // Cleared first so a refresh replaces the three comparison rows.
                comparisonContainer.removeAllViews();
                StoreRateComparisonBean.RateComparison rate = new Gson().fromJson(response.toString(), StoreRateComparisonBean.class).getData();
                // Each rate row puts the store's figure first and the average second, both
                // formatted by StringUtils.formatPrice, in on-time, cancel, manual order.
                addRow(comparisonContainer, getString(R.string.label_ontime_rate),
                        getString(R.string.rate_compare_value, StringUtils.formatPrice(rate.getOnTimeRate()), StringUtils.formatPrice(rate.getAvgOnTimeRate())));
                addRow(comparisonContainer, getString(R.string.label_cancel_rate),
                        getString(R.string.rate_compare_value, StringUtils.formatPrice(rate.getCancelRate()), StringUtils.formatPrice(rate.getAvgCancelRate())));
                addRow(comparisonContainer, getString(R.string.label_manual_rate),
                        getString(R.string.rate_compare_value, StringUtils.formatPrice(rate.getManualRate()), StringUtils.formatPrice(rate.getAvgManualRate())));
            }
        });
    }
}
