/*
 * Robolectric tests drive the message centre against a stub server whose records (riderMessages,
 * storeMessages, accounts) the tests edit directly. Each test logs rider01 in and opens
 * MessageCenterActivity, either from the bell on the main screen or with a type_position extra. It
 * then finds a page's ListView through the fragment manager, waits with idleUntil for rows, and
 * inspects freshly built rows and the intents that clicks start. Indexes given to row and click
 * skip the list's header views, so counts are taken as getCount minus getHeaderViewsCount. Edits
 * to server state appear only after a broadcast, a pull-down or a new activity.
 */
package com.bravovio.mcd.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.messagecenter.FragmentHorseman;
import com.bravovio.mcd.module.messagecenter.FragmentHorsemanMonitor;
import com.bravovio.mcd.module.messagecenter.FragmentNotice;
import com.bravovio.mcd.module.messagecenter.MessageCenterActivity;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The message centre, the rider's order notifications, the store messages. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    /**
     * Each test gets its own stub server; stub.server.state holds the records that the app's
     * requests read and write, so tests seed data there and assert on it afterwards.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void bellShowsNewMessagesAndOpensTheMessageCentre() {
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        View bell = main.findViewById(R.id.notification_center);
        assertEquals(View.VISIBLE, bell.getVisibility());
        // a push about a new message (PendingOrderService) lights the bell
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(GlobalVariable.NEW_NOTIFICATION).putExtra("notification_type", 0));
        // Local broadcasts are delivered through the looper, not inside sendBroadcast, so the test
        // polls until the bell turns selected.
        TestSupport.idleUntil(bell::isSelected);

        bell.performClick();
        // Robolectric only records the started intent, so the test builds the activity from it by
        // hand and then checks that opening the centre clears the bell's selected state.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MessageCenterActivity.class.getName(), intent.getComponent().getClassName());
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        TestSupport.idleUntil(() -> !bell.isSelected());
        TabLayout tabs = centre.findViewById(R.id.tb_message);
        // rider01's stub account gets three tabs with the order page first; the role test below
        // shows that other accounts get two.
        assertEquals(3, tabs.getTabCount());
        assertEquals("订单消息", tabs.getTabAt(0).getText().toString());
        assertEquals(0, ((ViewPager) centre.findViewById(R.id.vp_message)).getCurrentItem());
        ListView list = listOf(centre, FragmentHorseman.class);
        // Polls on the raw count, header views included, until more than one entry is present; the
        // item count is then checked exactly.
        TestSupport.idleUntil(() -> list.getCount() > 1);
        assertEquals(3, list.getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void orderNotificationsOpenTheirOrdersAndRefresh() {
        // A null type opens the centre without type_position, as the bell does, so the first page
        // is shown.
        MessageCenterActivity centre = openCentre(null);
        ListView list = listOf(centre, FragmentHorseman.class);
        TestSupport.idleUntil(() -> list.getCount() > 1);
        // newest first: reminder on 5001 (unread), change of 5002 (read), recall of 5003 (unread)
        View reminder = row(list, 0);
        assertTrue(text(reminder, R.id.order_no).endsWith("DD20261216001"));
        assertTrue(text(reminder, R.id.store_name).endsWith("徐汇漕宝路店"));
        assertEquals("2", text(reminder, R.id.tv_reminder2));
        // The is_read marker is VISIBLE for unread rows and INVISIBLE for read ones.
        assertEquals(View.VISIBLE, reminder.findViewById(R.id.is_read).getVisibility());
        assertEquals("订单变更", text(row(list, 1), R.id.exception_type));
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.is_read).getVisibility());
        View recall = row(list, 2);
        // A recall row hides its into-detail link, and clicking it below starts nothing.
        assertEquals(View.GONE, recall.findViewById(R.id.tv_into_detail).getVisibility());

        click(list, 2);
        assertNull(shadowOf(centre).getNextStartedActivityForResult());
        click(list, 0);
        IntentForResult detail = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(5001, detail.intent.getIntExtra("orderId", 0));
        // Order messages open the detail with its buttons; only the store page adds hideButton.
        assertFalse(detail.intent.hasExtra("hideButton"));
        // This request code differs from itemMonitorRequestCode, which the store page uses for the
        // same detail screen.
        assertEquals(MessageCenterActivity.itemHorsemanRequestCode, detail.requestCode);

        // a new notification arrives; pulling the list down fetches it, the listed ones now read
        JsonObject timeout = new JsonObject();
        timeout.addProperty("id", 4);
        timeout.addProperty("horsemanId", 1001);
        timeout.addProperty("orderId", 5002);
        timeout.addProperty("exceptionType", 7);
        // A timestamp of now makes this the newest record, so it lands in row 0.
        timeout.addProperty("exceptionTime", System.currentTimeMillis());
        timeout.addProperty("isRead", 0);
        stub.server.state.list("riderMessages").add(timeout);
        // Drives the refresh gesture described on pullDown.
        pullDown(centre, list);
        // The three earlier records plus the new one give four items.
        TestSupport.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() == 4);
        assertEquals("订单超时", text(row(list, 0), R.id.exception_type));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.remark).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.is_read).getVisibility());
        // Row 1 is the reminder on 5001, which was unread before the refresh; its hidden marker
        // shows that the refresh marked the listed records read.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.is_read).getVisibility());
    }

    @Test
    public void storeMessagesCallTheRiderAndOpenTheOrderWithoutButtons() {
        MessageCenterActivity centre = openCentre(GlobalVariable.NOTIFICATION_TYPE_STORE);
        // The store type selects the second page, index 1.
        assertEquals(1, ((ViewPager) centre.findViewById(R.id.vp_message)).getCurrentItem());
        ListView list = listOf(centre, FragmentHorsemanMonitor.class);
        TestSupport.idleUntil(() -> list.getCount() > 1);
        assertEquals(2, list.getCount() - list.getHeaderViewsCount());
        View reminder = row(list, 0);
        assertTrue(text(reminder, R.id.horseman_name).endsWith("王小骑"));
        assertEquals(View.VISIBLE, reminder.findViewById(R.id.is_read).getVisibility());
        View transferFailed = row(list, 1);
        assertTrue(text(transferFailed, R.id.shipping_company).endsWith("蜂鸟配送"));
        // A transfer-failed row hides ring_up, so only the rider reminder offers a call.
        assertEquals(View.GONE, transferFailed.findViewById(R.id.ring_up).getVisibility());
        assertEquals(View.INVISIBLE, transferFailed.findViewById(R.id.is_read).getVisibility());

        reminder.findViewById(R.id.ring_up).performClick();
        Intent dial = shadowOf(centre).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the rider's number as a tel: URI; ACTION_DIAL only opens the
        // dialer.
        assertEquals("tel:13800001001", dial.getDataString());

        reminder.performClick();
        IntentForResult detail = shadowOf(centre).getNextStartedActivityForResult();
        assertEquals(OrderDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(5002, detail.intent.getIntExtra("orderId", 0));
        assertTrue(detail.intent.getBooleanExtra("hideButton", false));
        assertEquals(MessageCenterActivity.itemMonitorRequestCode, detail.requestCode);
        // Opening the row writes back to the server: store message 11 now has isManagerRead set to
        // 1.
        assertEquals(1, stub.server.state.find("storeMessages", "id", 11).get("isManagerRead").getAsInt());

        // a store push (PendingOrderService) reloads the page; another store's messages stay out
        stub.server.state.list("storeMessages").add(storeMessage(13, 301, 10));
        stub.server.state.list("storeMessages").add(storeMessage(14, 302, 4));
        LocalBroadcastManager.getInstance(centre).sendBroadcast(new Intent(GlobalVariable.NEW_NOTIFICATION).putExtra("notification_type", 1));
        TestSupport.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() == 3);
        assertEquals("拆单", text(row(list, 0), R.id.exception_type));
        // After settling, the count is checked again so that a late arrival of message 14 would
        // also fail the test.
        TestSupport.settle();
        assertEquals(3, list.getCount() - list.getHeaderViewsCount());

        // a message that gives no exception type shows none
        JsonObject untyped = storeMessage(15, 301, 0);
        // Set one minute ahead so that it sorts above messages created in the same millisecond.
        untyped.addProperty("exceptionTime", System.currentTimeMillis() + 60000);
        stub.server.state.list("storeMessages").add(untyped);
        LocalBroadcastManager.getInstance(centre).sendBroadcast(new Intent(GlobalVariable.NEW_NOTIFICATION).putExtra("notification_type", 1));
        TestSupport.idleUntil(() -> list.getCount() - list.getHeaderViewsCount() == 4);
        assertEquals("", text(row(list, 0), R.id.exception_type));
    }

    /**
     * Builds a store message for order 5001 and rider 1001, timestamped now and not yet read by
     * the manager.
     */
    private static JsonObject storeMessage(int id, int storeId, int type) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("storeId", storeId);
        message.addProperty("orderId", 5001);
        message.addProperty("horsemanId", 1001);
        message.addProperty("exceptionType", type);
        message.addProperty("exceptionTime", System.currentTimeMillis());
        message.addProperty("isManagerRead", 0);
        return message;
    }

    @Test
    public void pagesFollowTheRoleAndTheNotificationsType() {
        // a push notification opens the centre on the page of its type
        MessageCenterActivity centre = openCentre(GlobalVariable.NOTIFICATION_TYPE_NOTICE);
        assertEquals(2, ((ViewPager) centre.findViewById(R.id.vp_message)).getCurrentItem());
        // pageOf fetches the fragment at a position without switching pages.
        assertTrue(pageOf(centre, 2) instanceof FragmentNotice);

        // an ordinary rider has no store page: a store push opens the first page
        stub.server.state.find("accounts", "loginName", "rider01").addProperty("horsemanRole", 0);
        centre = openCentre(GlobalVariable.NOTIFICATION_TYPE_STORE);
        TabLayout tabs = centre.findViewById(R.id.tb_message);
        // An ordinary rider gets two tabs, and the store type falls back to page 0.
        assertEquals(2, tabs.getTabCount());
        assertTrue(pageOf(centre, 0) instanceof FragmentHorseman);
        assertTrue(pageOf(centre, 1) instanceof FragmentNotice);
        assertEquals(0, ((ViewPager) centre.findViewById(R.id.vp_message)).getCurrentItem());

        // a Support Centre account delivers nothing: store messages and notices only
        stub.server.state.find("accounts", "loginName", "rider01").addProperty("horsemanRole", 2);
        centre = openCentre(null);
        assertEquals(2, ((TabLayout) centre.findViewById(R.id.tb_message)).getTabCount());
        // With role 2, the store page comes first and there is no order page.
        assertTrue(pageOf(centre, 0) instanceof FragmentHorsemanMonitor);

        // a store account with role permissions manages its stores
        JsonObject rider = stub.server.state.find("accounts", "loginName", "rider01");
        rider.addProperty("horsemanRole", 0);
        // hasRole on a role-0 account brings the store page back: three tabs.
        rider.addProperty("hasRole", true);
        centre = openCentre(null);
        assertEquals(3, ((TabLayout) centre.findViewById(R.id.tb_message)).getTabCount());
    }

    /** Logs rider01 in and opens the message centre as the bell (no type) or a push notification (a type) does. */
    private MessageCenterActivity openCentre(Integer type) {
        // Logging in on every call lets account edits made earlier in the test take effect.
        TestSupport.login("rider01", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageCenterActivity.class);
        if (type != null) {
            intent.putExtra("type_position", type);
        }
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        // Runs pending work so the pages have loaded before the caller inspects them.
        TestSupport.settle();
        // Empties the queue of for-result intents so that later checks see only intents started by
        // the test's own clicks.
        while (shadowOf(centre).getNextStartedActivityForResult() != null) {
            // the login's start of the main screen
        }
        return centre;
    }

    private static Fragment pageOf(MessageCenterActivity centre, int index) {
        ViewPager pager = centre.findViewById(R.id.vp_message);
        // instantiateItem is asked for the position's fragment; the cast assumes the adapter
        // returns fragments.
        return (Fragment) pager.getAdapter().instantiateItem(pager, index);
    }

    /**
     * Returns the lv list of the first top-level fragment of the given page class; it throws when
     * that page is absent, for example for a role that lacks it.
     */
    static ListView listOf(MessageCenterActivity centre, Class<? extends Fragment> page) {
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView().findViewById(R.id.lv);
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The row view of item index (after the list's header). */
    static View row(ListView list, int index) {
        // A null convertView makes getView build a new row each call, so the row reflects the
        // adapter's data at that moment; clicks on it reach the listeners bound in getView.
        return list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list);
    }

    static void click(ListView list, int index) {
        // The adapter position counts the headers, and it is passed both as the position and as
        // the id.
        int position = index + list.getHeaderViewsCount();
        list.performItemClick(row(list, index), position, position);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Drags the list's SpringView down past its header and lets go. */
    static void pullDown(MessageCenterActivity centre, ListView list) {
        // The list's parent is taken to be the SpringView that owns pull-to-refresh.
        View spring = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        // Down at y=10, moves to 100 and then 1500, up at 1500; the long drag goes far past the
        // header before release.
        float[] ys = {10, 100, 1500, 1500};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            // Events share the down time t, are spaced 50 ms apart, and stay at x=50 with no meta
            // state.
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0);
            spring.dispatchTouchEvent(event);
            // Each event is returned to the pool once it has been dispatched.
            event.recycle();
        }
    }
}
