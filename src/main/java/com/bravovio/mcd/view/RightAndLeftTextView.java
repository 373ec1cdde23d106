/*
 * A horizontal row built in code from two TextViews. The left one takes all the remaining width
 * and shows the label read from the layout's android:text; the right one wraps its content and is
 * right-aligned. Setters change either side's text, color or size, or both sizes at once.
 */
package com.bravovio.mcd.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravovio.mcd.R;

/**
 * 一行左右两段文字：左边是标签（布局里的 android:text），右边是内容
 */
public class RightAndLeftTextView extends LinearLayout {
    private TextView tvLeft;
    private TextView tvRight;

    public RightAndLeftTextView(Context context) {
        // Passes null attrs, so a view created in code starts with an empty label.
        this(context, null);
    }

    public RightAndLeftTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        tvLeft = new TextView(context);
        tvLeft.setTextColor(getResources().getColor(R.color.address_text_color));
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Width 0 with weight 1 makes the left text fill whatever space the right text leaves.
        // Long left text wraps rather than pushing the right text off the row.
        addView(tvLeft, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        tvRight = new TextView(context);
        tvRight.setTextColor(getResources().getColor(R.color.title_text_color));
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvRight.setGravity(Gravity.RIGHT);
        // The right text wraps its content with no weight, so it keeps its full width and is
        // measured before the left side gets the rest.
        addView(tvRight, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            // Reads only android:text from the XML into a one-entry TypedArray, at index 0. The
            // value is copied to the left label before recycle returns the array.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            tvLeft.setText(a.getText(0));
            a.recycle();
        }
    }

    public void setLeftText(CharSequence text) {
        tvLeft.setText(text);
    }

    public void setRightText(CharSequence text) {
        tvRight.setText(text);
    }

    public void setLeftTextColor(int color) {
        tvLeft.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        tvRight.setTextColor(color);
    }

    /**
     * @param size 像素
     */
    public void setLeftTextSize(float size) {
        // Pixel units, unlike the 14 sp default set in the constructor; passing 14 here gives much
        // smaller text on dense screens.
        tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * @param size 像素
     */
    public void setRightTextSize(float size) {
        tvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * 两段文字一起设置字号
     */
    public void setTextSize(int unit, float size) {
        // Both sides take the same unit and size, e.g. (TypedValue.COMPLEX_UNIT_SP, 16) makes both
        // 16 sp.
        tvLeft.setTextSize(unit, size);
        tvRight.setTextSize(unit, size);
    }
}
