/*
 * Data report screen: the user picks one of six report types, a date range and an optional set of
 * stores, and the table shows the server's rows for that choice. reportType indexes the parallel
 * arrays of endpoints, names, column titles and JSON keys, so a type change switches header,
 * adapter and request together. Five types are shown as generic map rows through
 * ReportTableAdapter; the distribution detail type is parsed into its own bean and adapter. Each
 * query checks the dates first, and an answer is used only if its type is still the chosen one.
 */
package com.bravovio.mcd.module.dataReport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.DeliveryDetailAdapter;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.bean.DeliveryDetailBean;
import com.bravovio.mcd.bean.ResultNewBean;
import com.bravovio.mcd.bean.StoreManageBean;
import com.bravovio.mcd.dialog.CommonPickerView;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.horsemanManage.ChoiceCompilationActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.view.MyHScrollView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 数据报表：选择报表、日期范围和门店后查询，结果以表格显示；标题栏“发送邮件”把当前报表发到邮箱。
 */
public class ReportFormsFragment extends BaseReportFragment {
    private static final String TAG = "ReportFormsFragment";

    /**
     * Report types 0..5: 骑手汇总, 骑手打卡, 门店明细, 骑手业绩, 骑手达标, 配送明细.
     */
    private static final int REPORT_HORSEMAN_SUMMARY = 0;
    /**
     * Only this type gets a dedicated bean and adapter; the other five use ReportTableAdapter.
     */
    private static final int REPORT_DISTRIBUTION_DETAIL = 5;

    /**
     * Indexed by report type: list endpoint, e-mail endpoint, name, column titles and (for the
     * rows read as maps) the JSON keys of the columns.
     */
    private static final String[] LIST_URLS = {
            HttpURL.HORSEMAN_SUMMARY_LIST,
            HttpURL.HORSEMAN_PUNCHCARD_LIST,
            HttpURL.HORSEMAN_STORE_ACHIEVED_LIST,
            HttpURL.HORSEMAN_ACHIEVED_LIST,
            HttpURL.HORSEMAN_STANDARD_LIST,
            HttpURL.REPORT_DISTRIBUTION_DETAIL};
    /**
     * Must keep the same order as LIST_URLS, since both are looked up by reportType.
     */
    private static final String[] EMAIL_URLS = {
            HttpURL.SendHorsemanReportEmail,
            HttpURL.SendPunchCardReportEmail,
            HttpURL.SendStoreReportEmail,
            HttpURL.SendRiderStandardReportEmail,
            HttpURL.SendStandardReportEmail,
            HttpURL.SEND_DISTRIBUTION_REPORT_EMAIL};
    private static final int[] REPORT_NAMES = {
            R.string.report_horseman_summary,
            R.string.report_punch_card,
            R.string.report_store_detail,
            R.string.report_horseman_achieved,
            R.string.report_horseman_standard,
            R.string.report_distribution_detail};
    private static final int[] COLUMN_TITLES = {
            R.array.report_columns_horseman_summary,
            R.array.report_columns_punch_card,
            R.array.report_columns_store_detail,
            R.array.report_columns_horseman_achieved,
            R.array.report_columns_horseman_standard,
            R.array.report_columns_distribution_detail};
    /**
     * Each key list holds 7 keys, one per scrolling cell of a row; the last type has null because
     * its adapter does not read maps.
     */
    private static final String[][] COLUMN_KEYS = {
            {"horsemanName", "horsemanNo", "storeName", "workDays", "orderTotal", "onTimeRate", "avgDeliveryTime"},
            {"horsemanName", "horsemanNo", "storeName", "punchDate", "onWorkTime", "offWorkTime", "workHours"},
            {"storeName", "orderTotal", "orderAmount", "horsemanCount", "orderOvertimeNum", "orderCancelNum", "avgDeliveryTime"},
            {"horsemanName", "horsemanNo", "storeName", "orderTotal", "orderAmount", "orderOvertimeNum", "avgDeliveryTime"},
            {"horsemanName", "horsemanNo", "storeName", "workHours", "orderTotal", "onTimeRate", "standard"},
            null};

