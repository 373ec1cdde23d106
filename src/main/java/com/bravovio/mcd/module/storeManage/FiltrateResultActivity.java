/*
 * Reads one filter from its Intent, titles the screen with it, and hosts a StoreManageFragment
 * that receives the matching argument.
 */
package com.bravovio.mcd.module.storeManage;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseActivity;

/**
 * 门店筛选结果：按门店名称（"storeName"）或区域（"areaId"、"areaName"）筛选的门店列表，
 * 列表和门店设置与门店管理相同（内嵌 StoreManageFragment）。
 * 由 MainNavigationActivity 以请求码 2 打开，返回后门店管理列表刷新。
 */
public class FiltrateResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filtrate_result);
        TextView textTitle = findViewById(R.id.text_title);
        ImageView btnBack = findViewById(R.id.btn_back);

        String storeName = getIntent().getStringExtra("storeName");
        int areaId = getIntent().getIntExtra("areaId", 0);
        String areaName = getIntent().getStringExtra("areaName");
        // A store name takes precedence: the title shows storeName when present, otherwise
        // areaName.
        textTitle.setText(storeName != null ? storeName : areaName);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // On recreation the FragmentManager restores the fragment itself, so adding it again would
        // stack a second list.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            if (storeName != null) {
                args.putString(StoreManageFragment.ARG_STORE_NAME, storeName);
            } else {
                // With no store name, the area id is passed even when it is the default 0, which
                // the fragment treats as no area filter.
                args.putInt(StoreManageFragment.ARG_AREA_ID, areaId);
            }
            StoreManageFragment fragment = new StoreManageFragment();
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.store_list_container, fragment).commit();
        }
    }
}
