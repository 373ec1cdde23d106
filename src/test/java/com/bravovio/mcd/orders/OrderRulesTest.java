/*
 * Checks the rules the app applies to orders: how the waiting list groups and sorts, countdowns
 * that accept or reject on their own and time the way to the store, and the distance checks before
 * reaching the store and finishing. The order helper seeds or copies stub orders with a status and
 * a due time some minutes from now. rows and rightButton read what the list adapter would show.
 * Time moves by idling the main looper one second at a time inside idleUntil, and positions are
 * set in GlobalVariable before login.
 */
package com.bravovio.mcd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.dialog.ReachStoreDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderSystem.OrdersWaitFragment;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * Reuses a seeded order when one exists, otherwise copies 5004 for store 301 or 5005 for any
     * other store; storeId only picks the template. For example, order(5012, 1, 302, 5) copies
     * 5005 and sets finishTime to now plus 300000 ms.
     */
    private JsonObject order(int orderId, int status, int storeId, int minutesLeft) {
        JsonObject order = Riders.order(stub.server, orderId);
        if (order == null) {
            order = Riders.copy(stub.server, storeId == 301 ? 5004 : 5005, orderId, status);
        }
        order.addProperty("orderStatus", status);
        // 60000L keeps the product in long arithmetic.
        order.addProperty("finishTime", System.currentTimeMillis() + minutesLeft * 60000L);
        return order;
    }

    /** The listed orders as "orderId/viewType" in list order. */
    private static List<String> rows(ListView list) {
        // Only OrderItemDataBean items become entries; adapter items of other types are skipped.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof OrderItemDataBean) {
                OrderItemDataBean item = (OrderItemDataBean) list.getAdapter().getItem(i);
                rows.add(item.orderId + "/" + item.getViewType());
            }
        }
        return rows;
    }

    private static String rightButton(ListView list, int orderId) {
        View row = Riders.row(list, orderId);
        // Returns an empty string when the order is not listed, so polls in idleUntil can compare
        // text without a null check.
        return row == null ? "" : ((TextView) row.findViewById(R.id.btn_right)).getText().toString();
    }

    @Test
    public void waitingOrdersGroupByStatusAndStoreAndSortByDueTimeOrBookingsFirst() {
        // Status 1 holds 5012 (5 min), 5011 (10) and 5004 (40); status 2 holds 5005 (3); status 3
        // holds 5001 (1). The expected order and view types below follow from this layout.
        order(5004, 1, 301, 40);
        order(5011, 1, 301, 10);
        order(5012, 1, 302, 5);
        order(5005, 2, 302, 3).addProperty("sendType", 1);
        order(5001, 3, 301, 1);
        MainNavigationActivity main = Riders.onDuty(stub.server);
        ListView list = Riders.list(Riders.tab(main, OrdersWaitFragment.class));
        TestSupport.idleUntil(() -> rows(list).size() == 5);
        // groups by status, then by their earliest due time; inside a group by due time (1 first, 3 last of a group)
        assertEquals("[5012/0, 5011/1, 5004/3, 5005/0, 5001/0]", rows(list).toString());

        // Opens the sort picker; choosing item 1 moves 5005, the order with sendType 1, to the top
        // while the other orders keep their order.
        main.findViewById(R.id.iv_sort).performClick();
        ((WheelView) main.findViewById(R.id.options1)).setCurrentItem(1);
        main.findViewById(R.id.btn_ok).performClick();
        TestSupport.idleUntil(() -> rows(list).get(0).equals("5005/0"));
        assertEquals("[5005/0, 5012/0, 5011/1, 5004/3, 5001/0]", rows(list).toString());
    }

    @Test
    public void countdownsAcceptOrRejectByThemselvesAndTimeTheWayToTheStore() {
        // goStoreTime 600 gives the rider 10 minutes to reach the store after receiving an order.
        stub.server.state.find("accounts", "hId", 1001).addProperty("goStoreTime", 600);
        order(5004, 1, 301, 40).addProperty("rejectTime", 5);
        // 5004 and 5011 share a group, so its countdown starts from the shorter rejectTime of 2.
        order(5011, 1, 301, 30).addProperty("rejectTime", 2);
        JsonObject given = order(5012, 1, 302, 30);
        // autoRejectTime 600 starts a countdown that rejects the order on its own when it runs
        // out.
        given.addProperty("autoRejectTime", 600);
        // given to the rider 590 s ago: at most 10 s are left
        given.addProperty("receiveOrderTime", System.currentTimeMillis() - 590000);
        JsonObject onTheWay = order(5005, 2, 302, 30);
        // Received 120 s ago with 600 s to reach the store leaves 480 s, shown as 8:00; the
        // pattern also accepts 7:50 to 7:59 in case a few seconds pass.
        onTheWay.addProperty("receiveOrderTime", System.currentTimeMillis() - 120000);
        MainNavigationActivity main = Riders.onDuty(stub.server);
        ListView list = Riders.list(Riders.tab(main, OrdersWaitFragment.class));
        String accept = main.getString(R.string.receive_order);
        // the group of 5004 and 5011 counts down from its shortest time (the first second passes as the list shows)
        TestSupport.idleUntil(() -> rightButton(list, 5004).equals(accept + "\t\t(1s)"));
        // received 2 minutes ago with 10 minutes to reach the store
        assertTrue(rightButton(list, 5005), rightButton(list, 5005).matches(main.getString(R.string.reach_the_store) + "（(7:5\\d|8:00)后超时）"));
        String refuse = ((TextView) Riders.row(list, 5012).findViewById(R.id.btn_left)).getText().toString();
        // The refuse label of 5012 shows between 1 and 10 seconds, matching the 10 s left at most.
        assertTrue(refuse, refuse.matches(main.getString(R.string.menu_refuse) + "\t\t\\(([1-9]|10)s\\)"));

        // Each poll moves the clock one second; the wait ends when 5004 and 5011 have been
        // accepted (status 2) and 5012 has been rejected and left with horsemanId 0.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Riders.status(stub.server, 5004) == 2 && Riders.status(stub.server, 5011) == 2
                    && Riders.order(stub.server, 5012).get("horsemanId").getAsInt() == 0;
        });
        // The automatic reject records the app's auto-reject reason as the note.
        assertEquals(main.getString(R.string.auto_reject_reason), Riders.order(stub.server, 5012).get("rejectNote").getAsString());
    }

    @Test
    public void reachingTheStoreIsCheckedAgainstItsDistance() {
        // Two status 2 orders at store 301 using the new reach type, so one reach can apply to
        // both.
        JsonObject order = order(5004, 2, 301, 30);
        order.addProperty("useNewReachType", 1);
        order(5011, 2, 301, 20).addProperty("useNewReachType", 1);
        // forceReachUsed 3 on account 1001 is the setup for no forced reach being left.
        stub.server.state.find("accounts", "hId", 1001).addProperty("forceReachUsed", 3);
        GlobalVariable.lat = 31.20;
        // A position away from store 301.
        GlobalVariable.lng = 121.40;
        MainNavigationActivity main = Riders.onDuty(stub.server);
        ListView list = Riders.list(Riders.tab(main, OrdersWaitFragment.class));

        // far, and no forced reach left today: no force button, only the distance to go
        Riders.waitForRow(list, 5004).findViewById(R.id.btn_right).performClick();
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReachStoreDialog);
        Dialog reach = ShadowDialog.getLatestDialog();
        // The force option, btn_cancel, is hidden, and the order stays at status 2.
        assertEquals(View.GONE, reach.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(2, Riders.status(stub.server, 5004));

        // the dialog checks again while the rider rides in, and reaches the store once within 300 m
        GlobalVariable.lat = 31.1807;
        // A position within 300 m of the store, per the comment above.
        GlobalVariable.lng = 121.3816;
        // Each poll moves the clock one second so the dialog's repeated check can run; both orders
        // of store 301 reach status 3 together.
        TestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return Riders.status(stub.server, 5004) == 3 && Riders.status(stub.server, 5011) == 3;
        });
        // Reaching the store ends with the take-food toast.
        TestSupport.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.take_food_to_store)));
    }

    @Test
    public void finishingIsHeldToTheStoresCloseDistance() {
        // with the coordinate check on, the app itself refuses a finish beyond the store's 1000 m
        stub.server.state.find("orderSettings", "storeId", 301).addProperty("reverseCheckCoord", 1);
        // A position more than 1000 m from the customer of 5002.
        GlobalVariable.lat = 31.20;
        GlobalVariable.lng = 121.40;
        MainNavigationActivity main = Riders.onDuty(stub.server);
        ListView list = Riders.delivering(main);
        Riders.waitForRow(list, 5002).findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        // The app refuses with a toast and the order stays at status 4 on the server.
        TestSupport.idleUntil(() -> ShadowToast.showedToast("距离顾客地址超过1000米，暂不能完成订单"));
        assertEquals(4, Riders.status(stub.server, 5002));

        // 950 m from the customer is close enough
        GlobalVariable.lat = 31.175;
        // The same tap and confirm from 31.175 now finishes the order (status 100).
        Riders.row(list, 5002).findViewById(R.id.btn_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5002) == 100);
    }
}
