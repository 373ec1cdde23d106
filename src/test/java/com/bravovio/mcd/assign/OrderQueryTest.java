/*
 * Covers the two lookup screens for finished orders, the manager's store query and a rider's own
 * delivery record, against the per-test stub server. The store query test moves between stores,
 * opens an order's detail and checks that a date beyond 30 days is refused while the list stays as
 * it was.
 */
package com.bravovio.mcd.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.view.wheelWidget.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Looking finished orders up (menu 订单查询: the stores' orders; 外卖配送记录: one's own deliveries). */
@RunWith(RobolectricTestRunner.class)
public class OrderQueryTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void storeOrderQueryShowsTheDaysFinishedOrdersByStoreAndOpensOne() {
        // serials waits for C08, a finished order; C03 is then checked with serialsNow, without
        // waiting, to be absent as unfinished.
        MainNavigationActivity main = Manager.open(R.id.btn_orderquery);
        ListView list = Manager.list(main);
        assertTrue(Manager.serials(list, "C08").contains("C08"));
        assertFalse("unfinished", Manager.serialsNow(list).contains("C03"));

        main.findViewById(R.id.ll_select_store).performClick();
        TestSupport.pick(main, 2);
        assertEquals("闵行七宝店", Manager.text(main.findViewById(android.R.id.content), R.id.tv_store));
        // The reload after picking a store is asynchronous, so the test polls until C08 is gone
        // instead of asserting at once.
        TestSupport.idleUntil(() -> !Manager.serialsNow(list).contains("C08"));
        main.findViewById(R.id.ll_select_store).performClick();
        TestSupport.pick(main, 1);
        Manager.serials(list, "C08");

        Manager.tapRow(list, "C08");
        // The detail activity is not launched; the shadow only records the intent, so its extras
        // are checked directly: orderId 7008 and hideButton true.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(7008, detail.getIntExtra("orderId", 0));
        assertTrue(detail.getBooleanExtra("hideButton", false));

        // only the last 30 days: a date of last year is refused, the list stays
        main.findViewById(R.id.ll_select_date).performClick();
        // The wheel's root view is used so that tv_ok, which sits elsewhere in the same picker,
        // can be found.
        View picker = Manager.dialog().findViewById(R.id.wheel_hour).getRootView();
        ((WheelView) picker.findViewById(R.id.wheel_hour)).setCurrentItem(0);
        picker.findViewById(R.id.tv_ok).performClick();
        assertEquals("可查询门店近30天的订单", ShadowToast.getTextOfLatestToast());
        // Passing null only waits for the list to load, showing that C08 is still there after the
        // refused date.
        assertTrue(Manager.serials(list, null).contains("C08"));
    }

    @Test
    public void deliveryRecordShowsOnlyTheRidersOwnDeliveries() {
        // Order 7003 is made finished now (orderStatus 100 with a completeTime), yet rider22's
        // record still equals C08 alone.
        stub.server.state.find("orders", "orderId", 7003).addProperty("orderStatus", 100);
        stub.server.state.find("orders", "orderId", 7003).addProperty("completeTime", System.currentTimeMillis());
        MainNavigationActivity main = Manager.open("rider22", R.id.btn_delivery_record).get();
        assertEquals(List.of("C08"), Manager.serials(Manager.list(main), "C08"));
    }
}
