/*
 * Wraps a wheel-style date picker from a picker library in a full-width dialog at the bottom of
 * the screen that offers only year, month and day. The constructor builds the picker once. Its
 * range runs from a start calendar to the default selected calendar, and that same default
 * Calendar object is kept as the selection. Pressing the layout's OK button makes the picker
 * report its date. That date overwrites the kept Calendar in place and goes to the optional
 * listener. ShowDialog then reopens the picker on the last confirmed date or on a date the caller
 * passes.
 */
package com.bravovio.mcd.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bravovio.mcd.R;

import java.util.Calendar;
import java.util.Date;

public class TimePickerDialog {

    private TimePickerView pvCustomTime;
    private Calendar selectedDate;
    private Activity activity;
    private SelectedListener selectedListener;

    public interface SelectedListener {
        void onSelected(Date date);
    }


    public TimePickerDialog(Activity activity) {
        // With no date given, the selection defaults to the current moment, which is also the
        // upper end of the range.
        this(activity, Calendar.getInstance());//默认设置当前时间
    }

    public TimePickerDialog(Activity activity, Calendar defaultSelectedDate) {
        this(activity, null, defaultSelectedDate);
    }

    public TimePickerDialog(Activity activity, Calendar rangeStartDate, Calendar defaultSelectedDate) {
        this.activity = activity;
        // A null start falls back to a fixed earliest date; seconds and milliseconds keep the
        // current time's values because this set overload does not touch them.
        if (rangeStartDate == null) {
            rangeStartDate = Calendar.getInstance();
            // Month 0 is January, and with the default lenient Calendar day 0 rolls back one day,
            // so the range starts on 31 December 1999 at 00:00.
            rangeStartDate.set(2000, 0, 0, 0, 0);
        }
        initPickerView(rangeStartDate, defaultSelectedDate);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    /**
     * 选择时间
     */
    private void initPickerView(Calendar rangeStartDate, Calendar defaultSelectedDate) {
        //时间选择器 ，自定义布局
        selectedDate = defaultSelectedDate;
        // The picker shows only the first three wheels (year, month, day) because of setType,
        // though labels are given for all six fields, and only the centre item shows its label.
        // The select callback writes into selectedDate, which is the caller's own Calendar object,
        // so that object changes and the next ShowDialog() opens on the confirmed date.
        pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectedDate.setTime(date);
                if (selectedListener != null) {
                    selectedListener.onSelected(date);
                }
            }
        })
                .setRangDate(rangeStartDate, defaultSelectedDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        // The custom layout must contain a TextView with id btn_ok, or the cast or
                        // click binding fails when the picker is built.
                        TextView btnOk = (TextView) v.findViewById(R.id.btn_ok);
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData runs before dismiss so onTimeSelect, and with it the
                                // listener, fires while the picker still holds the wheel values.
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(activity.getString(R.string.year),
                        activity.getString(R.string.month),
                        activity.getString(R.string.day),
                        activity.getString(R.string.hour),
                        activity.getString(R.string.min),
                        activity.getString(R.string.second))
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                //是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .isCenterLabel(true)
                .setGravity(Gravity.CENTER)
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))//非选中颜色
                .setLineSpacingMultiplier(1.5f)
                .isDialog(true)//是否显示为对话框样式
                .build();
        // The window is stripped of padding, stretched to full width with content height, and
        // anchored to the bottom.
        Dialog dialog = pvCustomTime.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            View dialogContainer = window.getDecorView().findViewById(R.id.content_container);
            if (dialogContainer != null) {
                // The cast requires the container's parent to be a FrameLayout; its side margins
                // are zeroed so the picker spans the screen edge to edge.
                FrameLayout.LayoutParams containerPadding = (FrameLayout.LayoutParams) dialogContainer.getLayoutParams();
                containerPadding.leftMargin = 0;
                containerPadding.rightMargin = 0;
                dialogContainer.setLayoutParams(containerPadding);
                window.setAttributes(layoutParams);
            }
        }
    }


    /**
     * Resets the wheels to the last confirmed date, or to the constructor default if nothing has
     * been confirmed yet.
     */
    public void ShowDialog() {
        pvCustomTime.setDate(selectedDate);
        pvCustomTime.show();
    }

    /**
     * The given date only positions the wheels; selectedDate changes only when the user presses
     * OK.
     */
    public void ShowDialog(Calendar defaultSelectedDate) {
        pvCustomTime.setDate(defaultSelectedDate);
        pvCustomTime.show();
    }


    public boolean isShow() {
        return pvCustomTime.isShowing();
    }

    /**
     * The null check lets this be called safely at any time; it does nothing if the picker is not
     * visible.
     */
    public void CloseDialog() {
        if (pvCustomTime != null && pvCustomTime.isShowing()) {
            pvCustomTime.dismiss();
        }
    }


}
