/*
 * Shared base for the report screens: it wires a fixed header whose horizontal scroll drives every
 * table row, keeps the chosen date range as yyyy-MM-dd strings, and sends the current report by
 * e-mail. A subclass sets mView, mContext and loadingDialog, then calls initTable before
 * showColumnTitles and initDateRange before checkDate or buildDateParams, since those read the
 * views and strings set there. Rows made through inflateRow join a weakly held set, and each
 * header scroll change is replayed on them. The e-mail path asks the subclass for its URL and
 * condition map, adds the address and posts it.
 */
package com.bravovio.mcd.module.dataReport;

import android.app.Dialog;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.dialog.MyTimePickerView;
import com.bravovio.mcd.dialog.StoreSearchDialog;
import com.bravovio.mcd.framework.BaseLoadingFragment;
import com.bravovio.mcd.net.util.ActionCallback;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.UIUtils;
import com.bravovio.mcd.view.MyHScrollView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 报表页（数据报表、物料报表）共用：日期范围（tv_start_time、tv_end_time）、表头（tv_head_first、head_scroll、
 * ll_head_columns）和随表头横向滚动的行、发送邮件。子类在 onCreateView 里设置 mView、mContext 和 loadingDialog。
 */
public abstract class BaseReportFragment extends BaseLoadingFragment {
    protected View mView;
    /**
     * Protected so a subclass can attach more scroll listeners to the header, which is how rows
     * built outside inflateRow can follow it.
     */
    protected MyHScrollView headScroll;
    private TextView tvHeadFirst;
    private LinearLayout llHeadColumns;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private MyTimePickerView fromTimePickerView;
    private MyTimePickerView toTimePickerView;
    /**
     * One format for display, parsing and request parameters, so the strings in startDate and
     * endDate parse back in checkDate.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected String startDate;
    protected String endDate;
    /**
     * Weak keys let rows dropped by the list be collected without unregistering them; a row's
     * scroll view stays in the set only while something else still references it.
     */
    private final Set<MyHScrollView> rowScrolls = Collections.newSetFromMap(new WeakHashMap<MyHScrollView, Boolean>());

    /**
     * 发送邮件的地址（按当前的表）
     */
    protected abstract String getEmailUrl();

    /**
     * 发送邮件的条件（按当前的表），邮箱由本类加上
     */
    protected abstract Map<String, Object> getEmailParams();

    /**
     * 表头；在 listView 上的拖动交给表头，行跟着表头横向滚动
     */
    protected void initTable(ListView listView) {
        tvHeadFirst = mView.findViewById(R.id.tv_head_first);
        headScroll = mView.findViewById(R.id.head_scroll);
        llHeadColumns = mView.findViewById(R.id.ll_head_columns);
        // Every change of the header position, from a drag or from scrollTo, is copied to each
        // registered row so the columns stay lined up.
        headScroll.addOnScrollChangedListener(new MyHScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                for (MyHScrollView rowScroll : rowScrolls) {
                    rowScroll.smoothScrollTo(l, t);
                }
            }
        });
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Drags on the list body move the header too, which in turn moves the rows;
                // returning false leaves the event to the list for vertical scrolling and item
                // clicks.
                headScroll.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * 表头显示 titlesRes 的列名（第一列固定，其余列随表头滚动），滚回最左
     */
    protected void showColumnTitles(int titlesRes) {
        String[] titles = getResources().getStringArray(titlesRes);
        // Entry 0 is the fixed first column; entries from 1 on become 110dp cells in the scrolling
        // part, e.g. an array of 8 names gives 7 scrolling cells.
        tvHeadFirst.setText(titles[0]);
        // Old titles are removed so switching reports does not append to the previous header.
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
        // Back to the left edge, which the listener passes on to the rows, so a new table starts
        // aligned.
        headScroll.scrollTo(0, 0);
    }

    /**
     * 新的一行（layoutRes 里的 horizontalScrollView 跟着表头滚动）
     */
    protected View inflateRow(int layoutRes, ViewGroup parent) {
        View row = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
        // The row layout must contain this id; it is the row's scroll view that follows the
        // header.
        final MyHScrollView rowScroll = row.findViewById(R.id.horizontalScrollView);
        rowScrolls.add(rowScroll);
        return row;
    }

    /**
     * 日期范围，默认 start 到 end，点击日期时选择
     */
    protected void initDateRange(Date start, Date end) {
        tvStartTime = mView.findViewById(R.id.tv_start_time);
        tvEndTime = mView.findViewById(R.id.tv_end_time);
        startDate = simpleDateFormat.format(start);
        endDate = simpleDateFormat.format(end);
        tvStartTime.setText(startDate);
        tvEndTime.setText(endDate);

        fromTimePickerView = new MyTimePickerView(getActivity());
        toTimePickerView = new MyTimePickerView(getActivity());

        tvStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fromTimePickerView.ShowDialog();
            }
        });
        // Picking a date only updates the field and its label; no query runs until the subclass
        // asks for one.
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
    }

    /**
     * Same date rules as the settlement screens: start not after end, at most 30 days apart.
     */
    protected boolean checkDate() {
        try {
            Date startTime = simpleDateFormat.parse(startDate);
            Date endTime = simpleDateFormat.parse(endDate);
            // compareTo above zero means the start date is later than the end date.
            if (startTime.compareTo(endTime) > 0) {
                LogOut.showToast(mContext, R.string.tips_settle_time);
                return false;
            }
            // Both values are midnight of their days, so the division gives whole days: ends 31
            // days apart give 31 and are refused, 30 passes.
            long days = (endTime.getTime() - startTime.getTime()) / (1000 * 60 * 60 * 24);
            if (days > 30) {
                LogOut.showToast(mContext, R.string.tips1_settle_time);
                return false;
            }
        } catch (ParseException e) {
            // An unparseable date refuses the range without a toast.
            return false;
        }
        return true;
    }

    /**
     * A new map on each call, so callers such as the e-mail path can add keys to it.
     */
    protected Map<String, Object> buildDateParams() {
        Map<String, Object> map = new HashMap<>();
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        return map;
    }

    /**
     * 输入邮箱（格式不对时提示，输入框不关），把当前的表发过去
     */
    protected void showEmailDialog() {
        new StoreSearchDialog(mContext, getString(R.string.send_email), getString(R.string.please_input_email),
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
                new StoreSearchDialog.DialogClickListener() {
                    @Override
                    public void onCancelClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onOkClick(Dialog dialog, String inputContent) {
                        // On a bad address the dialog stays open so the user can correct the
                        // input.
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
        // The subclass must return a map that can be changed, since the address is added to it
        // here.
        Map<String, Object> map = getEmailParams();
        map.put("email", email);
        // The callback is handed the loading dialog shown above and the success message.
        HttpUtil.post(mContext, getEmailUrl(), JsonUitls.parameters(mContext, map),
                new ActionCallback(mContext, loadingDialog, R.string.send_email_success));
    }
}
