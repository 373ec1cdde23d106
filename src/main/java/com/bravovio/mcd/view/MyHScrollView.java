/*
 * A HorizontalScrollView that forwards each change of scroll position to its registered listeners,
 * so a header row and list rows can scroll their columns in step.
 */
package com.bravovio.mcd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可联动的横向滚动视图：滚动时通知登记的监听者，让表头和各行的列一起滚动
 */
public class MyHScrollView extends HorizontalScrollView {
    private List<OnScrollChangedListener> listeners = new ArrayList<>();

    public MyHScrollView(Context context) {
        super(context);
    }

    public MyHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addOnScrollChangedListener(OnScrollChangedListener listener) {
        // There is no removal method, and the same listener can be added twice, in which case it
        // is called twice per scroll.
        listeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first, so the view's own scroll handling is finished before listeners copy
        // the new offset l.
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollChangedListener listener : listeners) {
            listener.onScrollChanged(l, t, oldl, oldt);
        }
    }

    public interface OnScrollChangedListener {
        void onScrollChanged(int l, int t, int oldl, int oldt);
    }
}
