/* Stand-in for the Tencent map SDK (not served in a usable form): names the image of a marker (an
 * asset of the app); nothing is drawn, so it is not decoded. */
package com.tencent.tencentmap.mapsdk.maps.model;

public class BitmapDescriptor {
    private final String assetName;

    BitmapDescriptor(String assetName) {
        this.assetName = assetName;
    }
}
