/* Stand-in for the Tencent map SDK (not served in a usable form): the map of a MapView without a
 * renderer. It keeps what is added to it and where the camera is: a bounds move centres on the box and
 * takes the largest zoom (Web Mercator, 256-pixel tiles) at which the box fits the view inside the
 * padding; before the view has a size the zoom stays as it was. */
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    private static final float MAX_ZOOM = 20f;

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private LatLng cameraTarget;
    private float zoomLevel = 10f;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public void moveCamera(CameraUpdate update) {
        LatLngBounds bounds = update.bounds;
        cameraTarget = bounds.getCenter();
        int width = mapView.getWidth() - update.paddingLeft - update.paddingRight;
        int height = mapView.getHeight() - update.paddingTop - update.paddingBottom;
        if (width > 0 && height > 0) {
            double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
            double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
            double zoom = Math.min(log2(width / 256.0 / lngFraction), log2(height / 256.0 / latFraction));
            zoomLevel = (float) Math.min(MAX_ZOOM, zoom);
        }
    }

    private static double mercatorY(double latitude) {
        double radians = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + radians / 2));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public List<Circle> getCircles() {
        return circles;
    }

    /**
     * Where the camera looks, or null before it was moved.
     */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }
}
