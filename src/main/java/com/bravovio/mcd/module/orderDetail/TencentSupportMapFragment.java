/*
 * Map fragment that creates its MapView and TencentMap with the key from
 * AppUtils.getTencentMapKey. initMap builds the view through onCreateMapView and keeps it in the
 * inherited mapV field. getMap later asks that view for the map, so initMap must have run before
 * getMap is called.
 */
package com.bravovio.mcd.module.orderDetail;

import android.content.Context;

import com.bravovio.mcd.util.AppUtils;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.SupportMapFragment;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.TencentMapOptions;

public class TencentSupportMapFragment extends SupportMapFragment {

    @Override
    public void initMap(Context context) {
        String key = AppUtils.getTencentMapKey();
        TencentMapOptions mapOptions = new TencentMapOptions();
        //设置地图Key
        mapOptions.setMapKey(key);
        mapV = onCreateMapView(context, mapOptions);
    }

    @Override
    public MapView onCreateMapView(Context context, TencentMapOptions tencentMapOptions) {
        String key = AppUtils.getTencentMapKey();
        // The incoming options are ignored; each of the three methods builds fresh options that
        // carry the same key.
        TencentMapOptions mapOptions = new TencentMapOptions();
        //设置地图Key
        mapOptions.setMapKey(key);

        return new MapView(context, mapOptions);
    }

    @Override
    public TencentMap getMap() {
        String key = AppUtils.getTencentMapKey();
        TencentMapOptions mapOptions = new TencentMapOptions();
        //设置地图Key
        mapOptions.setMapKey(key);
        return mapV.getMap(mapOptions);
    }


}
