/*
 * Wraps a library time picker set up to choose a date, with only the year, month and day columns
 * shown, drawn inside the activity's content view rather than as a separate dialog. The
 * constructors funnel into one that fills a default lower bound and builds the picker once.
 * selectedDate holds the last confirmed date and is where ShowDialog() reopens. Confirming through
 * the layout's OK button fires the select callback, which updates selectedDate and then notifies
 * SelectedListener.
 */
package com.bravovio.mcd.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bravovio.mcd.R;

import java.util.Calendar;
import java.util.Date;

public class MyTimePickerView {
    private Activity activity;
    private TimePickerView pvCustomTime;
    private SelectedListener selectedListener;
    private Calendar selectedDate;
    public interface SelectedListener{
        void onSelected(Date date);
    }

    public MyTimePickerView(Activity activity) {

        // Uses the current time as both the upper bound and the initial selection.
        this(activity,Calendar.getInstance());

    }

    public MyTimePickerView(Activity activity,Calendar selectedDate) {
        this(activity,null,selectedDate);

    }

    public MyTimePickerView(Activity activity,Calendar minDate,Calendar maxDate) {

        this.activity=activity;
        // A null minDate becomes day 0 of month 0 of year 2000; Calendar is lenient by default, so
        // day 0 rolls back to the last day of the previous month.
        if(minDate==null){
            minDate = Calendar.getInstance();
            minDate.set(2000, 0, 0, 0, 0);
        }
        initPickerView(minDate,maxDate);
    }

    public void setSelectedListener(SelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    private void initPickerView(Calendar minCal,Calendar maxCal) {
        //注意：如果是空对象Calendar.getInstance()，则默认是当前时间；
        selectedDate=maxCal;

        // The boolean type array hides the hour, minute and second columns. Labels are still given
        // for all six columns, and only the seconds column gets an x offset.
        pvCustomTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectedDate.setTime(date);
                if(selectedListener!=null){
                    selectedListener.onSelected(date);
                }

            }
        }).setRangDate(minCal,maxCal)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                        // OK collects the wheels' value through returnData, which triggers
                        // onTimeSelect, and then closes the picker.
                        TextView tvSubmit  = (TextView) v.findViewById(R.id.btn_ok );

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });


                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true,true,true,false,false,false})
                .setLabel(activity.getString(R.string.year),activity.getString(R.string.month),activity.getString(R.string.day),activity.getString(R.string.hour),activity.getString(R.string.min),activity.getString(R.string.second))
                .setTextXOffset(0, 0, 0, 0, 0, -40)
                .isCenterLabel(true)
                .setGravity(Gravity.CENTER)
                .setDividerColor(Color.parseColor("#a9abae"))
                .setTextColorCenter(Color.parseColor("#32363b"))
                .setTextColorOut(Color.parseColor("#a3a4a6"))
                .setLineSpacingMultiplier(1.5f)
                .isDialog(false)
                .setDecorView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
    }

    public void ShowDialog(){
        pvCustomTime.setDate(selectedDate);
        pvCustomTime.show();
    }

    /**
     * Positions the wheels on the given date without changing selectedDate, so a later
     * ShowDialog() returns to the last confirmed date.
     */
    public void ShowDialog(Calendar selectedDate){
        pvCustomTime.setDate(selectedDate);
        pvCustomTime.show();
    }

    public boolean isShow(){

        // pvCustomTime is built in every constructor, so it is set before any show or query.
        return pvCustomTime.isShowing();
    }

    public void CloseDialog(){
        if(pvCustomTime!=null&&pvCustomTime.isShowing()){
            pvCustomTime.dismiss();
        }
    }

}
