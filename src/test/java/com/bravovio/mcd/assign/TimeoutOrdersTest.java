/*
 * Tests the overdue orders screen and reminder against the per-test stub server. One test has a
 * manager deliver or mark an order as an exception from the 超时单 list; another lets a rider confirm
 * an overdue order in the reminder dialog raised through PendingOrderService. A third checks which
 * orders and buttons the list shows and what happens with a stale order, the next-reminder button
 * and a return from detail. Each server-side effect is awaited with idleUntil, because requests
 * finish after the click returns.
 */
package com.bravovio.mcd.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.Timeout2RemindDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.service.PendingOrderService;
import com.bravovio.mcd.util.LocationUtil;
import com.bravovio.mcd.util.LongLocationUtils;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import stubserver.State;

/** Orders past their due time (menu 超时单). */
@RunWith(RobolectricTestRunner.class)
public class TimeoutOrdersTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void overdueOrderIsDeliveredOrFinishedAsAnException() {
        State state = stub.server.state;
        MainNavigationActivity main = Manager.open(R.id.btn_timeout_order);
        ListView list = Manager.list(main);
        // The list holds C03 then C04 in that order, and the header counts the same two orders.
        assertEquals(List.of("C03", "C04"), Manager.serials(list, "C04"));
        assertEquals("超时订单：2单", Manager.text(main.findViewById(android.R.id.content), R.id.tv_timeout_number));

        // 送达: the reason given by default is the rider having finished
        Manager.row(list, "C03").findViewById(R.id.arrive).performClick();
        // Confirming without touching the reason keeps the default, which the server stores as
        // forceCompleteReason.
        Manager.tapInDialog(R.id.btn_ensure);
        JsonObject late = state.find("orders", "orderId", 7003);
        TestSupport.idleUntil(() -> late.get("orderStatus").getAsInt() == 100);
        assertEquals("骑手已完成订单", late.get("forceCompleteReason").getAsString());
        // Delivering the order also records a type 1 push to rider 1021.
        assertTrue(OrderAssignTest.pushed(state, 1021, 1));
        // The row leaves only after the list reloads, so the exact remaining list is polled for.
        TestSupport.idleUntil(() -> Manager.serialsNow(list).equals(List.of("C04")));

