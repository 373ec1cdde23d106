/*
 * Implements the map half of BaseRiderMonitoringFragment with AMap. A MapView is created in code
 * inside the base layout's map_container, the camera is centred on the selected store, and one
 * marker per rider is redrawn on each refresh. The fragment's lifecycle calls are forwarded to the
 * MapView, which needs onCreate, onResume, onPause, onSaveInstanceState and onDestroy to render
 * and release.
 */
package com.bravovio.mcd.module.monitoring;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.RiderLocations;

import java.util.ArrayList;
import java.util.List;

/**
 * 骑手监控（高德地图）：门店为中心，每个上班骑手一个标记
 */
public class RiderMonitoringFragment extends BaseRiderMonitoringFragment {
    private MapView mapView;
    private AMap aMap;
    /**
     * 当前地图上的骑手标记，刷新时先移除再重新添加
     */
    private List<Marker> riderMarkers = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The base class inflates getLayout(), which must contain map_container.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout mapContainer = view.findViewById(R.id.map_container);
        mapView = new MapView(getContext());
        mapContainer.addView(mapView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        // getMap comes after mapView.onCreate, because the map is set up by that call.
        aMap = mapView.getMap();
        return view;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_rider_monitoring;
    }

    @Override
    protected void showMapToCenter() {
        // Zoom level 14 around the store coordinates held by the base class.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(selectedStoreLat, selectedStoreLng), 14));
    }

    @Override
    protected void refreshRiderLocationData(List<RiderLocations.Locations> locations) {
        // The list is stored in the base field even when it is null.
        this.locations = locations;
        // Old markers are removed first so repeated refreshes don't stack them; a null list leaves
        // the map without riders.
        for (Marker marker : riderMarkers) {
            marker.remove();
        }
        riderMarkers.clear();
        if (locations == null) {
            return;
        }
        for (RiderLocations.Locations location : locations) {
            Marker marker = aMap.addMarker(new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()))
                    .title(location.getHorsemanName())
                    .icon(BitmapDescriptorFactory.defaultMarker()));
            riderMarkers.add(marker);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // mapView exists only after onCreateView, so its state is saved only if it was created.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Map resources are released along with the view, matching their creation in onCreateView.
        mapView.onDestroy();
    }
}
