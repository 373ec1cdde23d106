/*
 * Robolectric tests that drive a rider's attempt to finish delivering order 5002 through the
 * in-app map screens, against the stub server held by TestSupport.Server. Each test first writes
 * account flags into the stub's state and sets the GlobalVariable coordinates, and only then goes
 * on duty. It taps through the order list or the order detail, then builds each next activity from
 * the intent the previous one recorded, because Robolectric records started activities rather than
 * launching them. The first test ends with a finish that is accepted once the position has moved
 * near the customer. The second sets mapType 1 and ends in the order-exception screen instead.
 */
package com.bravovio.mcd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderDetail.AMapActivity;
import com.bravovio.mcd.module.orderDetail.AmapNaviActivity;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.module.orderDetail.TencentMapActivity;
import com.bravovio.mcd.module.orderDetail.TencentMapNaviActivity;
import com.bravovio.mcd.module.orderDetail.orderException.OrderExceptionActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /** The "start navigation" button, last in the row of the finish button. */
    private static void startNavigation(Activity map) {
        // The navigation button is reached as the last child of btn_finish's parent, not by its
        // own id, so this helper depends on the order of that row's children.
        ViewGroup buttons = (ViewGroup) map.findViewById(R.id.btn_finish).getParent();
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
    }

    @Test
    public void finishRefusedFarFromTheCustomerOpensTheRideRouteWhereTheRiderFinishesOnArrival() {
        // The flag is written before onDuty, so it is already in the server's account record when
        // the app first loads the rider.
        stub.server.state.find("accounts", "hId", 1001).addProperty("closeOrderAssist", 1);
        // The rider starts at 31.20,121.40, far from the customer at 31.175,121.41 (the
        // coordinates the navigation URI carries), so the first finish is refused.
        GlobalVariable.lat = 31.20;
        GlobalVariable.lng = 121.40;
        MainNavigationActivity main = Riders.onDuty(stub.server);
        ListView list = Riders.delivering(main);
        Riders.waitForRow(list, 5002).findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The one-element array lets the lambda passed to idleUntil hand the intent it found back
        // to the test.
        Intent[] route = new Intent[1];
        TestSupport.idleUntil(() -> (route[0] = Riders.started(main, AMapActivity.class)) != null);
        assertTrue(ShadowToast.showedToast("距离顾客地址超过1000米，暂不能完成订单"));
        // The refused finish leaves the server status of 5002 at 4.
        assertEquals(4, Riders.status(stub.server, 5002));

        AMapActivity map = Robolectric.buildActivity(AMapActivity.class, route[0]).setup().get();
        startNavigation(map);
        Intent navi = Riders.started(map, AmapNaviActivity.class);
        AmapNaviActivity naviScreen = Robolectric.buildActivity(AmapNaviActivity.class, navi).setup().get();
        // The navigation screen hands off to an external app during setup; the test inspects that
        // recorded intent's URI instead of following it.
        Intent external = shadowOf(naviScreen).getNextStartedActivity();
        assertTrue(external.getDataString(), external.getDataString().startsWith("amapuri://route/plan/"));
        assertTrue(external.getDataString().contains("dlat=31.175&dlon=121.41&") && external.getDataString().endsWith("t=3"));

        // The new point is 0.0002° of latitude (about 22 m) and 0.0001° of longitude (about 9.5 m)
        // from the customer, roughly 24 m in all, so this finish is accepted: the map closes and
        // the server status becomes 100.
        GlobalVariable.lat = 31.1752;
        GlobalVariable.lng = 121.4101;
        map.findViewById(R.id.btn_finish).performClick();
        TestSupport.idleUntil(map::isFinishing);
        assertEquals(100, Riders.status(stub.server, 5002));
    }

    @Test
    public void onTheTencentMapAFinishRefusedFarAwayLeadsToTheManualCloseApplication() {
        JsonObject rider = stub.server.state.find("accounts", "hId", 1001);
        rider.addProperty("closeOrderAssist", 1);
        // With mapType 1 the order detail leads to the Tencent screens; the mapKey reappears as
        // the referer in the external URI.
        rider.addProperty("mapType", 1);
        rider.addProperty("mapKey", "TENCENT-KEY");
        GlobalVariable.lat = 31.20;
        GlobalVariable.lng = 121.40;
        MainNavigationActivity main = Riders.onDuty(stub.server);
        ListView list = Riders.delivering(main);
        OrderDetailActivity detail = Riders.detail(main, list, 5002);
        detail.findViewById(R.id.btn_navigation_customer).performClick();
        // Choosing R.id.local in the navigation dialog is the step that records the
        // TencentMapActivity intent on the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.local).performClick();
        Intent route = Riders.started(detail, TencentMapActivity.class);

        TencentMapActivity map = Robolectric.buildActivity(TencentMapActivity.class, route).setup().get();
        // The distance text is filled in asynchronously, so the test waits for it. The expected
        // 2.94 km follows from the coordinates: 0.025° of latitude is about 2.78 km and 0.01° of
        // longitude is about 0.95 km, and sqrt(2.78² + 0.95²) ≈ 2.94.
        TestSupport.idleUntil(() -> ((TextView) map.findViewById(R.id.tv_retain_distance)).getText().length() > 0);
        assertEquals("2.94" + map.getString(R.string.km), ((TextView) map.findViewById(R.id.tv_retain_distance)).getText().toString());
        startNavigation(map);
        TencentMapNaviActivity navi = Robolectric.buildActivity(TencentMapNaviActivity.class, Riders.started(map, TencentMapNaviActivity.class)).setup().get();
        String external = shadowOf(navi).getNextStartedActivity().getDataString();
        assertTrue(external, external.startsWith("qqmap://map/routeplan?type=bike&tocoord=31.175,121.41&referer=TENCENT-KEY"));

        // The rider is still 2.94 km away with closeOrderAssist set, so finishing from this screen
        // starts OrderExceptionActivity and passes the order as JSON in the info extra. It does
        // not finish the order.
        map.findViewById(R.id.btn_finish).performClick();
        Intent[] apply = new Intent[1];
        TestSupport.idleUntil(() -> (apply[0] = Riders.started(map, OrderExceptionActivity.class)) != null);
        assertTrue(apply[0].getStringExtra("info").contains("\"orderNo\":\"DD20261216002\""));
        assertEquals(4, Riders.status(stub.server, 5002));
    }
}
