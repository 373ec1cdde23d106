/*
 * Supplies the items of a number wheel: item index i shows minValue + i * step, formatted with the
 * given pattern or as plain digits. Each item is a TextView. One passed back by the wheel is
 * reused; otherwise a new one is built with centre gravity, 18sp size and a fixed colour.
 */
package com.bravovio.mcd.adapter.wheelWidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数字滚轮的适配器：从 minValue 到 maxValue 的整数，可按格式显示（如 "%02d"）
 */
public class NumericWheelAdapter implements WheelViewAdapter {
    private Context context;
    private int minValue;
    private int maxValue;
    private int step = 1;
    private String format;

    /**
     * No step is given here, so the default of 1 holds.
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * @param step 相邻两项的差
     */
    public NumericWheelAdapter(Context context, int minValue, int maxValue, int step) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        // format stays null with this constructor, so values are shown with String.valueOf.
        this.step = step;
    }

    @Override
    public int getItemsCount() {
        // Integer division drops a partial last step. For example, min 0, max 59 and step 5 give
        // 59 / 5 + 1 = 12 items, 0 to 55. step must be positive.
        return (maxValue - minValue) / step + 1;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        // In the example above, index 11 gives 0 + 11 * 5 = 55. With format %02d and step 1, index
        // 5 shows 05.
        int value = minValue + index * step;
        textView.setText(format != null ? String.format(format, value) : String.valueOf(value));
        return textView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        TextView textView = getTextView(convertView);
        // Blank padding items go through the same TextView path, so their size matches the real
        // items.
        textView.setText("");
        return textView;
    }

    private TextView getTextView(View convertView) {
        // A recycled view that is not a TextView is ignored and a fresh one is built.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(0xFF333333);
        return textView;
    }

    /**
     * 数字范围创建后不变，没有需要通知的改动
     */
    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
    }
}
