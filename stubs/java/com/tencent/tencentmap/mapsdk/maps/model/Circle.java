/* Stand-in for the Tencent map SDK (not served in a usable form): a circle on the map. */
package com.tencent.tencentmap.mapsdk.maps.model;

public class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }
}
