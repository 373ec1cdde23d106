/*
 * Shows the destination from the "lat" and "lng" extras and hands routing to an external map app
 * through startNavigation. That method runs once on first creation and again on each tap of the
 * start button. Subclasses change only startNavigation to choose another app.
 */
package com.bravovio.mcd.module.orderDetail;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.util.NavigationUtils;

/**
 * 高德骑行导航：应用内没有导航 SDK，交给外部高德地图（NavigationUtils），页面只显示目的地坐标。
 * extras "lat"、"lng"(double)
 */
public class AmapNaviActivity extends Activity {

    /**
     * A missing extra gives 0. The fields are protected so subclasses can pass them to their own
     * navigation call.
     */
    protected double lat;
    protected double lng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_map_navi);
        lat = getIntent().getDoubleExtra("lat", 0);
        lng = getIntent().getDoubleExtra("lng", 0);
        ImageView btnBack = findViewById(R.id.btn_back);
        TextView tvDestination = findViewById(R.id.tv_destination);
        TextView btnStartNavi = findViewById(R.id.btn_start_navi);
        tvDestination.setText(getString(R.string.navi_destination, String.valueOf(lat), String.valueOf(lng)));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnStartNavi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startNavigation();
            }
        });
        // Runs only on first creation, so a recreated activity does not launch the external app
        // again.
        if (savedInstanceState == null) {
            startNavigation();
        }
    }

    protected void startNavigation() {
        NavigationUtils.toAmapNav(this, lat, lng, null);
    }
}
