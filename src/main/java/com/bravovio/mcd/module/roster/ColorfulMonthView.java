/*
 * Draws each day cell of a month grid for the haibin calendar library. The base MonthView calls
 * these hooks once per cell, passing the cell's top-left corner, and all of them share the marker
 * radius set in onPreviewHook. Selected days and marked days get a filled circle centred in the
 * cell. Every cell shows its day number above centre and its lunar text below, with paints chosen
 * by selection, marking, today and current month.
 */
package com.bravovio.mcd.module.roster;

import android.content.Context;
import android.graphics.Canvas;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;

/**
 * 自定义月视图
 */
public class ColorfulMonthView extends MonthView {

    /**
     * 标记圆的半径
     */
    private int mRadius;

    public ColorfulMonthView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Integer division runs before the doubling, so the radius is two fifths of the shorter
        // cell side, rounded down. For example, an 84 by 100 cell gives 84 / 5 = 16, then 32.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
        // Returning true tells the base class that the selection was drawn.
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        // The day number is lifted by an eighth of the cell height, and the lunar text sits a
        // tenth below. With 80 pixel cells the two baselines are 10 + 8 = 18 pixels apart.
        int top = y - mItemHeight / 8;

        // Today's paints take precedence over the selection paints.
        if (isSelected) {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + top,
                    calendar.isCurrentDay() ? mCurDayTextPaint :
                            mSelectTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint :
                    mSelectedLunarTextPaint);

        } else if (hasScheme) {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint));
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSchemeLunarTextPaint);

        } else {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint));
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, calendar.isCurrentDay() ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
        }
    }

}
