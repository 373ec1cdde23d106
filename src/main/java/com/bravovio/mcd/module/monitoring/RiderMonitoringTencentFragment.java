/*
 * Tencent-map variant of BaseRiderMonitoringFragment. The map comes from a
 * TencentSupportMapFragment child placed in map_container, and the map object is fetched each time
 * it is needed. showMapToCenter fits a square box around the selected store, and
 * refreshRiderLocationData replaces all rider markers with one per location.
 */
package com.bravovio.mcd.module.monitoring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.RiderLocations;
import com.bravovio.mcd.module.orderDetail.TencentSupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑手监控（腾讯地图）：地图由子 Fragment TencentSupportMapFragment 提供
 */
public class RiderMonitoringTencentFragment extends BaseRiderMonitoringFragment {
    /**
     * 以门店为中心显示的范围（度），约 1 公里
     */
    private final double CENTER_SPAN = 0.01;
    private TencentSupportMapFragment mapFragment;
    /**
     * Markers drawn by the last refresh, removed before the next one is drawn.
     */
    private List<Marker> riderMarkers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // After recreation the child fragment manager restores the map fragment, so it is looked
        // up before a new one is added; otherwise two maps would be stacked.
        mapFragment = (TencentSupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map_container);
        if (mapFragment == null) {
            mapFragment = new TencentSupportMapFragment();
            // commit() runs later, so the child has no map yet when this method returns.
            getChildFragmentManager().beginTransaction().add(R.id.map_container, mapFragment).commit();
        }
        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rider_monitoring;
    }

    /**
     * The child fragment makes its map view only once it is laid out, so the map is asked for
     * when it is needed (after a store was picked), not in onCreateView.
     */
    private TencentMap getTencentMap() {
        return mapFragment.getMap();
    }

    @Override
    protected void showMapToCenter() {
        // A box of CENTER_SPAN in each direction: a store at 31.23, 121.47 gives corners 31.22,
        // 121.46 and 31.24, 121.48.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(selectedStoreLat - CENTER_SPAN, selectedStoreLng - CENTER_SPAN))
                .include(new LatLng(selectedStoreLat + CENTER_SPAN, selectedStoreLng + CENTER_SPAN))
                .build();
        // Zero padding on every side, so the box fills the map view.
        getTencentMap().moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, 0, 0, 0, 0));
    }

    @Override
    protected void refreshRiderLocationData(List<RiderLocations.Locations> locations) {
        this.locations = locations;
        for (Marker marker : riderMarkers) {
            marker.remove();
        }
        riderMarkers.clear();
        // A null list clears the markers and returns before the map is fetched.
        if (locations == null) {
            return;
        }
        TencentMap tencentMap = getTencentMap();
        for (RiderLocations.Locations location : locations) {
            Marker marker = tencentMap.addMarker(new MarkerOptions(new LatLng(location.getLatitude(), location.getLongitude()))
                    .title(location.getHorsemanName())
                    .anchor(0.5f, 1));
            riderMarkers.add(marker);
        }
    }
}
