/*
 * Drives the order-assignment flows end to end against the stub server. Each test opens the main
 * screen through Manager and picks an order row by its serial. It then builds
 * OrderSpecificAssignActivity from the intent that the row's button started and acts on rider
 * rows. Afterwards it reads the server's State to check the order's rider, status, split number
 * and recorded pushes. Answers arrive on background threads, so every step that waits for the
 * server goes through TestSupport.idleUntil.
 */
package com.bravovio.mcd.assign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.orderAssigned.OrderSpecificAssignActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.State;

/** Assigning an order to a rider, and splitting a big order between riders (OrderSpecificAssignActivity). */
@RunWith(RobolectricTestRunner.class)
public class AssignOrderTest {

    /**
     * Resets static app state and starts a fresh stub server before each test, so orders changed
     * in one test start from seeded state in the next.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void assignedOrderBelongsToTheRiderWhoseWaitingListShowsIt() {
        // The server's live state: the checks below read it directly once the app's requests have
        // been answered.
        State state = stub.server.state;
        MainNavigationActivity main = Manager.open(R.id.btn_order_assigned);
        ListView list = Manager.list(main);
        Manager.serials(list, "A03");
        Manager.row(list, "A03").findViewById(R.id.btn_assign).performClick();
        // The assign button starts the picker for a result with request code 82; the picker is
        // built from that captured intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(82, started.requestCode);
        // Robolectric does not start the next activity by itself; building it from the captured
        // intent passes on whatever extras the main screen put in.
        OrderSpecificAssignActivity assign = Robolectric.buildActivity(OrderSpecificAssignActivity.class, started.intent).setup().get();

        View rider = rider(assign, "周快跑");
        // Before the assignment, the rider row's hint shows the current order count against the
        // limit.
        assertEquals("当前订单：2/上限6单", Manager.text(rider, R.id.tv_hint));
        rider.findViewById(R.id.btn_assign).performClick();
        // Finishing marks a successful assignment; idleUntil keeps running the main looper for up
        // to 10 seconds while the answer arrives.
        TestSupport.idleUntil(assign::isFinishing);
        JsonObject order = state.find("orders", "orderId", 5003);
        // The order behind row A03 now carries the chosen rider's id and status 1.
        assertEquals(1022, order.get("horsemanId").getAsInt());
        assertEquals(1, order.get("orderStatus").getAsInt());
        assertTrue(OrderAssignTest.pushed(state, 1022, 3));

        // Feeding back a cancelled result is enough for the main list to reload without A03.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil(() -> !Manager.serialsNow(list).contains("A03"));

        // the manager logs out (personal centre) and the rider logs in on the phone
        main.logout();
        // The logout finishes the main screen, and only after that does the test sign in again as
        // the rider.
        TestSupport.idleUntil(main::isFinishing);
        ListView waiting = Manager.riderWaitingList("rider22");
        // The same order has to appear on the rider's own waiting list after the rider's login.
        TestSupport.idleUntil(() -> Manager.serialsNow(waiting).contains("A03"));
    }

    @Test
    public void riderAtTheLoadLimitIsRefused() {
        State state = stub.server.state;
        MainNavigationActivity main = Manager.open(R.id.btn_order_assigned);
        ListView list = Manager.list(main);
        Manager.serials(list, "A03");
        Manager.row(list, "A03").findViewById(R.id.btn_assign).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        OrderSpecificAssignActivity assign = Robolectric.buildActivity(OrderSpecificAssignActivity.class, intent).setup().get();

        // the activity: the load-limit dialog (-143), the order stays unassigned
        rider(assign, "陈满单").findViewById(R.id.btn_assign).performClick();
        // A refusal shows a dialog instead of finishing, so the text is read from the dialog's
        // content view.
        assertEquals("负载已超过上限，请重新指派！", Manager.text(Manager.dialog().findViewById(android.R.id.content), R.id.tv_content));
        // The refused request leaves the stub state unchanged: no rider on the order, the picker
        // still open and no push stored for rider 1021.
        assertEquals(0, state.find("orders", "orderId", 5003).get("horsemanId").getAsInt());
        assertFalse(assign.isFinishing());
        assertTrue(state.findAll("pushes", "hId", 1021).isEmpty());

        // the picker after a withdrawal asks first, then the server refuses all the same
        Manager.tab(main, 1);
        Manager.serials(list, "C04");
        // Reassigning a withdrawn order first asks for confirmation, and only after that does the
        // rider list dialog open.
        Manager.row(list, "C04").findViewById(R.id.btn_reassign).performClick();
        Manager.tapInDialog(R.id.positiveButton);
        ListView riders = Manager.dialog().findViewById(R.id.lv_horseman_select);
        // The adapter is set only once the rider list has been loaded.
        TestSupport.idleUntil(() -> riders.getAdapter() != null);
        Manager.rowWithText(riders, R.id.tv_horseman_name, "陈满单").findViewById(R.id.btn_assign).performClick();
        // Picking a rider at the limit raises a warning that names the rider; confirming it still
        // sends the request, and the server refuses it, as the toast shows.
        assertEquals("骑手“陈满单”已达到接单上限，是否继续指派？", Manager.text(Manager.dialog().findViewById(android.R.id.content), R.id.message));
        Manager.tapInDialog(R.id.positiveButton);
        TestSupport.idleUntil(() -> "骑手负载已超过上限".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, state.find("orders", "orderId", 7004).get("horsemanId").getAsInt());
        // After the refusal the rider list stays shown.
        assertTrue(riders.isShown());
    }

    @Test
    public void bigOrderIsSplitBetweenTheRidersPickedAndASharePassedOn() {
        State state = stub.server.state;
        MainNavigationActivity main = Manager.open(R.id.btn_order_assigned);
        ListView list = Manager.list(main);
        Manager.tab(main, 2);
        Manager.serials(list, "C02");
        Manager.row(list, "C02").findViewById(R.id.btn_assign).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        OrderSpecificAssignActivity assign = Robolectric.buildActivity(OrderSpecificAssignActivity.class, intent).setup().get();

        // 150 at 60 a share, shares must match: exactly 3
        View fast = rider(assign, "周快跑");
        assertTrue(Manager.text(assign.findViewById(android.R.id.content), R.id.tv_can_split_number).startsWith("只能拆为 3 "));
        TextView button = assign.findViewById(R.id.tv_assign);
        // Two taps give the first rider two shares; a total of 2 is below the 3 required, so the
        // assign button stays disabled.
        fast.findViewById(R.id.iv_add).performClick();
        fast.findViewById(R.id.iv_add).performClick();
        assertFalse(button.isEnabled());
        View idle = rider(assign, "孙小休");
        idle.findViewById(R.id.iv_add).performClick();
        // A share for a second rider brings the total to 3 and enables the button, whose label
        // shows the share count.
        assertTrue(button.isEnabled());
        assertEquals("指派（3）", button.getText().toString());
        rider(assign, "王小骑").findViewById(R.id.iv_add).performClick();
        // A fourth share disables the button again; removing it returns the total to three before
        // assigning.
        assertFalse("4 shares", button.isEnabled());
        rider(assign, "王小骑").findViewById(R.id.iv_less).performClick();
        button.performClick();
        TestSupport.idleUntil(assign::isFinishing);

        JsonObject root = state.find("orders", "orderId", 7002);
        // The root order stays with the rider holding two shares and records 2 as its split
        // number, while the one-share rider gets a single child order linked through
        // parentOrderId.
        assertEquals(1022, root.get("horsemanId").getAsInt());
        assertEquals(2, root.get("bigOrderSplitNum").getAsInt());
        List<JsonObject> parts = state.findAll("orders", "parentOrderId", 7002);
        assertEquals(1, parts.size());
        assertEquals(1003, parts.get(0).get("horsemanId").getAsInt());
        assertEquals(1, parts.get(0).get("bigOrderSplitNum").getAsInt());
        assertTrue(OrderAssignTest.pushed(state, 1003, 3));

        // the share of 孙小休 is withdrawn and passed to one rider through the split-order picker
        Manager.tab(main, 1);
        Manager.serials(list, "C02");
        View share = null;
        // Builds every row through the list's adapter and keeps the last one with a matching rider
        // name; if none matches, share stays null and the click below fails.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if ("孙小休".equals(Manager.text(row, R.id.tv_deliveryman))) {
                share = row;
            }
        }
        share.findViewById(R.id.btn_reassign).performClick();
        Manager.tapInDialog(R.id.positiveButton);
        ListView splitRiders = Manager.dialog().findViewById(R.id.lv_riders);
        TestSupport.idleUntil(() -> splitRiders.getAdapter() != null);
        for (int i = 0; i < splitRiders.getAdapter().getCount(); i++) {
            if (Manager.text(splitRiders.getAdapter().getView(i, null, splitRiders), R.id.tv_rider_name).equals("王小骑")) {
                // performItemClick on the row index selects that rider in the split picker dialog.
                splitRiders.performItemClick(null, i, i);
            }
        }
        Manager.tapInDialog(R.id.tv_confirm);
        // parts holds the JsonObjects found earlier, so this wait can succeed only because the
        // server updates those same objects in place.
        TestSupport.idleUntil(() -> parts.get(0).get("horsemanId").getAsInt() == 1001);
        assertTrue(OrderAssignTest.pushed(state, 1003, 1));
    }

    @Test
    public void splitRulesOfTheStoreAndReplacingTheRiders() {
        State state = stub.server.state;
        MainNavigationActivity main = Manager.open(R.id.btn_order_assigned);
        ListView list = Manager.list(main);
        Manager.tab(main, 2);
        Manager.serials(list, "C09");
        Manager.row(list, "C09").findViewById(R.id.btn_assign).performClick();
        OrderSpecificAssignActivity assign = Robolectric.buildActivity(OrderSpecificAssignActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();

        // Minhang: no amount per share, one share per rider, any number of shares
        View fast = rider(assign, "周快跑");
        // This store gives no amount per share, so the split-count hint is hidden.
        assertEquals(View.GONE, assign.findViewById(R.id.tv_can_split_number).getVisibility());
        fast.findViewById(R.id.iv_add).performClick();
        fast.findViewById(R.id.iv_add).performClick();
        // The second tap does not raise the count, because each rider holds at most one share
        // here; the row is rebuilt to read the current value.
        assertEquals("1", Manager.text(rider(assign, "周快跑"), R.id.tv_order_number));
        TextView button = assign.findViewById(R.id.tv_assign);
        // One share is already enough to enable the button.
        assertTrue(button.isEnabled());
        button.performClick();
        TestSupport.idleUntil(assign::isFinishing);
        assertEquals(1022, state.find("orders", "orderId", 7009).get("horsemanId").getAsInt());
        // Assigning a single share leaves rider 1022 on the order with split number 1.
        assertEquals(1, state.find("orders", "orderId", 7009).get("bigOrderSplitNum").getAsInt());

        // 更换骑手 on the split order: its riders come ticked; one is swapped for another
        Manager.tab(main, 0);
        Manager.tab(main, 1);
        Manager.serials(list, "C09");
        Manager.row(list, "C09").findViewById(R.id.btn_assign).performClick();
        assign = Robolectric.buildActivity(OrderSpecificAssignActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        // Opening an already split order puts the picker into replace mode, shown by its title,
        // with the current riders preselected.
        assertEquals("更换骑手", Manager.text(assign.findViewById(android.R.id.content), R.id.text_title));
        assertTrue(rider(assign, "周快跑").findViewById(R.id.iv_select).isSelected());
        // Removing the ticked rider's share and adding one for another rider swaps who holds the
        // order.
        rider(assign, "周快跑").findViewById(R.id.iv_less).performClick();
        rider(assign, "张小跑").findViewById(R.id.iv_add).performClick();
        assign.findViewById(R.id.tv_assign).performClick();
        TestSupport.idleUntil(assign::isFinishing);
        assertEquals(1002, state.find("orders", "orderId", 7009).get("horsemanId").getAsInt());
        assertTrue(OrderAssignTest.pushed(state, 1022, 1));
    }

    /** The rider's row in the activity's list, bound by the list's own adapter. */
    static View rider(OrderSpecificAssignActivity assign, String name) {
        RecyclerView rv = assign.findViewById(R.id.recyclerview);
        // Waits until the adapter holds more than one item, since position 0 is never matched
        // below.
        TestSupport.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 1);
        RecyclerView.Adapter adapter = rv.getAdapter();
        for (int i = 1; i < adapter.getItemCount(); i++) {
            // Each call creates and binds a fresh holder, so a row fetched again after a click
            // shows the adapter's current data; the returned view is not attached to the
            // RecyclerView.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            // Matching the name followed by a hyphen keeps out a rider whose name only begins with
            // the one searched for.
            if (Manager.text(holder.itemView, R.id.tv_name).startsWith(name + "-")) {
                return holder.itemView;
            }
        }
        // A missing rider fails the test at once instead of returning null.
        throw new AssertionError("no rider " + name);
    }
}
