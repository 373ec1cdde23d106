/*
 * Lists one day's orders page by page from one of two endpoints, chosen by the typeQuery argument:
 * HttpURL.QUERY_ORDER for delivery records, and HttpURL.ORDER_QUERY for store orders with an
 * optional store filter. The date picker, store picker and pull gestures each update queryDate,
 * storeId or pageNo and then call postQuery. Its success callback replaces the list on page 1 and
 * appends on later pages. Whether another page exists is judged by whether the last page came back
 * full. Tapping a row opens OrderDetailActivity with its buttons hidden.
 */
package com.bravovio.mcd.module.orderQuery;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.QueryResultAdapter;
import com.bravovio.mcd.bean.OrderQueryDataBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.StoreBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.SelectBeforeTimeDialog;
import com.bravovio.mcd.dialog.StorePickerView;
import com.bravovio.mcd.framework.BaseLoadingFragment;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyFooter;
import com.bravovio.mcd.view.MyHeader;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单查询。参数 typeQuery：0 骑手配送记录，1 门店订单查询（可选门店）。
 * 按天查询近 30 天内的订单。
 */
public class OrderQueryFragment extends BaseLoadingFragment {
    private static final String TAG = "OrderQueryFragment";
    private static final int TYPE_DELIVERY_RECORD = 0;
    private static final int TYPE_STORE_ORDER = 1;
    /**
     * The oldest allowed date lies this many days before today, at midnight.
     */
    private static final int MAX_DAYS = 30;

