/*
 * Plans a ride route from the position held in GlobalVariable to the base class's mLat/mLng
 * target, and draws it on a Tencent map. initmap and initRoute override base-class hooks: initmap
 * takes the map from the layout fragment, and initRoute starts an asynchronous route search. That
 * search's callback draws the first returned route with traffic colors per segment, fits the
 * camera to it, adds start and end markers and fills the duration and distance texts. Search
 * failures become toasts chosen by error code, and onStartNavi hands the destination to
 * TencentMapNaviActivity.
 */
package com.bravovio.mcd.module.orderDetail;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

import com.bravovio.mcd.R;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.UIUtils;
import com.tencent.map.navi.TencentRouteSearchCallback;
import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.NaviPoi;
import com.tencent.map.navi.data.RouteData;
import com.tencent.map.navi.data.TrafficItem;
import com.tencent.map.navi.ride.RideRouteSearchOptions;
import com.tencent.map.navi.ride.TencentRideNaviManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class TencentMapActivity extends BaseMapActivity {

    /**
     * Created in initRoute, where start and dest are also set; all three are read later by the
     * search callback and by onStartNavi.
     */
    private TencentRideNaviManager riderNaviManager;
    private NaviPoi start, dest;
    private TencentMap tencentMap;

    @Override
    protected int getLayout() {
        return R.layout.activity_tencent_route;
    }

    @Override
    protected void showCircle(int radius) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(new LatLng(mLat, mLng));
        // A radius of zero or less falls back to 300, so showCircle(0) still draws an area around
        // the target.
        circleOptions.radius(radius > 0 ? radius : 300);

        // The leading 80 of this ARGB string is the alpha, so the map stays visible beneath the
        // fill; the stroke is made transparent so only the fill shows.
        circleOptions.fillColor(Color.parseColor("#803985FD"));
        circleOptions.strokeColor(Color.TRANSPARENT);
        tencentMap.addCircle(circleOptions);
    }

    /**
     * Reads dest, which only initRoute assigns, so this handler relies on the route search having
     * been started first.
     */
    public void onStartNavi(View view) {
        Intent intent = new Intent(this, TencentMapNaviActivity.class);
        intent.putExtra("lat", dest.getLatitude());
        intent.putExtra("lng", dest.getLongitude());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void initmap() {
        // The cast requires map_frag in the layout to be a TencentSupportMapFragment, whose getMap
        // applies the map key.
        TencentSupportMapFragment supportMapFragment = (TencentSupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map_frag);
        tencentMap = supportMapFragment.getMap();
    }

    @Override
    protected void initRoute() {
        riderNaviManager = new TencentRideNaviManager(this);
        // The start is the global current position and the destination is this screen's target;
        // the same pair is used later for the straight-line distance.
        start = new NaviPoi(GlobalVariable.lat, GlobalVariable.lng);
        dest = new NaviPoi(mLat, mLng);
        RideRouteSearchOptions searchOptions = RideRouteSearchOptions.create();
        searchOptions.type(1);
        try {
            // The result arrives later through routeSearchCallback; a thrown exception is only
            // logged, so neither a route nor a toast appears then.
            riderNaviManager.searchRoute(start, dest, searchOptions, routeSearchCallback);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("routePlan:", "鉴权异常" + e.getLocalizedMessage());
        }
    }

    private TencentRouteSearchCallback routeSearchCallback = new TencentRouteSearchCallback() {
        @Override
        public void onCalcRouteSuccess(CalcRouteResult calcRouteResult) {
        }

        @Override
        public void onRouteSearchSuccess(ArrayList<RouteData> routeDataList) {
            // onDestroy clears tencentMap, so a search that completes after the screen is gone
            // draws nothing.
            if (tencentMap == null) {
                return;
            }

            addRoutes(routeDataList);
            // Only the first route of the list is drawn and zoomed to, even when several are
            // returned.
            zoomToRoute(routeDataList.get(0));
            addMarkerStart(start.getLatitude(), start.getLongitude());
            addMarkerDestination(dest.getLatitude(), dest.getLongitude());
            // The totals are those of the drawn route only.
            double routeDuration = routeDataList.get(0).getTime();
            double routeDistance = routeDataList.get(0).getDistance();
            // Duration gets one decimal before the minute suffix, while distance is divided by
            // 1000 before the km suffix, so 2350 shows as 2.35.
            mDuration.setText(new DecimalFormat("0.0").format(routeDuration) + getString(R.string.minute));
            mDistance.setText(new DecimalFormat("0.00").format((double) routeDistance / 1000) + getString(R.string.km));
            // The straight-line distance between the same two points is shown beside the route
            // distance and goes through the same division by 1000.
            float lineDistance = LongLocationUtils.calculateLineDistance(GlobalVariable.lat, GlobalVariable.lng, mLat, mLng);
            mStraightLineDistance.setText("直径距离：" + new DecimalFormat("0.00").format((float) lineDistance / 1000) + getString(R.string.km));

        }

        @Override
        public void onCalcRouteFailure(CalcRouteResult calcRouteResult) {
        }

        @Override
        public void onRouteSearchFailure(int errCode, String message) {
            // Codes 2002 to 2004 show the message the SDK passed in, while 4008, 4009 and any
            // unlisted code share the generic planning-error text.
            Log.e("route", "error:" + errCode);
            switch (errCode) {
                case 2001:
                case 2005:
                    //noRoute
                    LogOut.showToast(mContext, getString(R.string.no_result));
                    break;
                case 2002:
                case 2003:
                case 2004:
                    //noResult
                    LogOut.showToast(mContext, message);
                    break;
                case 1002:
                case 1001:
                    //网络错误
                    LogOut.showToast(mContext, getString(R.string.error_network));
                    break;
                case 2006:
                    //密钥错误
                    LogOut.showToast(mContext, getString(R.string.error_key));
                    break;
                case 4008:
                    LogOut.showToast(mContext, getString(R.string.map_plan_error));
                    break;
                case 4009:
                    LogOut.showToast(mContext, getString(R.string.map_plan_error));
                    break;
                default:
                    LogOut.showToast(mContext, getString(R.string.map_plan_error));
                    break;
            }
        }

    };

    /**
     * 添加起点marker
     *
     * @param lat
     * @param lng
     */
    private void addMarkerStart(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        // The anchor (0.5, 1) pins the bottom centre of the icon to the coordinate, so the
        // marker's tip points at the start.
        tencentMap.addMarker(new com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions(latLng)
                .icon(BitmapDescriptorFactory.fromAsset("amap_start.png")).anchor(0.5f, 1));
    }

    /**
     * 添加终点marker
     *
     * @param lat
     * @param lng
     */
    private void addMarkerDestination(double lat, double lng) {
        LatLng latLng = new LatLng(lat, lng);
        // Anchored like the start marker, but with the end icon from the app's assets.
        tencentMap.addMarker(new com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions(latLng)
                .icon(BitmapDescriptorFactory.fromAsset("amap_end.png")).anchor(0.5f, 1));
    }

    /**
     * 添加路线
     *
     * @param routeDataList 路线数据
     */
    private void addRoutes(ArrayList<RouteData> routeDataList) {

        RouteData routeData = routeDataList.get(0);//获取首条路线数据

        //获取当前路线各类信息阻断分布列表
        ArrayList<TrafficItem> trafficList = getTrafficItemsFromList(routeData.getTrafficIndexList());

        int trafficItemNum = trafficList.size();
        int routePointNum = routeData.getRoutePoints().size();

        // Both arrays get one slot per route point; colors[j] is the color from point indexes[j]
        // onward, and indexes[j] always ends up equal to j.
        int[] colors = new int[routePointNum]; //用于存储各段分路段阻断颜色
        int[] indexes = new int[routePointNum];//用于存储各段分路段下标在routePoints中的索引号

        int j = 0; //indexes索引
        int lastIndex = 0;
        // Each traffic item colors the points from lastIndex up to, but not including, its
        // toIndex, and the test on the last point also colors the final route point. With 6 points
        // and items (0,0,3) and (2,3,5), the first item fills slots 0 to 2 with 0xff00cc66. The
        // second fills 3 and 4 and, because lastIndex then equals 5, slot 5 as well, all with
        // 0xfff24854.
        for (int i = 0; i < trafficItemNum; i++) {
            int fromIndex = trafficList.get(i).getFromIndex();
            // lastIndex only moves forward here, so an item whose fromIndex lies before the
            // previous toIndex starts where the previous one ended.
            if (fromIndex >= lastIndex) {
                lastIndex = fromIndex; //跳到当前路段的起始下标
            }
            int toIndex = trafficList.get(i).getToIndex();
            int color = getTrafficColorByCode(trafficList.get(i).getTraffic());
            //从上一个下标遍历到当前下标，填充下标索引和颜色
            while (lastIndex < toIndex || lastIndex == routePointNum - 1) {
                colors[j] = color;
                // The array index is taken before j++ increments it, so indexes[j] receives the
                // old value of j.
                indexes[j] = j++;
                lastIndex++;
            }
            // Resetting to toIndex lets the next item continue from the shared boundary point.
            lastIndex = toIndex;
        }
        PolylineOptions realRoutes = new PolylineOptions()
                .addAll(routeData.getRoutePoints())//传入routePoints
                .width(15)
                .arrow(true)//可设置是否绘制方向箭头
                .colors(colors, indexes)//传入分段颜色及对应指引点下标
                .zIndex(10);
        tencentMap.addPolyline(realRoutes);

    }

    /**
     * 移动地图视野，显示完整路线
     *
     * @param routeData 路线信息
     */
    private void zoomToRoute(RouteData routeData) {
        // Paddings are given in dp and converted to pixels, leaving more room at the top and right
        // than at the left and bottom.
        int paddingL = UIUtils.dip2px(30);//CameraUpdate和地图边界的左侧内边距(单位为像素)
        int paddingR = UIUtils.dip2px(50);
        int paddingT = UIUtils.dip2px(80);
        int paddingB = UIUtils.dip2px(30);
//根据这条路线所有的routPoints构建一个LatLngBounds
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(routeData.getRoutePoints());
        LatLngBounds latLngBounds = builder.build();
//以LatLngBounds和地图内边距参数移动地图视野
        tencentMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, paddingL, paddingT, paddingR, paddingB));

    }

    @Override
    protected void onDestroy() {
        // Clearing the map reference is what makes a late onRouteSearchSuccess return early;
        // riderNaviManager is dropped the same way.
        tencentMap = null;
        if (riderNaviManager != null) {
            riderNaviManager = null;
        }
        super.onDestroy();
    }

    /**
     * 将路况指数列表转换为路况分段列表
     *
     * @param indexList 路况指数列表
     */
    private ArrayList<TrafficItem> getTrafficItemsFromList(ArrayList<Integer> indexList) {
        // indexList is read as consecutive triples, and each step reads i+1 and i+2, so its length
        // must be a multiple of three. For example, [0,0,3,2,3,5] yields two items: code 0 over
        // points 0 to 3 and code 2 over points 3 to 5.
        ArrayList<TrafficItem> trafficList = new ArrayList<>();
        //0代表路况情况，1,2代表该路段下标范围，即路段起点、终点在routePoints（导航指引点）的索引,用此索引可查询路的颜色
        int width = 3;
        for (int i = 0; i < indexList.size(); i += width) {
            TrafficItem tItem = new TrafficItem();
            tItem.setTraffic(indexList.get(i));
            tItem.setFromIndex(indexList.get(i + 1));
            tItem.setToIndex(indexList.get(i + 2));
            trafficList.add(tItem);
        }
        return trafficList;
    }

    private int getTrafficColorByCode(int trafficCode) {
        // Codes 0 to 4 map to fixed opaque ARGB colors, and any other code is drawn white.
        int color = 0;
        switch (trafficCode) {
            case 0:
                color = 0xff00cc66;
                break;
            case 1:
                color = 0xfff5cc00;
                break;
            case 2:
                color = 0xfff24854;
                break;
            case 3:
                color = 0xff4e8cff;
                break;
            case 4:
                color = 0xff992529;
                break;
            default:
                color = 0xffffffff;
                break;
        }
        return color;
    }

}
