/*
 * Wraps PopupWindow behind a builder. Callers collect the layout, size, outside-touch setting and
 * a view callback on Builder, and create() inflates the layout, applies them in one pass and hands
 * the inflated root to the callback before returning. The private constructor means instances only
 * come from Builder.create.
 */
package com.bravovio.mcd.popWindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 通用弹出窗口：由 Builder 指定布局、宽高和是否点外部关闭，
 * 布局加载后交给 ViewInterface.getChildView 设置内容和点击事件。
 */
public class CommonPopupWindow extends PopupWindow {

    private CommonPopupWindow(Context context) {
        super(context);
    }

    /**
     * Called once from create(), after inflation and before the window is shown, so it can find
     * child views and bind clicks; the layoutResId argument lets one listener serve several
     * layouts.
     */
    public interface ViewInterface {
        void getChildView(View view, int layoutResId);
    }

    public static class Builder {
        private Context context;
        private int layoutResId;
        /**
         * Both sides default to wrapping the content; setWidthAndHeight accepts pixel sizes or the
         * LayoutParams constants.
         */
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private boolean outsideTouchable;
        private ViewInterface listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * @param layoutResId 弹窗的布局
         */
        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setViewOnclickListener(ViewInterface listener) {
            this.listener = listener;
            return this;
        }

        /**
         * @param touchable 点击窗口外部是否关闭
         */
        public Builder setOutsideTouchable(boolean touchable) {
            this.outsideTouchable = touchable;
            return this;
        }

        public CommonPopupWindow create() {
            CommonPopupWindow popupWindow = new CommonPopupWindow(context);
            // Inflated with a null parent, so layout params on the root view are not applied and
            // the size comes only from width and height; layoutResId must be set first, because 0
            // is not a valid resource.
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(width);
            popupWindow.setHeight(height);
            // 透明背景，点外部关闭才生效
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // Focusable lets the window receive back presses and touches; together with the
            // background above, an outside tap dismisses it only when outsideTouchable is true.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(outsideTouchable);
            if (listener != null) {
                listener.getChildView(view, layoutResId);
            }
            return popupWindow;
        }
    }
}
