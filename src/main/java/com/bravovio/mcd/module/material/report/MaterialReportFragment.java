package com.bravovio.mcd.module.material.report;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.ApplyDetailAdapter;
import com.bravovio.mcd.bean.ApplyDetailReportBean;
import com.bravovio.mcd.bean.MaterialOverViewBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.dialog.MyTimePickerView;
import com.bravovio.mcd.dialog.StoreSearchDialog;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyFooter;
import com.bravovio.mcd.view.MyHScrollView;
import com.bravovio.mcd.view.MyHeader;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.liaoinstan.springview.widget.SpringView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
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
public class MaterialReportFragment extends Fragment {
    private static final String TAG = "MaterialReportFragment";
    private static final int TAB_OVERVIEW = 0;
    private static final int TAB_APPLY_DETAIL = 1;

    private Context mContext;
    private View mView;
    private TabLayout tabLayout;
    private View llDateFilter;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvHeadFirst;
    private MyHScrollView headScroll;
    private LinearLayout llHeadColumns;
    private SpringView springView;
    private ListView mListView;
    private TextView tvEmpty;
    private LoadingProgressDialog loadingDialog;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private String startDate;
    private String endDate;
    private int currentTab = TAB_OVERVIEW;
    private List<MaterialOverViewBean> overviewList = new ArrayList<>();
    private OverviewAdapter overviewAdapter;
    private ApplyDetailAdapter applyDetailAdapter;
    private int pageNo = 1;
    private boolean hasMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_material_report, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initListener();
        showTab();
        return mView;
    }

    private void initView() {
        tabLayout = mView.findViewById(R.id.tab_layout);
        llDateFilter = mView.findViewById(R.id.ll_date_filter);
        tvStartTime = mView.findViewById(R.id.tv_start_time);
        tvEndTime = mView.findViewById(R.id.tv_end_time);
        tvHeadFirst = mView.findViewById(R.id.tv_head_first);
        headScroll = mView.findViewById(R.id.head_scroll);
        llHeadColumns = mView.findViewById(R.id.ll_head_columns);
        springView = mView.findViewById(R.id.spring_view);
        mListView = mView.findViewById(R.id.list_view);
        tvEmpty = mView.findViewById(R.id.tv_empty);

        tabLayout.addTab(tabLayout.newTab().setText(R.string.material_overview), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.material_apply_detail));

        // The apply detail covers the last seven days by default.
        Calendar calendar = Calendar.getInstance();
        endDate = simpleDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -6);
        startDate = simpleDateFormat.format(calendar.getTime());
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);

        springView.setHeader(new MyHeader());
        springView.setFooter(new MyFooter());
        springView.setType(SpringView.Type.FOLLOW);

        overviewAdapter = new OverviewAdapter();
        applyDetailAdapter = new ApplyDetailAdapter(null, mContext, new ApplyDetailAdapter.AddOnScrollChangedListener() {
            @Override
            public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener) {
                headScroll.addOnScrollChangedListener(onScrollChangedListener);
            }
        });

        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());
    }

    private void initListener() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        fromTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                startDate = simpleDateFormat.format(date);
                tvStartTime.setText(startDate);
            }
        });
        tvEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toTimePickerView.ShowDialog();
            }
        });
        toTimePickerView.setSelectedListener(new MyTimePickerView.SelectedListener() {
            @Override
            public void onSelected(Date date) {
                endDate = simpleDateFormat.format(date);
                tvEndTime.setText(endDate);
            }
        });
        mView.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                if (currentTab == TAB_APPLY_DETAIL && hasMore) {
                    pageNo++;
                    getApplyDetail();
                } else {
                    LogOut.showToast(mContext, getString(R.string.no_more_data));
                    springView.onFinishFreshAndLoad();
                }
            }
        });

        // A drag on the rows moves the header, whose scroll the rows follow.
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                headScroll.onTouchEvent(event);
                return false;
            }
        });
    }

    private void showTab() {
        llDateFilter.setVisibility(currentTab == TAB_APPLY_DETAIL ? View.VISIBLE : View.GONE);
        String[] titles = getResources().getStringArray(currentTab == TAB_OVERVIEW
                ? R.array.material_overview_columns : R.array.material_apply_detail_columns);
        tvHeadFirst.setText(titles[0]);
        llHeadColumns.removeAllViews();
        for (int i = 1; i < titles.length; i++) {
            TextView title = new TextView(mContext);
            title.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dip2px(110), ViewGroup.LayoutParams.MATCH_PARENT));
            title.setGravity(Gravity.CENTER);
            title.setTextColor(getResources().getColor(R.color.index_title));
            title.setTextSize(13);
            title.setText(titles[i]);
            llHeadColumns.addView(title);
        }
        headScroll.scrollTo(0, 0);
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

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoading();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private boolean checkDate() {
        try {
            Date startTime = simpleDateFormat.parse(startDate);
            Date endTime = simpleDateFormat.parse(endDate);
            if (startTime.compareTo(endTime) > 0) {
                LogOut.showToast(mContext, R.string.tips_settle_time);
                return false;
            }
            long days = (endTime.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24);
            if (days > 30) {
                LogOut.showToast(mContext, R.string.tips1_settle_time);
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        return true;
    }

    //物料总览
    private void getOverview() {
        loadingDialog.show();
        HttpUtil.post(mContext, HttpURL.GET_MATERIAL_OVERVIEW, JsonUitls.parameters(mContext, null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                springView.onFinishFreshAndLoad();
                if (!isAdded() || currentTab != TAB_OVERVIEW) {
                    return;
                }
                try {
                    ResultNewBean<List<MaterialOverViewBean>> bean = new Gson().fromJson(response.toString(),
                            new TypeToken<ResultNewBean<List<MaterialOverViewBean>>>() {
                            }.getType());
                    overviewList.clear();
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

    private Map<String, Object> buildDateParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        return map;
    }

    //物料申请明细
    private void getApplyDetail() {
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
                    applyDetailAdapter.setData(rows, pageNo == 1);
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
            }
        });
    }

    /**
     * 发送邮件（标题栏按钮）：当前的表发到输入的邮箱
     */
    public void onSendEmailClick() {
        if (mContext == null) {
            return;
        }
        if (currentTab == TAB_APPLY_DETAIL && !checkDate()) {
            return;
        }
        new StoreSearchDialog(mContext, getString(R.string.send_email), getString(R.string.please_input_email),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                new StoreSearchDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(Dialog dialog, String inputContent) {
                        if (!Patterns.EMAIL_ADDRESS.matcher(inputContent).matches()) {
                            LogOut.showToast(mContext, R.string.email_format_error);
                            return;
                        }
                        dialog.dismiss();
                        postSendEmail(inputContent);
                    }
                }).show();
    }

    private void postSendEmail(String email) {
        loadingDialog.show();
        Map<String, Object> map;
        String url;
        if (currentTab == TAB_OVERVIEW) {
            map = new HashMap<>();
            url = HttpURL.SEND_MATERIAL_OVERVIEW;
        } else {
            map = buildDateParams();
            url = HttpURL.SEND_MATERIAL_APPLY_DETAIL;
        }
        map.put("email", email);
        HttpUtil.post(mContext, url, JsonUitls.parameters(mContext, map), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                dismissLoading();
                LogOut.showToast(mContext, R.string.send_email_success);
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_apply_detail, parent, false);
                final MyHScrollView rowScroll = convertView.findViewById(R.id.horizontalScrollView);
                headScroll.addOnScrollChangedListener(new MyHScrollView.OnScrollChangedListener() {
                    @Override
                    public void onScrollChanged(int l, int t, int oldl, int oldt) {
                        rowScroll.smoothScrollTo(l, t);
                    }
                });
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
