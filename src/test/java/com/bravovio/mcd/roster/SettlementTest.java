/*
 * Tests of two settlement screens, found by the fragment tags orderHorseMan and jssSettlement, fed
 * by the stubbed server. Each test logs in, opens one screen and reads its TextViews through
 * text(screen, id). The first value is awaited with idleUntil before the rest are checked. Seed
 * records are changed before opening where a case needs them: a rider's source set to 0, a copied
 * split order, a store chosen on screen.
 */
package com.bravovio.mcd.roster;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.settlement.FinishOrderDistanceActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The settlement screen of the 外卖配送费用 menu: the rider's finished orders of yesterday (seed roster.json). */
@RunWith(RobolectricTestRunner.class)
public class SettlementTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    private MainNavigationActivity main;
    private View screen;

    private void openSettlement(String rider) {
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, rider, "123456").get();
        // The menu entry must be visible for this rider; openJssSettlement skips that check.
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_2_1).getVisibility());
        main.findViewById(R.id.btn_bill).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("orderHorseMan") != null
                && (screen = main.getSupportFragmentManager().findFragmentByTag("orderHorseMan").getView()) != null);
    }

    /** Makes the rider one of source 0, whose settlement screen's menu entry is hidden, as the first commit has it; its button still opens it. */
    private void openJssSettlement(String rider) {
        stub.server.state.find("accounts", "loginName", rider).addProperty("horsemanSource", 0);
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, rider, "123456").get();
        main.findViewById(R.id.btn_jss_settlement).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("jssSettlement") != null
                && (screen = main.getSupportFragmentManager().findFragmentByTag("jssSettlement").getView()) != null);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void yesterdaysFeesCountsAndDistancesOfTheRider() {
        openSettlement("rider01");
        // The rest are read only once the order count shows 2.
        TestSupport.idleUntil(() -> "2".equals(text(R.id.finish_num)));
        // The total is the online ¥6.00 plus the offline ¥7.50.
        assertEquals("¥13.50", text(R.id.total_costs));
        assertEquals("¥6.00", text(R.id.online_payment));
        assertEquals("¥7.50", text(R.id.offline_payment));
        // One of the two orders was on time: 50.0%.
        assertEquals("50.0%", text(R.id.deliverability));
        assertEquals("35.0分钟", text(R.id.average_delivery_time));
        // taking the order to reaching the store: 8 and 12 minutes
        assertEquals("10.0分钟", text(R.id.average_arrival_store_time));
        assertEquals("1", text(R.id.num_2));

        screen.findViewById(R.id.item_finish).performClick();
        // The finished-orders row starts the distance screen; its intent is taken from the shadow
        // and the activity is built from it.
        Intent intent = shadowOf(main).getNextStartedActivity();
        FinishOrderDistanceActivity distances = Robolectric.buildActivity(FinishOrderDistanceActivity.class, intent).setup().get();
        RecyclerView rows = distances.findViewById(R.id.rv);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        // Four fixed distance bands, all of them listed even when empty; the two orders fall in
        // the first two.
        String[][] expected = {{"1公里以内", "1单"}, {"1-3公里", "1单"}, {"3-5公里", "0单"}, {"5公里以上", "0单"}};
        assertEquals(expected.length, rows.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
            assertEquals(expected[i][1], ((TextView) rows.getChildAt(i).findViewById(R.id.tv_num)).getText().toString());
        }
    }

    /** A rider of source 0 gets the split-order settlement: 6001 was split, one part is his too. */
    @Test
    public void splitOrderCountsOfARiderOfSourceZero() {
        // deepCopy keeps order 6001 unchanged; the copy becomes part 6101 of it and is appended to
        // the live orders list.
        JsonObject part = stub.server.state.find("orders", "orderId", 6001).deepCopy();
        part.addProperty("orderId", 6101);
        part.addProperty("parentOrderId", 6001);
        stub.server.state.list("orders").add(part);
        openJssSettlement("rider01");
        // On this screen these ids hold counts, not money, so offline_payment reads "3".
        TestSupport.idleUntil(() -> "3".equals(text(R.id.offline_payment)));
        assertEquals("¥75.00", text(R.id.total_costs));
        assertEquals("2", text(R.id.online_payment));
        assertEquals("1", text(R.id.finish_num));
        assertEquals("2", text(R.id.cancel_num));
        assertEquals("3", text(R.id.refuse_num));
        assertEquals("0", text(R.id.exception_num));
    }

    /** Both settlement screens drop a query's answer that arrives after the rider has left them. */
    @Test
    public void anAnswerAfterTheScreenIsLeftIsDropped() {
        // The test asserts nothing after leaving; it passes as long as delivering the late answers
        // raises no exception.
        openSettlement("rider01");
        TestSupport.idleUntil(() -> "2".equals(text(R.id.finish_num)));
        screen.findViewById(R.id.btn_query).performClick();
        main.findViewById(R.id.btn_personal_center).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("orderHorseMan") == null);
        // settle runs the pending work, so the query's answer arrives while the fragment is gone.
        TestSupport.settle();

        openJssSettlement("rider01");
        // Settling first lets the opening load finish, so only the query's answer comes late.
        TestSupport.settle();
        screen.findViewById(R.id.btn_query).performClick();
        main.findViewById(R.id.btn_personal_center).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("jssSettlement") == null);
        TestSupport.settle();
    }

    /** A late order lowers the on-time rate; a chosen store limits the sums to its orders. */
    @Test
    public void lateOrdersAndTheChosenStoreShapeTheSums() {
        // rider02's one order was late, which gives 0.0% on time.
        openSettlement("rider02");
        TestSupport.idleUntil(() -> "1".equals(text(R.id.finish_num)));
        assertEquals("0.0%", text(R.id.deliverability));
        assertEquals("75.0分钟", text(R.id.average_delivery_time));
        assertEquals("¥6.00", text(R.id.total_costs));

        screen.findViewById(R.id.select_store).performClick();
        // The click is repeated until the picker's options1 wheel appears in main.
        TestSupport.idleUntil(() -> {
            screen.findViewById(R.id.select_store).performClick();
            return main.findViewById(R.id.options1) != null;
        });
        // Index 1 picks the store the next line expects; querying that store finds no orders, so
        // every sum drops to zero.
        TestSupport.pick(main, 1);
        assertEquals("徐汇漕宝路店", text(R.id.tv_store_name));
        screen.findViewById(R.id.btn_query).performClick();
        TestSupport.idleUntil(() -> "0".equals(text(R.id.finish_num)));
        assertEquals("¥0.00", text(R.id.total_costs));
        assertEquals("0", text(R.id.num_2));
    }
}
