/*
 * Shows one of two material report tables in a single ListView, switched by the tab bar: an
 * overview fetched without parameters and a paged apply-detail list filtered by a date range.
 * currentTab decides which adapter is attached, which column titles and date filter show, which
 * request a pull-to-refresh or load-more makes, and which email URL and parameters are handed to
 * the base class for sending. Each response is dropped once the fragment is detached or the other
 * tab is current, after the spinner and refresh state have been cleared. pageNo and hasMore carry
 * the detail paging from one request to the next.
 */
package com.bravovio.mcd.module.material.report;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.ApplyDetailAdapter;
import com.bravovio.mcd.bean.ApplyDetailReportBean;
import com.bravovio.mcd.bean.MaterialOverViewBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.dataReport.BaseReportFragment;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyFooter;
import com.bravovio.mcd.view.MyHScrollView;
import com.bravovio.mcd.view.MyHeader;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 物料报表：物料总览、物料申请明细两张表；标题栏“发送邮件”把当前的表发到邮箱。
 */
public class MaterialReportFragment extends BaseReportFragment {
    private static final String TAG = "MaterialReportFragment";
    private static final int TAB_OVERVIEW = 0;
    private static final int TAB_APPLY_DETAIL = 1;

    private TabLayout tabLayout;
    private View llDateFilter;
    private SpringView springView;
    private ListView mListView;
    private TextView tvEmpty;
    /**
     * Starts on the overview, matching the tab that initView adds as selected.
     */
    private int currentTab = TAB_OVERVIEW;
    private List<MaterialOverViewBean> overviewList = new ArrayList<>();
    private OverviewAdapter overviewAdapter;
    private ApplyDetailAdapter applyDetailAdapter;
    /**
     * 1-based page number sent as pageNow; it is reset to 1 for every fresh query and raised only
     * by load-more.
     */
    private int pageNo = 1;
    /**
     * Set by each detail response; load-more requests another page only while it is true.
     */
    private boolean hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_material_report, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initListener();
        // The first table has to be loaded here, because the tab is selected in initView before
        // initListener attaches the listener, so no tab event fires for it.
        showTab();
        return mView;
    }

    private void initView() {
        tabLayout = mView.findViewById(R.id.tab_layout);
        llDateFilter = mView.findViewById(R.id.ll_date_filter);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.list_view);
        tvEmpty = mView.findViewById(R.id.tv_empty);
        initTable(mListView);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.material_overview), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.material_apply_detail));

        // The apply detail covers the last seven days by default.
        Calendar calendar = Calendar.getInstance();
        Date end = calendar.getTime();
        // Stepping back six days from now gives today plus the six days before it, seven days in
        // all: ending on the 10th starts the range on the 4th, with the current time of day kept
        // at both ends.
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        initDateRange(calendar.getTime(), end);

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        overviewAdapter = new OverviewAdapter();
        applyDetailAdapter = new ApplyDetailAdapter(null, mContext, new ApplyDetailAdapter.AddOnScrollChangedListener() {
            @Override
            public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener) {
                // The adapter hands over each scroll listener, and it is registered on headScroll,
                // the header's horizontal scroller, so the header's scrolling reaches the rows.
                headScroll.addOnScrollChangedListener(onScrollChangedListener);
            }
        });
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position matches TAB_OVERVIEW or TAB_APPLY_DETAIL because the tabs were
                // added in that order.
                currentTab = tab.getPosition();
                showTab();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        mView.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The query button restarts from page 1 with whatever dates are currently set.
                pageNo = 1;
                getApplyDetail();
            }
        });

        springView.setListener(new SpringView.OnFreshListener() {
            @Override
            public void onRefresh() {
                if (currentTab == TAB_OVERVIEW) {
                    getOverview();
                } else {
                    pageNo = 1;
                    getApplyDetail();
                }
            }

            @Override
            public void onLoadmore() {
                // On the overview tab, or once a detail page came back short, load-more only shows
                // the no-more-data toast and closes the footer.
                if (currentTab == TAB_APPLY_DETAIL && hasMore) {
                    pageNo++;
                    getApplyDetail();
                } else {
                    LogOut.showToast(mContext, getString(R.string.no_more_data));
                    springView.onFinishFreshAndLoad();
                }
            }
        });
    }

    private void showTab() {
        // Only the detail table is filtered by date.
        llDateFilter.setVisibility(currentTab == TAB_APPLY_DETAIL ? View.VISIBLE : View.GONE);
        showColumnTitles(currentTab == TAB_OVERVIEW
                ? R.array.material_overview_columns : R.array.material_apply_detail_columns);
        // Stays hidden until the new table's response shows that it is empty.
        tvEmpty.setVisibility(View.GONE);
        if (currentTab == TAB_OVERVIEW) {
            mListView.setAdapter(overviewAdapter);
            getOverview();
        } else {
            mListView.setAdapter(applyDetailAdapter);
            pageNo = 1;
            getApplyDetail();
        }
    }

    //物料总览
    private void getOverview() {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_MATERIAL_OVERVIEW, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                springView.onFinishFreshAndLoad();
                // The spinner and refresh state are cleared before this check, so they close even
                // when a late response is discarded. The check keeps overview rows from being
                // written once the fragment is detached or the detail adapter has taken over.
                if (!isAdded() || currentTab != TAB_OVERVIEW) {
                    return;
                }
                try {
                    ResultNewBean<List<MaterialOverViewBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<MaterialOverViewBean>>>() {
                            }.getType());
                    overviewList.clear();
                    // A missing data field leaves the list empty and shows the empty text instead
                    // of failing.
                    if (bean.getData() != null) {
                        overviewList.addAll(bean.getData());
                    }
                    overviewAdapter.notifyDataSetChanged();
                    tvEmpty.setVisibility(overviewList.isEmpty() ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
                springView.onFinishFreshAndLoad();
            }
        });
    }

    //物料申请明细
    private void getApplyDetail() {
        // An invalid date range stops before any request is made, but the pull-to-refresh state
        // still has to be closed.
        if (!checkDate()) {
            springView.onFinishFreshAndLoad();
            return;
        }
        loadingDialog.show();
        Map<String, Object> map = buildDateParams();
        map.put("pageNow", pageNo);
        map.put("pageSize", GlobalVariable.pageSize);
        HttpUtil.post(mContext, HttpURL.GET_MATERIAL_APPLY_DETAIL, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                springView.onFinishFreshAndLoad();
                if (!isAdded() || currentTab != TAB_APPLY_DETAIL) {
                    return;
                }
                try {
                    ResultNewBean<List<ApplyDetailReportBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<ApplyDetailReportBean>>>() {
                            }.getType());
                    List<ApplyDetailReportBean> rows = bean.getData();
                    // A full page means there may be another one.
                    hasMore = rows != null && rows.size() >= GlobalVariable.pageSize;
                    // The flag is true only for page 1, so the adapter can tell a fresh query from
                    // a following page.
                    applyDetailAdapter.setData(rows, pageNo == 1);
                    // Emptiness is judged from the adapter's count, which covers every page loaded
                    // so far.
                    tvEmpty.setVisibility(applyDetailAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
                springView.onFinishFreshAndLoad();
                // Undoes the increment made in onLoadmore so the failed page is requested again:
                // if page 3 fails, pageNo drops back to 2 and the next load-more asks for 3. Page
                // 1 is never decremented.
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }

    /**
     * 发送邮件（标题栏按钮）：当前的表发到输入的邮箱
     */
    public void onSendEmailClick() {
        // mContext is set in onCreateView, so before the view exists the button does nothing.
        if (mContext == null) {
            return;
        }
        // Only the detail table has dates to validate; the overview goes straight to the email
        // dialog.
        if (currentTab == TAB_APPLY_DETAIL && !checkDate()) {
            return;
        }
        showEmailDialog();
    }

    @Override
    protected String getEmailUrl() {
        // Read when the email is sent, so it follows whichever tab is current at that moment.
        return currentTab == TAB_OVERVIEW ? HttpURL.SEND_MATERIAL_OVERVIEW : HttpURL.SEND_MATERIAL_APPLY_DETAIL;
    }

    @Override
    protected Map<String, Object> getEmailParams() {
        // The overview email carries no extra parameters, while the detail email carries the same
        // date parameters as the query.
        return currentTab == TAB_OVERVIEW ? new HashMap<String, Object>() : buildDateParams();
    }

    /**
     * Overview rows laid out in the apply-detail row layout; its three spare columns are hidden.
     */
    private class OverviewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return overviewList.size();
        }

        @Override
        public Object getItem(int position) {
            return overviewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflateRow(R.layout.item_apply_detail, parent);
                // Done only when a row is first inflated; rebinding a reused row only sets the
                // texts of the six visible columns.
                convertView.findViewById(R.id.textView7).setVisibility(View.GONE);
                convertView.findViewById(R.id.textView8).setVisibility(View.GONE);
                convertView.findViewById(R.id.textView9).setVisibility(View.GONE);
            }
            MaterialOverViewBean bean = overviewList.get(position);
            ((TextView) convertView.findViewById(R.id.textView1)).setText(bean.getHorsemanMaterialName());
            ((TextView) convertView.findViewById(R.id.textView2)).setText(bean.getWarehouseName());
            ((TextView) convertView.findViewById(R.id.textView3)).setText(String.valueOf(bean.getTotal()));
            ((TextView) convertView.findViewById(R.id.textView4)).setText(String.valueOf(bean.getSumStockCount()));
            ((TextView) convertView.findViewById(R.id.textView5)).setText(String.valueOf(bean.getSumGrantCount()));
            ((TextView) convertView.findViewById(R.id.textView6)).setText(String.valueOf(bean.getSumScrapCount()));
            return convertView;
        }
    }
}
