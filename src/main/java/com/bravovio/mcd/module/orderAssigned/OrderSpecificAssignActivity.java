/*
 * Lets a user pick one or more riders for an order passed in through the "info" intent extra, then
 * posts the assignment and closes. initUi chooses a path from isBigOrder. Value 2 loads the split
 * restrictions first and then, from that call's success callback, the rider list, so splitNumber
 * and the related fields are set before the adapter is built. Values 0 or 1 load the rider list
 * directly, and a tap on a row assigns that single rider. Both lists are regrouped by
 * horsemanDeliveryType, and the group bounds are recorded in the index fields that the adapter
 * receives.
 */
package com.bravovio.mcd.module.orderAssigned;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.OrderSpecificAssignAdapter;
import com.bravovio.mcd.bean.OrderAssignBean;
import com.bravovio.mcd.bean.OrderSpecificAssignBean;
import com.bravovio.mcd.bean.SplitAssignRestrictBean;
import com.bravovio.mcd.bean.request.AssignBigOrderReq;
import com.bravovio.mcd.bean.request.AssignListReqBean;
import com.bravovio.mcd.bean.request.AssignReqBean;
import com.bravovio.mcd.bean.request.SplitOrderRidersReq;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSpecificAssignActivity extends Activity {
    private static final String TAG = "OrderSpecificAssignActivity";
    private ImageView btnBack;
    private TextView tvTitle;

    private RelativeLayout relativeLayoutEmptyView;
    private LinearLayout linBottom;
    public static final int ResultCode = 73;
    /**
     * Share count from the restriction response, capped at 20. It stays 0 for normal orders, and
     * the assign button compares it with the adapter's kept count.
     */
    private int splitNumber;
    private OrderSpecificAssignAdapter mAdapter;
    /**
     * When this is 0, the assign button ignores splitNumber and accepts any kept count from 1 to
     * 20. The adapter receives it truncated to int.
     */
    private double orderSplitEachMoney;
    /**
     * A value of 1 lets the kept count be anything from 1 up to splitNumber; any other value
     * requires exactly splitNumber.
     */
    private int orderSplitNumberMatching;
    /**
     * A value of 0 means a rider may take only one share, so changeOrderSpecificList clamps each
     * rider's splitNumber to 1. It also decides the isChai flag passed to the adapter for big
     * orders.
     */
    private int riderIsDeliveryMultiple;

    private RecyclerView mRecyclerview;
    private TextView tvCanSplitNumber, tvAssign;

    private LoadingProgressDialog loadingProgressDialog;

    private final int TYPE_BIG_ORDER = 1;
    private final int TYPE_SMALL_ORDER = 2;
    /**
     * Set by initUi to one of the two TYPE constants. It stays 0 when isBigOrder is any other
     * value, and then onAssignClick does nothing.
     */
    private int mType;
    private boolean isChange = false;
    private Context mContext;

    /**
     * The order being assigned. Its orderId and storeId feed every request, and a nonzero
     * horsemanId means a rider is already set.
     */
    private OrderAssignBean.OrderAssignData.OrderAssignList orderAssignData;

    /**
     * Start and end list indexes of the three rider groups, with -1 meaning not found. checkNumber
     * fills them and updateRecycler hands them to the adapter.
     */
    private int mFirstToday = -1, mLastToday = -1, mFirstNoDelivery = -1, mLastNoDelivery = -1, mFirstNotToday = -1, mLastNotToday = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //不指定屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        //设置该activity常亮
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_order_specific_assign);

        // Kept for use inside the network callbacks and dialogs; onDestroy sets it back to null.
        mContext = this;
        //用于接收外部数据源
        orderAssignData = (OrderAssignBean.OrderAssignData.OrderAssignList) getIntent().getSerializableExtra("info");
        LogOut.showLog(TAG, "orderAssignData:" + orderAssignData.toString());

        // init must run first, because initEvent and initUi both use the views it looks up.
        init();
        initEvent();
        initUi();
    }

    private void initUi() {
        if (orderAssignData == null) {
            return;
        }
        // A nonzero horsemanId switches the title to the replace text, and for big orders it also
        // makes updateRecycler preload the selected riders.
        isChange = orderAssignData.horsemanId != 0;
        String sTitle = mContext.getString(orderAssignData.horsemanId == 0 ? R.string.select_horseman_title : R.string.replace_the_rider);
        tvTitle.setText(sTitle);
        // Values other than 0, 1 and 2 start no request, so the list and the empty view keep their
        // layout defaults.
        if (orderAssignData.isBigOrder == 2) {
            //大订单指派
            mType = TYPE_BIG_ORDER;
            tvCanSplitNumber.setVisibility(View.VISIBLE);
            linBottom.setVisibility(View.VISIBLE);
            getSplitOrderAssignRestrict();
        } else if (orderAssignData.isBigOrder == 0 || orderAssignData.isBigOrder == 1) {
            //普通订单指派
            mType = TYPE_SMALL_ORDER;
            tvCanSplitNumber.setVisibility(View.GONE);
            linBottom.setVisibility(View.GONE);
            getSmallOrderDetails();
        }
    }

    /**
     * 获取大订单拆单指派限制条件
     */
    private void getSplitOrderAssignRestrict() {
        // The loading dialog is dismissed here and shown again by getBigOrderDetails, which runs
        // only after a successful reply.
        showLoading();
        SplitOrderRidersReq req = new SplitOrderRidersReq();
        req.setOrderId(orderAssignData.orderId);
        req.setStoreId(orderAssignData.storeId);
        HttpUtil.post(mContext, HttpURL.GET_SPLIT_ORDER_ASSIGN_RESTRICT, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                LogOut.showLog(TAG, "获取大订单拆单指派限制条件:" + object.toString());
                dismissLoading();
                Gson gson = new Gson();
                SplitAssignRestrictBean bean = gson.fromJson(object.toString(), SplitAssignRestrictBean.class);
                orderSplitEachMoney = bean.data.orderSplitEachMoney;
                orderSplitNumberMatching = bean.data.orderSplitNumberMatching;
                splitNumber = bean.data.splitNumber;
                riderIsDeliveryMultiple = bean.data.riderIsDeliveryMultiple;

                // For example, a server value of 35 becomes 20, which is both the largest count
                // the label shows and the limit the button checks against.
                if (splitNumber > 20) {
                    splitNumber = 20;
                }

                // The span covers only the space-padded number. For a prefix of length 10 and " 5
                // ", the blue bold range is 10 to 13.
                String s = orderSplitNumberMatching == 1 ? mContext.getResources().getString(R.string.can_be_split_up_to) : mContext.getResources().getString(R.string.can_only_be_split_into);
                String dealNumber = " " + splitNumber + " ";//拆单数
                String orders = mContext.getResources().getString(R.string.orders);
                SpannableString spannableString = new SpannableString(s + dealNumber + orders);
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#3985FD"));
                spannableString.setSpan(foregroundColorSpan, s.length(), s.length()+dealNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                spannableString.setSpan(styleSpan, s.length(), s.length()+dealNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvCanSplitNumber.setText(spannableString);

                // The label text is set in either case, but it is hidden when splitNumber is
                // negative or no per-share amount is given.
                if (splitNumber < 0 || orderSplitEachMoney == 0) {
                    tvCanSplitNumber.setVisibility(View.GONE);
                } else {
                    tvCanSplitNumber.setVisibility(View.VISIBLE);
                }
                // Chained here so that the rider list is built with the restriction values just
                // stored.
                getBigOrderDetails();
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                LogOut.showLog(TAG, "失败 获取大订单拆单指派限制条件:" + obj.toString());
                dismissLoading();
                // On failure the empty view is shown, and no rider list is requested.
                isNotData(false);
            }
        });

    }

    /**
     * 大订单
     */
    private void getBigOrderDetails() {
        showLoading();
        SplitOrderRidersReq req = new SplitOrderRidersReq();
        req.setOrderId(orderAssignData.orderId);
        req.setStoreId(orderAssignData.storeId);
        HttpUtil.post(mContext, HttpURL.SPLIT_ORDER_RIDERS, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                dismissLoading();
                LogOut.showLog(TAG, "大订单返回骑手列表：" + object.toString());
                Gson gson = new Gson();
                List<OrderSpecificAssignBean.OrderSpecific> mBean;
                try {
                    // A Gson parse error or a missing data field lands in the catch, which shows a
                    // toast and the empty view.
                    mBean = gson.fromJson(object.toString(), OrderSpecificAssignBean.class).data;
                    if (mBean == null || mBean.isEmpty()) {
                        //布局显示无数据的时候
                        isNotData(false);
                        return;
                    }
                    isNotData(true);
                    mBean = sortList(mBean); //按 horsemanDeliveryType 为 0、1、2 的顺序重新排列
                    checkNumber(mBean);
                    // Both branches run the same conversion; they differ only in the isChai flag
                    // passed to updateRecycler.
                    if (riderIsDeliveryMultiple == 0) {
                        List<OrderSpecificAssignBean.OrderSpecific> finalData = changeOrderSpecificList(mBean);
                        updateRecycler(true, false, finalData);
                    } else {
                        List<OrderSpecificAssignBean.OrderSpecific> finalData = changeOrderSpecificList(mBean);
                        updateRecycler(true, true, finalData);
                    }
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                    //布局显示无数据的时候
                    isNotData(false);
                }
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                dismissLoading();
                LogOut.showLog(TAG, "失败 大订单返回骑手列表：" + obj.toString());
                //布局显示无数据的时候
                isNotData(false);
            }
        });
    }

    private List<OrderSpecificAssignBean.OrderSpecific> changeOrderSpecificList(List<OrderSpecificAssignBean.OrderSpecific> mBean) {
        List<OrderSpecificAssignBean.OrderSpecific> finalLists;

        // Changes the items in place and returns the same list. For example, a rider with
        // splitNumber 3 becomes 1.
        if (riderIsDeliveryMultiple == 0) { //多拆单不可同一个骑手
            for (int i=0; i<mBean.size(); i++) {
                if (mBean.get(i).splitNumber > 1) {
                    mBean.get(i).splitNumber = 1;
                }
            }
            finalLists = mBean;
        } else {//多拆单可同一个骑手
            finalLists = mBean;
        }
        LogOut.showLog(TAG, " 关闭了订单拆单每份金额限制 数据：" + finalLists.toString());

        return finalLists;
    }

    private void isNotData(boolean isData) {
        // Switches between the rider list and the empty-state layout; exactly one of the two is
        // visible after each call.
        if (isData) {
            mRecyclerview.setVisibility(View.VISIBLE);
            relativeLayoutEmptyView.setVisibility(View.GONE);
        } else {
            mRecyclerview.setVisibility(View.GONE);
            relativeLayoutEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used for normal orders. No restriction request is made, so the adapter gets neither split
     * limits nor preselected riders.
     */
    private void getSmallOrderDetails() {
        showLoading();
        AssignListReqBean bean = new AssignListReqBean();
        bean.storeId = orderAssignData.storeId;
        bean.orderId = orderAssignData.orderId;
        HttpUtil.post(mContext, HttpURL.GET_ASSIGN_LIST, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                dismissLoading();
                LogOut.showLog(TAG, "普通订单返回骑手列表：" + object.toString());
                Gson gson = new Gson();
                List<OrderSpecificAssignBean.OrderSpecific> mBean;
                try {
                    mBean = gson.fromJson(object.toString(), OrderSpecificAssignBean.class).data;
                    if (mBean == null || mBean.isEmpty()) {
                        //布局显示无数据的时候
                        isNotData(false);
                        return;
                    }
                    // Order matters: checkNumber relies on the grouped order that sortList
                    // produces to find each group's bounds.
                    mBean = sortList(mBean);//按 horsemanDeliveryType 为 0、1、2 的顺序重新排列

                    checkNumber(mBean);
                    // isBigOrder and isChai are both false, and a tap on a row goes straight to
                    // onAssignClick with that single rider.
                    updateRecycler(false, false, mBean);
                    isNotData(true);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                    //布局显示无数据的时候
                    isNotData(false);
                }
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                dismissLoading();
                //布局显示无数据的时候
                isNotData(false);
            }
        });
    }

    /**
     * 按 horsemanDeliveryType 为 0、1、2 的顺序重新排列骑手列表，其他类型的骑手不保留
     */
    private List<OrderSpecificAssignBean.OrderSpecific> sortList(List<OrderSpecificAssignBean.OrderSpecific> mBean) {
        List<OrderSpecificAssignBean.OrderSpecific> finalList = new ArrayList<>();
        List<OrderSpecificAssignBean.OrderSpecific> finalList0 = new ArrayList<>();
        List<OrderSpecificAssignBean.OrderSpecific> finalList1 = new ArrayList<>();
        List<OrderSpecificAssignBean.OrderSpecific> finalList2 = new ArrayList<>();
        // Each pass keeps input order within its group. Types [2,0,1,0,5] give [0,0,1,2], and the
        // type 5 rider is dropped.
        for (int i=0; i<mBean.size(); i++) {
            if (mBean.get(i).horsemanDeliveryType == 0) {//当日班次骑手
                finalList0.add(mBean.get(i));
            } else if (mBean.get(i).horsemanDeliveryType == 1) {
                finalList1.add(mBean.get(i));
            } else if (mBean.get(i).horsemanDeliveryType == 2) {
                finalList2.add(mBean.get(i));
            }
        }

        if (finalList0 != null && !finalList0.isEmpty()) {
            finalList.addAll(finalList0);
        }

        if (finalList1 != null && !finalList1.isEmpty()) {
            finalList.addAll(finalList1);
        }
        if (finalList2 != null && !finalList2.isEmpty()) {
            finalList.addAll(finalList2);
        }

        for (int i=0; i<finalList.size(); i++) {
            LogOut.showLog(TAG, "位置：" + i + " | 数据：" + (int) finalList.get(i).horsemanDeliveryType);
        }
        return finalList;
    }

    private void checkNumber(List<OrderSpecificAssignBean.OrderSpecific> mBean) {
        LogOut.showLog(TAG, "mBean : " + mBean.size());
        // Expects the grouped list from sortList. For types [0,0,1,2,2]: mFirstToday=0,
        // mFirstNoDelivery=2 with mLastToday=1, mFirstNotToday=3 with mLastNoDelivery=2,
        // mLastNotToday=4.
        for (int i=0; i<mBean.size(); i++) {
            if (mBean.get(i).horsemanDeliveryType == 0) {//当日班次骑手
                if (mFirstToday == -1) {
                    mFirstToday = i;
                }
            } else if (mBean.get(i).horsemanDeliveryType == 1) {
                if (mFirstNoDelivery == -1) {
                    // A group's end is set only when the next group starts. With no type 1 riders,
                    // mLastToday stays -1, and mLastNoDelivery is set from the first type 2 index.
                    mLastToday = i-1;
                    mFirstNoDelivery = i;
                }
            } else if (mBean.get(i).horsemanDeliveryType == 2) {
                if (mFirstNotToday == -1) {
                    mLastNoDelivery = i - 1;
                    mFirstNotToday = i;
                }
                mLastNotToday = i;
            }
            // Runs for every item, so it always ends as the last index of the list, whatever that
            // item's type.
            mLastNotToday = i;
        }

        LogOut.showLog(TAG, "处理后的数据, mFirstToday=" + mFirstToday +", mLastToday="+mLastToday
                +", mFirstNoDelivery="+mFirstNoDelivery +", mLastNoDelivery="+mLastNoDelivery
                +", mFirstNotToday="+mFirstNotToday +", mLastNotToday="+mLastNotToday);
    }

    private void updateRecycler(boolean isBigOrder, boolean isChai, List<OrderSpecificAssignBean.OrderSpecific> list) {
        LogOut.showLog(TAG, "splitNumber:" + splitNumber + " | riderIsDeliveryMultiple:" + riderIsDeliveryMultiple + " | orderSplitNumberMatching:" + orderSplitNumberMatching + " | isBigOrder:" + isBigOrder + " | isChai:" + isChai);
        mRecyclerview.setHasFixedSize(true);//固定大小
        // A new layout manager and a new adapter are created on each call, replacing any previous
        // adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        mRecyclerview.setLayoutManager(layoutManager);//布局方式
        mAdapter = new OrderSpecificAssignAdapter(mContext, isBigOrder, isChai, list);
        mAdapter.setOnItemChangeClick(new OrderSpecificAssignAdapter.onItemChangeClick() {
            @Override
            public void onChange(List<OrderSpecificAssignBean.OrderSpecific> keepDataList) {
                // Called by the adapter whenever the kept riders change, and it sets the assign
                // button's enabled state and label. With a per-share amount of 0, counts from 1 to
                // 20 enable it; for example, 25 disables it but still shows "(25)".
                if (orderSplitEachMoney == 0) {
                    if (mAdapter.getKeepDataMaxOrder() > 0 && mAdapter.getKeepDataMaxOrder() <= 20) {
                        tvAssign.setEnabled(true);
                        tvAssign.setSelected(true);
                        tvAssign.setText(mContext.getResources().getString(R.string.assign) +"（"+mAdapter.getKeepDataMaxOrder()+"）");
                    } else {
                        tvAssign.setSelected(false);
                        tvAssign.setEnabled(false);
                        if (mAdapter.getKeepDataMaxOrder() > 0) {
                            tvAssign.setText(mContext.getResources().getString(R.string.assign) +"（"+mAdapter.getKeepDataMaxOrder()+"）");
                        } else {
                            tvAssign.setText(mContext.getResources().getString(R.string.assign));
                        }
                    }
                } else {
                    boolean condition;
                    // For example, with splitNumber 5 and matching 1, a count of 3 enables the
                    // button; with any other matching value, only a count of exactly 5 does.
                    if (mAdapter != null && orderSplitNumberMatching == 1) { //当条件1==1，可拆单数小于等于最大可拆单数
                        condition = mAdapter.getKeepDataMaxOrder() > 0 && mAdapter.getKeepDataMaxOrder() <= splitNumber;
                    } else { //否则可拆单数需等于最大可拆单数
                        condition = mAdapter.getKeepDataMaxOrder() == splitNumber;
                    }

                    if (condition) { //符合判断，让按钮有效
                        tvAssign.setEnabled(true);
                        tvAssign.setSelected(true);
                        // With a single share, the label drops the count suffix.
                        if (splitNumber == 1) {
                            tvAssign.setText(mContext.getResources().getString(R.string.assign));
                        } else {
                            tvAssign.setText(mContext.getResources().getString(R.string.assign) +"（"+mAdapter.getKeepDataMaxOrder()+"）");
                        }
                    } else {//不符合判断，让按钮无效
                        tvAssign.setSelected(false);
                        tvAssign.setEnabled(false);
                        if (mAdapter != null && mAdapter.getKeepDataMaxOrder() > 0) {
                            tvAssign.setText(mContext.getResources().getString(R.string.assign) +"（"+mAdapter.getKeepDataMaxOrder()+"）");
                        } else {
                            tvAssign.setText(mContext.getResources().getString(R.string.assign));
                        }
                    }
                }
            }

            @Override
            public void onAssignClick(OrderSpecificAssignBean.OrderSpecific item) {
                // A row tap on a big order assigns only that rider, and controlKeepData expands
                // the rider by its own splitNumber.
                if (mType == TYPE_BIG_ORDER) {//大订单
                    List<OrderSpecificAssignBean.OrderSpecific> data = new ArrayList<>();
                    data.add(item);
                    postBigOrderAssign(data);
                } else if (mType == TYPE_SMALL_ORDER) {//小订单
                    onSmallOrder(item);
                }
            }
        });
        // Serial, total and group bounds are given to the adapter before setAdapter, so the first
        // bind sees them.
        mAdapter.setSerialAndAmount(orderAssignData.serialNumber, orderAssignData.totalAmount); //设置序列号和订单总额
        mAdapter.setLocation(mFirstToday, mLastToday, mFirstNoDelivery, mLastNoDelivery, mFirstNotToday, mLastNotToday);//各类骑手在列表中的位置

        if (isBigOrder) {//大订单
            // The cast truncates, so 12.9 reaches the adapter as 12.
            mAdapter.setMaxOrderAndMultiple(splitNumber, (int)orderSplitEachMoney, riderIsDeliveryMultiple, orderSplitNumberMatching);
            // When replacing a rider, riders the server marks as selected start in the adapter's
            // kept list.
            if (orderAssignData.horsemanId != 0) {//更换骑手，需要在有骑手列表中显示
                mAdapter.setKeepData(getKeepData(list)); //保留数据
            }
        }
        mRecyclerview.setAdapter(mAdapter);
    }

    private List<OrderSpecificAssignBean.OrderSpecific> getKeepData(List<OrderSpecificAssignBean.OrderSpecific> list) {
        List<OrderSpecificAssignBean.OrderSpecific> lists = new ArrayList<>();
        if (list != null) {
            for (int i=0; i<list.size(); i++) {
                // Only riders with isSelected 1 are kept, and the current rider goes to the front.
                // Selected ids [7,3,9] with current rider 3 give [3,7,9].
                if (list.get(i).isSelected == 1) {
                    if (list.get(i).horsemanId == orderAssignData.horsemanId) { //当前骑手放在最前面
                        lists.add(0, list.get(i));
                    } else {
                        lists.add(list.get(i));
                    }

                }
            }
        }
        return lists;
    }

    private void onSmallOrder(OrderSpecificAssignBean.OrderSpecific item) {
        // Normal orders assign right away, without a confirmation step.
        postAssignOrder(item.horsemanId);
    }

    /**
     * The Yes button posts the assignment for horsemanId. The dialog cannot be cancelled, so only
     * one of its two buttons closes it.
     */
    private void showDialog(int horsemanId, String message) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setMessage(message);
        builder.setPositiveButton(mContext.getString(R.string.yes),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        postAssignOrder(horsemanId);
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(mContext.getString(R.string.no),
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        CustomDialog loading = builder.create(R.layout.dlg_custom_notitle);
        loading.setCancelable(false);
        loading.show();
    }

    private void initEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends whatever the adapter currently keeps. The button's enabled state comes from
        // onChange, and its bottom bar is visible only for big orders.
        tvAssign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null ) {
                    postBigOrderAssign(mAdapter.getKeepData());
                }
            }
        });
    }

    private void postAssignOrder(int horsemanId) { //普通订单指派
        showLoading();
        AssignReqBean bean = new AssignReqBean();
        bean.horsemanId = horsemanId;
        bean.orderId = orderAssignData.orderId;
        // A successful reply shows a toast and closes the screen.
        HttpUtil.post(mContext, HttpURL.ASSIGN_ORDER, JsonUitls.parameters(mContext, bean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject object) {
                dismissLoading();
                LogOut.showToast(mContext, R.string.network_finish);
                finish();
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                dismissLoading();
                // Stays 0 when the error body has no statusCode, and then the default error
                // handling runs.
                int statusCode = 0;
                try {
                    statusCode = obj.getInt("statusCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only -143 gets the load-limit dialog from showError; every other code goes to
                // the superclass handler.
                if (statusCode == -143) {//订单指派骑手负载已超上限
                    showError();
                } else {
                    super.errorCallBack(obj);
                }
            }
        });
    }

    /**
     * 骑手负载超过上限的提示弹框
     */
    private void showError() {
        // The action button dismisses the dialog and closes the screen, while cancel only
        // dismisses it and leaves the rider list open for another choice.
        final NoticeTitleDialog dialog = new NoticeTitleDialog(this, "负载已超过上限，请重新指派！");
        dialog.setOnItemClickListener(new NoticeTitleDialog.onItemClickListener() {

            @Override
            public void onActionClick() {
                dialog.dismiss();
                finish();
            }

            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {

            }
        });

        dialog.setTitle("提示信息");
        dialog.setAction("确认");
        dialog.setType(2);
        dialog.show();
    }

    private void postBigOrderAssign(List<OrderSpecificAssignBean.OrderSpecific> keepData) {//大订单指派

        showLoading();
        AssignBigOrderReq req = new AssignBigOrderReq();
        req.setOrderId(orderAssignData.orderId);
        // Each share becomes its own id entry, so a rider can appear several times in the request.
        List<Integer> horsemanIds = controlKeepData(keepData);
        req.setRiderIds(horsemanIds);

        LogOut.showLog(TAG, "大订单指派数据参数：" + JsonUitls.parameters(mContext, req));
        HttpUtil.post(mContext, HttpURL.ASSIGN_BIG_ORDER, JsonUitls.parameters(mContext, req), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject obj) {
                dismissLoading();
                // Closes only on success; on failure the user stays on the list with the current
                // selection.
                finish();
            }

            @Override
            public void errorCallBack(JSONObject obj) {
                super.errorCallBack(obj);
                dismissLoading();
            }
        });
    }

    /**
     * 每位骑手需要添加几份的数据（有些骑手拆单超过一份），转换为按照一位骑手一份，添加几份就几条数据出来
     */
    private List<Integer> controlKeepData(List<OrderSpecificAssignBean.OrderSpecific> keepData) {
        List<Integer> data = new ArrayList<>();
        if (keepData != null) {
            for (int i=0; i<keepData.size(); i++) {
                // For example, rider 7 with splitNumber 2 and rider 9 with 1 give [7,7,9]; a
                // splitNumber of 0 adds nothing.
                for (int j=0; j<keepData.get(i).splitNumber; j++) {
                    data.add(keepData.get(i).horsemanId);
                }
            }
        }
        return data;
    }

    /**
     * 初始化控件
     */
    private void init() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.text_title);
        tvCanSplitNumber = (TextView) findViewById(R.id.tv_can_split_number);
        tvAssign = (TextView) findViewById(R.id.tv_assign);
        mRecyclerview = (RecyclerView) findViewById(R.id.recyclerview);//拿到控件
        linBottom = (LinearLayout) findViewById(R.id.lin_bottom);//大订单指派需要显示的布局
        // Relies on the generic findViewById, so no cast is needed here.
        relativeLayoutEmptyView = findViewById(R.id.relativeLayoutEmptyView);//当无数据时，需要显示的布局
    }

    /**
     * 显示加载弹窗
     */
    private void showLoading() {
        // The dialog is created once and then reused across requests.
        if (loadingProgressDialog == null) {
            loadingProgressDialog = LoadingProgressDialog.createDialog(mContext,false);
        }
        loadingProgressDialog.show();
    }

    /**
     * 隐藏加载弹窗
     */
    private void dismissLoading() {
        // Does nothing when the dialog was never created or is already hidden, so each callback
        // can call it without checking.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the order, adapter, dialog and context references when the activity is
        // destroyed.
        orderAssignData = null;
        mAdapter = null;
        loadingProgressDialog = null;

        mContext = null;
    }


}
