/*
 * Hosts OperatingRecordFragment in R.id.fl_container, copying the "orderId" and "type" extras into
 * its arguments with 0 as the default for each.
 */
package com.bravovio.mcd.module.orderDetail;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.base.BaseActivity;

/**
 * 配送记录：承载 OperatingRecordFragment。extras "orderId"(int)、"type"(0 订单详情 / 1 转单详情)原样作为参数
 */
public class DeliveryRecordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_delivery_record);
        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Added only on first creation. After recreation the fragment manager restores the
        // existing fragment with its arguments, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle bundle = new Bundle();
            bundle.putInt("orderId", getIntent().getIntExtra("orderId", 0));
            bundle.putInt("type", getIntent().getIntExtra("type", 0));
            OperatingRecordFragment fragment = new OperatingRecordFragment();
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, fragment).commit();
        }
    }
}
