/*
 * Checks what pushes sent to rider 1001 through the stub's push server do on the phone: which
 * notification they post, what tapping it opens, and whether the app acknowledges them. After the
 * push connection is up, each test sends pushes, waits for notifications by id, and reads the
 * intent saved behind each one. The static notification and tapped helpers are also used by the
 * other service tests. The unregister and register broadcasts show that pushes held while the
 * client was away still arrive, and that only recent ones post an alert.
 */
package com.bravovio.mcd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.module.messagecenter.MessageCenterActivity;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.user.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * Each test gets its stub server through this rule; pushes and their acknowledgements are
     * stored in its state.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();
    private Background app;

    @After
    public void stopServices() {
        if (app != null) {
            app.destroy();
        }
    }

    /**
     * Reads the notification posted under that id from the shadow NotificationManager; callers
     * treat null as not posted.
     */
    static Notification notification(int id) {
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getNotification(id);
    }

    /**
     * The intent saved in the notification's content PendingIntent, which is what a tap would
     * start.
     */
    static Intent tapped(int id) {
        return shadowOf(notification(id).contentIntent).getSavedIntent();
    }

    /**
     * The stub's record of a sent push, looked up by the id that push returned; its acked field
     * shows whether the app confirmed it.
     */
    private JsonObject sent(long id) {
        return stub.server.state.find("pushes", "id", id);
    }

    @Test
    public void aRushPushReachesTheRiderWhoAnswersItAndSeesTheNotice() {
        app = new Background(stub.server);
        app.startServices();
        TestSupport.idleUntil(() -> stub.server.pushServer.connected(1001));

        long id = stub.server.push(1001, 5, "");
        TestSupport.idleUntil(() -> notification(0x0101) != null);
        // Tapping opens the message center on its first tab.
        assertEquals(MessageCenterActivity.class.getName(), tapped(0x0101).getComponent().getClassName());
        assertEquals(0, tapped(0x0101).getIntExtra("type_position", -1));
        // The main screen also marks its notification center entry.
        assertTrue(app.main.get().findViewById(R.id.notification_center).isSelected());
        TestSupport.idleUntil(() -> sent(id).get("acked").getAsBoolean());
    }

    @Test
    public void pushesWaitWhileUnregisteredAndOnlyFreshOnesAlert() {
        app = new Background(stub.server);
        app.startServices();
        TestSupport.idleUntil(() -> stub.server.pushServer.connected(1001));
        // The unregister broadcast drops the push connection, so the pushes below wait on the
        // server.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("dms_push_unregister"));
        TestSupport.idleUntil(() -> !stub.server.pushServer.connected(1001));

        long stale = stub.server.push(1001, 5, "");
        // Dating the push 11 minutes back makes it stale by the time the client reconnects.
        sent(stale).addProperty("sendTime", System.currentTimeMillis() - 11 * 60 * 1000L);
        long fresh = stub.server.push(1001, 7, "");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("dms_push_register"));
        // After reconnecting, the fresh push posts notification 0x0103, while the stale one is
        // acknowledged without posting 0x0101.
        TestSupport.idleUntil(() -> notification(0x0103) != null && sent(stale).get("acked").getAsBoolean());
        assertNull(notification(0x0101));
        assertTrue(sent(fresh).get("acked").getAsBoolean());
    }

    @Test
    public void eachPushTypeOpensItsOwnScreen() {
        app = new Background(stub.server);
        app.startServices();
        TestSupport.idleUntil(() -> stub.server.pushServer.connected(1001));

        stub.server.push(1001, 4, "");
        stub.server.push(1001, 15, "");
        stub.server.push(1001, 24, "请上传核酸报告");
        long message = stub.server.pushServer.message(1001, "store301", 18, "明天门店停业");
        // The four pushes give notifications 5, 6, 24 and 8; the wait holds until all of them are
        // posted.
        TestSupport.idleUntil(() -> notification(5) != null && notification(6) != null && notification(24) != null
                && notification(8) != null);
        assertEquals(LoginActivity.class.getName(), tapped(5).getComponent().getClassName());
        assertEquals(5, tapped(5).getIntExtra("pushTag", 0));
        assertTrue(tapped(5).getBooleanExtra("isNotification", false));
        // Besides notification 5, which leads through the login screen, a CustomDialog is the
        // latest dialog shown.
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomDialog);
        assertEquals(6, tapped(6).getIntExtra("pushTag", 0));
        // Notification 6 is posted on its own channel.
        assertEquals("com.bravovio.mcd.new_assign", notification(6).getChannelId());
        assertEquals(NATDetailActivity.class.getName(), tapped(24).getComponent().getClassName());
        // The detail screen is opened for this rider's id.
        assertEquals(1001, tapped(24).getIntExtra("horsemanId", 0));
        assertEquals("明天门店停业", notification(8).extras.getString(Notification.EXTRA_TEXT));
        // The message push is acknowledged like the others.
        TestSupport.idleUntil(() -> sent(message).get("acked").getAsBoolean());
    }
}
