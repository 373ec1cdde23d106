/*
 * A TabLayout that remembers each title added through addTab(String), so counts can be appended
 * later without piling up, e.g. "待处理" with 3 gives "待处理(3)" and then "待处理(5)".
 */
package com.bravovio.mcd.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单页的标签栏：标签标题后面显示各类订单的数量，如“待处理(3)”
 */
public class MyTabLayout extends TabLayout {
    private List<String> titles = new ArrayList<>();

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTab(String title) {
        titles.add(title);
        addTab(newTab().setText(title));
    }

    /**
     * 按标签顺序刷新数量：待处理、配送中、已取消
     */
    public void refreshTabNum(int waitNum, int deliverNum, int cancelNum) {
        int[] nums = {waitNum, deliverNum, cancelNum};
        // Stops at the shorter of the three counts and the remembered titles. Indices match only
        // when the tabs were added through addTab(String) in the order wait, deliver, cancel.
        for (int i = 0; i < nums.length && i < titles.size(); i++) {
            Tab tab = getTabAt(i);
            if (tab != null) {
                tab.setText(titles.get(i) + "(" + nums[i] + ")");
            }
        }
    }
}
