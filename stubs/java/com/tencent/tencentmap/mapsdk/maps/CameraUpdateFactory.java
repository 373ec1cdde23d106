/* Stand-in for the Tencent map SDK (not served in a usable form): makes camera moves. */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingTop,
                                                   int paddingRight, int paddingBottom) {
        return new CameraUpdate(bounds, paddingLeft, paddingTop, paddingRight, paddingBottom);
    }
}
