/*
 * Draws one riding route on an AMap map: a green start marker, a red end marker, and a polyline
 * through the start point, each step's points in order, and the end point. It can also move the
 * camera to frame the whole route. The markers and polylines it adds are kept in lists, so
 * removeFromMap removes exactly those objects. getRoutePoints builds the point list anew on each
 * call, both for drawing and for the camera bounds.
 */
package com.bravovio.mcd.view;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideStep;

import java.util.ArrayList;
import java.util.List;

/**
 * 高德地图上的骑行路线：起点、终点标记和沿途折线
 */
public class RideRouteOverlay {
    private Context mContext;
    private AMap mAMap;
    private RidePath ridePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private List<Marker> markers = new ArrayList<>();
    private List<Polyline> polylines = new ArrayList<>();

    public RideRouteOverlay(Context context, AMap amap, RidePath path, LatLonPoint start, LatLonPoint end) {
        this.mContext = context;
        this.mAMap = amap;
        this.ridePath = path;
        // Start and end are converted once here; a null LatLonPoint fails in toLatLng at
        // construction.
        this.startPoint = toLatLng(start);
        this.endPoint = toLatLng(end);
    }

    /**
     * 添加起终点标记和路线到地图上
     */
    public void addToMap() {
        // Each call adds a new pair of markers and a new polyline. Calling it twice leaves two
        // copies on the map, both tracked and removed together.
        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
        PolylineOptions options = new PolylineOptions()
                .width(mContext.getResources().getDisplayMetrics().density * 6)
                .color(Color.parseColor("#2A7CFE"));
        options.addAll(getRoutePoints());
        polylines.add(mAMap.addPolyline(options));
    }

    /**
     * 去掉本路线添加到地图上的标记和折线
     */
    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        // Clearing the lists makes a second removeFromMap do nothing and lets addToMap draw again
        // from empty.
        markers.clear();
        for (Polyline polyline : polylines) {
            polyline.remove();
        }
        polylines.clear();
    }

    /**
     * 移动镜头，使整条路线都在视野内
     */
    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng latLng : getRoutePoints()) {
            builder.include(latLng);
        }
        // 50 dp of padding keeps the start and end markers off the edge of the view; at density 3
        // this is 150 px.
        int padding = (int) (mContext.getResources().getDisplayMetrics().density * 50);
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), padding));
    }

    /**
     * 起点、各路段的坐标点、终点
     */
    private List<LatLng> getRoutePoints() {
        List<LatLng> points = new ArrayList<>();
        points.add(startPoint);
        // A null path or a null step list still yields a straight two-point line from start to
        // end.
        if (ridePath != null && ridePath.getSteps() != null) {
            for (RideStep step : ridePath.getSteps()) {
                // Steps without geometry are skipped, and the line goes straight on to the next
                // step's first point.
                if (step.getPolyline() == null) {
                    continue;
                }
                for (LatLonPoint point : step.getPolyline()) {
                    points.add(toLatLng(point));
                }
            }
        }
        points.add(endPoint);
        return points;
    }

    private static LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
