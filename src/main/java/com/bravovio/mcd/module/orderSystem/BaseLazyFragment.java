/*
 * Combines the pager's user-visible hint with the resume/pause lifecycle into one start/stop pair
 * for subclasses. onStartRefresh runs once both hold, triggered by whichever arrives last, and
 * onStopRefresh runs when the hint turns false or the fragment pauses.
 */
package com.bravovio.mcd.module.orderSystem;

import androidx.fragment.app.Fragment;

/**
 * 订单列表页（ViewPager 的子页）的基类：页面可见（当前页且已 resume）时 onStartRefresh，
 * 切走或 pause 时 onStopRefresh。可见性来自 FragmentPagerAdapter 调用的 setUserVisibleHint。
 */
public abstract class BaseLazyFragment extends Fragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A hint that arrives before resume is left to onResume, which checks it there.
            if (isResumed()) {
                onStartRefresh();
            }
        } else {
            onStopRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            onStartRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onStopRefresh();
    }

    /**
     * 页面变为可见
     */
    protected void onStartRefresh() {
    }

    /**
     * 页面不再可见
     */
    protected void onStopRefresh() {
    }
}
