/*
 * Draws one week row of day cells for the haibin calendar library, using the same text and marker
 * layout as ColorfulMonthView. The base WeekView passes only a horizontal position, so every
 * vertical value is measured from the row's top edge. Selected days fill the whole cell as a
 * rectangle, and marked days get a centred circle sized in onPreviewHook. Each cell shows its day
 * number above centre and its lunar text below.
 */
package com.bravovio.mcd.module.roster;

import android.content.Context;
import android.graphics.Canvas;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.WeekView;

public class ColorfulWeekView extends WeekView {
    private int mRadius;
    public ColorfulWeekView(Context context) {
        super(context);
    }

    @Override
    protected void onPreviewHook() {
        // Two fifths of the shorter cell side, rounded down after dividing by five, as in the
        // month view.
        mRadius = Math.min(mItemWidth, mItemHeight) / 5 * 2;
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        // Covers the full cell from the row's top edge, so the selection shape here is a rectangle
        // rather than the month view's circle.
        canvas.drawRect(x,0,x+mItemWidth, mItemHeight, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x) {
        int cx = x + mItemWidth / 2;
        int cy = mItemHeight / 2;
        canvas.drawCircle(cx, cy, mRadius, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = -mItemHeight / 8;
        // Unlike the month view, a selected day keeps the selection paints even when it is today.
        if (isSelected) {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + top,
                    mSelectTextPaint);

            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mSchemeTextPaint:mSchemeTextPaint));
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10, mSchemeLunarTextPaint);

        } else {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + top, ( calendar.isCurrentDay()) ? mCurDayTextPaint : (calendar.isCurrentMonth() ? mCurMonthTextPaint : mCurMonthTextPaint));
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + mItemHeight / 10,(calendar.isCurrentDay()) ? mCurDayLunarTextPaint : mCurMonthLunarTextPaint);
        }
    }
}
