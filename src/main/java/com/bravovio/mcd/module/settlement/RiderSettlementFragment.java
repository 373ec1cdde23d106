/*
 * Shows a rider's settlement summary for a chosen store and date range, and fetches it again each
 * time the query button is pressed. The views and picker dialogs are created first, then the
 * default range (yesterday to yesterday) is shown and queried at once, and then the click and
 * picker listeners are wired. Picked dates are kept as yyyy-MM-dd strings, and querySettlement
 * parses them again to check the range before it posts. The server reply is mapped into a
 * BillDataBean by Gson and written into the views by dataUpdating. That method also keeps the
 * per-order distance list that the "finished" cell later passes to FinishOrderDistanceActivity.
 */
package com.bravovio.mcd.module.settlement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.BillBean;
import com.bravovio.mcd.bean.BillDataBean;
import com.bravovio.mcd.bean.DeliveryDistanceBean;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.bean.request.QuerySettlementReqBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MyTimePickerView;
import com.bravovio.mcd.dialog.StorePickerView;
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

public class RiderSettlementFragment extends Fragment {

    private static final String TAG = "RiderSettlementFragment";
    private TextView totalCosts;
    private TextView onlinePayment;
    private TextView offlinePayment;
    private TextView textTitle;
    private TextView item1Title;
    private TextView item2Title;
    private TextView btnQuery;
    private TextView tvStarttime;
    private TextView tvEndtime;
    /**
     * One formatter is used for the text fields, for the dates from the pickers and for parsing
     * before a query, so every date string in the fragment has the same yyyy-MM-dd shape.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView tvStoreName;
    private StorePickerView storePickerView;
    /**
     * Field initializers run in textual order, so simpleDateFormat above is already assigned when
     * these two calls run. Both bounds start on the day before today, which is a one-day range.
     */
    String startDate = getYesterday();
    String endDate = getYesterday();
    private LoadingProgressDialog loadingDialog;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    private TextView averageDeliveryTime;
    private TextView deliverability;
    private TextView closeOddsNumTv;
    private TextView andSingleNumTv;
    private TextView averageArrivalStoreTime;
    private TextView exceptionNum;
    private TextView refuseNum;
    private TextView cancelNum;
    private TextView finishNum;
    private TextView unit2;
    private TextView unit1;
    private TextView unit0;
    private View lineRedelivery;
    private TextView totalCostsCommission;
    private LinearLayout item_1, item_2;
    private LinearLayout row5;
    private View line4;
    private TextView title_1;
    private TextView title_2;
    private TextView num_1;
    private TextView num_2;
    private TextView unit_1, unit_2;
    private LinearLayout selectStore;
    private LinearLayout itemFinish;
    /**
     * This stays 0 until a store is picked, and the first automatic query sends it as it is.
     */
    private int mStoreId;
    private LinearLayout itemCancel;
    private TextView numCancelTv;
    /**
     * This is replaced on every successful query and read only by the finished-orders click
     * handler, so it always holds the result of the latest reply.
     */
    private ArrayList<DeliveryDistanceBean> deliveryDistanceList;
    private View lineCommission;
    private LinearLayout itemCommission;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before the other two steps, because it creates the dialogs and pickers
        // that initListener attaches to and that initData's query shows.
        View view = inflater.inflate(R.layout.fragment_rider_settlement, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request may still be in flight when the view goes away. Dismissing here keeps the
        // dialog from staying on screen, since the success callback returns early once the
        // fragment is no longer added.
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
                // The isShow check stops a second tap from opening the store picker again while it
                // is already open.
                if (storePickerView != null && !storePickerView.isShow()) {
                    storePickerView.ShowDialog();
                }
            }
        });
        storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
            @Override
            public void onSelected(StoreBean storeBean) {
                // Picking a store changes only the id and label. Nothing is fetched until the
                // query button is pressed.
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
        itemFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is null before the first successful reply and can be empty for a range
                // with no finished orders. Either way a toast is shown instead of opening an empty
                // screen.
                if (deliveryDistanceList == null || deliveryDistanceList.isEmpty()) {
                    LogOut.showToast(getContext(), R.string.no_data);
                    return;
                }
                Intent intent = new Intent(getContext(), FinishOrderDistanceActivity.class);
                // This works only because the list is an ArrayList of Parcelable items. The key
                // must match the one the receiving activity reads.
                intent.putParcelableArrayListExtra("deliveryDistanceOrdersBean", deliveryDistanceList);
                startActivity(intent);
            }
        });

    }

    private void setEndDate(Date date) {
        // The string is stored rather than the Date, so the time of day from the picker is dropped
        // and the range is always compared as whole days.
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

        // The first fetch happens as soon as the view is built, using yesterday for both bounds
        // and store id 0.
        querySettlement();
    }

    private void querySettlement() {

        // Parsing the strings again gives Date objects at midnight, so the comparison and the day
        // count below work on whole calendar days.
        Date startTime = null;
        Date endTime = null;
        try {
            startTime = simpleDateFormat.parse(startDate);
            endTime = simpleDateFormat.parse(endDate);
            // A start after the end is rejected before any request is sent. Equal dates are
            // allowed and mean a single day.
            if (startTime.compareTo(endTime) > 0) {
                LogOut.showToast(getContext(), R.string.tips_settle_time);
                return;
            }
            // The millisecond difference is divided by 86,400,000 and the remainder is dropped.
            // For example, a start on day 1 and an end on day 31 of a month gives 30 and passes,
            // while an end one day later gives 31 and is refused.
            long i = (endTime.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24);//计算两个日期相差天数
            if (i > 30) {
                LogOut.showToast(getContext(), R.string.tips1_settle_time);
                return;
            }

        } catch (ParseException e) {
            e.printStackTrace();
            // The strings always come from the same formatter, so this branch is reached only if a
            // string was set some other way. It returns without showing the dialog.
            return;
        }
        // The dialog is shown only after validation passes, so an early return above never leaves
        // it open.
        loadingDialog.show();
        // Adding the start and end times of day turns the two dates into a range that includes
        // both whole days.
        QuerySettlementReqBean querySettlementReqBean = new QuerySettlementReqBean(startDate + " 00:00:00", endDate + " 23:59:59", mStoreId);
        LogOut.showLog(TAG, "参数 骑手结算：" + JsonUitls.parameters(getContext(), querySettlementReqBean));
        HttpUtil.post(getContext(), HttpURL.SETTLE_ACCOUNTS, JsonUitls.parameters(getContext(), querySettlementReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                LogOut.showLog(TAG, "骑手结算：" + response.toString());
                // A reply can arrive after the fragment has been detached, and getString or
                // getContext would then fail. Returning here skips the update, and onDestroyView
                // has already dismissed the dialog.
                if (!isAdded()) {
                    return;
                }
                BillBean billBean = new Gson().fromJson(response.toString(), BillBean.class);
                // dataUpdating returns without touching the views when data is null, but the
                // success toast below is still shown.
                dataUpdating(billBean.data);
                LogOut.showToast(getContext(), getString(R.string.query_successful));
                dismissLoading();
            }

            @Override
            public void errorCallBack(JSONObject response) {
                LogOut.showLog(TAG, "骑手结算：" + response.toString());
                super.errorCallBack(response);
                // Dismissing after the super call closes the dialog on a failed request whatever
                // the inherited handler does.
                dismissLoading();
            }
        });
    }

    private void initView(View view) {
        itemCancel = (LinearLayout) view.findViewById(R.id.item_cancel);
        numCancelTv = (TextView) view.findViewById(R.id.num_cancel);
        andSingleNumTv = (TextView) view.findViewById(R.id.and_single_num);
        closeOddsNumTv = (TextView) view.findViewById(R.id.close_odds_num);
        unit_2 = (TextView) view.findViewById(R.id.unit_2);
        num_2 = (TextView) view.findViewById(R.id.num_2);
        title_2 = (TextView) view.findViewById(R.id.title_2);
        item_2 = (LinearLayout) view.findViewById(R.id.item_2);
        lineRedelivery = view.findViewById(R.id.line_redelivery);
        item_1 = (LinearLayout) view.findViewById(R.id.item_1);
        unit_1 = (TextView) view.findViewById(R.id.unit_1);
        num_1 = (TextView) view.findViewById(R.id.num_1);
        title_1 = (TextView) view.findViewById(R.id.title_1);
        row5 = (LinearLayout) view.findViewById(R.id.row5);
        line4 = view.findViewById(R.id.line4);
        averageArrivalStoreTime = (TextView) view.findViewById(R.id.average_arrival_store_time);
        deliverability = (TextView) view.findViewById(R.id.deliverability);
        averageDeliveryTime = (TextView) view.findViewById(R.id.average_delivery_time);
        exceptionNum = (TextView) view.findViewById(R.id.exception_num);
        refuseNum = (TextView) view.findViewById(R.id.refuse_num);
        cancelNum = (TextView) view.findViewById(R.id.cancel_num);
        finishNum = (TextView) view.findViewById(R.id.finish_num);
        itemFinish = (LinearLayout) view.findViewById(R.id.item_finish);
        unit2 = (TextView) view.findViewById(R.id.unit2);
        offlinePayment = (TextView) view.findViewById(R.id.offline_payment);
        item2Title = (TextView) view.findViewById(R.id.item2_title);
        unit1 = (TextView) view.findViewById(R.id.unit1);
        onlinePayment = (TextView) view.findViewById(R.id.online_payment);
        item1Title = (TextView) view.findViewById(R.id.item1_title);
        unit0 = (TextView) view.findViewById(R.id.unit0);
        totalCosts = (TextView) view.findViewById(R.id.total_costs);
        textTitle = (TextView) view.findViewById(R.id.text_title);
        btnQuery = (TextView) view.findViewById(R.id.btn_query);
        tvEndtime = (TextView) view.findViewById(R.id.tv_end_time);
        tvStarttime = (TextView) view.findViewById(R.id.tv_start_time);
        selectStore = (LinearLayout) view.findViewById(R.id.select_store);
        tvStoreName = (TextView) view.findViewById(R.id.tv_store_name);
        lineCommission = view.findViewById(R.id.line_commission);
        itemCommission = (LinearLayout) view.findViewById(R.id.item_commission);
        totalCostsCommission = (TextView) view.findViewById(R.id.total_costs_commission);
        // The pickers and the loading dialog are built against the host activity rather than the
        // view, so they need the fragment to be attached when onCreateView runs.
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        storePickerView = new StorePickerView(getActivity());
        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
    }

    private String getYesterday() {
        Date today = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        cal.add(Calendar.DATE, -1);
        // This guard creates the formatter if the method is ever called before the field has been
        // assigned.
        if (simpleDateFormat == null) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
        return simpleDateFormat.format(cal.getTime());
    }

    /**
     * Each reply rewrites every shown value and resets the visibility of each optional section, so
     * values from the previous range never stay on screen.
     */
    private void dataUpdating(BillDataBean data) {
        if (data == null) {
            return;
        }
        // Type 0 fills the three top cells with money amounts, each with the currency prefix, and
        // hides the separate unit labels. Any other value fills them with order counts and shows
        // the unit labels instead.
        if (data.appBillDisplayType == 0) {
            totalCosts.setText(getString(R.string.unit) + StringUtils.formatPrice(data.fetchFromReceiverSum));//已支配配送费（元）
            onlinePayment.setText(getString(R.string.unit) + StringUtils.formatPrice(data.payOrderSum));//在线支付（已付）
            offlinePayment.setText(getString(R.string.unit) + StringUtils.formatPrice(data.deliveryOrderSum));//货到付款（已付）
            textTitle.setText(R.string.the_amount_have_paid_for_the_delivery);
            item1Title.setText(R.string.online_payment_amount);
            item2Title.setText(R.string.cash_on_delivery);
            unit0.setVisibility(View.GONE);
            unit1.setVisibility(View.GONE);
            unit2.setVisibility(View.GONE);
        } else {
            totalCosts.setText("" + data.fetchFromReceiverNum);
            onlinePayment.setText("" + data.payOrderNum);
            offlinePayment.setText("" + data.deliveryOrderNum);
            textTitle.setText(R.string.paid_order_quantity);
            item1Title.setText(R.string.online_payment_quantity);
            item2Title.setText(R.string.cash_on_delivery_quantity);
            unit0.setVisibility(View.VISIBLE);
            unit1.setVisibility(View.VISIBLE);
            unit2.setVisibility(View.VISIBLE);
        }
        // The extra commission cell and its divider appear only when the flag is exactly 1. Any
        // other value hides both.
        if(data.showCommission == 1){
            lineCommission.setVisibility(View.VISIBLE);
            itemCommission.setVisibility(View.VISIBLE);
            totalCostsCommission.setText(getString(R.string.unit) + StringUtils.formatPrice(data.fetchFromReceiverSumAddCommission));
        }else {
            lineCommission.setVisibility(View.GONE);
            itemCommission.setVisibility(View.GONE);
        }

        finishNum.setText("" + data.finishNum);//配送完成
        cancelNum.setText("" + data.canncelNum);//已退单
        refuseNum.setText("" + data.refuseNum);//拒单
        exceptionNum.setText("" + data.markExceptionNum);//异常
        // These two durations are set as strings straight from the reply, while the count fields
        // are turned into text by concatenation.
        averageDeliveryTime.setText(data.avgDeliveryTime);//平均配送时长
        deliverability.setText(data.deliveryOdds + "%");//准时率
        closeOddsNumTv.setText("" + data.advanceCloseOrderCount);//离店关闭单量
        andSingleNumTv.setText("" + data.threeMergeOrderCount);//取货员三合一单量
        averageArrivalStoreTime.setText(data.arrivalStoreDurationAvg);
        // The two optional metrics share one row. When both flags are 1 the row has two cells and
        // a divider. When only one flag is 1, that metric goes into the first cell and the second
        // cell is made INVISIBLE, so it keeps its space in the row. When neither is 1, the whole
        // row and its dividers are hidden.
        if (data.showRedelivery == 1 && data.showDeliveryDay == 1) {
            line4.setVisibility(View.VISIBLE);
            row5.setVisibility(View.VISIBLE);
            lineRedelivery.setVisibility(View.VISIBLE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.VISIBLE);
            title_1.setText(R.string.redelivery_num);//复送单量
            title_2.setText(R.string.delivery_day);//配送天数
            num_1.setText("" + data.redeliveryAmount);
            num_2.setText("" + data.deliveryDayTotal);
            unit_1.setText(R.string.single);//单
            unit_2.setText(R.string.days);
        } else if (data.showRedelivery == 1) {
            line4.setVisibility(View.VISIBLE);
            row5.setVisibility(View.VISIBLE);
            lineRedelivery.setVisibility(View.GONE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.INVISIBLE);
            title_1.setText(R.string.redelivery_num);
            num_1.setText("" + data.redeliveryAmount);
            unit_1.setText(R.string.single);
        } else if (data.showDeliveryDay == 1) {
            line4.setVisibility(View.VISIBLE);
            row5.setVisibility(View.VISIBLE);
            lineRedelivery.setVisibility(View.GONE);
            item_1.setVisibility(View.VISIBLE);
            item_2.setVisibility(View.INVISIBLE);
            title_1.setText(R.string.delivery_day);
            num_1.setText("" + data.deliveryDayTotal);
            unit_1.setText(R.string.days);
        } else {
            item_1.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            row5.setVisibility(View.GONE);
            lineRedelivery.setVisibility(View.GONE);
        }

        if (data.showCancelComplete == 1) {
            itemCancel.setVisibility(View.VISIBLE);
        } else {
            itemCancel.setVisibility(View.GONE);
        }
        // The count is written even when its cell is hidden, so the text is already correct if a
        // later reply turns the flag on.
        numCancelTv.setText("" + data.cancelCompleteOrderCount);

        // Storing the list last means it is replaced only when the reply carried data, because a
        // null data object returns earlier.
        deliveryDistanceList = data.deliveryDistanceList;
    }
}
