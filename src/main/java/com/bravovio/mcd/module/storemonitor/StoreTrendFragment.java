package com.bravovio.mcd.module.storemonitor;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.StoreTrendBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.dialog.TimeConstraintPickerView;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.DateFormatUtil;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 门店趋势：选择门店后显示门店趋势（各时间点进单数、骑手数）和今天所选时间段的进单数
 */
public class StoreTrendFragment extends BaseFragment {
    private View itemSelectStore;
    private TextView storeName;
    private View contentScroll;
    private View emptyFrame;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private LinearLayout incomeContainer;
    private LinearLayout trendContainer;
    private StorePickerView storePickerView;
    private TimeConstraintPickerView timePickerView;
    private LoadingProgressDialog loadingDialog;
    private int selectedStoreId;
    /**
     * 时间段（当天的时、分），默认整天
     */
    private int startH = 0, startM = 0, endH = 23, endM = 59;
    /**
     * 尚未返回的请求数，归零时关闭加载框
     */
    private int loadingCount;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_store_trend;
    }

    @Override
    public void initData() {
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        storePickerView = new StorePickerView(mActivity);
        timePickerView = new TimeConstraintPickerView(mActivity);
    }

    @Override
    public void initView(View view) {
        itemSelectStore = view.findViewById(R.id.item_select_store);
        storeName = view.findViewById(R.id.store_name);
        contentScroll = view.findViewById(R.id.content_scroll);
        emptyFrame = view.findViewById(R.id.empty_frame);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        incomeContainer = view.findViewById(R.id.income_container);
        trendContainer = view.findViewById(R.id.trend_container);
        showTimeRange();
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
                        getStoreTrend();
                        getIncomeOrders();
                    }
                });
                storePickerView.ShowDialog(true, false);
            }
        });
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
    public void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showTimeRange() {
        tvStartTime.setText(String.format("%02d:%02d", startH, startM));
        tvEndTime.setText(String.format("%02d:%02d", endH, endM));
    }

    /**
     * 开始时间不能晚于结束时间，结束时间不能早于开始时间
     */
    private void selectTime(final boolean isStart) {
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
                if (selectedStoreId != 0) {
                    getIncomeOrders();
                }
            }
        });
        if (isStart) {
            timePickerView.ShowDialog(0, 0, endH, endM, startH, startM);
        } else {
            timePickerView.ShowDialog(startH, startM, 23, 59, endH, endM);
        }
    }

    private long timeOfToday(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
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
     * 门店趋势：每个时间点一行
     */
    private void getStoreTrend() {
        startLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", selectedStoreId);
        HttpUtil.post(mContext, HttpURL.STORE_TREND, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                finishLoading();
                trendContainer.removeAllViews();
                try {
                    List<StoreTrendBean.TrendNode> nodes = new Gson().fromJson(response.toString(), StoreTrendBean.class).getData();
                    if (nodes == null || nodes.isEmpty()) {
                        addRow(trendContainer, getString(R.string.no_data), "");
                        return;
                    }
                    for (StoreTrendBean.TrendNode node : nodes) {
                        addRow(trendContainer, DateFormatUtil.stampToNoYear(node.getCreateTime()),
                                getString(R.string.income_horseman_value, node.getIncomeCount(), node.getHorsemanCount()));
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
     * 所选时间段的进单数
     */
    private void getIncomeOrders() {
        startLoading();
        HashMap<String, Object> params = new HashMap<>();
        params.put("storeId", selectedStoreId);
        params.put("startTime", timeOfToday(startH, startM));
        params.put("endTime", timeOfToday(endH, endM));
        HttpUtil.post(mContext, HttpURL.INCOME_ORDERS, JsonUitls.parameters(mContext, params), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                finishLoading();
                incomeContainer.removeAllViews();
                try {
                    ResultNewBean<Integer> bean = new Gson().fromJson(response.toString(), new TypeToken<ResultNewBean<Integer>>() {
                    }.getType());
                    int count = bean.getData() != null ? bean.getData() : 0;
                    addRow(incomeContainer, tvStartTime.getText() + " - " + tvEndTime.getText(), getString(R.string.orders_value, count));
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
