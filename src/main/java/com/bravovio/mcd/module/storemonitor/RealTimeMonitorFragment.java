/*
 * Shows a chosen store's live figures in three containers: order counts with their update time,
 * average versus kpi delivery time, and per-period income details. Picking a store through the
 * chooser set up by initStoreChoice, or tapping the title-bar refresh, runs loadData. loadData
 * sends two independent requests built from storeIdParams. Each callback clears and refills only
 * the containers it owns, so the replies may arrive in either order.
 */
package com.bravovio.mcd.module.storemonitor;

import android.view.View;
import android.widget.LinearLayout;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.AvgDeliveryKpiBean;
import com.bravovio.mcd.bean.Node;
import com.bravovio.mcd.bean.RealTimeBean;
import com.bravovio.mcd.listener.RefreshBtnClick;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.util.DateFormatUtil;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * 实时监控：选择门店后显示实时数据、平均配送时长 kpi 和进单明细，标题栏刷新按钮重新加载
 */
public class RealTimeMonitorFragment extends BaseMonitorFragment implements RefreshBtnClick {
    private LinearLayout realtimeContainer;
    private LinearLayout kpiContainer;
    private LinearLayout incomeContainer;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_real_time_monitor;
    }

    @Override
    public void initView(View view) {
        // Sets up the store chooser from the base fragment; a selection comes back through
        // onStoreSelected.
        initStoreChoice(view);
        realtimeContainer = view.findViewById(R.id.realtime_container);
        kpiContainer = view.findViewById(R.id.kpi_container);
        incomeContainer = view.findViewById(R.id.income_container);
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
     * The two requests carry the same store id and do not depend on each other.
     */
    private void loadData() {
        getRealTimeData();
        getAvgDeliveryKpi();
    }

    /**
     * 实时数据和进单明细
     */
    private void getRealTimeData() {
        postFigures(HttpURL.STORE_REAL_TIME, storeIdParams(), new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                // Both containers are cleared because this one response fills the summary rows and
                // the income details.
                realtimeContainer.removeAllViews();
                incomeContainer.removeAllViews();
                RealTimeBean.RealTimeData data = new Gson().fromJson(response.toString(), RealTimeBean.class).getData();
                // Four summary rows in fixed order: update time, then completed, cancelled and
                // overtime order counts.
                addRow(realtimeContainer, getString(R.string.label_update_time), DateFormatUtil.stampToDate(data.getTopCountTime()));
                addRow(realtimeContainer, getString(R.string.label_complete_orders), getString(R.string.orders_value, data.getCompleteOrders()));
                addRow(realtimeContainer, getString(R.string.label_cancel_orders), getString(R.string.orders_value, data.getCancelOrders()));
                addRow(realtimeContainer, getString(R.string.label_overtime_orders), getString(R.string.orders_value, data.getOverTimeOrders()));
                List<Node> incomeDetails = data.getIncomeDetails();
                // The summary rows above stay; only the income section falls back to a single
                // no-data row.
                if (incomeDetails == null || incomeDetails.isEmpty()) {
                    addRow(incomeContainer, getString(R.string.no_data), "");
                    return;
                }
                for (int i = 0; i < incomeDetails.size(); i++) {
                    Node node = incomeDetails.get(i);
                    // Periods are numbered from 1 by their position in the list, and each row
                    // shows that node's incomeCount and horsemanCount.
                    addRow(incomeContainer, getString(R.string.label_period, i + 1),
                            getString(R.string.income_horseman_value, node.incomeCount, node.horsemanCount));
                }
            }
        });
    }

    /**
     * 平均配送时长与 kpi
     */
    private void getAvgDeliveryKpi() {
        postFigures(HttpURL.GET_AVG_DELIVERY_KPI, storeIdParams(), new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                // Cleared first so a refresh replaces the two kpi rows rather than adding more.
                kpiContainer.removeAllViews();
                AvgDeliveryKpiBean.AvgDeliveryKpi kpi = new Gson().fromJson(response.toString(), AvgDeliveryKpiBean.class).getData();
                // Average time comes first, then the kpi time, both placed into the same minutes
                // format.
                addRow(kpiContainer, getString(R.string.label_avg_delivery_time), getString(R.string.minutes_value, kpi.getAvgDeliveryTime()));
                addRow(kpiContainer, getString(R.string.label_kpi_delivery_time), getString(R.string.minutes_value, kpi.getKpiDeliveryTime()));
            }
        });
    }
}
