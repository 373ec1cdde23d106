/*
 * Exercises the rider-monitoring screen for store 301 against the stub server. It covers the map
 * variant with rider markers and the call and arrive-at-store buttons, on- and off-duty switches
 * that move riders between the two lists, paging of the rider list through a pull-up drag, and a
 * rider with monitoring rights putting himself on duty. Riders and orders are added to the server
 * state through Stores helpers before the manager logs in. Because every load and action is
 * asynchronous, assertions are guarded by idleUntil polling. openStore301, waitForRow and pullUp
 * hold the steps the tests share.
 */
package com.bravovio.mcd.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.monitoring.RiderMonitoringFragment;
import com.bravovio.mcd.module.monitoring.RiderMonitoringTencentFragment;
import com.bravovio.mcd.module.orderDetail.TencentSupportMapFragment;
import com.bravovio.mcd.service.PendingOrderService;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiderMonitoringTest {

    /**
     * Each test edits this server's state and reads it back afterwards to check what the screen
     * sent.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /** The monitoring screen of store 301 (the picker's first store) as the user opens it from the menu, loaded. */
    static Fragment openStore301(MainNavigationActivity main) {
        Fragment fragment = Stores.open(main, R.id.btn_monitoring, " riderMonitoringFragment");
        // The store picker's first entry is store 301; the wait ends once the Stores loading
        // indicator is gone.
        fragment.getView().findViewById(R.id.item_select_store).performClick();
        Stores.pick(main, 0);
        TestSupport.idleUntil(() -> !Stores.loading());
        return fragment;
    }

    static View waitForRow(ListView list, String name) {
        // Polls until a row with this rider name is in the list, then looks it up again and
        // returns it.
        TestSupport.idleUntil(() -> Stores.row(list, R.id.rider_name, name) != null);
        return Stores.row(list, R.id.rider_name, name);
    }

    @Test
    public void managerWatchesAStoresRidersOnTheMapCallsOneAndMarksHimAtTheStore() {
        // Setting mapType 1 and a map key on the manager account makes the screen open the Tencent
        // map variant, as checked below.
        JsonObject account = stub.server.state.find("accounts", "loginName", "store01");
        account.addProperty("mapType", 1);
        account.addProperty("mapKey", "test-key");
        // An on-duty rider of store 301 with a position of its own, which the marker shows before
        // the arrival is marked.
        JsonObject rider = Stores.rider(stub.server, 1090, "钱监控", 1, 301);
        rider.addProperty("lat", 31.19);
        rider.addProperty("lng", 121.39);
        // The rider gets one open order and one completed order.
        Stores.order(stub.server, 9001, 301, 1090, 4, 50, -5);
        Stores.completed(stub.server, 9002, 301, 1090, 90, -50, 40);
        MainNavigationActivity main = Stores.manager();
        Fragment fragment = openStore301(main);
        assertTrue(fragment instanceof RiderMonitoringTencentFragment);
        ListView list = fragment.getView().findViewById(R.id.rider_list);
        View row = waitForRow(list, "钱监控");
        assertEquals("徐汇漕宝路店", Stores.text(fragment.getView(), R.id.store_name));
        // load, overdue now, completed today, overdue today
        assertEquals("1", Stores.text(row, R.id.text_current_load));
        assertEquals("1", Stores.text(row, R.id.text_current_timeout));
        assertEquals("1", Stores.text(row, R.id.text_today_order));
        assertEquals("2", Stores.text(row, R.id.text_today_timeout_order));
        // The marker list comes from the child map fragment in map_container and is polled below,
        // since markers are placed after the load.
        List<Marker> markers = ((TencentSupportMapFragment) fragment.getChildFragmentManager()
                .findFragmentById(R.id.map_container)).getMap().getMarkers();
        TestSupport.idleUntil(() -> markers.size() == 1);
        assertEquals("钱监控", markers.get(0).getTitle());
        assertEquals(31.19, markers.get(0).getPosition().latitude, 1e-9);

        // The call button asks for confirmation first; only after that is a dial intent with the
        // rider's number started.
        row.findViewById(R.id.btn_telephone).performClick();
        Stores.confirm();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900001090", dial.getData().toString());

        // Marking arrival at the store needs confirmation too.
        row.findViewById(R.id.btn_reach_store).performClick();
        Stores.confirm();
        // Both effects are awaited: the server records arrivedStoreId, and the marker leaves the
        // rider's reported position.
        TestSupport.idleUntil(() -> rider.has("arrivedStoreId") && markers.get(0).getPosition().latitude != 31.19);
        assertEquals(301, rider.get("arrivedStoreId").getAsInt());
        // The marker moves to fixed coordinates that differ from the rider's own, checked to 1e-9.
        assertEquals(31.180696, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals(121.38063, markers.get(0).getPosition().longitude, 1e-9);
    }

    @Test
    public void dutySwitchesKeepARiderWithOpenOrdersAndMoveTheOthersBetweenTheLists() {
        // Both riders are on duty at store 301, but only the first is given an open order.
        JsonObject busy = Stores.rider(stub.server, 1091, "孙忙碌", 1, 301);
        JsonObject free = Stores.rider(stub.server, 1092, "李空闲", 1, 301);
        Stores.order(stub.server, 9003, 301, 1091, 2, 5, 25);
        MainNavigationActivity main = Stores.manager();
        Fragment fragment = openStore301(main);
        assertTrue(fragment instanceof RiderMonitoringFragment);
        ListView list = fragment.getView().findViewById(R.id.rider_list);
        waitForRow(list, "李空闲");
        // A rider added after the first load only shows up once refresh is pressed.
        Stores.rider(stub.server, 1093, "周新到", 1, 301);
        main.findViewById(R.id.refresh).performClick();
        waitForRow(list, "周新到");

        // Sending the rider with an open order off duty needs confirmation; the loading indicator
        // shows while the request runs.
        waitForRow(list, "孙忙碌").findViewById(R.id.btn_off_work).performClick();
        Stores.confirm();
        assertTrue(Stores.loading());
        // The server refuses with this toast and the rider stays on duty; the test then waits for
        // loading to end before the next tap.
        TestSupport.idleUntil(() -> "骑手还有未完成的订单，不能下班".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, busy.get("workStatus").getAsInt());
        TestSupport.idleUntil(() -> !Stores.loading());

        // The header count text is saved so the test can check that it changes once a rider leaves
        // the list.
        String onDuty = Stores.text(fragment.getView(), R.id.tv_rider_number);
        waitForRow(list, "李空闲").findViewById(R.id.btn_off_work).performClick();
        Stores.confirm();
        // The free rider disappears from the on-duty list once the server has set workStatus to 0.
        TestSupport.idleUntil(() -> Stores.row(list, R.id.rider_name, "李空闲") == null);
        assertEquals(0, free.get("workStatus").getAsInt());
        assertTrue(!onDuty.equals(Stores.text(fragment.getView(), R.id.tv_rider_number)));

        // the off-duty list offers to put him back on duty (store01 holds permission 1034)
        fragment.getView().findViewById(R.id.tv_rider_number).performClick();
        // Picker index 1 switches the list to off-duty riders.
        Stores.pick(main, 1);
        View row = waitForRow(list, "李空闲");
        // rider01..03 and him; the support centre's account is no rider of the store
        assertEquals("未上班骑手（4人）", Stores.text(fragment.getView(), R.id.tv_rider_number));
        // The rider with the open order is still on duty, so he is missing from this list.
        assertNull(Stores.row(list, R.id.rider_name, "孙忙碌"));
        // Off-duty rows hide the arrive-at-store button and relabel the duty button "上班".
        assertEquals(View.GONE, row.findViewById(R.id.btn_reach_store).getVisibility());
        assertEquals("上班", Stores.text(row, R.id.btn_off_work));
        row.findViewById(R.id.btn_off_work).performClick();
        Stores.confirm();
        TestSupport.idleUntil(() -> Stores.row(list, R.id.rider_name, "李空闲") == null);
        // Putting him back on duty sets workStatus to 1 and makes store 301 the first of his
        // punchStoreIds.
        assertEquals(1, free.get("workStatus").getAsInt());
        assertEquals(301, free.getAsJsonArray("punchStoreIds").get(0).getAsInt());
    }

    @Test
    public void theRiderListLoadsTwentyAtATimeUntilTheTotal() {
        // 25 extra on-duty riders are added to store 301 on top of its fixture riders.
        for (int i = 0; i < 25; i++) {
            Stores.rider(stub.server, 1100 + i, "骑手" + i, 1, 301);
        }
        MainNavigationActivity main = Stores.manager();
        Fragment fragment = openStore301(main);
        ListView list = fragment.getView().findViewById(R.id.rider_list);
        // After the tap the test waits until the list holds more than its header row.
        fragment.getView().findViewById(R.id.toggle_look).performClick();
        TestSupport.idleUntil(() -> list.getAdapter().getCount() > 1);
        // the 1dp header is the list's first row
        assertEquals(21, list.getAdapter().getCount());
        String number = Stores.text(fragment.getView(), R.id.tv_rider_number);
        // All non-digits are stripped from the header, so a text such as "未上班骑手（4人）" gives 4.
        int total = Integer.parseInt(number.replaceAll("\\D", ""));
        // The upper bound of 40 lets a single further page of 20 bring in every rider, which the
        // next wait relies on.
        assertTrue(total >= 25 && total <= 40);

        pullUp(list);
        // After one pull-up the list holds every rider plus the header.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == total + 1);
        pullUp(list);
        // Another pull-up brings the no_more_data toast, and the row count stays the same.
        TestSupport.idleUntil(() -> main.getString(R.string.no_more_data).equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.settle();
        assertEquals(total + 1, list.getAdapter().getCount());
    }

    /** Drags the list's SpringView up past its footer (the list scrolled to its end) and lets go. */
    static void pullUp(ListView list) {
        // Selecting the last item scrolls the list to its end, so the drag counts as a pull past
        // the footer.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestSupport.settle();
        // The touch events go to the list's parent, the view that handles the pull.
        View spring = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y 1500, a move to 1400, a move to 10, then up at 10: an upward drag of 1490 px
        // at x 50, with events 50 ms apart.
        float[] ys = {1500, 1400, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0);
            spring.dispatchTouchEvent(event);
            // Each event goes back to the MotionEvent pool once it has been dispatched.
            event.recycle();
        }
    }

    @Test
    public void aRiderPuttingHimselfOnDutyHereSeesHisOwnStateFollow() {
        // rider01 gets the monitoring module entry, a role and permission 1034, so he can open
        // this screen and switch riders on duty.
        JsonObject rider = stub.server.state.find("accounts", "loginName", "rider01");
        rider.getAsJsonArray("modules").add(JsonParser.parseString("{\"id\": 3, \"type\": 0, \"name\": \"骑手监控\"}"));
        rider.addProperty("hasRole", true);
        rider.getAsJsonArray("permissionCode").add("1034");
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        ServiceController<PendingOrderService> service = null;
        // Robolectric only records started services, so the PendingOrderService is built and
        // started by hand from its intent.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(PendingOrderService.class.getName())) {
                service = Robolectric.buildService(PendingOrderService.class, intent).create().startCommand(0, 1);
            }
        }
        try {
            TestSupport.settle();
            // The rider starts off duty, as shown in his own work-state label.
            assertEquals(main.getString(R.string.off_duty), Stores.text(main.getWindow().getDecorView(), R.id.tv_work_state));
            Fragment fragment = openStore301(main);
            fragment.getView().findViewById(R.id.tv_rider_number).performClick();
            // Picker index 1 is the off-duty list, and his own row appears there with its duty
            // button visible.
            Stores.pick(main, 1);
            View row = waitForRow(fragment.getView().findViewById(R.id.rider_list), "王小骑");
            assertEquals(View.VISIBLE, row.findViewById(R.id.btn_off_work).getVisibility());
            row.findViewById(R.id.btn_off_work).performClick();
            Stores.confirm();
            // Once the change is confirmed, the rider's own work-state label turns to on_duty with
            // no further action.
            TestSupport.idleUntil(() -> main.getString(R.string.on_duty)
                    .equals(Stores.text(main.getWindow().getDecorView(), R.id.tv_work_state)));
            assertEquals(1, rider.get("workStatus").getAsInt());
        } finally {
            // Destroying the service in finally stops it even when an assertion above fails.
            service.destroy();
        }
    }
}
