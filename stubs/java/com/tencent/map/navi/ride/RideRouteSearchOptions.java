/* Stand-in for the Tencent ride navigation SDK (not served by any registry): options of a ride route
 * search; the type is kept, the straight-line route of this stand-in does not depend on it. */
package com.tencent.map.navi.ride;

public class RideRouteSearchOptions {
    private int type;

    public static RideRouteSearchOptions create() {
        return new RideRouteSearchOptions();
    }

    public RideRouteSearchOptions type(int type) {
        this.type = type;
        return this;
    }
}
