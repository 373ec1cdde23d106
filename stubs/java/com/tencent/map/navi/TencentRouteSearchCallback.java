/* Stand-in for the Tencent ride navigation SDK (not served by any registry): told the result of a
 * route search. */
package com.tencent.map.navi;

import com.tencent.map.navi.data.CalcRouteResult;
import com.tencent.map.navi.data.RouteData;

import java.util.ArrayList;

public interface TencentRouteSearchCallback {
    void onCalcRouteSuccess(CalcRouteResult calcRouteResult);

    void onCalcRouteFailure(CalcRouteResult calcRouteResult);

    void onRouteSearchSuccess(ArrayList<RouteData> routeDataList);

    void onRouteSearchFailure(int errorCode, String errorMessage);
}
