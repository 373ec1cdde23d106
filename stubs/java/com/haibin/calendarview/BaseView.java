/* Stand-in for CalendarView (not served by any registry): what the month and week views share. It
 * lays the days out in rows of seven cells, sets the cell size, text baseline and paints that the
 * app's views draw with, calls their hooks for each day and hands a tapped day to the CalendarView. */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Paint colours and text sizes are fixed here, and so is the 56 dp row height. The library's
 * BaseView takes these from the attributes set on the CalendarView in the layout instead, such as
 * its text and selection colours, text sizes and calendar_height.
 */
abstract class BaseView extends View {
    private static final int ROW_HEIGHT_DP = 56;

    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    protected Paint mCurMonthTextPaint = textPaint(0xFF333333, 16);
    protected Paint mCurMonthLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mOtherMonthTextPaint = textPaint(0xFFBBBBBB, 16);
    protected Paint mCurDayTextPaint = textPaint(0xFFE5504B, 16);
    protected Paint mCurDayLunarTextPaint = textPaint(0xFFE5504B, 10);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE, 16);
    protected Paint mSelectedLunarTextPaint = textPaint(Color.WHITE, 10);
    protected Paint mSchemeTextPaint = textPaint(0xFF333333, 16);
    protected Paint mSchemeLunarTextPaint = textPaint(0xFF999999, 10);
    protected Paint mSelectedPaint = fillPaint(0xFF3F8CFF);
    protected Paint mSchemePaint = fillPaint(0xFFFFD180);

    CalendarView mDelegate;
    private List<Calendar> mItems = new ArrayList<>();
    private final int rows;
    private final int touchSlop;
    private float downX;
    private float downY;

    BaseView(Context context, int rows) {
        super(context);
        this.rows = rows;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private Paint textPaint(int color, int sizeSp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics()));
        return paint;
    }

    private static Paint fillPaint(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    /**
     * The days shown, row by row (rows x 7).
     */
    void setItems(List<Calendar> items) {
        mItems = items;
        invalidate();
    }

    /**
     * Called before the days are drawn, once the cell size is known.
     */
    protected void onPreviewHook() {
    }

    /**
     * Draws one day whose cell's top-left corner is at x, y.
     */
    abstract void drawDay(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * rows, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = getWidth() / 7;
        mItemHeight = getHeight() / rows;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (metrics.ascent + metrics.descent) / 2;
        onPreviewHook();
        Calendar selected = mDelegate != null ? mDelegate.getSelectedCalendar() : null;
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            drawDay(canvas, calendar, (i % 7) * mItemWidth, (i / 7) * mItemHeight, calendar.isSameDay(selected));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getX() - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop
                        && mItemWidth > 0 && mItemHeight > 0) {
                    int column = Math.min(6, (int) (event.getX() / mItemWidth));
                    int index = (int) (event.getY() / mItemHeight) * 7 + column;
                    if (index >= 0 && index < mItems.size() && mDelegate != null) {
                        performClick();
                        mDelegate.onDayClicked(mItems.get(index));
                    }
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
