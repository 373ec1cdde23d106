/*
 * Robolectric tests of the waiting-orders tab. They cover rejecting one order of a same-store
 * group with a reason and accepting the other, forcing a store arrival from far away, the reach,
 * take-food and take-out steps with meal taking on, and recording a store arrival together with
 * the standby-riders panel. Each test changes the stub server's state first and then taps rows of
 * the list. Every tap goes through asynchronous requests, so the test waits with
 * TestSupport.idleUntil on the server's order status or on a row's button label. tap() combines
 * the two: it waits for a row's right button to carry an expected label and only then clicks it.
 */
package com.bravovio.mcd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.CheckMealsDialog;
import com.bravovio.mcd.dialog.ReachStoreDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.orderSystem.OrdersWaitFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WaitingListTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void riderRejectsOneOrderOfAGroupWithAReasonAndAcceptsTheOther() {
        // Order 5010 is created from 5004's data, which is why the two orders later appear as one
        // group.
        Riders.copy(stub.server, 5004, 5010, 1);
        ListView list = Riders.list(Riders.tab(Riders.onDuty(stub.server), OrdersWaitFragment.class));
        // Waiting for 5010 makes sure the list has loaded before missedTips is set, so the tip can
        // only arrive with a later refresh.
        Riders.waitForRow(list, 5010);
        // meanwhile the store finds a meal missing from 5004
        Riders.order(stub.server, 5004).addProperty("missedTips", "缺一份薯条");

        // 5004 and 5010 wait at the same store: one group, 5004 on top (with its box), 5010 last (with the buttons)
        Riders.row(list, 5004).findViewById(R.id.cb_item).performClick();
        // The left button opens a popup of reasons, and the reason is picked by position 1. The
        // asserted reject note therefore depends on the order of the reasons.
        Riders.row(list, 5010).findViewById(R.id.btn_left).performClick();
        ListView reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_reason);
        reasons.performItemClick(null, 1, 1);
        // Rejecting releases 5010 on the server (horsemanId becomes 0) and leaves its group
        // partner 5004 at status 1.
        TestSupport.idleUntil(() -> Riders.order(stub.server, 5010).get("horsemanId").getAsInt() == 0);
        assertEquals("车辆故障", Riders.order(stub.server, 5010).get("rejectNote").getAsString());
        assertEquals(1, Riders.status(stub.server, 5004));

        // Once 5010 has left the list, 5004 is the last row of its group, so the accept button is
        // on 5004's row.
        TestSupport.idleUntil(() -> Riders.row(list, 5010) == null);
        Riders.row(list, 5004).findViewById(R.id.btn_right).performClick();
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5004) == 2);
        TestSupport.idleUntil(() -> ((TextView) Riders.row(list, 5004).findViewById(R.id.btn_right)).getText()
                .toString().startsWith(list.getContext().getString(R.string.reach_the_store)));
        // the missed meal came with the next list, and was shown once
        List<String> missed = new ArrayList<>();
        // Every shown CheckMealsDialog is collected, not only the latest, which proves the tip
        // appeared exactly once across refreshes.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof CheckMealsDialog) {
                missed.add(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
            }
        }
        assertEquals("[缺一份薯条]", missed.toString());
    }

    /** Taps the order's action button once the list shows it with that label. */
    private void tap(ListView list, int orderId, int label) {
        // The label is resolved once and matched as a prefix, because the button text can carry
        // more after it.
        String text = list.getContext().getString(label);
        View[] button = new View[1];
        TestSupport.idleUntil(() -> {
            View row = Riders.row(list, orderId);
            // The row can be missing or replaced between idle steps, so the button is looked up
            // again on every poll.
            button[0] = row == null ? null : row.findViewById(R.id.btn_right);
            return button[0] != null && ((TextView) button[0]).getText().toString().startsWith(text);
        });
        button[0].performClick();
    }

    @Test
    public void farFromTheStoreTheRiderForcesTheArrivalThenLeavesWithTheMeal() {
        // 5004 starts at status 2 with useNewReachType set, and the rider at 31.20,121.40 is too
        // far away for a normal arrival, so the reach tap opens the forced-arrival dialog.
        JsonObject order = Riders.order(stub.server, 5004);
        order.addProperty("orderStatus", 2);
        order.addProperty("useNewReachType", 1);
        GlobalVariable.lat = 31.20;
        GlobalVariable.lng = 121.40;
        ListView list = Riders.list(Riders.tab(Riders.onDuty(stub.server), OrdersWaitFragment.class));

        tap(list, 5004, R.string.reach_the_store);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ReachStoreDialog);
        Dialog reach = ShadowDialog.getLatestDialog();
        String message = ((TextView) reach.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(message, message.contains("【300】米") && message.contains("今日剩余次数：3"));
        // In this dialog btn_cancel is the choice that forces the arrival. Afterwards the status
        // is 3 and the account's forceReachUsed is 1.
        reach.findViewById(R.id.btn_cancel).performClick();
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5004) == 3);
        assertEquals(1, stub.server.state.find("accounts", "hId", 1001).get("forceReachUsed").getAsInt());

        // After arrival the same button reads take_meals, and one tap moves 5004 to status 4.
        tap(list, 5004, R.string.take_meals);
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5004) == 4);
    }

    @Test
    public void withMealTakingTheRiderReachesTakesTheMealAndSendsItOut() {
        // With openTakeMeal set, a take-food step (status 31) comes between arrival (3) and
        // take-out (4), as the waits below trace for 5005.
        stub.server.state.find("accounts", "hId", 1001).addProperty("openTakeMeal", 1);
        Riders.order(stub.server, 5004).addProperty("orderStatus", 2);
        ListView list = Riders.list(Riders.tab(Riders.onDuty(stub.server), OrdersWaitFragment.class));

        tap(list, 5005, R.string.reach_the_store);
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5005) == 3);
        tap(list, 5004, R.string.reach_the_store);
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5004) == 3);
        tap(list, 5005, R.string.take_food);
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5005) == 31);
        tap(list, 5005, R.string.take_out);
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5005) == 4);
    }

    @Test
    public void arrivalAtTheStoreIsRecordedAndStandbyRidersAreShown() {
        JsonObject rider = stub.server.state.find("accounts", "hId", 1001);
        // Both account flags are set before going on duty so the arrive-store action and the
        // standby panel are in effect for this rider.
        rider.addProperty("showStandbyRiderSwitch", 1);
        rider.addProperty("punchType", 1);
        // of the store's other riders only rider02 is on duty (with no order): one standby rider
        for (JsonObject account : stub.server.state.list("accounts")) {
            // Every account's workStatus is overwritten: 1 only for hId 1002 and 0 for all the
            // others.
            account.addProperty("workStatus", account.get("hId").getAsInt() == 1002 ? 1 : 0);
        }
        MainNavigationActivity main = Riders.onDuty(stub.server);

        main.findViewById(R.id.arrive_store).performClick();
        // The arrival is visible on the server once the account gains arrivedStoreId, and it must
        // be store 301.
        TestSupport.idleUntil(() -> rider.has("arrivedStoreId"));
        assertEquals(301, rider.get("arrivedStoreId").getAsInt());
        TestSupport.idleUntil(() -> ShadowToast.showedToast(main.getString(R.string.network_finish)));
        // Arriving also updates GlobalVariable.lat, which is compared to 31.180696 within 1e-6.
        assertEquals(31.180696, GlobalVariable.lat, 1e-6);

        View panel = main.findViewById(R.id.ll_standby_riders);
        RecyclerView riders = main.findViewById(R.id.rc_standby_riders);
        TestSupport.idleUntil(() -> panel.getVisibility() == View.VISIBLE && riders.getAdapter().getItemCount() == 1);
        // The RecyclerView creates no child views until it is measured and laid out, so the test
        // lays it out by hand before reading child 0.
        riders.measure(0, 0);
        riders.layout(0, 0, 1000, 1000);
        assertEquals("1", ((TextView) riders.getChildAt(0).findViewById(R.id.standby_num)).getText().toString());
    }
}