        // 标记异常: a reason from the server's list
        Manager.row(list, "C04").findViewById(R.id.mark_exception).performClick();
        // Confirming keeps the first entry of the server's exceptionReasons, so exceptionNote must
        // equal that entry's reason.
        Manager.tapInDialog(R.id.btn_ensure);
        JsonObject exception = state.find("orders", "orderId", 7004);
        TestSupport.idleUntil(() -> exception.get("orderStatus").getAsInt() == 100);
        assertEquals(2, exception.get("isException").getAsInt());
        assertEquals(state.list("exceptionReasons").get(0).get("reason").getAsString(), exception.get("exceptionNote").getAsString());
        TestSupport.idleUntil(() -> Manager.serialsNow(list).isEmpty());
        // Once both rows are gone the empty view is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void riderConfirmsAnOverdueOrderInTheReminder() throws ReflectiveOperationException {
        // the location helpers are singletons still holding an earlier test's application
        for (Field f : new Field[]{LongLocationUtils.class.getDeclaredField("locationUtils"), LocationUtil.class.getDeclaredField("instance")}) {
            // The static fields are private, so access is opened before they are set to null.
            f.setAccessible(true);
            f.set(null, null);
        }
        // Logging in as a rider queues PendingOrderService; Robolectric only records the start, so
        // the intent is fetched and the service is run by hand.
        ActivityController<MainNavigationActivity> main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider21", "123456");
        Intent start;
        // Earlier started services are skipped; the loop stops only at the PendingOrderService
        // intent.
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(PendingOrderService.class.getName()));
        // The service is built from the recorded intent and given one start command with flags 0
        // and startId 1, which starts its checks.
        ServiceController<PendingOrderService> service = Robolectric.buildService(PendingOrderService.class, start).create().startCommand(0, 1);
        try {
            // The wait is on the type of the top non-loading dialog, because other dialogs can
            // show before the reminder.
            TestSupport.idleUntil(() -> Manager.showing() instanceof Timeout2RemindDialog);
            Dialog remind = Manager.showing();
            ListView list = remind.findViewById(R.id.timeout_list);
            assertEquals(List.of("C03"), Manager.serialsNow(list));
            Manager.row(list, "C03").findViewById(R.id.arrive).performClick();
            // The arrive button asks for confirmation; its positive button closes the reminder,
            // and the server then has orderStatus 100 for 7003.
            Manager.tapInDialog(R.id.positiveButton);
            TestSupport.idleUntil(() -> !remind.isShowing());
            assertEquals(100, stub.server.state.find("orders", "orderId", 7003).get("orderStatus").getAsInt());
        } finally {
            // The service and activity are destroyed in finally so that neither outlives the test
            // when an assertion fails.
            service.destroy();
            main.pause().stop().destroy();
        }
    }

    @Test
    public void onlyUnfinishedOrdersAreActedOnAndTheListRules() {
        State state = stub.server.state;
        // Orders 5003, 7006 and 7005 get a finishTime one minute (60000 ms) ago; of these, only
        // A03 is expected in the list.
        state.find("orders", "orderId", 5003).addProperty("finishTime", System.currentTimeMillis() - 60000);
        state.find("orders", "orderId", 7006).addProperty("finishTime", System.currentTimeMillis() - 60000);
        state.find("orders", "orderId", 7005).addProperty("finishTime", System.currentTimeMillis() - 60000);
        // store 301 lets orders in delivery be marked, not those taking the meal (as store management saves it)
        state.find("storeSettings", "storeId", 301).addProperty("allowMarkExceptionInDelivery", 1);
        // With these settings the mark-exception item is VISIBLE on C03's row and GONE on C04's.
        state.find("storeSettings", "storeId", 301).addProperty("allowMarkExceptionInTakeMeal", 0);
        MainNavigationActivity main = Manager.open(R.id.btn_timeout_order);
        ListView list = Manager.list(main);
        assertEquals("turn order and exception order left out", List.of("C03", "C04", "A03"), Manager.serials(list, "A03"));
        assertEquals(View.VISIBLE, Manager.row(list, "C03").findViewById(R.id.item_mark_exception).getVisibility());
        assertEquals(View.GONE, Manager.row(list, "C04").findViewById(R.id.item_mark_exception).getVisibility());

        // the order was cancelled meanwhile: nothing to do, the row goes
        state.find("orders", "orderId", 7003).addProperty("orderStatus", -100);
        // Only the server was changed to -100; on tap the app sees the changed status, shows the
        // toast, drops C03 and opens no dialog, and no forceCompleteReason is written.
        Manager.row(list, "C03").findViewById(R.id.arrive).performClick();
        TestSupport.idleUntil(() -> "订单状态已变更，无需处理".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(List.of("C04", "A03"), Manager.serialsNow(list));
        assertTrue(Manager.showing() == null);
        assertFalse(state.find("orders", "orderId", 7003).has("forceCompleteReason"));

        // 下次提醒 hides the row until the list loads again (back from an order's detail)
        Manager.row(list, "C04").findViewById(R.id.reminder_next).performClick();
        // 下次提醒 removes C04 right away without a server round trip, so serialsNow needs no wait,
        // and the header count falls to 1.
        assertEquals(List.of("A03"), Manager.serialsNow(list));
        assertEquals("超时订单：1单", Manager.text(main.findViewById(android.R.id.content), R.id.tv_timeout_number));
        Manager.tapRow(list, "A03");
        // The detail is started for a result; handing back RESULT_CANCELED makes the list load
        // again, which brings C04 back.
        ShadowActivity.IntentForResult detail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(5003, detail.intent.getIntExtra("orderId", 0));
        shadowOf(main).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("C04", "A03"), Manager.serials(list, "C04"));
    }
}
