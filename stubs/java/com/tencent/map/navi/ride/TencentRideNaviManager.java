/* Stand-in for the Tencent ride navigation SDK (not served by any registry): a route search without a
 * route service. The route is the straight line between the two points: its length by the haversine
 * formula, its time at riding speed, no traffic data. The answer comes on the main thread; a missing
 * point is answered with onRouteSearchFailure. */
package com.tencent.map.navi.ride;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.RouteData;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.ArrayList;

public class TencentRideNaviManager {
    private static final double EARTH_RADIUS_METRES = 6371008.8;
    /**
     * Riding speed: 15 km/h.
     */
    private static final double METRES_PER_MINUTE = 15000 / 60.0;
    /**
     * Start or end point missing.
     */
    private static final int ERROR_NO_POINT = 2002;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TencentRideNaviManager(Context context) {
    }

    public void searchRoute(final NaviPoi from, final NaviPoi to, RideRouteSearchOptions options,
                            final TencentRouteSearchCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (from == null || to == null) {
                    callback.onRouteSearchFailure(ERROR_NO_POINT, "起点或终点为空");
                    return;
                }
                ArrayList<LatLng> points = new ArrayList<>();
                points.add(new LatLng(from.getLatitude(), from.getLongitude()));
                points.add(new LatLng(to.getLatitude(), to.getLongitude()));
                double distance = haversine(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
                ArrayList<RouteData> routes = new ArrayList<>();
                routes.add(new RouteData(points, (float) distance, (float) (distance / METRES_PER_MINUTE), new ArrayList<Integer>()));
                callback.onRouteSearchSuccess(routes);
            }
        });
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(a));
    }
}
