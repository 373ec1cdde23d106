/*
 * Shows, for a chosen store, a trend list of incomeCount and horsemanCount per time point, and the
 * income order count within a start–end time of today. The range is kept in four hour/minute
 * fields and shown in two labels by showTimeRange. It is edited with one shared
 * TimeConstraintPickerView, whose listener selectTime replaces on every open. Choosing a store
 * loads both sections; changing the range reloads only the income count, and only once a store has
 * been chosen.
 */
package com.bravovio.mcd.module.storemonitor;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.StoreTrendBean;
import com.bravovio.mcd.dialog.TimeConstraintPickerView;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.util.DateFormatUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店趋势：选择门店后显示门店趋势（各时间点进单数、骑手数）和今天所选时间段的进单数
 */
public class StoreTrendFragment extends BaseMonitorFragment {
    private TextView tvStartTime;
    private TextView tvEndTime;
    private LinearLayout incomeContainer;
    private LinearLayout trendContainer;
    private TimeConstraintPickerView timePickerView;
    /**
     * 时间段（当天的时、分），默认整天
     */
    private int startH = 0, startM = 0, endH = 23, endM = 59;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_trend;
    }

    @Override
    public void initData() {
        super.initData();
        // One picker serves both the start and end labels; selectTime sets its listener before
        // each show.
        timePickerView = new TimeConstraintPickerView(mActivity);
    }

    @Override
    public void initView(View view) {
        initStoreChoice(view);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        incomeContainer = view.findViewById(R.id.income_container);
        trendContainer = view.findViewById(R.id.trend_container);
        // Fills the two labels with the default range before any store is chosen.
        showTimeRange();
    }

    @Override
    public void initListener() {
        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(true);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTime(false);
            }
        });
    }

    @Override
    protected void onStoreSelected() {
        // Both sections load on each store choice; the income count uses whatever range is
        // currently set.
        getStoreTrend();
        getIncomeOrders();
    }

    private void showTimeRange() {
        // Zero-padded to two digits, e.g. startH 9 and startM 5 give "09:05".
        tvStartTime.setText(String.format("%02d:%02d", startH, startM));
        tvEndTime.setText(String.format("%02d:%02d", endH, endM));
    }

    /**
     * 开始时间不能晚于结束时间，结束时间不能早于开始时间
     */
    private void selectTime(final boolean isStart) {
        // Replaced on every open, so the captured isStart decides which pair of fields the choice
        // writes.
        timePickerView.setSelectedListener(new TimeConstraintPickerView.SelectedListener() {
            @Override
            public void onSelected(CommonPickerBean timeH, CommonPickerBean timeM, OptionsPickerView timeConstraintPicker) {
                timeConstraintPicker.dismiss();
                if (isStart) {
                    startH = timeH.id;
                    startM = timeM.id;
                } else {
                    endH = timeH.id;
                    endM = timeM.id;
                }
                showTimeRange();
                // With no store chosen, the new range is only displayed; the next store selection
                // uses it.
                if (selectedStoreId != 0) {
                    getIncomeOrders();
                }
            }
        });
        if (isStart) {
            // The start picker gets 00:00 and the current end as its first four arguments and the
            // current start last; the end picker gets the current start and 23:59, then the
            // current end.
            timePickerView.ShowDialog(0, 0, endH, endM, startH, startM);
        } else {
            timePickerView.ShowDialog(startH, startM, 23, 59, endH, endM);
        }
    }

    private long timeOfToday(int hour, int minute) {
        // Uses the current date in the device's default time zone with seconds and milliseconds
        // zeroed, so (9, 30) gives today's 09:30:00.000 in epoch milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 门店趋势：每个时间点一行
     */
    private void getStoreTrend() {
        postFigures(HttpURL.STORE_TREND, storeIdParams(), new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                trendContainer.removeAllViews();
                // The trend list is read straight from the data field of the reply.
                List<StoreTrendBean.TrendNode> nodes = new Gson().fromJson(response.toString(), StoreTrendBean.class).getData();
                // An absent or empty list leaves a single no-data row with an empty value.
                if (nodes == null || nodes.isEmpty()) {
                    addRow(trendContainer, getString(R.string.no_data), "");
                    return;
                }
                for (StoreTrendBean.TrendNode node : nodes) {
                    addRow(trendContainer, DateFormatUtil.stampToNoYear(node.getCreateTime()),
                            getString(R.string.income_horseman_value, node.getIncomeCount(), node.getHorsemanCount()));
                }
            }
        });
    }

    /**
     * 所选时间段的进单数
     */
    private void getIncomeOrders() {
        // Extends the store id params with startTime and endTime in epoch milliseconds; the
        // default range runs from today 00:00:00 to 23:59:00.
        HashMap<String, Object> params = storeIdParams();
        params.put("startTime", timeOfToday(startH, startM));
        params.put("endTime", timeOfToday(endH, endM));
        postFigures(HttpURL.INCOME_ORDERS, params, new FiguresCallback() {
            @Override
            public void onFigures(JSONObject response) {
                incomeContainer.removeAllViews();
                ResultNewBean<Integer> bean = new Gson().fromJson(response.toString(), new TypeToken<ResultNewBean<Integer>>() {
                }.getType());
                // A missing data value is shown as zero orders.
                int count = bean.getData() != null ? bean.getData() : 0;
                // The label is built from the two time labels as they read when the reply arrives,
                // e.g. "08:00 - 12:30".
                addRow(incomeContainer, tvStartTime.getText() + " - " + tvEndTime.getText(), getString(R.string.orders_value, count));
            }
        });
    }
}
