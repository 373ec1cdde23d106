/* Stand-in for the Tencent ride navigation SDK (not served by any registry): one found route: its
 * points, length in metres, riding time in minutes, and traffic as flat [traffic, fromIndex, toIndex]
 * triples. */
package com.tencent.map.navi.data;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

public class RouteData {
    private final ArrayList<LatLng> routePoints;
    private final float distance;
    private final float time;
    private final ArrayList<Integer> trafficIndexList;

    public RouteData(ArrayList<LatLng> routePoints, float distance, float time, ArrayList<Integer> trafficIndexList) {
        this.routePoints = routePoints;
        this.distance = distance;
        this.time = time;
        this.trafficIndexList = trafficIndexList;
    }

    public ArrayList<LatLng> getRoutePoints() {
        return routePoints;
    }

    /**
     * Metres.
     */
    public float getDistance() {
        return distance;
    }

    /**
     * Minutes.
     */
    public float getTime() {
        return time;
    }

    public ArrayList<Integer> getTrafficIndexList() {
        return trafficIndexList;
    }
}
