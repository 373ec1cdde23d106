/*
 * Base fragment that inflates the layout the subclass names. Once the view exists, it calls
 * initData, initView and initListener in that order. It also offers a shared 500 ms double-tap
 * check.
 */
package com.bravovio.mcd.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * 1 初始化数据.     initData
 * 2 完成初始化控件. initView
 * 3 设置监听.      initListener
 */

public abstract class BaseFragment extends Fragment {
    /**
     * Window in milliseconds within which a second call to isFastClick counts as a repeat.
     */
    private final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime;
    public Activity mActivity;
    public Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to its
        // container itself.
        View view = inflater.inflate(getLayoutId(), container, false);
        mActivity = getActivity();
        mContext = getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data is prepared first, so initView can fill widgets from it; listeners are attached
        // last, once the widgets exist.
        initData();
        initView(view);
        initListener();
    }

    public abstract int getLayoutId();

    /**
     * 初始化布局View
     */
    public abstract void initView(View view);

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 初始化控件事件
     */
    public abstract void initListener();

    /**
     * Returns true when called within 500 ms of the previous call; the time is recorded on every
     * call. At 1000 ms and 1400 ms the gap is 400, so the result is true. The first call compares
     * against 0, so it returns false.
     */
    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = time - lastClickTime <= MIN_CLICK_DELAY_TIME;
        lastClickTime = time;
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public Fragment getFragment() {
        return this;
    }
}
