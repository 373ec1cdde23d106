/*
 * Shows a map of the rider's live position and plans a riding route from it to a destination, then
 * displays the route's duration, its path distance and the straight-line distance. Map and search
 * objects are built in initUi, and each resume starts a location client that calls
 * onLocationChanged every few seconds. The first successful fix sets the origin and either takes
 * the destination from mLat/mLng or geocodes the intent's "address" extra, using a
 * shared-preferences coordinate cache. Route results arrive in onRideRouteSearched, which draws
 * the first path. A route-not-found result can trigger one fallback address lookup before an error
 * is shown.
 */
package com.bravovio.mcd.module.orderDetail;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.GeoRaldaVelBean;
import com.bravovio.mcd.dialog.RouteSearchPoiDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.SPKey;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.PrefUtils;
import com.bravovio.mcd.util.StringUtils;
import com.bravovio.mcd.view.RideRouteOverlay;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * AMapActivity - 高德地图实现，用来进行地址和距离计算
 */
public class AMapActivity extends BaseMapActivity implements GeocodeSearch.OnGeocodeSearchListener, RouteSearch.OnRouteSearchListener, PoiSearch.OnPoiSearchListener, LocationSource, AMapLocationListener {
    private static final String TAG = "AMapActivity";
    private GeocodeSearch geocoderSearch;
    /**
     * Route origin, set only from successful fixes in onLocationChanged; walkQuery and the
     * straight-line distance both read it.
     */
    private LatLonPoint locationPoint;
    /**
     * Route destination. Every assignment is followed by copying its coordinates into mLat/mLng,
     * which onStartNavi and the straight-line distance read.
     */
    private LatLonPoint targerPoint;
    /**
     * POI results are shown only when their query equals this object; it is compared, never
     * assigned, in this class.
     */
    private PoiSearch.Query targetSearchQuery;
    /**
     * A single dialog instance, shown by showDialog and hidden by dismissDialog, onStop and the
     * search callbacks.
     */
    private ProgressDialog progDialog = null;//搜索时进度条
    private RouteSearch routeSearch;
    private MapView mapView;
    private AMap aMap;
    /**
     * The map's location listener, stored by activate; only successful fixes are forwarded to it
     * to move the location marker.
     */
    private OnLocationChangedListener mListener;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Cleared on the first successful fix, so route planning starts once per activity instance
     * even though fixes keep arriving.
     */
    private boolean isFirstLocation = true;//是否是第一次定位
    /**
     * Set after a geocode result, a cache hit or a POI result. Once true, a route-not-found result
     * shows an error instead of starting another address lookup, which ends the lookup-and-retry
     * cycle.
     */
    private boolean addressQueryComplete;//地址查询是否完成


    @Override
    protected int getLayout() {
        return R.layout.activity_amap;
    }

    @Override
    protected void initUi(Bundle savedInstanceState) {
        super.initUi(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive lifecycle calls. onCreate happens here, before initSetting
        // calls getMap; onResume, onPause, onSaveInstanceState and onDestroy are forwarded further
        // down.
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        initSetting();


    }

    @Override
    protected void showCircle(int customMeters) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(new LatLng(mLat, mLng));
        // A non-positive value falls back to 300 metres, so showCircle(0) draws a 300 m circle
        // around mLat/mLng and showCircle(500) draws a 500 m one.
        circleOptions.radius(customMeters > 0 ? customMeters : 300);

        circleOptions.fillColor(Color.parseColor("#803985FD"));//设计圆内部填充颜色
        circleOptions.strokeColor(Color.TRANSPARENT);
        aMap.addCircle(circleOptions);
    }

    @Override
    protected void initmap() {

    }