    private TextView tvReportType;
    private TextView storeValue;
    private ListView mListView;
    private TextView tvEmpty;
    private CommonPickerView commonPickerView;
    /**
     * Index into all the tables above; also passed to the picker as the preselected position.
     */
    private int reportType = REPORT_HORSEMAN_SUMMARY;
    /**
     * Empty means no store filter; buildParams then sends no storeIds.
     */
    private List<StoreManageBean.StoreInfo.StoreListData> filtrateStores = new ArrayList<>();
    /**
     * Shared by ReportTableAdapter and the query callback; the adapter reads it directly, so each
     * change must be followed by notifyDataSetChanged.
     */
    private List<Map<String, Object>> reportRows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_report_forms, container, false);
        mContext = getActivity();
        loadingDialog = LoadingProgressDialog.createDialog(mContext, false);
        initView();
        initListener();
        // The first query runs with the defaults set in initView: the first report type, yesterday
        // to yesterday, all stores.
        queryReport();
        return mView;
    }

    private void initView() {
        tvReportType = mView.findViewById(R.id.tv_report_type);
        storeValue = mView.findViewById(R.id.store_value);
        mListView = mView.findViewById(R.id.list_report);
        tvEmpty = mView.findViewById(R.id.tv_empty);
        // Must run before showReportType, which fills the header set up here.
        initTable(mListView);

        // Both ends default to yesterday, the last complete day.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        initDateRange(yesterday.getTime(), yesterday.getTime());
        storeValue.setText(R.string.all);

        commonPickerView = new CommonPickerView(getActivity());

        showReportType();
    }

    private void initListener() {
        mView.findViewById(R.id.item_report_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<CommonPickerBean> items = new ArrayList<>();
                for (int i = 0; i < REPORT_NAMES.length; i++) {
                    // The picker item id is the report type, which onSelected writes back into
                    // reportType.
                    items.add(new CommonPickerBean(i, getString(REPORT_NAMES[i])));
                }
                commonPickerView.setSelectedListener(new CommonPickerView.SelectedListener() {
                    @Override
                    public void onSelected(CommonPickerBean bean, int position) {
                        // A new report clears the table before its own query starts.
                        reportType = bean.id;
                        showReportType();
                        queryReport();
                    }
                });
                commonPickerView.ShowDialog(items, reportType);
            }
        });

        mView.findViewById(R.id.item_filtrate_store).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ChoiceCompilationActivity.class);
                // The current filter goes along so the store screen opens with it selected.
                intent.putExtra("choice_compilation", (Serializable) filtrateStores);
                intent.putExtra("filtrate", true);
                intent.putExtra("msg", 0);
                // Started from the activity, which hands request 205 back to this fragment.
                getActivity().startActivityForResult(intent, MainNavigationActivity.REQUEST_CODE_REPORT_FILTRATE_STORE);
            }
        });

        mView.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                queryReport();
            }
        });
    }

    /**
     * Shows the chosen report's name and column titles, and an empty table until it loads.
     */
    private void showReportType() {
        tvReportType.setText(REPORT_NAMES[reportType]);
        showColumnTitles(COLUMN_TITLES[reportType]);
        reportRows.clear();
        if (reportType == REPORT_DISTRIBUTION_DETAIL) {
            // This adapter gets the callback below to add its own listeners to the header, since
            // its rows are not made through inflateRow.
            mListView.setAdapter(new DeliveryDetailAdapter(null, mContext, addOnScrollChangedListener));
        } else {
            // A fresh adapter bound to the new key list; rows are filled by the next query.
            mListView.setAdapter(new ReportTableAdapter(COLUMN_KEYS[reportType]));
        }
        tvEmpty.setVisibility(View.GONE);
    }

    private DeliveryDetailAdapter.AddOnScrollChangedListener addOnScrollChangedListener = new DeliveryDetailAdapter.AddOnScrollChangedListener() {
        @Override
        public void onAddOnScrollChangedListener(MyHScrollView.OnScrollChangedListener onScrollChangedListener) {
            headScroll.addOnScrollChangedListener(onScrollChangedListener);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainNavigationActivity.REQUEST_CODE_REPORT_FILTRATE_STORE
                && resultCode == Activity.RESULT_OK && data != null) {
            List<StoreManageBean.StoreInfo.StoreListData> compileStores =
                    (List<StoreManageBean.StoreInfo.StoreListData>) data.getSerializableExtra("choice_compilation");
            // The filter is replaced, not merged; a null extra clears it.
            filtrateStores.clear();
            if (compileStores != null) {
                filtrateStores.addAll(compileStores);
            }
            if (filtrateStores.isEmpty()) {
                storeValue.setText(R.string.all);
            } else {
                StringBuilder builder = new StringBuilder();
                for (StoreManageBean.StoreInfo.StoreListData s : filtrateStores) {
                    builder.append(s.storeName).append("、");
                }
                // Safe here because at least one store was appended; drops the trailing separator,
                // e.g. stores A and B give "A、B".
                builder.deleteCharAt(builder.length() - 1);
                storeValue.setText(builder.toString());
            }
            // A new store filter reloads the table at once.
            queryReport();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (commonPickerView != null) {
            commonPickerView.CloseDialog();
        }
    }

    private Map<String, Object> buildParams() {
        Map<String, Object> map = buildDateParams();
        // Store ids are sent only when a filter is set, e.g. two chosen stores add a two-element
        // storeIds list; otherwise only the dates go out.
        if (!filtrateStores.isEmpty()) {
            List<Integer> storeIds = new ArrayList<>();
            for (StoreManageBean.StoreInfo.StoreListData s : filtrateStores) {
                storeIds.add(s.storeId);
            }
            map.put("storeIds", storeIds);
        }
        return map;
    }

    private void queryReport() {
        // A refused range stops here, before the loading dialog opens.
        if (!checkDate()) {
            return;
        }
        loadingDialog.show();
        // Captured so the callback can tell an answer for this type from one for a type chosen
        // later.
        final int type = reportType;
        HttpUtil.post(mContext, LIST_URLS[type], JsonUitls.parameters(mContext, buildParams()), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject response) {
                // Called before the checks below, so it also runs for an answer that is then
                // dropped.
                dismissLoading();
                // An answer for a report no longer chosen is dropped.
                if (!isAdded() || type != reportType) {
                    return;
                }
                try {
                    boolean empty;
                    if (type == REPORT_DISTRIBUTION_DETAIL) {
                        // The adapter that showReportType set for this type is cast back, which
                        // holds because the type still matches.
                        DeliveryDetailBean bean = new Gson().fromJson(response.toString(), DeliveryDetailBean.class);
                        ((DeliveryDetailAdapter) mListView.getAdapter()).setData(bean.getData());
                        empty = bean.getData() == null || bean.getData().isEmpty();
                    } else {
                        // Gson reads each row object as a map, so every number arrives as a Double
                        // and formatCell turns it back into text.
                        ResultNewBean<List<Map<String, Object>>> bean = new Gson().fromJson(response.toString(),
                                new TypeToken<ResultNewBean<List<Map<String, Object>>>>() {
                                }.getType());
                        // Rows are replaced; a null data field gives an empty table.
                        reportRows.clear();
                        if (bean.getData() != null) {
                            reportRows.addAll(bean.getData());
                        }
                        ((BaseAdapter) mListView.getAdapter()).notifyDataSetChanged();
                        empty = reportRows.isEmpty();
                    }
                    // The empty hint appears only after a successful answer with no rows.
                    tvEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
                } catch (Exception e) {
                    // A malformed answer leaves the table as it was and only shows a toast.
                    LogOut.showToast(mContext, R.string.parsing_failure);
                }
            }

            @Override
            public void errorCallBack(JSONObject error) {
                super.errorCallBack(error);
                dismissLoading();
            }
        });
    }

    /**
     * 发送邮件（标题栏按钮）：把当前报表按当前条件发到输入的邮箱
     */
    public void onSendEmailClick() {
        // mContext is set in onCreateView, so a click before the view exists is ignored; a refused
        // range also stops before the dialog.
        if (mContext == null || !checkDate()) {
            return;
        }
        showEmailDialog();
    }

    @Override
    protected String getEmailUrl() {
        // Follows the type chosen at the time of sending.
        return EMAIL_URLS[reportType];
    }

    @Override
    protected Map<String, Object> getEmailParams() {
        // Dates and stores as they stand when the e-mail is sent, built fresh so the address can
        // be added.
        return buildParams();
    }

    /**
     * Whole numbers show without decimals (Gson reads every JSON number of a map as a double);
     * other numbers with two; booleans as 是/否.
     */
    private String formatCell(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Boolean) {
            return getString((Boolean) value ? R.string.yes : R.string.no);
        }
        if (value instanceof Double) {
            double d = (Double) value;
            // rint equal to d means a whole number, e.g. 12.0 shows as 12, while 3.456 goes to the
            // %.2f branch and shows as 3.46; the bound keeps the long cast in range.
            if (d == Math.rint(d) && Math.abs(d) < Long.MAX_VALUE) {
                return String.valueOf((long) d);
            }
            return String.format("%.2f", d);
        }
        // Strings and any other type go through String.valueOf.
        return String.valueOf(value);
    }

    /**
     * Rows of the reports read as maps, laid out in the row layout of the distribution detail
     * table: column i shows the value of keys[i], spare columns are hidden.
     */
    private class ReportTableAdapter extends BaseAdapter {
        /**
         * Thirteen cells exist in the shared row layout; those beyond keys.length are hidden.
         */
        private final int[] cellIds = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4,
                R.id.textView5, R.id.textView6, R.id.textView7, R.id.textView8, R.id.textView9,
                R.id.textView10, R.id.textView11, R.id.textView12, R.id.textView13};
        private final String[] keys;

        ReportTableAdapter(String[] keys) {
            this.keys = keys;
        }

        @Override
        public int getCount() {
            return reportRows.size();
        }

        @Override
        public Object getItem(int position) {
            return reportRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // inflateRow registers the row's scroll view with the header; a recycled row is
                // already registered.
                convertView = inflateRow(R.layout.item_delivery_detail, parent);
            }
            Map<String, Object> row = reportRows.get(position);
            for (int i = 0; i < cellIds.length; i++) {
                TextView cell = convertView.findViewById(cellIds[i]);
                // E.g. with 7 keys, cells 0 to 6 show values and cells 7 to 12 are hidden.
                if (i < keys.length) {
                    cell.setVisibility(View.VISIBLE);
                    // A key missing from the row gives null, which formatCell shows as an empty
                    // cell.
                    cell.setText(formatCell(row.get(keys[i])));
                } else {
                    cell.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
    }
}
