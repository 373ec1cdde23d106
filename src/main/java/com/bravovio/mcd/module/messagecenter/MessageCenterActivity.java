/*
 * Builds a tabbed pager of message pages chosen by the account's role, opens it on the page the
 * caller asked for, and routes results from order-detail screens back to the page that opened
 * them. addPage fills fragments, titles and types in step, so index i in each list describes one
 * page; MyAdapter and the start-page lookup both rely on that. onCreate must call initView before
 * initData, since initData uses the pager and tab views.
 */
package com.bravovio.mcd.module.messagecenter;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：订单消息（FragmentHorseman）、门店消息（FragmentHorsemanMonitor）、公告（FragmentNotice）。
 * extra "type_position"（GlobalVariable.NOTIFICATION_TYPE_*）选择打开时显示的页；打开时通知主界面去掉铃铛上的新消息标记。
 */
public class MessageCenterActivity extends BaseActivity {

    /**
     * 消息页打开订单详情时用的请求码，结果由本界面转给对应的页
     */
    public static int itemHorsemanRequestCode = 1;
    /**
     * The two codes differ so onActivityResult can tell which page started the detail screen.
     */
    public static int itemMonitorRequestCode = 2;

    private ImageView btnBack;
    private TabLayout tbMessage;
    private ViewPager vpMessage;

    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * 与 fragments 一一对应的消息类型（GlobalVariable.NOTIFICATION_TYPE_*）
     */
    private final List<Integer> types = new ArrayList<>();

    /**
     * Null when the account gets no order page (role 2), and fragmentHorsemanMonitor is likewise
     * null when no store page is added; onActivityResult checks for both.
     */
    private FragmentHorseman fragmentHorseman;
    private FragmentHorsemanMonitor fragmentHorsemanMonitor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Portrait only, and the screen stays on while this activity is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_message_center);
        initView();
        initData();

        // 主界面的铃铛收到后取消新消息标记
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(GlobalVariable.CANCEL_NEW_NOTIFICATION));
    }

    private void initView() {
        btnBack = findViewById(R.id.btn_back);
        tbMessage = findViewById(R.id.tb_message);
        vpMessage = findViewById(R.id.vp_message);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initData() {
        // Pages by role: 0 without isHasRole gives order and notice; 0 with it, or 1, gives all
        // three; 2 gives store and notice.
        int horsemanRole = AccountInfoManager.getHorsemanRole();
        // 订单消息：配送订单的账号（Support Centre 账户没有骑手订单）
        if (horsemanRole != 2) {
            fragmentHorseman = new FragmentHorseman();
            addPage(fragmentHorseman, getString(R.string.message_order), GlobalVariable.NOTIFICATION_TYPE_ORDER);
        }
        // 门店消息：管理门店的账号（大骑手、Support Centre，或有角色权限的账号）
        if (horsemanRole != 0 || AccountInfoManager.isHasRole()) {
            fragmentHorsemanMonitor = new FragmentHorsemanMonitor();
            addPage(fragmentHorsemanMonitor, getString(R.string.message_store), GlobalVariable.NOTIFICATION_TYPE_STORE);
        }
        // The notice page is always added, so the pager never has zero pages.
        addPage(new FragmentNotice(), getString(R.string.message_notice), GlobalVariable.NOTIFICATION_TYPE_NOTICE);

        // A limit equal to the page count keeps every page created while swiping instead of
        // rebuilding it.
        vpMessage.setOffscreenPageLimit(fragments.size());
        vpMessage.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Tab labels come from MyAdapter.getPageTitle, that is, from titles.
        tbMessage.setupWithViewPager(vpMessage);
        if (fragments.size() == 1) {
            tbMessage.setVisibility(View.GONE);
        }

        int type = getIntent().getIntExtra("type_position", GlobalVariable.NOTIFICATION_TYPE_ORDER);
        // indexOf gives -1 when the requested page was not added, for example an order message for
        // a role-2 account, and that falls back to the first page. The default requested type is
        // the order page.
        int index = types.indexOf(type);
        vpMessage.setCurrentItem(index < 0 ? 0 : index);
    }

    /**
     * Must run before the adapter is set, because the adapter reads these lists directly.
     */
    private void addPage(Fragment fragment, String title, int type) {
        fragments.add(fragment);
        titles.add(title);
        types.add(type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 消息页用 getActivity().startActivityForResult 打开订单详情，结果转回对应的页
        if (requestCode == itemHorsemanRequestCode) {
            if (fragmentHorseman != null) fragmentHorseman.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == itemMonitorRequestCode) {
            if (fragmentHorsemanMonitor != null) fragmentHorsemanMonitor.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Serves pages straight from fragments and titles; both lists are filled before setAdapter and
     * not changed afterwards.
     */
    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
