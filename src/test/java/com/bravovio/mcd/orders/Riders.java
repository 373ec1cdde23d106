package com.bravovio.mcd.orders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.orderSystem.OrdersDeliverFragment;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;

/** What the order tests share: rider01 on duty on the main screen, the order tabs, rows and stub orders. */
final class Riders {

    private Riders() {
    }

    /** rider01 (on duty) logs in and lands on the main screen, whose first page is the order system. */
    static MainNavigationActivity onDuty(StubServer server) {
        server.state.find("accounts", "loginName", "rider01").addProperty("workStatus", 1);
        return TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
    }

    static OrderSystemFragment orderSystem(MainNavigationActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderSystemFragment) {
                return (OrderSystemFragment) f;
            }
        }
        throw new AssertionError("no order system");
    }

    /** The order tab of that class (waiting, delivering, cancelled). */
    static <T extends Fragment> T tab(MainNavigationActivity main, Class<T> type) {
        for (Fragment f : orderSystem(main).getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no tab " + type);
    }

    static ListView list(Fragment tab) {
        return tab.getView().findViewById(R.id.lv);
    }

    /** The second tab, orders in delivery. */
    static ListView delivering(MainNavigationActivity main) {
        orderSystem(main).toDispatchingFragment();
        return list(tab(main, OrdersDeliverFragment.class));
    }

    /** Taps the order's row and opens the detail screen it starts, once the detail has loaded. */
    static OrderDetailActivity detail(MainNavigationActivity main, ListView list, int orderId) {
        waitForRow(list, orderId).performClick();
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, started(main, OrderDetailActivity.class)).setup().get();
        TestSupport.idleUntil(() -> ((TextView) detail.findViewById(R.id.text_time_orders)).getText().length() > 0);
        return detail;
    }

    /** The row the list would show for the order, built by the list's own adapter; null when not listed. */
    static View row(ListView list, int orderId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof OrderItemDataBean && ((OrderItemDataBean) item).orderId == orderId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    static View waitForRow(ListView list, int orderId) {
        View[] row = new View[1];
        TestSupport.idleUntil(() -> (row[0] = row(list, orderId)) != null);
        return row[0];
    }

    /** The latest intent that started that screen, or null (the queue holds every started intent, of any activity). */
    static Intent started(Activity activity, Class<?> screen) {
        Intent found = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                found = next;
            }
        }
        return found;
    }

    /** The latest intent the app started for a result with that action (the queue holds every started intent). */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, String action) {
        ShadowActivity.IntentForResult found = null;
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            if (action.equals(next.intent.getAction())) {
                found = next;
            }
        }
        return found;
    }

    static JsonObject order(StubServer server, int orderId) {
        return server.state.find("orders", "orderId", orderId);
    }

    /** A copy of a seeded order under a new id, with the given status and rider. */
    static JsonObject copy(StubServer server, int from, int orderId, int status) {
        JsonObject order = order(server, from).deepCopy();
        order.addProperty("orderId", orderId);
        order.addProperty("orderNo", "DD" + orderId);
        order.addProperty("serialNumber", "C" + orderId);
        order.addProperty("orderStatus", status);
        server.state.list("orders").add(order);
        return order;
    }

    static int status(StubServer server, int orderId) {
        return order(server, orderId).get("orderStatus").getAsInt();
    }
}