    private View mView;
    private int typeQuery;
    private TextView tvDate;
    private TextView tvStore;
    private SpringView springView;
    private ListView mListView;
    private TextView tvEmpty;
    private QueryResultAdapter adapter;
    private List<OrderQueryDataBean> mList = new ArrayList<>();
    private SelectBeforeTimeDialog selectTimeDialog;
    private StorePickerView storePickerView;
    /**
     * Produces the yyyy-MM-dd text that is both shown in tvDate and sent as queryDate.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Starts as today in initView and changes only through onDateSelected.
     */
    private String queryDate;
    /**
     * 0 = all stores (store order query only).
     */
    private int storeId;
    private int pageNo = 1;
    /**
     * False until the first answer arrives, so a load-more before then only shows a toast.
     */
    private boolean hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_order_query, container, false);
        mContext = getActivity();
        if (getArguments() != null) {
            // Without arguments typeQuery stays 0, the delivery record query.
            typeQuery = getArguments().getInt("typeQuery", TYPE_DELIVERY_RECORD);
        }
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        // initView must run first, because initListener and postQuery use the views, adapter and
        // queryDate it sets up.
        initView();
        initListener();
        postQuery();
        return mView;
    }

    private void initView() {
        tvDate = mView.findViewById(R.id.tv_date);
        tvStore = mView.findViewById(R.id.tv_store);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.list_view);
        tvEmpty = mView.findViewById(R.id.tv_empty);

        // The store filter belongs to the store order query only.
        mView.findViewById(R.id.ll_select_store).setVisibility(typeQuery == TYPE_STORE_ORDER ? View.VISIBLE : View.GONE);
        tvStore.setText(R.string.orderquery_select_store_all);

        // The default date is today by the device clock.
        queryDate = simpleDateFormat.format(Calendar.getInstance().getTime());
        tvDate.setText(queryDate);

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        adapter = new QueryResultAdapter(mContext, mList, R.layout.item_query_result);
        mListView.setAdapter(adapter);
    }

    private void initListener() {
        mView.findViewById(R.id.ll_select_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built once on the first tap and reused afterwards. IsShow keeps it from opening
                // twice.
                if (selectTimeDialog == null) {
                    selectTimeDialog = new SelectBeforeTimeDialog(mContext);
                    selectTimeDialog.setOnSelectedDateListener(new SelectBeforeTimeDialog.OnSelectedTimeListener() {
                        @Override
                        public void SelectedTime(int year, int month, int day) {
                            onDateSelected(year, month, day);
                        }
                    });
                }
                if (!selectTimeDialog.IsShow()) {
                    selectTimeDialog.ShowDialog();
                }
            }
        });

        if (typeQuery == TYPE_STORE_ORDER) {
            // Made with the screen: the picker loads the store list at once and opens on the first tap.
            storePickerView = new StorePickerView(getActivity());
            storePickerView.setSelectedListener(new StorePickerView.SelectedListener() {
                @Override
                public void onSelected(StoreBean storeBean) {
                    // A chosen store replaces the filter and reloads from page one.
                    storeId = storeBean.storeId;
                    tvStore.setText(storeBean.storeName);
                    pageNo = 1;
                    postQuery();
                }
            });
        }
        mView.findViewById(R.id.ll_select_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!storePickerView.isShow()) {
                    storePickerView.ShowDialog();
                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                // Passes the tapped row's orderId, and hideButton true asks the detail screen to
                // hide its buttons.
                intent.putExtra("orderId", mList.get(position).orderId);
                intent.putExtra("hideButton", true);
                startActivity(intent);
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                pageNo = 1;
                postQuery();
            }

            @Override
            public void onLoadmore() {
                // For example, with pageSize N, a page of N rows sets hasMore and the next pull
                // asks for the following page, while a shorter page ends paging. If the total is
                // an exact multiple of N, the last load-more returns an empty page.
                if (hasMore) {
                    pageNo++;
                    postQuery();
                } else {
                    LogOut.showToast(mContext, getString(R.string.no_more_data));
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both dialogs are closed together with the view.
        if (selectTimeDialog != null) {
            selectTimeDialog.CloseDialog();
        }
        if (storePickerView != null) {
            storePickerView.CloseDialog();
        }
    }

    /**
     * Only the last MAX_DAYS days can be queried; the dialog itself only stops at today.
     */
    private void onDateSelected(int year, int month, int day) {
        Calendar selected = Calendar.getInstance();
        // The dialog gives a one-based month and Calendar expects a zero-based one, hence month -
        // 1. The time is set to midnight so the comparison works on whole days.
        selected.set(year, month - 1, day, 0, 0, 0);
        Calendar earliest = Calendar.getInstance();
        // earliest is 30 days before today at 00:00:00. A day 30 days back passes the check, while
        // a day 31 days back fails it.
        earliest.add(Calendar.DAY_OF_MONTH, -MAX_DAYS);
        earliest.set(Calendar.HOUR_OF_DAY, 0);
        earliest.set(Calendar.MINUTE, 0);
        earliest.set(Calendar.SECOND, 0);
        if (selected.before(earliest)) {
            // The message depends on the query type. The previous date and list stay unchanged.
            LogOut.showToast(mContext, typeQuery == TYPE_STORE_ORDER ? R.string.tips_order_inquiry : R.string.tips_shipment_history);
            return;
        }
        queryDate = simpleDateFormat.format(selected.getTime());
        tvDate.setText(queryDate);
        pageNo = 1;
        postQuery();
    }

    private void postQuery() {
        loadingDialog.show();
        Map<String, Object> map = new HashMap<>();
        map.put("queryDate", queryDate);
        // storeId is sent only in store mode, and only after a store has been chosen.
        if (typeQuery == TYPE_STORE_ORDER && storeId != 0) {
            map.put("storeId", storeId);
        }
        map.put("pageNow", pageNo);
        map.put("pageSize", GlobalVariable.pageSize);
        // 配送记录查骑手自己的订单，门店订单查门店的订单
        String url = typeQuery == TYPE_STORE_ORDER ? HttpURL.ORDER_QUERY : HttpURL.QUERY_ORDER;
        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                springView.onFinishFreshAndLoad();
                try {
                    // A TypeToken keeps the generic list type, so data is parsed straight into
                    // OrderQueryDataBean rows.
                    ResultNewBean<List<OrderQueryDataBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<OrderQueryDataBean>>>() {
                            }.getType());
                    List<OrderQueryDataBean> rows = bean.getData();
                    // Page 1 replaces the list and later pages append to it.
                    if (pageNo == 1) {
                        mList.clear();
                    }
                    // A full page means there may be another one.
                    hasMore = rows != null && rows.size() >= GlobalVariable.pageSize;
                    if (rows != null) {
                        mList.addAll(rows);
                    }
                    adapter.notifyDataSetChanged();
                    // The empty text shows whenever no rows remain, including a page-one answer
                    // with null data.
                    tvEmpty.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
                // A failed later page steps pageNo back, so the next load-more asks for the same
                // page. Page 1 stays as it is.
                if (pageNo > 1) {
                    pageNo--;
                }
                springView.onFinishFreshAndLoad();
            }
        });
    }
}
