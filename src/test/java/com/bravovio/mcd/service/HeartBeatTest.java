/*
 * Runs the timed work of the services the main screen starts, through the Background harness,
 * which logs rider01 in on duty against the stub server and starts those services. Each test edits
 * the stub server's state (orders, accounts, store settings), then lets the app work with
 * TestSupport.idleUntil, or with idleFor, which moves the main looper's clock. It then checks what
 * the server recorded, which dialogs are shown, the media players or the local broadcasts. Order
 * matters: the harness is built before startServices, and a fix given before startServices is the
 * position the first upload carries. The @After method destroys the harness so timers and the push
 * connection do not reach the next test.
 */
package com.bravovio.mcd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.bean.OrderItemDataBean;
import com.bravovio.mcd.dialog.Timeout2RemindDialog;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.DeliveryOrderManager;
import com.bravovio.mcd.util.DeliveryDistanceAdjustUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** PendingOrderService's timed work, started the way the main screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class HeartBeatTest {

    /**
     * Each test gets its stub server through this rule; the helpers below read and edit its state
     * in place.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();
    /**
     * Stays null until a test builds the harness.
     */
    private Background app;

    @After
    public void stopServices() {
        // A test can fail before the harness is built, so destroy runs only when it exists.
        if (app != null) {
            app.destroy();
        }
    }

    /**
     * Rider 1001 is the account the tests push to and whose uploaded position they read; the
     * object is edited and read in place, so a read after idling sees what the app has sent since.
     */
    private JsonObject rider() {
        return stub.server.state.find("accounts", "hId", 1001);
    }

    private JsonObject order(int orderId) {
        return stub.server.state.find("orders", "orderId", orderId);
    }

    /**
     * Moves the paused main looper's clock forward and runs every task that comes due in that
     * span, so the 2 s and 60 s intervals pass without real waiting.
     */
    private static void idleFor(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    @Test
    public void anOrderAssignedThroughThePushRingsAndRefreshesTheLists() {
        List<MediaPlayer> players = new ArrayList<>();
        // Every media source reports a 1000 ms length with no delay, so the app's ring can be
        // prepared and played under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Records each player the app creates, so the test can take the newest one as the ring.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app = new Background(stub.server);
        app.startServices();
        // Waiting for both the push connection and the initial order counts means the empty check
        // below covers the start-up counts.
        TestSupport.idleUntil(() -> stub.server.pushServer.connected(1001) && AccountInfoManager.isInitOrderNum());
        assertTrue("the counts found at the start do not ring", players.isEmpty());
        // A one-element array so the anonymous receiver can count how many list refreshes were
        // broadcast.
        int[] refreshed = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                refreshed[0]++;
            }
        }, new IntentFilter("refresh_distribution_list"));

        // The order is assigned on the server first, so the state the app fetches after the push
        // already includes it.
        order(5003).addProperty("horsemanId", 1001);
        stub.server.push(1001, 3, "");
        TestSupport.idleUntil(() -> refreshed[0] > 0);
        // The last player created is the ring for the new order, and it is expected to keep
        // looping until stopped.
        MediaPlayer ring = players.get(players.size() - 1);
        assertTrue(ring.isPlaying() && ring.isLooping());
        assertEquals(4, AccountInfoManager.getWaitOrderNumber());
        // Notification 1 stays unposted here because the main screen is still in front.
        assertNull("no notification while the app is in front", PushTest.notification(1));
    }

    @Test
    public void overdueOrdersAreRemindedUntilSnoozedOrDone() {
        // Both orders are already past their finish time when the services start: 5001 by 5
        // minutes and 5002 by 10.
        order(5001).addProperty("finishTime", System.currentTimeMillis() - 5 * 60000L);
        order(5002).addProperty("finishTime", System.currentTimeMillis() - 10 * 60000L);
        app = new Background(stub.server);
        app.startServices();
        TestSupport.idleUntil(() -> Background.dialogWith(R.id.timeout_list) != null);
        Dialog remind = Background.dialogWith(R.id.timeout_list);
        assertTrue(remind instanceof Timeout2RemindDialog);
        ListView list = remind.findViewById(R.id.timeout_list);
        assertEquals("超时订单：2单", ((TextView) remind.findViewById(R.id.timeout_number)).getText().toString());
        // The longest overdue order (5002, 10 minutes) comes first in the list.
        assertEquals(5002, ((OrderItemDataBean) list.getAdapter().getItem(0)).orderId);

        // "remind me later" on the longest overdue one: the next round (back on the main screen) skips it
        list.getAdapter().getView(0, null, list).findViewById(R.id.reminder_next).performClick();
        // Snoozing removes the row at once, leaving only 5001.
        assertEquals(1, list.getAdapter().getCount());
        // Giving 5001 a new finish time lets the wait below tell when the next round has refreshed
        // the list; a count of 1 after that round shows 5002 is still skipped.
        order(5001).addProperty("finishTime", System.currentTimeMillis() - 6 * 60000L);
        app.reopen();
        long late = order(5001).get("finishTime").getAsLong();
        TestSupport.idleUntil(() -> ((OrderItemDataBean) list.getAdapter().getItem(0)).finishTime == late);
        assertEquals(1, list.getAdapter().getCount());

        // once the snooze has run out it is reminded again
        RuntimeEnvironment.getApplication().getSharedPreferences("reminder_time", Context.MODE_PRIVATE).edit()
                .putLong("DD20261216002", System.currentTimeMillis() - 1).commit();
        // The snooze time under that key is now 1 ms in the past, so this round lists both orders
        // again.
        app.reopen();
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);

        // delivered or no longer late: the reminder closes
        order(5001).addProperty("orderStatus", 100);
        // A finish time a minute ahead means 5002 is no longer late; with 5001's status also
        // changed, the round finds nothing to remind about and closes the dialog.
        order(5002).addProperty("finishTime", System.currentTimeMillis() + 60000L);
        app.reopen();
        TestSupport.idleUntil(() -> !remind.isShowing());
    }

    @Test
    public void theRiderReportsTheStoresInScopeOnTheLoopersClockWhileTheScopeTaskIsOpen() {
        app = new Background(stub.server);
        // The fix is given before the services start, so the first heartbeat carries it.
        Background.fix(31.1805, 121.3807);
        app.startServices();
        List<JsonObject> uploads = stub.server.state.list("backStoreUploads");
        TestSupport.idleUntil(() -> rider().has("lat") && rider().get("lat").getAsDouble() == 31.1805);
        // Even after the position has reached the server, no store report has been sent yet; it
        // comes only after the looper's clock moves the 2 s below.
        TestSupport.settle();
        assertTrue(uploads.isEmpty());
        idleFor(Duration.ofSeconds(2));
        TestSupport.idleUntil(() -> uploads.size() == 1);
        // At this position only store 301 is in scope.
        assertEquals("[301]", uploads.get(0).get("storeIds").toString());

        // This is a broadcast through the application, not the local broadcast manager; after it,
        // 61 s of looper time pass with no new report.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("actionCloseScopeTask"));
        idleFor(Duration.ofSeconds(61));
        TestSupport.settle();
        assertEquals(1, uploads.size());

        // near the shared store 302 (1 km scope), 3.8 km from 301 (3 km scope)
        Background.fix(31.1585, 121.3502);
        // This local broadcast makes the app send the new position now; the wait below confirms
        // the server has it before the scope task reopens.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("check_horseman_status"));
        TestSupport.idleUntil(() -> rider().get("lat").getAsDouble() == 31.1585);
        // Reopening reports at once (the second upload, with 302 only) and then again after 60 s
        // (the third).
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("actionOpenScopeTask"));
        TestSupport.idleUntil(() -> uploads.size() == 2);
        assertEquals("[302]", uploads.get(1).get("storeIds").toString());
        idleFor(Duration.ofSeconds(60));
        TestSupport.idleUntil(() -> uploads.size() == 3);
    }

    @Test
    public void passingCloseToTheCustomerLetsTheRiderFinishLaterFromFarAway() {
        // Store 301's setting is switched on before login, so the app reads it when it loads the
        // orders.
        stub.server.state.find("orderSettings", "storeId", 301).addProperty("reverseCheckCoord", 1);
        app = new Background(stub.server);
        // Near 5002's customer: the wait below holds until the app marks the order as passed.
        Background.fix(31.1752, 121.4101);
        app.startServices();
        TestSupport.idleUntil(() -> DeliveryOrderManager.getDeliveryOrderInfo(5002) != null
                && DeliveryOrderManager.getDeliveryOrderInfo(5002).getPass());

        // Back at the position near store 301 used in the scope test, away from the customer.
        Background.fix(31.1805, 121.3807);
        boolean[] done = new boolean[1];
        // onFail does nothing, so a failed finish shows up as the wait below never ending rather
        // than as an assertion.
        new DeliveryDistanceAdjustUtils(new DeliveryDistanceAdjustUtils.CallBack() {
            @Override
            public void onSuccess() {
                done[0] = true;
            }

            @Override
            public void onFail() {
            }
        }).finishOrder(DeliveryOrderManager.getDeliveryOrderInfo(5002));
        TestSupport.idleUntil(() -> done[0]);
        // The finish went through on the server even though the last fix was far from the
        // customer.
        assertEquals(100, order(5002).get("orderStatus").getAsInt());
    }

    @Test
    public void theHeartbeatAndTheLocationUploadCarryThePhonesFix() {
        app = new Background(stub.server);
        Background.fix(31.2001, 121.4002);
        app.startServices();
        TestSupport.idleUntil(() -> rider().has("lngGps") && rider().get("lat").getAsDouble() == 31.2001);
        // The GPS-only field carries the same longitude as the fix.
        assertEquals(121.4002, rider().get("lngGps").getAsDouble(), 0);

        // the network comes back: the position is sent at once, not at the next heartbeat
        idleFor(Duration.ofSeconds(2));
        // The 2 s idled above clears the app's minimum interval between fixes, so this second fix
        // is taken.
        Background.fix(31.2101, 121.4102);
        // The connectivity broadcast makes the app upload straight away, so lat changes without
        // another heartbeat.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> rider().get("lat").getAsDouble() == 31.2101);
        assertEquals(121.4102, rider().get("lng").getAsDouble(), 0);
    }

    @Test
    public void withGpsOffAFullScreenPromptLeadsToTheSettingsUntilGpsIsOn() {
        app = new Background(stub.server);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is switched off before the services start, so their first check finds it off.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        app.startServices();
        TestSupport.idleUntil(() -> Background.dialogWith(R.id.btn2setting) != null);
        Dialog prompt = Background.dialogWith(R.id.btn2setting);
        assertTrue(prompt.isShowing());
        // The button opens the system location settings from the main screen.
        prompt.findViewById(R.id.btn2setting).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
                shadowOf(app.main.get()).getNextStartedActivity().getAction());

        // Focus coming back to the prompt stands for the rider returning from the settings; GPS is
        // still off, so the prompt stays.
        prompt.getWindow().getCallback().onWindowFocusChanged(true);
        idleFor(Duration.ofMillis(100));
        assertTrue("still off", prompt.isShowing());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        prompt.getWindow().getCallback().onWindowFocusChanged(true);
        // The check after focus is regained runs 100 ms later: at 99 ms the prompt is still up,
        // and at 100 ms it closes.
        idleFor(Duration.ofMillis(99));
        assertTrue(prompt.isShowing());
        idleFor(Duration.ofMillis(1));
        assertFalse(prompt.isShowing());
    }
}
