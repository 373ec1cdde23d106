/*
 * Tests turn orders, meaning orders given to outside delivery companies, from the 转单 menu and from
 * the 转单 button of the assignment list, against the per-test stub server. Tests change a tip,
 * switch company, cancel the turn, filter by tab, day and store, search, and open the turn detail
 * activity, which is built by hand from the recorded intent. Server effects and list reloads are
 * awaited with idleUntil.
 */
package com.bravovio.mcd.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.turnorder.TurnOrderDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stubserver.State;

/** Orders handed to delivery companies (menu 转单, and 转单 in the assignment list). */
@RunWith(RobolectricTestRunner.class)
public class TurnOrdersTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * GlobalVariable.TURN_TIME_TYPE is static, so it is reset to 0 after each test and the day
     * filter chosen here does not reach the next test.
     */
    @After
    public void resetTimeFilter() {
        GlobalVariable.TURN_TIME_TYPE = 0;
    }

    @Test
    public void turnOrderGetsATipAnotherCompanyAndIsCancelled() {
        State state = stub.server.state;
        // The order's JsonObject is fetched once and then polled for the effects of each action.
        JsonObject order = state.find("orders", "orderId", 7006);
        MainNavigationActivity main = Manager.open(R.id.btn_turn_order);
        ListView list = Manager.list(main);
        assertEquals(List.of("C06"), Manager.serials(list, "C06"));
        // The tip starts at ¥2.00; entering 3 adds to it, so the server must reach 5.0 and the row
        // must show ¥5.00.
        assertEquals("¥2.00", Manager.text(Manager.row(list, "C06"), R.id.tv_tips));

        Manager.row(list, "C06").findViewById(R.id.btn_add_tip).performClick();
        ((EditText) Manager.dialog().findViewById(R.id.tip_edit_text)).setText("3");
        Manager.tapInDialog(R.id.btn_ok);
        TestSupport.idleUntil(() -> order.get("tips").getAsDouble() == 5.0);
        TestSupport.idleUntil(() -> "¥5.00".equals(Manager.text(Manager.row(list, "C06"), R.id.tv_tips)));

        Manager.row(list, "C06").findViewById(R.id.btn_redeploy).performClick();
        ListView companies = Manager.dialog().findViewById(R.id.lv_company);
        // The redeploy dialog offers exactly three companies; picking one by name and confirming
        // sets extCompanyId to 3 on the server.
        assertEquals(3, companies.getAdapter().getCount());
        Manager.rowWithText(companies, R.id.tv_company_name, "闪送").findViewById(R.id.btn_redeploy).performClick();
        Manager.tapInDialog(R.id.positiveButton);
        TestSupport.idleUntil(() -> order.get("extCompanyId").getAsInt() == 3);
        TestSupport.idleUntil(() -> Manager.text(Manager.row(list, "C06"), R.id.tv_company).endsWith("闪送"));

        // Cancelling the turn removes extCompanyId, leaves horsemanId at 0 and empties the list.
        Manager.row(list, "C06").findViewById(R.id.btn_cancel_turn).performClick();
        Manager.tapInDialog(R.id.positiveButton);
        TestSupport.idleUntil(() -> Manager.serialsNow(list).isEmpty());
        assertFalse(order.has("extCompanyId"));
        assertEquals(0, order.get("horsemanId").getAsInt());
    }

    @Test
    public void turnListTabsAndTitleBarFilters() {
        State state = stub.server.state;
        // Order 7007's createTime is moved back one day (86400000 ms), so under 已转单 it only
        // appears once 近两日 is chosen.
        state.find("orders", "orderId", 7007).addProperty("createTime", System.currentTimeMillis() - 86400000L);
        MainNavigationActivity main = Manager.open(R.id.btn_turn_order);
        ListView list = Manager.list(main);
        Manager.serials(list, "C06");

        // 已转单: taken by the company; only yesterday's, under 历史
        Manager.tab(main, 1);
        // serials with null only waits for the load, so the tab is seen to be empty under today's
        // filter.
        assertTrue(Manager.serials(list, null).isEmpty());
        main.findViewById(R.id.titleBar_title).performClick();
        Manager.popup().findViewById(R.id.item_two_day).performClick();
        assertEquals(List.of("C07"), Manager.serials(list, "C07"));
        Manager.tapRow(list, "C07");
        Intent detail = shadowOf(main).getNextStartedActivity();
        // The orderId extra is read as a Serializable, so this passes only when it is an Integer
        // equal to 7007.
        assertEquals(7007, detail.getSerializableExtra("orderId"));
        // Robolectric records the start without running it, so the detail activity is built from
        // the same intent.
        TurnOrderDetailActivity activity = Robolectric.buildActivity(TurnOrderDetailActivity.class, detail).setup().get();
        // The company view is awaited because the detail content appears only after its data
        // loads.
        TestSupport.idleUntil(() -> activity.findViewById(R.id.tv_transfer_company) != null);
        assertEquals("配送公司：达达快送", Manager.text(activity.findViewById(android.R.id.content), R.id.tv_transfer_company));
        // A company that has taken the order shows 已接单, unlike 待接单 in the last test.
        assertEquals("已接单", Manager.text(activity.findViewById(android.R.id.content), R.id.title_time_arrive_residue));

        // store filter and order number search on 待认领 (today)
        main.findViewById(R.id.titleBar_title).performClick();
        // The day filter goes back to today before switching to 待认领, so C06 is awaited again.
        Manager.popup().findViewById(R.id.item_today).performClick();
        Manager.tab(main, 0);
        Manager.serials(list, "C06");
        main.findViewById(R.id.filtrate).performClick();
        Manager.popup().findViewById(R.id.area).performClick();
        TestSupport.pick(main, 2);
        TestSupport.settle();
        // The store at entry 2 has no turn orders; entry 1 brings C06 back.
        assertTrue(Manager.serials(list, null).isEmpty());
        main.findViewById(R.id.filtrate).performClick();
        Manager.popup().findViewById(R.id.area).performClick();
        TestSupport.pick(main, 1);
        assertEquals(List.of("C06"), Manager.serials(list, "C06"));
        main.findViewById(R.id.filtrate).performClick();
        Manager.popup().findViewById(R.id.search).performClick();
        ((EditText) Manager.dialog().findViewById(R.id.store_edit_text)).setText("DD20261216707");
        Manager.tapInDialog(R.id.btn_ok);
        // Searching that order number leaves 待认领 empty, which is polled for because the result
        // arrives asynchronously.
        TestSupport.idleUntil(() -> Manager.serialsNow(list).isEmpty());
    }

    @Test
    public void assignmentListHandsAnOrderToACompanyAndOpensItsTurnDetail() {
        State state = stub.server.state;
        MainNavigationActivity main = Manager.open(R.id.btn_order_assigned);
        ListView list = Manager.list(main);
        Manager.serials(list, "A03");
        View row = Manager.row(list, "A03");
        // A row in the unassigned tab offers 转单 on its left button, which opens the company
        // chooser.
        assertEquals("转单", Manager.text(row, R.id.btn_left));
        row.findViewById(R.id.btn_left).performClick();
        ListView companies = Manager.dialog().findViewById(R.id.lv_company);
        Manager.rowWithText(companies, R.id.tv_company_name, "顺丰同城").findViewById(R.id.btn_redeploy).performClick();
        Manager.tapInDialog(R.id.positiveButton);
        TestSupport.idleUntil(() -> !Manager.serialsNow(list).contains("A03"));
        // After confirming, A03 leaves 待分配 and the server stores the chosen company's name on
        // order 5003.
        assertEquals("顺丰同城", state.find("orders", "orderId", 5003).get("extCompanyName").getAsString());

        Manager.tab(main, 1);
        Manager.serials(list, "A03");
        row = Manager.row(list, "A03");
        // On tab 1 the turned order shows 顺路单 as its status and the company's name where a rider's
        // name would be.
        assertEquals("顺路单", Manager.text(row, R.id.tv_order_status));
        assertEquals("顺丰同城", Manager.text(row, R.id.tv_deliveryman));
        // A plain click on the row view, not the list's item click, opens TurnOrderDetailActivity.
        row.performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(TurnOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        TurnOrderDetailActivity activity = Robolectric.buildActivity(TurnOrderDetailActivity.class, detail).setup().get();
        TestSupport.idleUntil(() -> activity.findViewById(R.id.tv_transfer_company) != null);
        // The company has not taken the order yet, so the detail reads 待接单.
        assertEquals("待接单", Manager.text(activity.findViewById(android.R.id.content), R.id.title_time_arrive_residue));

        // the turn order list now shows it to be claimed
        main.findViewById(R.id.btn_turn_order).performClick();
        // Opening the turn menu from the same activity shows A03 among the orders waiting to be
        // claimed.
        assertTrue(Manager.serials(Manager.list(main), "A03").contains("A03"));
    }
}
