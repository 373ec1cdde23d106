/*
 * Shows a two-wheel hour and minute picker limited to a range from a start time to an end time.
 * The full lists of 24 hours and 60 minutes are built once in the constructor; each ShowDialog
 * slices them into the hours of the range and the minute lists for the first and last hour, and
 * initData chooses which minute list goes with the current hour. While the user scrolls, the
 * change listener swaps minute lists when the hour moves to or from the first or last hour and
 * shifts the minute index so the same minute stays selected. The confirmed hour and minute, with
 * the picker, go to the SelectedListener.
 */
package com.bravovio.mcd.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.CommonPickerBean;
import com.bravovio.mcd.util.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TimeConstraintPickerView {
    private OptionsPickerView pvCustomOptions;
    private List<CommonPickerBean> hourBean = new ArrayList<>();
    private List<CommonPickerBean> minBean = new ArrayList<>();
    private SelectedListener selectedListener;
    private View line;
    private TextView textTitle;


    public TimeConstraintPickerView(Activity context) {
        initPickerView(context);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void initPickerView(Activity activity) {
        // Names are zero-padded to two digits, so id 5 becomes "05" while 12 stays "12".
        for (int i = 0; i < 24; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            if (i < 10) {
                bean.name = "0" + i;
            } else {
                bean.name = "" + i;
            }
            hourBean.add(bean);
        }
        for (int i = 0; i < 60; i++) {
            CommonPickerBean bean = new CommonPickerBean();
            bean.id = i;
            if (i < 10) {
                bean.name = "0" + i;
            } else {
                bean.name = "" + i;
            }
            minBean.add(bean);
        }
        pvCustomOptions = new OptionsPickerBuilder(activity, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (selectedListener != null) {
                    // The minute is read from minMBean only for the first hour, where index 0
                    // means minM; otherwise minBean is used, which also fits the last hour because
                    // maxMBean starts at minute 0 too.
                    selectedListener.onSelected(currentHBean.get(options1),
                            options1 == 0 ? minMBean.get(options2) : minBean.get(options2),
                            pvCustomOptions);
                } else {
                    // With no listener the picker just closes; with one, the listener gets the
                    // view and decides when to dismiss it.
                    pvCustomOptions.dismiss();
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options_title, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        textTitle = (TextView) v.findViewById(R.id.text_title);
                        line = v.findViewById(R.id.line);
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.btn_ok);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only reports the current wheels to the select listener; closing
                                // is left to that listener.
                                pvCustomOptions.returnData();
                            }
                        });
                    }
                })
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                        // Lists change only when moving to or from the first or last hour, and
                        // currentH is updated only then. With minM 30, leaving the first hour at
                        // index 10 (minute 40) selects index 40 in the full list, and coming back
                        // from index 40 selects index 10.
                        if (options1 != currentH && (currentH == 0 || options1 == 0 || currentH == currentHBean.size() - 1 || options1 == currentHBean.size() - 1)) {
                            initData(options1);
                            if (currentH == 0) {
                                pvCustomOptions.setSelectOptions(options1, options2 + minM);
                            } else if (options1 == 0) {//第一个小时
                                pvCustomOptions.setSelectOptions(options1, options2 - minM);
                            } else {
                                pvCustomOptions.setSelectOptions(options1, options2);
                            }
                            currentH = options1;
                        }
                    }
                })
                .setLabels(UIUtils.getString(R.string.hour), UIUtils.getString(R.string.min), UIUtils.getString(R.string.second))
                .isCenterLabel(true)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    private int minH;//时间限定范围的开始小时
    private int minM;//时间限定范围的开始分钟
    private int maxH;//时间限定范围的结束小时
    private int maxM;//时间限定范围的结束分钟
    private int currentH;//当前选中的小时位置

    /**
     * Views made by subList onto hourBean and minBean, replaced on each ShowDialog; minMBean
     * starts at the start minute, maxMBean at minute 0.
     */
    private List<CommonPickerBean> currentHBean = new ArrayList<>();
    private List<CommonPickerBean> minMBean = new ArrayList<>();
    private List<CommonPickerBean> maxMBean = new ArrayList<>();

    /**
     * Going by how they are stored, the arguments are start hour, start minute, end hour, end
     * minute, current hour and current minute. For ShowDialog(9, 30, 11, 15, 10, 5) the hours are
     * 09 to 11, the first hour offers 30 to 59, the last 00 to 15, and the wheels open on hour
     * index 1 and minute index 5, that is 10:05.
     */
    public void ShowDialog(int minDate, int minM, int maxDate, int maxH, int currentDate, int currentH) {
        CloseDialog();
        this.minH = minDate;
        this.minM = minM;
        this.maxH = maxDate;
        this.maxM = maxH;
        this.currentH = currentDate - minDate;
        currentHBean = hourBean.subList(minDate, maxDate + 1);
        if (minDate == maxDate) {//同一个小时，则分钟为：minM - maxM
            // Within a single hour both lists are the same slice, e.g. start minute 30 and end
            // minute 45 give minutes 30 to 45.
            minMBean = maxMBean = minBean.subList(minM, maxH + 1);
        } else {
            minMBean = minBean.subList(minM, minBean.size());
            maxMBean = minBean.subList(0, maxH + 1);
        }
        initData(currentDate - minDate);
        // In the first hour the minute list begins at minM, so the index is the current minute
        // minus minM; a current time of 9:40 with a 9:30 start selects index 10.
        if (currentDate == minH) {
            pvCustomOptions.setSelectOptions(0, currentH - minM);
        } else {
            pvCustomOptions.setSelectOptions(currentDate - minDate, currentH);
        }
        pvCustomOptions.show();
    }

    private void initData(int dateIndex) {
        // The first-hour test comes first, so when start and end share one hour, index 0 uses
        // minMBean, which then equals maxMBean.
        if (dateIndex == 0) {//第一个小时
            pvCustomOptions.setNPicker(currentHBean, minMBean, null);
        } else if (dateIndex == maxH - minH) {//最后一个小时
            pvCustomOptions.setNPicker(currentHBean, maxMBean, null);
        } else {
            pvCustomOptions.setNPicker(currentHBean, minBean, null);
        }
    }

    /**
     * textTitle and line are looked up in customLayout, so the title can only be changed after the
     * picker has built its layout.
     */
    public void setTitle(String title) {
        textTitle.setText(title);
        textTitle.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
    }

    public void hideTitle() {
        textTitle.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    public boolean isShow() {
        return pvCustomOptions.isShowing();
    }

    /**
     * ShowDialog calls this first, so an open picker is dismissed before its lists are replaced.
     */
    public void CloseDialog() {
        if (pvCustomOptions != null && pvCustomOptions.isShowing()) {
            pvCustomOptions.dismiss();
        }
    }

    public interface SelectedListener {
        void onSelected(CommonPickerBean date, CommonPickerBean hour, OptionsPickerView view);
    }
}
