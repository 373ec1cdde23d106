/* Stand-in for the Tencent ride navigation SDK (not served by any registry): the result type of a
 * route calculation during navigation, which this stand-in does not do. */
package com.tencent.map.navi.data;

public class CalcRouteResult {
}
