/*
 * Exercises the order detail screen opened from the order lists: accepting, copying the order
 * number, calling the customer, keeping one countdown across reloads, in-app navigation, the
 * delivery record and a cancelled order's detail. Each test logs rider01 in through Riders and
 * opens a detail from a list row. It then taps views and waits on stub server state or view text.
 * Robolectric does not launch started activities, so the test reads the started intent and builds
 * the next screen itself.
 */
package com.bravovio.mcd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.CallUpDialog;
import com.bravovio.mcd.dialog.NavOptionsDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.orderDetail.AMapActivity;
import com.bravovio.mcd.module.orderDetail.DeliveryRecordActivity;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.module.orderSystem.OrderCancelFragment;
import com.bravovio.mcd.module.orderSystem.OrdersWaitFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * Riders.detail waits until the detail's order time text is filled, so callers get a loaded
     * detail screen.
     */
    private OrderDetailActivity openFromWaitingList(int orderId) {
        MainNavigationActivity main = Riders.onDuty(stub.server);
        return Riders.detail(main, Riders.list(Riders.tab(main, OrdersWaitFragment.class)), orderId);
    }

    @Test
    public void detailAcceptsTheOrderCopiesItsNumberAndCallsTheCustomer() {
        OrderDetailActivity detail = openFromWaitingList(5004);
        // On a waiting order, btn_right accepts it: the server moves it to status 2 and the button
        // then reads the reach-the-store label.
        detail.findViewById(R.id.btn_right).performClick();
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5004) == 2);
        TestSupport.idleUntil(() -> ((TextView) detail.findViewById(R.id.btn_right)).getText().toString()
                .equals(detail.getString(R.string.reach_the_store)));

        detail.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the bare order number on the clipboard and shows a toast.
        assertEquals("DD20261216004", clipboard.getText().toString());
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.copied_to_clipboard_successfully)));

        detail.findViewById(R.id.btn_phone_customer).performClick();
        ((CallUpDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.confirm).performClick();
        // Confirming in the call dialog starts a dial intent, read here from the application's
        // queue of started intents.
        Intent dial = shadowOf(detail.getApplication()).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in rather than placing the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000004", dial.getDataString());
    }

    /** Reloading the detail keeps one countdown: it loses one second a second. */
    @Test
    public void detailCountdownKeepsItsPaceAcrossReloads() {
        // autoRejectTime 600 gives the waiting order a countdown on its left button.
        Riders.order(stub.server, 5004).addProperty("autoRejectTime", 600);
        OrderDetailActivity detail = openFromWaitingList(5004);
        // Two refresh broadcasts for 5004, each settled, reload the detail twice; if a reload
        // added a second timer, the label would lose more than one second per second.
        for (int i = 0; i < 2; i++) {
            LocalBroadcastManager.getInstance(detail).sendBroadcast(
                    new Intent("orderDetailRefresh").putExtra("orderId", 5004).putExtra("type", 1));
            TestSupport.settle();
        }
        int before = secondsLeft(detail);
        // Advancing the main looper by exactly one second must take exactly one second off, for
        // example 598 to 597.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(before - 1, secondsLeft(detail));
    }

    private static int secondsLeft(OrderDetailActivity detail) {
        // Reads the number inside the first "(Ns)" on btn_left; assertTrue fails the test when the
        // label has no such part.
        Matcher seconds = Pattern.compile("\\((\\d+)s\\)").matcher(((TextView) detail.findViewById(R.id.btn_left)).getText());
        assertTrue(seconds.find());
        return Integer.parseInt(seconds.group(1));
    }

    @Test
    public void detailNavigatesInTheAppAndShowsTheDeliveryRecord() {
        OrderDetailActivity detail = openFromWaitingList(5001);
        // The local option in the navigation dialog routes inside the app, and the started intent
        // carries the customer's latitude 31.170 as "lat".
        detail.findViewById(R.id.btn_navigation_customer).performClick();
        ((NavOptionsDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.local).performClick();
        Intent route = Riders.started(detail, AMapActivity.class);
        assertEquals(31.170, route.getDoubleExtra("lat", 0), 1e-9);

        // what the rider did shows in the record
        detail.findViewById(R.id.btn_right).performClick();
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5001) == 4);
        detail.findViewById(R.id.shipment_history).performClick();
        Intent record = Riders.started(detail, DeliveryRecordActivity.class);
        DeliveryRecordActivity records = Robolectric.buildActivity(DeliveryRecordActivity.class, record).setup().get();
        LinearLayout steps = records.findViewById(R.id.container);
        // The record loads asynchronously; the seeded first step and the step from the tap above
        // make two rows.
        TestSupport.idleUntil(() -> steps.getChildCount() == 2);
        assertEquals("顾客下单", ((TextView) steps.getChildAt(0).findViewById(R.id.step)).getText().toString());
        assertEquals("王小骑-离店", ((TextView) steps.getChildAt(1).findViewById(R.id.step)).getText().toString());
        // The record screen also shows the order's serial number.
        assertEquals("#A01", ((TextView) records.findViewById(R.id.tv_serial_number)).getText().toString());
    }

    @Test
    public void cancelledTabListsTheCancelledOrderWhoseDetailOffersNoAction() {
        MainNavigationActivity main = Riders.onDuty(stub.server);
        // Switches the order system to the cancelled tab before its list is looked up.
        Riders.orderSystem(main).toCancelFragment();
        ListView list = Riders.list(Riders.tab(main, OrderCancelFragment.class));
        // Seeded data holds a single cancelled order, so the list settles at one item.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 1);
        // The row is built by the list's own adapter, as the list would show it.
        View row = list.getAdapter().getView(0, null, list);
        // The order number label is the string resource prefix followed by the number.
        assertEquals(main.getString(R.string.seeorder_orderno) + "DD20261216006",
                ((TextView) row.findViewById(R.id.tv_order_no)).getText().toString());
        // Tapping the row starts the detail, which is then built from the started intent.
        list.performItemClick(row, 0, 0);
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, Riders.started(main, OrderDetailActivity.class)).setup().get();
        // A cancelled order's detail shows the cancelled text in the title time field.
        TestSupport.idleUntil(() -> ((TextView) detail.findViewById(R.id.title_time_arrive_residue)).getText().toString()
                .equals(detail.getString(R.string.order_had_cancel)));
        // The bottom action buttons are hidden, so no action is offered.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom_btn).getVisibility());
    }
}
