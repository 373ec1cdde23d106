/*
 * Keeps the coordinate screen and buttons of AmapNaviActivity, but routes through
 * NavigationUtils.toTenMapNav.
 */
package com.bravovio.mcd.module.orderDetail;

import com.bravovio.mcd.util.NavigationUtils;

/**
 * 腾讯骑行导航：应用内没有导航 SDK，交给外部腾讯地图（NavigationUtils），页面只显示目的地坐标。
 * extras "lat"、"lng"(double)
 */
public class TencentMapNaviActivity extends AmapNaviActivity {

    @Override
    protected void startNavigation() {
        NavigationUtils.toTenMapNav(this, lat, lng);
    }
}
