/* Stand-in for the Tencent map SDK (not served in a usable form): a marker on the map. */
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.List;

public class Marker {
    private final MarkerOptions options;
    private final List<Marker> shownOn;

    public Marker(MarkerOptions options, List<Marker> shownOn) {
        this.options = options;
        this.shownOn = shownOn;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    /** Takes the marker off the map it was added to. */
    public void remove() {
        shownOn.remove(this);
    }
}
