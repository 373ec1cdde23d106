/* Stand-in for the Tencent map SDK (not served in a usable form): an androidx Fragment whose view is a
 * MapView, made by initMap when the view is created. */
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    protected MapView mapV;
    private TencentMapOptions mapOptions;

    protected void initMap(Context context) {
        mapOptions = new TencentMapOptions();
        mapV = onCreateMapView(context, mapOptions);
    }

    protected MapView onCreateMapView(Context context, TencentMapOptions options) {
        return new MapView(context, options);
    }

    public TencentMap getMap() {
        return mapV.getMap(mapOptions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mapV == null) {
            initMap(inflater.getContext());
        }
        return mapV;
    }
}
