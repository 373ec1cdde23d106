/*
 * Lets the logged-in rider query settlement totals for a date range and, optionally, one store,
 * then shows the figures in the fragment's fixed set of text views. onCreateView binds the views
 * and creates the loading dialog and pickers. It shows the default range of yesterday to
 * yesterday, runs a first query, then wires up the pickers and the query button. Picker selections
 * only update startDate, endDate and mStoreId; nothing is sent until querySettlement runs, which
 * checks the range, posts the request and hands the parsed data to dataUpdating.
 */
package com.bravovio.mcd.module.settlement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.JssBillBean;
import com.bravovio.mcd.bean.JssBillDataBean;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.request.QuerySettlementReqBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MyTimePickerView;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.StringUtils;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class JssRiderSettlementFragment extends Fragment {
    private TextView exceptionNum;
    private TextView refuseNum;
    private TextView cancelNum;
    private TextView finishNum;
    private TextView unit2;
    private TextView offlinePayment;
    private TextView item2Title;
    private TextView unit1;
    private TextView onlinePayment;
    private TextView item1Title;
    private TextView unit0;
    private TextView totalCosts;
    private TextView textTitle;
    private TextView btnQuery;
    private TextView tvEndtime;
    private TextView tvStarttime;
    private LinearLayout selectStore;
    private TextView tvStoreName;

    /**
     * Stays 0 until a store is picked; 0 means no store filter, so the request's store list is
     * left empty.
     */
    private int mStoreId;
    private StorePickerView storePickerView;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    /**
     * Shared by getYesterday, the date setters and querySettlement, so the displayed text and the
     * parsed dates use the same day-only format.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private LoadingProgressDialog loadingDialog;
    /**
     * Field initializers run in declaration order, after simpleDateFormat above, so both ends
     * default to yesterday's date as a yyyy-MM-dd string.
     */
    String startDate = getYesterday();
    String endDate = getYesterday();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_jss_rider_settlement, container, false);
        initView(inflate);
        initData();
        initListener();
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses a dialog that is still showing when the view goes away, for example while a
        // request is still in flight.
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void initListener() {
        selectStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the call while the picker is already showing, so a second tap does not
                // open it again.
                if (storePickerView != null && !storePickerView.isShow()) {
                    storePickerView.ShowDialog();
                }
            }
        });
        // Relies on initView having created storePickerView; the same holds for both time pickers
        // below.
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                mStoreId = storeBean.storeId;
                tvStoreName.setText(storeBean.storeName);
            }
        });
        tvStarttime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setStartDate(date);
            }
        });
        tvEndtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                setEndDate(date);
            }
        });
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                querySettlement();
            }
        });
    }

    private void setEndDate(Date date) {
        endDate = simpleDateFormat.format(date);
        tvEndtime.setText(endDate);
    }

    private void setStartDate(Date date) {
        startDate = simpleDateFormat.format(date);
        tvStarttime.setText(startDate);
    }

    private void initData() {

        tvStarttime.setText(startDate);
        tvEndtime.setText(endDate);

        querySettlement();

    }

    private void querySettlement() {

        // Parsing back the stored strings drops any time of day, so both dates fall at midnight
        // and compare by calendar day.
        try {
            Date start = simpleDateFormat.parse(startDate);
            Date end = simpleDateFormat.parse(endDate);
            if (start.compareTo(end) > 0) {
                LogOut.showToast(getContext(), R.string.tips_settle_time);
                return;
            }
            long diff = end.getTime() - start.getTime();
            // Counts whole days between the two midnights, floored by integer division. A start 31
            // days before the end gives 2,678,400,000 ms / 86,400,000 = 31 and is refused, while
            // 30 days passes; equal dates give 0.
            if (diff / (1000 * 60 * 60 * 24) > 30) {
                LogOut.showToast(getContext(), R.string.tips1_settle_time);
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }

        // Shown only after the checks pass, so the early returns above never leave the dialog up;
        // each callback path except the detached case dismisses it.
        loadingDialog.show();

        // The day-only dates are widened to whole days, with the start at 00:00:00 and the end at
        // 23:59:59, so both endpoint days are included.
        QuerySettlementReqBean querySettlementReqBean = new QuerySettlementReqBean(startDate+" 00:00:00",endDate+" 23:59:59",mStoreId);
        ArrayList<Integer> riderIds = new ArrayList<>();
        // The query is always limited to the single logged-in rider id.
        riderIds.add(AccountInfoManager.gethId());
        querySettlementReqBean.setHorsemanIds(riderIds);
        ArrayList<Integer> storeIds = new ArrayList<>();
        querySettlementReqBean.setStoreIds(storeIds);
        if (mStoreId != 0) {
            storeIds.add(mStoreId);
        }

        HttpUtil.post(getContext(), HttpURL.JSS_SETTLE_ACCOUNTS, JsonUitls.parameters(getContext(), querySettlementReqBean),
                new ResultCallback() {
                    @Override
                    public void successCallBack(JSONObject response) {
                        // The response can arrive after the fragment is detached, when getContext
                        // and getString would no longer work; in that case the dialog is left for
                        // onDestroyView to dismiss.
                        if (!isAdded()) {
                            return;
                        }
                        // The whole response is mapped onto JssBillBean, and only its data part is
                        // shown.
                        JssBillBean jssBillBean = new Gson().fromJson(response.toString(), JssBillBean.class);
                        dataUpdating(jssBillBean.data);
                        dismissLoading();
                        LogOut.showToast(getContext(), getString(R.string.query_successful));
                    }

                    @Override
                    public void errorCallBack(JSONObject response) {
                        super.errorCallBack(response);
                        dismissLoading();
                    }
                });

    }

    private void initView(View inflate) {
        exceptionNum = (TextView) inflate.findViewById(R.id.exception_num);
        refuseNum = (TextView) inflate.findViewById(R.id.refuse_num);
        cancelNum = (TextView) inflate.findViewById(R.id.cancel_num);
        finishNum = (TextView) inflate.findViewById(R.id.finish_num);
        unit2 = (TextView) inflate.findViewById(R.id.unit2);
        offlinePayment = (TextView) inflate.findViewById(R.id.offline_payment);
        item2Title = (TextView) inflate.findViewById(R.id.item2_title);
        unit1 = (TextView) inflate.findViewById(R.id.unit1);
        onlinePayment = (TextView) inflate.findViewById(R.id.online_payment);
        item1Title = (TextView) inflate.findViewById(R.id.item1_title);
        unit0 = (TextView) inflate.findViewById(R.id.unit0);
        totalCosts = (TextView) inflate.findViewById(R.id.total_costs);
        textTitle = (TextView) inflate.findViewById(R.id.text_title);
        btnQuery = (TextView) inflate.findViewById(R.id.btn_query);
        tvEndtime = (TextView) inflate.findViewById(R.id.tv_end_time);
        tvStarttime = (TextView) inflate.findViewById(R.id.tv_start_time);
        selectStore = (LinearLayout) inflate.findViewById(R.id.select_store);
        tvStoreName = (TextView) inflate.findViewById(R.id.tv_store_name);

        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        storePickerView = new StorePickerView(getActivity());
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
    }

    /**
     * Takes the current time and steps the calendar back one day, which rolls the month and year
     * as needed, then formats only the date part. The null check covers a call made before
     * simpleDateFormat's initializer has run.
     */
    private String getYesterday() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        date = calendar.getTime();
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return simpleDateFormat.format(date);
    }

    private void dataUpdating(JssBillDataBean data) {
        // A response without data leaves the previous figures on screen.
        if (data == null)
            return;

        // Reuses the layout's slots under new labels. The header holds the order fee prefixed by
        // the unit string, and the two middle items hold the split-before and split-after
        // quantities, with unit0 hidden and unit1 and unit2 shown.
        totalCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(data.getOrderFee()));
        textTitle.setText(R.string.original_total_amount);
        unit0.setVisibility(View.GONE);
        onlinePayment.setText(data.getSplitBeforeQty() + "");
        item1Title.setText(R.string.quantity_before_unpacking);
        unit1.setVisibility(View.VISIBLE);
        offlinePayment.setText(data.getSplitAfterQty() + "");
        item2Title.setText(R.string.quantity_after_unpacking);
        unit2.setVisibility(View.VISIBLE);

        // The four count slots keep their view names but show, in order, the no-split quantity,
        // the split quantity, the morning quantity and the night quantity.
        finishNum.setText(data.getNoUseSplitQty() + "");
        cancelNum.setText(data.getUseSplitQty() + "");
        refuseNum.setText(data.getMornQty() + "");
        exceptionNum.setText(data.getNightQty() + "");
    }
}
