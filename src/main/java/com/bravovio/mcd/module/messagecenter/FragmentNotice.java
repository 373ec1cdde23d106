/*
 * Hosts four notice sub-pages in a ViewPager with a matching tab bar. Each tab gets a custom view
 * showing its title. initData fills the titles and page list by index, and initView builds the
 * pager adapter from them, so initData must have run before initView. A local "new_notification"
 * broadcast of the notice type, or one of the public refresh methods, calls onRefreshData(null) on
 * the chosen pages. The page list is kept pointing at the fragments the pager actually shows.
 */
package com.bravovio.mcd.module.messagecenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.messagecenter.notice.BaseFragmentNotice;
import com.bravovio.mcd.module.messagecenter.notice.FragmentNoticeAll;
import com.bravovio.mcd.module.messagecenter.notice.FragmentNoticeNotify;
import com.bravovio.mcd.module.messagecenter.notice.FragmentNoticeOther;
import com.bravovio.mcd.module.messagecenter.notice.FragmentNoticeVerify;
import com.bravovio.mcd.util.TabLayoutUtils;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentNotice extends BaseFragment {

    /**
     * Index i here is the title of the page at index i in list.
     */
    private String[] titles = new String[4];
    private TabLayout tb_notice;
    private ViewPager vp_notice;
    private MyAdapter adapter;
    private List<BaseFragmentNotice> list;
    private LoadingProgressDialog loadingDialog;
    private LocalBroadcastManager localBroadcastManager;
    private MyLocalBroadcastReceiver myLocalBroadcastReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_notice;
    }

    @Override
    public void initData() {
        // Four titles are set, one for each page added below and in the same order.
        titles[0] = "全部";
        titles[1] = "通知公告";
        titles[2] = "审核事项";
        titles[3] = "其他";
        list = new ArrayList<>();
        list.add(new FragmentNoticeAll());
        list.add(new FragmentNoticeNotify());
        list.add(new FragmentNoticeVerify());
        list.add(new FragmentNoticeOther());
    }

    @Override
    public void initView(View view) {
        tb_notice = (TabLayout) view.findViewById(R.id.tb_notice);
        vp_notice = view.findViewById(R.id.vp_notice);
        // Child fragment manager, so the pages belong to this fragment.
        adapter = new MyAdapter(getChildFragmentManager());
        vp_notice.setAdapter(adapter);
        tb_notice.setupWithViewPager(vp_notice);
        for (int i = 0; i < tb_notice.getTabCount(); i++) {
            // The custom views replace the default tab views; TabLayoutUtils is then given the id
            // of the text view inside them.
            tb_notice.getTabAt(i).setCustomView(adapter.getTabView(i));
        }

        TabLayoutUtils.setCustomTabWidthSame(tb_notice, 5, R.id.tab_notice_text);

        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());
        loadingDialog = LoadingProgressDialog.createDialog(getActivity(), false);
        // Registered in initView, after initData has filled list, so the receiver can reach every
        // page.
        registerReceiver();
    }

    @Override
    public void initListener() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A dialog still showing is closed before the view goes away.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();
        // Unregistering stops broadcasts from refreshing pages after the view is gone.
        unRegisterReceiver();
    }

    private void unRegisterReceiver() {
        localBroadcastManager.unregisterReceiver(myLocalBroadcastReceiver);
    }

    private void registerReceiver() {
        myLocalBroadcastReceiver = new MyLocalBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new_notification");
        localBroadcastManager.registerReceiver(myLocalBroadcastReceiver, intentFilter);
    }

    public class MyLocalBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (TextUtils.equals(action, "new_notification")) {
                int notificationType = intent.getIntExtra(GlobalVariable.NOTIFICATION_TYPE, -1);
                // Only the notice type is handled here; an intent without the extra reads as -1.
                if (notificationType == GlobalVariable.NOTIFICATION_TYPE_NOTICE) {
                    // Every page, including the All page, is refreshed with a null argument.
                    if (list != null) {
                        for (BaseFragmentNotice baseFragment : list) {
                            baseFragment.onRefreshData(null);
                        }
                    }
                }
            }
        }
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragmentNotice getItem(int position) {
            return list.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may hand back a fragment the FragmentManager restored instead of the one
            // getItem returned. Storing it in list means later refresh calls reach the page
            // actually on screen.
            BaseFragmentNotice fragment = (BaseFragmentNotice) super.instantiateItem(container, position);
            list.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        public View getTabView(int index) {
            // The tab layout is inflated without a parent; the title text at the same index is
            // written into it.
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_tab_notice, null);
            ((TextView) view.findViewById(R.id.tab_notice_text)).setText(titles[index]);
            return view;
        }
    }


    /**
     * Only the first FragmentNoticeAll in the list is refreshed, then the loop stops. list is used
     * without a null check, so this must not be called before initData.
     */
    public void refreshALlData() {
        for (BaseFragmentNotice baseFragmentNotice : list) {
            if (baseFragmentNotice instanceof FragmentNoticeAll) {
                baseFragmentNotice.onRefreshData(null);
                return;
            }
        }
    }

    /**
     * Every page except the All page is refreshed, so with the four pages here that makes three
     * calls.
     */
    public void refreshOtherData() {
        for (BaseFragmentNotice baseFragmentNotice : list) {
            if (baseFragmentNotice instanceof FragmentNoticeAll) {
                continue;
            }
            baseFragmentNotice.onRefreshData(null);
        }
    }

    /**
     * Only the first FragmentNoticeVerify page is refreshed, then the loop returns.
     */
    public void refreshVerifyData() {
        for (BaseFragmentNotice baseFragmentNotice : list) {
            if (baseFragmentNotice instanceof FragmentNoticeVerify) {
                baseFragmentNotice.onRefreshData(null);
                return;
            }
        }
    }
}
