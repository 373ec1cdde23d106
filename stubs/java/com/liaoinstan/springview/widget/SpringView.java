/* Stand-in for SpringView (not served by any registry): a ViewGroup around the one list given in the
 * layout. Pulling the list down while it shows its top brings the header in above it; let go past the
 * header's limit, it calls OnFreshListener.onRefresh() and stays open. Pulling up at the end of the list
 * does the same with the footer and onLoadmore(). onFinishFreshAndLoad() closes it again. Header and
 * footer are DragHander subclasses that give their view and follow the drag through its callbacks. */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SpringView extends ViewGroup {

    /**
     * How header and footer move: FOLLOW, they come in with the pulled list.
     */
    public enum Type {
        FOLLOW
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /**
     * A header or footer: its view, and what it shows while the list is pulled.
     */
    public abstract static class DragHander {
        /**
         * Builds the view; inflate it without attaching (the SpringView adds it).
         */
        public abstract View getView(LayoutInflater inflater, ViewGroup viewGroup);

        /**
         * How far the list must be pulled for a release to refresh or load: the view's height unless
         * overridden.
         */
        public int getDragLimitHeight(View rootView) {
            return rootView.getMeasuredHeight();
        }

        /**
         * A pull begins.
         */
        public abstract void onPreDrag(View rootView);

        /**
         * The pull moved; dy is how far the list is pulled out, in pixels.
         */
        public abstract void onDropAnim(View rootView, int dy);

        /**
         * The pull crossed the limit: true when it has just gone past it (letting go now refreshes),
         * false when it has come back under it.
         */
        public abstract void onLimitDes(View rootView, boolean upORdown);

        /**
         * Let go past the limit: the refresh or load starts.
         */
        public abstract void onStartAnim();

        /**
         * onFinishFreshAndLoad() ended the refresh or load.
         */
        public abstract void onFinishAnim();
    }

    private static final int IDLE = 0;
    private static final int PULLING_HEADER = 1;
    private static final int PULLING_FOOTER = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    /**
     * The list moves half as far as the finger.
     */
    private static final float DRAG_RATE = 0.5f;

    private final int touchSlop;
    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private DragHander header;
    private DragHander footer;
    private View headerView;
    private View footerView;
    private View contentView;

    private int state = IDLE;
    private float downY;
    private boolean pastLimit;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) {
            removeView(headerView);
        }
        this.header = header;
        headerView = header.getView(LayoutInflater.from(getContext()), this);
        addView(headerView);
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) {
            removeView(footerView);
        }
        this.footer = footer;
        footerView = footer.getView(LayoutInflater.from(getContext()), this);
        addView(footerView);
    }

    /**
     * Ends a running refresh or load: the header or footer is told and the list goes back.
     */
    public void onFinishFreshAndLoad() {
        if (state == REFRESHING) {
            header.onFinishAnim();
        } else if (state == LOADING) {
            footer.onFinishAnim();
        } else {
            return;
        }
        state = IDLE;
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = contentView != null ? contentView.getMeasuredWidth() : 0;
        int height = contentView != null ? contentView.getMeasuredHeight() : 0;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (contentView != null) {
            contentView.layout(0, 0, width, height);
        }
        // Header above and footer below the visible area; scrolling brings them in.
        if (headerView != null) {
            headerView.layout(0, -headerView.getMeasuredHeight(), width, 0);
        }
        if (footerView != null) {
            footerView.layout(0, height, width, height + footerView.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE) {
                    startPull(y);
                } else if (state == PULLING_HEADER) {
                    pull(header, headerView, (int) Math.max(0, (y - downY) * DRAG_RATE));
                } else if (state == PULLING_FOOTER) {
                    pull(footer, footerView, (int) Math.max(0, (downY - y) * DRAG_RATE));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    /**
     * Starts pulling the header when the finger went down far enough with the list at its top, or
     * the footer when it went up with the list at its end.
     */
    private boolean startPull(float y) {
        if (state != IDLE || contentView == null) {
            return false;
        }
        float dy = y - downY;
        if (dy > touchSlop && header != null && !contentView.canScrollVertically(-1)) {
            state = PULLING_HEADER;
            header.onPreDrag(headerView);
        } else if (dy < -touchSlop && footer != null && !contentView.canScrollVertically(1)) {
            state = PULLING_FOOTER;
            footer.onPreDrag(footerView);
        } else {
            return false;
        }
        downY = y;
        pastLimit = false;
        return true;
    }

    private void pull(DragHander handler, View view, int distance) {
        scrollTo(0, state == PULLING_HEADER ? -distance : distance);
        handler.onDropAnim(view, distance);
        boolean past = distance >= handler.getDragLimitHeight(view);
        if (past != pastLimit) {
            pastLimit = past;
            handler.onLimitDes(view, past);
        }
    }

    private void release() {
        if (state != PULLING_HEADER && state != PULLING_FOOTER) {
            return;
        }
        if (!pastLimit) {
            state = IDLE;
            scrollTo(0, 0);
            return;
        }
        if (state == PULLING_HEADER) {
            state = REFRESHING;
            scrollTo(0, -header.getDragLimitHeight(headerView));
            header.onStartAnim();
            if (listener != null) {
                listener.onRefresh();
            }
        } else {
            state = LOADING;
            scrollTo(0, footer.getDragLimitHeight(footerView));
            footer.onStartAnim();
            if (listener != null) {
                listener.onLoadmore();
            }
        }
    }
}
