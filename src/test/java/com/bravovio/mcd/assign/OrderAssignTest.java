/*
 * Runs the manager's assignment screen against the stub server rule: each test edits the server's
 * State before opening the screen, drives the real views through the Manager helpers, then checks
 * both the list and the State the app wrote back. The first test walks the tabs, the title-bar day
 * filter, the store filter, the search and a push intent. The second reassigns an order and checks
 * the server's order and push records. Both wait with idleUntil or serials wherever the list
 * reloads asynchronously.
 */
package com.bravovio.mcd.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.State;

/** The manager's order assignment list (menu 订单指派) with the title bar's filters, and reassigning. */
@RunWith(RobolectricTestRunner.class)
public class OrderAssignTest {

    /**
     * A JUnit 4 rule field is built again for each test instance, so every test gets its own stub
     * server and reads or edits its data through stub.server.state.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * GlobalVariable.QUERY_TIME_TYPE is static and survives between tests, so it is set back to 0
     * after each one and the next test starts from that value.
     */
    @After
    public void resetTimeFilter() {
        GlobalVariable.QUERY_TIME_TYPE = 0;
    }

    @Test
    public void tabsShowTheStoresOrdersAndTheTitleBarFiltersThem() {
        State state = stub.server.state;
        // Moving order 7001's createTime back one day (86400000 ms) keeps it off the default list;
        // C01 is the serial the test waits for only once 近两日 is chosen.
        state.find("orders", "orderId", 7001).addProperty("createTime", System.currentTimeMillis() - 86400000L);
        // The controller is kept, not only the activity, because the last step needs pause,
        // newIntent and resume on it.
        ActivityController<MainNavigationActivity> controller = Manager.open("store01", R.id.btn_order_assigned);
        MainNavigationActivity main = controller.get();
        ListView list = Manager.list(main);
        TabLayout tabs = main.findViewById(R.id.tab_layout);

        // serials blocks until A03 is shown, so the assertions below see a loaded list rather than
        // an empty adapter.
        List<String> unallocated = Manager.serials(list, "A03");
        assertTrue(unallocated.contains("A03"));
        assertFalse("yesterday's order, turn order, big order and assigned ones are elsewhere",
                unallocated.contains("C01") || unallocated.contains("C06") || unallocated.contains("C02") || unallocated.contains("A01"));
        // The first tab's title carries the row count of the list: with 4 rows it would read
        // 待分配(4).
        assertEquals("待分配(" + unallocated.size() + ")", tabs.getTabAt(0).getText().toString());

        // 今日 / 近两日 in the title bar
        main.findViewById(R.id.titleBar_title).performClick();
        // popup() reads the latest popup window, so it has to be called right after the click that
        // opens that popup.
        Manager.popup().findViewById(R.id.item_two_day).performClick();
        assertTrue(Manager.serials(list, "C01").contains("A03"));

        // 筛选 -> 门店筛选: only the Minhang store's order
        main.findViewById(R.id.filtrate).performClick();
        Manager.popup().findViewById(R.id.area).performClick();
        TestSupport.pick(main, 2);
        assertEquals("闵行七宝店", Manager.text(main.findViewById(android.R.id.content), R.id.titleBar_title));
        TestSupport.settle();
        // With the two-day filter still active and one store picked, C01 is the only row left.
        assertEquals(List.of("C01"), Manager.serials(list, "C01"));

        // 筛选 -> 搜索订单 by serial number, back on all stores; the other tabs keep both filters
        main.findViewById(R.id.filtrate).performClick();
        Manager.popup().findViewById(R.id.area).performClick();
        // Entry 0 of the store chooser is taken here as the way back to all stores before
        // searching.
        TestSupport.pick(main, 0);
        TestSupport.settle();
        main.findViewById(R.id.filtrate).performClick();
        Manager.popup().findViewById(R.id.search).performClick();
        ((EditText) Manager.dialog().findViewById(R.id.store_edit_text)).setText("C0");
        // The search text C0 matches serials by prefix; combined with the two-day filter, 待分配
        // keeps only C01.
        Manager.tapInDialog(R.id.btn_ok);
        assertEquals(List.of("C01"), Manager.serials(list, "C01"));
        // Switching tabs keeps both the store reset and the C0 search, which is why every serial
        // on tabs 2 and 3 starts with C0.
        Manager.tab(main, 2);
        assertEquals(List.of("C02", "C05", "C09"), Manager.serials(list, "C09"));
        assertEquals("人工跟进(3)", tabs.getTabAt(2).getText().toString());
        Manager.tab(main, 3);
        assertEquals(List.of("C08"), Manager.serials(list, "C08"));
        assertEquals("已完成", Manager.text(Manager.row(list, "C08"), R.id.tv_order_status));

        // the notification of a new order to assign (pushTag 6) brings back 待分配
        controller.pause().newIntent(new Intent().putExtra("pushTag", 6)).resume();
        // The pushTag 6 intent selects tab 0 again, and the C0 search still applies there, leaving
        // C01 alone.
        assertEquals(List.of("C01"), Manager.serials(list, "C01"));
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void reassignTakesTheOrderBackAndGivesItToTheRiderPicked() {
        State state = stub.server.state;
        MainNavigationActivity main = Manager.open(R.id.btn_order_assigned);
        ListView list = Manager.list(main);
        // Tab 1 lists orders that already have a rider; C03 is awaited there before its row is
        // read.
        Manager.tab(main, 1);
        Manager.serials(list, "C03");
        assertEquals("陈满单", Manager.text(Manager.row(list, "C03"), R.id.tv_deliveryman));

        Manager.row(list, "C03").findViewById(R.id.btn_reassign).performClick();
        // Confirming the reassign prompt opens a second dialog with the rider chooser, read
        // through Manager.dialog().
        Manager.tapInDialog(R.id.positiveButton);
        ListView riders = Manager.dialog().findViewById(R.id.lv_horseman_select);
        // The rider adapter is set only after the rider list loads, so rows are read only once it
        // exists.
        TestSupport.idleUntil(() -> riders.getAdapter() != null);
        // Before any rider is picked, the server already shows horsemanId 0 for order 7003, so
        // confirming takes the order back by itself.
        assertEquals(0, state.find("orders", "orderId", 7003).get("horsemanId").getAsInt());
        View rider = Manager.rowWithText(riders, R.id.tv_horseman_name, "周快跑");
        assertTrue(Manager.text(rider, R.id.tv_horseman_name).endsWith("（2/6）"));
        rider.findViewById(R.id.btn_assign).performClick();
        // Manager.showing() ignores loading spinners, so this waits until the rider dialog itself
        // has closed.
        TestSupport.idleUntil(() -> Manager.showing() == null);

        JsonObject order = state.find("orders", "orderId", 7003);
        assertEquals(1022, order.get("horsemanId").getAsInt());
        // After the assignment the order belongs to rider 1022 with orderStatus 1, and pushes of
        // type 1 to rider 1021 and type 3 to rider 1022 are recorded.
        assertEquals(1, order.get("orderStatus").getAsInt());
        assertTrue(pushed(state, 1021, 1));
        assertTrue(pushed(state, 1022, 3));
        Manager.serials(list, "C03");
        // The row is rebuilt on each poll because the list reloads asynchronously and the old
        // rider name can still show for a while.
        TestSupport.idleUntil(() -> "周快跑".equals(Manager.text(Manager.row(list, "C03"), R.id.tv_deliveryman)));
    }

    /**
     * Returns true at the first push for rider hId whose type matches, and false when none
     * matches, including when that rider has no pushes at all; TimeoutOrdersTest uses it too.
     */
    static boolean pushed(State state, int hId, int type) {
        for (JsonObject push : state.findAll("pushes", "hId", hId)) {
            if (push.get("type").getAsInt() == type) {
                return true;
            }
        }
        return false;
    }
}
