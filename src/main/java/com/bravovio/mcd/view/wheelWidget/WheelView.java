/*
 * Shows a vertical wheel of five equal rows: the current item in the middle and two neighbours
 * above and below it, with a divider line on each side of the middle row. Every change of the
 * current item, whether from setCurrentItem or from touch, rebuilds the five rows through the
 * WheelViewAdapter and then notifies the registered listeners. The previous children are offered
 * back to the adapter as convert views. The wheel takes all touches from its children: a vertical
 * drag moves one item per row height, and a release without a whole-row drag selects the tapped
 * row.
 */
package com.bravovio.mcd.view.wheelWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.bravovio.mcd.adapter.wheelWidget.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的滚轮：竖排显示当前项和上下各两项，当前项在中间两条分隔线之间。
 * 上下拖动每过一行高度换一项，点中上下的项直接选中它；当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends LinearLayout {
    /**
     * 当前项上下各显示的项数
     */
    private static final int HALF_VISIBLE = 2;
    /**
     * Five rows in total; the row height, the divider positions and the tapped row are all derived
     * from this count.
     */
    private static final int VISIBLE_ITEMS = HALF_VISIBLE * 2 + 1;

    private WheelViewAdapter viewAdapter;
    /**
     * Only assigned through clamp, so when set it lies in 0..count-1, or is 0 when there is no
     * adapter or the adapter is empty.
     */
    private int currentItem;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private Paint dividerPaint = new Paint();
    private float downY;
    /**
     * Finger position already turned into whole rows; the fractional rest of a drag carries over
     * to the next move event.
     */
    private float lastY;
    /**
     * Set once a drag has moved at least one row, so the following release is not taken as a tap.
     */
    private boolean dragged;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        dividerPaint.setColor(0xFFE5E5E5);
        // The stroke is one density unit, i.e. 1dp, e.g. 3 px at density 3.
        dividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        // Re-clamps the current index for the new adapter's count without notifying listeners,
        // e.g. index 7 becomes 2 for a three-item adapter.
        currentItem = clamp(currentItem);
        rebuildItems();
    }

    public void setCurrentItem(int index) {
        int newItem = clamp(index);
        // An index equal to the current one, or one that clamps to it, changes nothing and fires
        // no listener; tapping the middle row ends here.
        if (newItem == currentItem) {
            return;
        }
        int oldItem = currentItem;
        currentItem = newItem;
        rebuildItems();
        // Listeners get the clamped index; iterating a copy lets a listener register further
        // listeners during the callback without a ConcurrentModificationException.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldItem, newItem);
        }
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        // contains uses equals, so registering the same listener twice still calls it once.
        if (!changingListeners.contains(listener)) {
            changingListeners.add(listener);
        }
    }

    private int clamp(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        // With 10 items, 12 gives 9 and -3 gives 0; with no adapter the count is 0, min gives -1
        // and max lifts it back to 0.
        return Math.max(0, Math.min(index, count - 1));
    }

    /**
     * 按当前项重新放置可见的项，旧的子视图交给适配器重用
     */
    private void rebuildItems() {
        // The children are collected before removeAllViews so they can be handed back to the
        // adapter as convert views in the same row order.
        List<View> oldViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            oldViews.add(getChildAt(i));
        }
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int count = viewAdapter.getItemsCount();
        for (int i = 0; i < VISIBLE_ITEMS; i++) {
            int index = currentItem - HALF_VISIBLE + i;
            // Row i reuses the old child of row i whatever item it showed before, so the adapter
            // has to fully rebind a convert view.
            View convertView = i < oldViews.size() ? oldViews.get(i) : null;
            // Positions outside the list get the adapter's empty item; with current item 0 the
            // rows hold indexes -2, -1, 0, 1, 2, so the top two rows are empty.
            View item = index >= 0 && index < count
                    ? viewAdapter.getItem(index, convertView, this)
                    : viewAdapter.getEmptyItem(convertView, this);
            item.setAlpha(i == HALF_VISIBLE ? 1f : 0.4f);
            // Height 0 with weight 1 splits the wheel's height equally over the five rows, which
            // is what getItemHeight assumes.
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private float getItemHeight() {
        // Before layout the height is 0, so a 36dp row is assumed; a laid-out wheel 500 px tall
        // gives 100 px rows.
        return getHeight() > 0 ? (float) getHeight() / VISIBLE_ITEMS
                : 36 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first so the dividers lie on top of them; with 100 px rows the
        // lines fall at y 200 and 300.
        super.dispatchDraw(canvas);
        float itemHeight = getItemHeight();
        float top = itemHeight * HALF_VISIBLE;
        float bottom = top + itemHeight;
        canvas.drawLine(0, top, getWidth(), top, dividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, dividerPaint);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is intercepted, so the child rows never receive events and all gestures
        // reach onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null) {
            // Without an adapter nothing is consumed and the gesture passes on.
            return false;
        }
        float itemHeight = getItemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastY = downY;
                dragged = false;
                // Keeps an enclosing scrolling parent from taking over the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // 手指上移一行，换到下一项
                int steps = (int) ((lastY - event.getY()) / itemHeight);
                // The int cast truncates toward zero, so only whole rows count: with 100 px rows,
                // lastY 300 and the finger at 130, steps is 1, lastY becomes 200 and the wheel
                // moves to the next item; moving down gives negative steps.
                if (steps != 0) {
                    dragged = true;
                    lastY -= steps * itemHeight;
                    setCurrentItem(currentItem + steps);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // 点击：选中点到的那一项
                    int row = (int) (event.getY() / itemHeight);
                    // A movement shorter than one row still counts as a tap; tapping row 0 moves
                    // back two items and row 4 moves forward two, both clamped.
                    setCurrentItem(currentItem + row - HALF_VISIBLE);
                }
                return true;
            // Cancel and any other action is consumed without changing the item.
            default:
                return true;
        }
    }
}
