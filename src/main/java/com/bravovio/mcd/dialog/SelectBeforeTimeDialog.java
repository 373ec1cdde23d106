/*
 * Shows a date picker anchored at the bottom, with year, month and day wheels that allow only
 * dates from last year up to today. The constructor inflates the layout, configures the dialog
 * window and calls loadData, which reads today's date, fills the wheels and selects today.
 * ShowDialog calls loadData again, so each opening starts from today. Each wheel maps its position
 * to a value through a matching int array, and the year and month listeners rebuild the wheels
 * below them so the day range never passes today. mYear, mMonth and mDay hold the current choice,
 * which the OK button hands to the registered listener before closing.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.adapter.wheelWidget.NumericWheelAdapter;
import com.bravovio.mcd.util.MathUtils;
import com.bravovio.mcd.util.WindowManagerUtil;
import com.bravovio.mcd.view.wheelWidget.OnWheelChangedListener;
import com.bravovio.mcd.view.wheelWidget.WheelView;

import java.util.Calendar;

/**
 * 选择时间
 */
public class SelectBeforeTimeDialog {
    public Context mContext;
    public View view;
    private Dialog dialog;
    private WheelView wheel_yeah, wheel_month, wheel_day;
    private TextView tv_ok;
    /**
     * Position-to-value tables for each wheel. Each must be replaced together with its wheel's
     * adapter so indexes stay in step.
     */
    private int[] yearArry, monthArry, dayArry;
    /**
     * Today's date, read at each loadData and used as the upper bound of every range.
     */
    private int curYear, curMonth, curDay;
    public OnSelectedTimeListener selectedTimeListener;
    /**
     * The selected year, month (1-based) and day, updated by the wheel listeners and passed to the
     * callback on OK.
     */
    private int mYear, mMonth, mDay;

    /**
     * 设置日期选择监听回调函数
     */
    public void setOnSelectedDateListener(
            OnSelectedTimeListener listener) {
        selectedTimeListener = listener;
    }

    /**
     * 选择时间回调接口
     */
    public interface OnSelectedTimeListener {
        void SelectedTime(int year, int month, int day);
    }