    /**
     * Builds the geocoder and route search with this activity as their listener, then styles and
     * enables the my-location layer. Enabling that layer is what lets the map call activate with
     * its listener.
     */
    protected void initSetting() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        progDialog = new ProgressDialog(this);
        routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);

        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
        myLocationStyle.myLocationType(6);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));//设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);//设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        // Later setter calls override earlier ones, so the stroke ends transparent and its width
        // ends at 1.0.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style

        aMap.setLocationSource(this);//设置了定位的监听,这里要实现LocationSource接口

        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位,false表示隐藏定位层并不可触发定位,默认是false

        aMap.moveCamera(CameraUpdateFactory.zoomTo(10));// 设置地图缩放级别
        aMap.setMyLocationEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        closeLoading();
    }

    /**
     * Reconfigures and shows the same dialog on every call; the user can cancel it with back.
     */
    public void showDialog() {
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(true);
        progDialog.setMessage(getString(R.string.getting_address));
        progDialog.show();
    }

    public void dismissDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    public void getAddress(final LatLonPoint latLonPoint) {

    }

    /**
     * 响应geo搜索请求。
     */
    public void getLatlon(final String name) {
        // When the address-convert switch is off, nothing happens: no cache read, no geocoding and
        // no route.
        if (AccountInfoManager.getAddressConvertSwitch()) {

            //先查缓存的坐标
            String latLngStr = AccountInfoManager.SharedPreUtil.getGeoString(JsonUitls.md5(name), "");
            if (!StringUtils.isBlank(latLngStr)) {
                try {
                    Gson gson = new Gson();
                    GeoRaldaVelBean bean = gson.fromJson(latLngStr, GeoRaldaVelBean.class);
                    // A cached entry whose latitude or longitude is exactly 0 is ignored and the
                    // address is geocoded again. A cache hit skips the geocoder and counts as a
                    // completed address query.
                    if (bean != null && bean.getLat() != 0 && bean.getLng() != 0) {
                        addressQueryComplete = true;
                        targerPoint = new LatLonPoint(bean.getLat(), bean.getLng());
                        mLat = targerPoint.getLatitude();
                        mLng = targerPoint.getLongitude();
                        // A cache hit goes straight to route planning and skips the geocoder; a
                        // parse failure falls through to a live geocode.
                        showDialog();
                        walkQuery();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            showDialog();

            // The city is read from preferences, with "广州市" as the default when none is stored.
            GeocodeQuery query = new GeocodeQuery(name, PrefUtils.getString(mContext, SPKey.CUR_CITY, "广州市"));
            geocoderSearch.getFromLocationNameAsyn(query);// 异步地理编码请求
        }
    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
        // Marks the address query as done whatever rCode is, so a later route failure cannot start
        // another lookup.
        dismissDialog();
        addressQueryComplete = true;
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getGeocodeAddressList() != null
                    && result.getGeocodeAddressList().size() > 0) {
                // Only the first candidate is used, and other matches are ignored.
                GeocodeAddress address = result.getGeocodeAddressList().get(0);
                if (address.getLatLonPoint() != null) {
                    targerPoint = address.getLatLonPoint();
                    mLat = targerPoint.getLatitude();
                    mLng = targerPoint.getLongitude();
                    // The coordinates are cached only when the intent carries a non-blank
                    // "address" extra, so the next getLatlon for that address skips the geocoder.
                    String addressStr = getIntent().getStringExtra("address");

                    if (!StringUtils.isBlank(addressStr)) {
                        GeoRaldaVelBean daoBean = new GeoRaldaVelBean();
                        daoBean.setLat(targerPoint.getLatitude());
                        daoBean.setLng(targerPoint.getLongitude());
                        AccountInfoManager.SharedPreUtil.saveGeoString(JsonUitls.md5(addressStr), new Gson().toJson(daoBean));
                    }
                    showDialog();
                    walkQuery();
                } else {
                    LogOut.showToast(mContext, getString(R.string.no_result));
                }
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {

    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        dismissDialog();
        addressQueryComplete = true;
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getQuery() != null
                    && result.getPois() != null && result.getPois().size() > 0) {
                // Results for any other query are dropped silently, with no toast and no dialog.
                if (result.getQuery().equals(targetSearchQuery)) {

                    ArrayList<PoiItem> poiItems = result.getPois();
                    final RouteSearchPoiDialog dialog = new RouteSearchPoiDialog(mActivity, poiItems);
                    dialog.setTitle(R.string.select_destination);

                    dialog.show();
                    dialog.setOnListClickListener(new RouteSearchPoiDialog.OnListItemClick() {

                        @Override
                        public void onListItemClick(
                                RouteSearchPoiDialog dialog, PoiItem item) {
                            LogOut.showLog(TAG, "POI搜索结果：" + item.getAdName() + "\n" + item.getLatLonPoint().getLatitude() + " " + item.getLatLonPoint().getLongitude());
                            // Picking a POI replaces the destination and plans a new route; the
                            // dialog itself stays open here.
                            targerPoint = item.getLatLonPoint();

                            mLat = targerPoint.getLatitude();
                            mLng = targerPoint.getLongitude();
                            walkQuery();
                        }
                    });
                }
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.error_other) + rCode);
        }
    }

    /**
     * 骑行路径规划
     */
    private void walkQuery() {
        // Requires both locationPoint and targerPoint to be set. Every caller runs after a
        // location fix has set the origin and after the destination has been assigned.
        LogOut.showLog(TAG, "规划起点坐标：" + locationPoint.getLatitude() + " " + locationPoint.getLongitude());
        LogOut.showLog(TAG, "规划终点坐标：" + targerPoint.getLatitude() + " " + targerPoint.getLongitude());
        showDialog();
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(locationPoint, targerPoint);// 起点终点的坐标

        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示计算路径的模式
        routeSearch.calculateRideRouteAsyn(query);
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
        dismissDialog();
        // A successful walk result is neither drawn nor shown. Route-not-found codes 44 and 3003
        // get the same address-lookup fallback as in the ride callback.
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 44 || rCode == 3003) {
            if (!addressQueryComplete && AccountInfoManager.getAddressConvertSwitch()) {
                addressSearch();//步行如果查询不到路线，查一下地址
            } else {//没有地址查询或者地址查询已完成
                LogOut.showToast(mContext, getString(R.string.error_route));
            }

        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.error_other) + rCode);
        }
        // Whatever rCode is, this callback ends by requesting a ride route between the current
        // origin and destination.
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(locationPoint, targerPoint);// 通过FromAndTo 对象设置起点和终点
        RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示计算路径的模式
        routeSearch.calculateRideRouteAsyn(query);
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int rCode) {
        dismissDialog();
        if (rCode == 0 || rCode == 1000) {
            if (result != null && result.getPaths() != null
                    && result.getPaths().size() > 0) {
                // Only the first path is drawn. removeFromMap runs on the new overlay before
                // addToMap, and the camera is then fitted to the route.
                RidePath ridePath = result.getPaths().get(0);
                RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(mContext, aMap, ridePath, locationPoint, targerPoint);
                rideRouteOverlay.removeFromMap();
                rideRouteOverlay.addToMap();
                rideRouteOverlay.zoomToSpan();
            } else {
                LogOut.showToast(mContext, getString(R.string.no_result));
            }
        } else if (rCode == 44 || rCode == 3003) {
            // Route-not-found leads to one address lookup through addressSearch, and only if none
            // has completed and conversion is enabled. Otherwise the route error toast is shown.
            if (!addressQueryComplete && AccountInfoManager.getAddressConvertSwitch()) {
                addressSearch();//查询不到路线，查一下地址
            } else {//没有地址查询或者地址查询已完成
                LogOut.showToast(mContext, getString(R.string.error_route));
            }

        } else if (rCode == 27) {
            LogOut.showToast(mContext, getString(R.string.error_network));
        } else if (rCode == 32) {
            LogOut.showToast(mContext, getString(R.string.error_key));
        } else {
            LogOut.showToast(mContext, getString(R.string.error_other) + rCode);
        }
        // On failure the toast above has already been shown. The duration and distance views are
        // updated only when a path list exists.
        if (result == null || result.getPaths() == null) {
            return;
        }
        //计算总时长和距离
        double duration = 0;
        double distance = 0;
        // Sums the steps of the first path, the one drawn on the map.
        if (!result.getPaths().isEmpty()) {
            for (RideStep step : result.getPaths().get(0).getSteps()) {
                duration += step.getDuration();
                distance += step.getDistance();
            }
        }
        DecimalFormat format = new DecimalFormat("0.0");
        mDuration.setText(format.format(duration / 60) + getString(R.string.minute));
        format = new DecimalFormat("0.00");
        mDistance.setText("路径距离：" + format.format(distance / 1000) + getString(R.string.km));

        /*计算直线距离*/
        Log.v("onRideRouteSearched", "totalDistance:" + distance + "   totalDuration:" + duration);
        // Measured to mLat/mLng, which always hold the destination's coordinates, and from the
        // position of the latest fix.
        float straightLineDistance = AMapUtils.calculateLineDistance(new LatLng(locationPoint.getLatitude(), locationPoint.getLongitude()), new LatLng(mLat, mLng));
        format = new DecimalFormat("0.00");
        mStraightLineDistance.setText("直径距离：" + format.format(straightLineDistance / 1000) + getString(R.string.km));
    }

    /**计算路线
     * 地址搜索
     */
    private void addressSearch() {

        // The intent's "address" extra is passed unchanged, so cache lookup and cache saving use
        // the same key.
        String address = getIntent().getStringExtra("address");
        LogOut.showLog(TAG, "当前搜索城市：" + PrefUtils.getString(mContext, SPKey.CUR_CITY, "没有sp值"));
        getLatlon(address);


    }

    @Override
    public void onPoiItemSearched(PoiItem item, int rCode) {

    }


    @Override
    public void activate(OnLocationChangedListener listener) {
        LogOut.showLog(TAG, "activate");
        mListener = listener;
        // The client is created only when none exists, so repeated activate calls just replace the
        // stored listener.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mLocationClient.setLocationListener(this);
            //设置高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // Requests a fix every 5000 ms in high-accuracy mode; each fix updates locationPoint.
            mLocationOption.setInterval(5000);
            //设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();    //开始定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        LogOut.showLog(TAG, "deactivate");
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Clearing both fields lets the next activate, from onResume, build a fresh client.
        mLocationClient = null;
        mLocationOption = null;
    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                Double geoLat = amapLocation.getLatitude();
                Double geoLng = amapLocation.getLongitude();
                locationPoint = new LatLonPoint(geoLat, geoLng);

                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                LogOut.showLog(TAG, "定位成功：" + amapLocation.getLatitude() + " " + amapLocation.getLongitude());
                // Only the first successful fix starts route planning; later fixes just move the
                // marker and the origin.
                if (isFirstLocation) {
                    isFirstLocation = false;
                    //路线规划
                    showDialog();
                    // Both coordinates being zero means no destination coordinates are known, so
                    // the address is geocoded first. In any other case the route targets mLat/mLng
                    // directly.
                    if(mLat == 0&&mLng == 0&&AccountInfoManager.getAddressConvertSwitch()){
                        addressSearch();//查询经纬度计算路线
                    }else{
                        targerPoint = new LatLonPoint(mLat, mLng);
                        walkQuery();//经纬度计算路线
                    }

                }
            } else {
                String errText = getString(R.string.locate_error);
                Toast.makeText(mContext, errText, Toast.LENGTH_LONG).show();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the listener kept from the last activate, so location updates restart after
        // onPause has torn down the client.
        activate(mListener);
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        deactivate();
        mapView.onPause();
    }

    @Override
    protected void onStop() {
        // Dismisses any progress dialog left open by a search or by onStartNavi before the
        // activity stops.
        if (progDialog.isShowing()) {
            dismissDialog();
        }
        super.onStop();
    }

    @Override
    protected void initRoute() {

    }

    public void onStartNavi(View view) {
        // The progress dialog shown here is dismissed in onStop once navigation covers this
        // activity; the destination is passed as "lat" and "lng" doubles.
        showDialog();
        Intent intent = new Intent(AMapActivity.this, AmapNaviActivity.class);
        LogOut.showLog(TAG, "开始导航，送餐地址坐标：" + mLat + " " + mLng);
        intent.putExtra("lat", mLat);
        intent.putExtra("lng", mLng);
        startActivity(intent);

    }
}
