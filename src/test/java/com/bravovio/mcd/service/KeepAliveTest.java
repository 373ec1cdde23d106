/*
 * Checks that the two background services come back while the rider works, stop at logout, and
 * that the push token reaches the server. The first test uses the Background harness and the
 * binder the order service exposes. The token tests log in only through TestSupport.login, without
 * starting the services, and read rider 1001's record in the stub server. The retry test stops and
 * restarts the stub server and moves the main looper's clock to show exactly when the retry runs.
 */
package com.bravovio.mcd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.os.Looper;
import android.os.SystemClock;

import com.bravovio.mcd.GuardService;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.user.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;

/** The services stay up while the rider works and stop at logout; the push token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    /**
     * Each test gets its stub server through this rule; stopping and restarting it below simulates
     * the network failing.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();
    /**
     * Only the first test builds the harness; the token tests leave it null.
     */
    private Background app;

    @After
    public void stopServices() {
        // Null for the token tests, which start no services, so there is nothing to destroy.
        if (app != null) {
            app.destroy();
        }
    }

    private JsonObject rider() {
        return stub.server.state.find("accounts", "hId", 1001);
    }

    @Test
    public void theMainScreenBringsTheServicesBackAndLogoutStopsThem() throws Exception {
        app = new Background(stub.server);
        app.startServices();
        TestSupport.idleUntil(() -> stub.server.pushServer.connected(1001));
        // The guard service has published its static instance once the push connection is up.
        assertNotNull(HorsemanGuardService.getScoketService());
        // through the binder the order service can stop the guard
        GuardService.Stub.asInterface(app.pending().onBind(null)).stopService();
        // Stopping through the binder shows up as a stop request for the guard service.
        assertEquals(HorsemanGuardService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        // the system kills the order service; back on the main screen it is started again and reconnects
        ServiceController<? extends Service> killed = app.running(PendingOrderService.class.getName());
        // Removing the killed controller matters: otherwise startServices would find it still
        // listed and send a start command to a destroyed service instead of building a new one.
        killed.destroy();
        app.services.remove(killed);
        // Destroying the order service drops its push connection.
        TestSupport.idleUntil(() -> !stub.server.pushServer.connected(1001));
        app.reopen();
        TestSupport.idleUntil(() -> stub.server.pushServer.connected(1001));

        // Both services are captured before logout so the test can check afterwards that each
        // stopped itself.
        Service pending = app.pending();
        Service guard = app.running(HorsemanGuardService.class.getName()).get();
        app.main.get().logout();
        TestSupport.idleUntil(() -> shadowOf(pending).isStoppedBySelf() && !stub.server.pushServer.connected(1001));
        assertTrue(shadowOf(guard).isStoppedBySelf());
        // After logout the order service's static instance is cleared.
        assertNull(PendingOrderService.getScoketService());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app.main.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggingInUploadsThePushToken() {
        TestSupport.login("rider01", "123456");
        TestSupport.idleUntil(() -> rider().has("pushToken"));
        // An empty string would still pass the has check, so the value is checked too.
        assertFalse(rider().get("pushToken").getAsString().isEmpty());
    }

    @Test
    public void aTokenUploadThatFailsIsRetriedAMinuteLaterUnlessTheLoginIsNoLongerValid() throws Exception {
        TestSupport.login("rider01", "123456");
        TestSupport.idleUntil(() -> rider().has("pushToken"));

        // The token from login is removed first, so a later has check can only pass through a new
        // upload.
        rider().remove("pushToken");
        stub.server.stop();
        HorseManApplication.getInstance().registerPush();
        // the upload fails: a retry is due in a minute
        TestSupport.idleUntil(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis()
                == SystemClock.uptimeMillis() + 60000);
        // The server is back before the retry falls due; 59 s later nothing has been uploaded yet,
        // and the 60th second brings the retry.
        stub.server.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        TestSupport.settle();
        assertFalse(rider().has("pushToken"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idleUntil(() -> rider().has("pushToken"));

        // logged in elsewhere: the server answers -2 and the app gives up, even once its login works again
        rider().remove("pushToken");
        // A new session on the server makes the app's current login invalid, so the next upload
        // gets -2.
        String elsewhere = stub.server.state.openSession(rider());
        HorseManApplication.getInstance().registerPush();
        TestSupport.settle();
        // The app now holds a valid login again, yet 61 s later no retry has run, showing the app
        // gave up after -2.
        AccountInfoManager.setToken(elsewhere);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        TestSupport.settle();
        assertFalse(rider().has("pushToken"));
    }
}