    public SelectBeforeTimeDialog(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.dlg_selelcttime, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        wheel_yeah = (WheelView) view.findViewById(R.id.wheel_hour);
        wheel_month = (WheelView) view.findViewById(R.id.wheel_minute);
        wheel_day = (WheelView) view.findViewById(R.id.wheel_day);
        // 定义窗体及参数
        dialog = new Dialog(mContext, R.style.cameraShowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setWindowAnimations(R.style.camera_animstyle);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        // Offsetting by the full screen height pushes the window down to the bottom of the screen.
        lp.y = WindowManagerUtil.getScreenHeight(mContext);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // lp is the window's own attribute object, so these edits apply to the dialog when it is
        // shown.
        dialog.onWindowAttributesChanged(lp);
        dialog.setCanceledOnTouchOutside(true);
        loadData();
    }

    private void loadData() {

        Calendar cal = Calendar.getInstance();
        curYear = cal.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to match the 1-based wheel values.
        curMonth = cal.get(Calendar.MONTH) + 1;
        curDay = cal.get(Calendar.DAY_OF_MONTH);
        mYear = curYear;
        mMonth = curMonth;
        mDay = curDay;

        wheel_yeah.setViewAdapter(new NumericWheelAdapter(mContext,
                curYear - 1, curYear, "%02d"));
        yearArry = MathUtils.MaxAndMin(curYear - 1, curYear);
        wheel_yeah.setCurrentItem(1);
        mYear = yearArry[1];
        // Since this year is selected, months run only up to today's. On March 15 the month wheel
        // lists 01–03 and the day wheel 01–15.
        if (mYear == curYear) {
            wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1,
                    curMonth, "%02d"));
            monthArry = MathUtils.MaxAndMin(1, curMonth);
            if (mMonth == curMonth) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
                        curDay, "%02d"));
                dayArry = MathUtils.MaxAndMin(1, curDay);
            } else {
                wheel_day.setViewAdapter(new NumericWheelAdapter(
                        mContext,
                        1,
                        MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                dayArry = MathUtils.MaxAndMin(1,
                        MathUtils.DayForMonth(mYear, mMonth));
            }
        } else {
            wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12,
                    "%02d"));
            monthArry = MathUtils.MaxAndMin(1, 12);
            wheel_day.setViewAdapter(new NumericWheelAdapter(
                    mContext,
                    1,
                    MathUtils.DayForMonth(curYear, curMonth), "%02d"));
            dayArry = MathUtils.MaxAndMin(1,
                    MathUtils.DayForMonth(curYear, curMonth));
        }
        // Positions curMonth - 1 and curDay - 1 hold today's month and day because both ranges
        // start at 1; on March 15 these are positions 2 and 14.
        wheel_month.setCurrentItem(curMonth - 1);
        wheel_day.setCurrentItem(curDay - 1);
        mMonth = monthArry[curMonth - 1];
        mDay = dayArry[curDay - 1];
        wheel_yeah.addChangingListener(yearlistener);
        wheel_month.addChangingListener(monthlistener);
        wheel_day.addChangingListener(daylistener);
        initListener();
    }

    private void initListener() {
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedTimeListener must be set through setOnSelectedDateListener before OK is
                // pressed.
                selectedTimeListener.SelectedTime(mYear, mMonth, mDay);
                CloseDialog();
            }
        });
    }

    OnWheelChangedListener yearlistener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // A new year resets the month and day wheels to January 1st. For this year the month
            // list ends at today's month, and January's days end at today only when today is in
            // January.
            mYear = yearArry[newValue];
            if (mYear == curYear) {
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1,
                        curMonth, "%02d"));
                monthArry = MathUtils.MaxAndMin(1, curMonth);
                wheel_day.setViewAdapter(new NumericWheelAdapter(
                        mContext,
                        1,
                        curMonth == 1 ? curDay : MathUtils.DayForMonth(mYear, 1), "%02d"));
                dayArry = MathUtils.MaxAndMin(1,
                        curMonth == 1 ? curDay : MathUtils.DayForMonth(mYear, 1));
            } else {
                // For last year all twelve months are offered and January gets DayForMonth(mYear,
                // 1) days. So moving there from March 15 of this year lists months 01–12 and the
                // full January range.
                wheel_month.setViewAdapter(new NumericWheelAdapter(mContext, 1, 12,
                        "%02d"));
                monthArry = MathUtils.MaxAndMin(1, 12);
                wheel_day.setViewAdapter(new NumericWheelAdapter(
                        mContext,
                        1,
                        MathUtils.DayForMonth(mYear, 1), "%02d"));
                dayArry = MathUtils.MaxAndMin(1,
                        MathUtils.DayForMonth(mYear, 1));
            }
            // Resetting both lower wheels to position 0 keeps mMonth and mDay on the first entries
            // of the freshly built arrays, rather than on an old index that may lie past a shorter
            // range.
            wheel_month.setCurrentItem(0);
            wheel_month.addChangingListener(monthlistener);
            mMonth = monthArry[0];
            wheel_day.setCurrentItem(0);
            wheel_day.addChangingListener(daylistener);
            mDay = dayArry[0];
        }
    };
    OnWheelChangedListener monthlistener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Days stop at today only in the current month of the current year. Any other month
            // gets its full length from DayForMonth, for example last year's February.
            mMonth = monthArry[newValue];
            if (mMonth == curMonth && curYear == mYear) {
                wheel_day.setViewAdapter(new NumericWheelAdapter(mContext, 1,
                        curDay, "%02d"));
                dayArry = MathUtils.MaxAndMin(1, curDay);
            } else {
                wheel_day.setViewAdapter(new NumericWheelAdapter(
                        mContext,
                        1,
                        MathUtils.DayForMonth(mYear, mMonth), "%02d"));
                dayArry = MathUtils.MaxAndMin(1,
                        MathUtils.DayForMonth(mYear, mMonth));
            }
            // The day goes back to the first entry because the old position may exceed the new
            // month's length.
            wheel_day.setCurrentItem(0);
            wheel_day.addChangingListener(daylistener);

            mDay = dayArry[0];
        }
    };
    OnWheelChangedListener daylistener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Maps the wheel position through dayArry, which the year or month listener last
            // rebuilt.
            mDay = dayArry[newValue];
        }
    };

    /**
     * 显示dialog
     */
    public void ShowDialog() {
        // Rebuilding every wheel from today's date means each opening starts at today, whatever
        // was chosen before.
        loadData();
        dialog.show();
    }

    public boolean IsShow() {
        return dialog.isShowing();
    }

    /**
     * 关闭dialog
     */
    public void CloseDialog() {
        // Dismisses only a showing dialog, so calling it again after OK has closed it does
        // nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
