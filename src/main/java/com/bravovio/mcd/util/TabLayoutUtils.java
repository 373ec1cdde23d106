/*
 * Gives every custom-view tab the same width, equal to the widest title text, so the indicator
 * follows the text rather than each tab's share of the bar.
 */
package com.bravovio.mcd.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

/**
 * TabLayout 样式
 */
public class TabLayoutUtils {

    /**
     * 使用自定义 View 的 Tab 统一宽度：每个 Tab 都取最长标题文字的宽度，左右各留 marginDp 的间距，
     * 下划线因此与文字同宽。需在 setCustomView 之后调用
     *
     * @param textViewId 自定义 View 里标题 TextView 的 id
     */
    public static void setCustomTabWidthSame(final TabLayout tabLayout, final int marginDp, final int textViewId) {
        // post queues the work on the view's message queue, so tabs added in the same pass already
        // have their views when it runs.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                // The first child is treated as the strip holding one view per tab; if it is
                // missing, nothing changes.
                ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
                if (tabStrip == null) {
                    return;
                }
                int maxWidth = 0;
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    TextView textView = tabStrip.getChildAt(i).findViewById(textViewId);
                    if (textView != null) {
                        // measureText with the TextView's own paint gives the drawn text width,
                        // rounded up, so 55.2 px becomes 56.
                        int width = (int) Math.ceil(textView.getPaint().measureText(textView.getText().toString()));
                        maxWidth = Math.max(maxWidth, width);
                    }
                }
                // No tab had a TextView with the given id, so the widths are left as laid out.
                if (maxWidth == 0) {
                    return;
                }
                int margin = UIUtils.dip2px(marginDp);
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    View tabView = tabStrip.getChildAt(i);
                    // Clearing padding makes the tab exactly as wide as the text, and weight 0
                    // stops the strip from stretching tabs to fill the bar. Example: widest title
                    // 120 px, marginDp 10 at density 3 gives each tab 120 px with 30 px on each
                    // side.
                    tabView.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    params.width = maxWidth;
                    params.weight = 0;
                    params.leftMargin = margin;
                    params.rightMargin = margin;
                    tabView.setLayoutParams(params);
                }
            }
        });
    }
}
