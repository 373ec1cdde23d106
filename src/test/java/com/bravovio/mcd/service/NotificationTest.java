/*
 * Checks that tapping the notice for a cancelled order opens the order list on tab 2. Either the
 * running main screen receives the notice's intent, or, if it is closed, the notice opens the
 * login screen, which passes the tab on after login. The shared cancelNotice helper starts the
 * services, cancels order 5004 on the stub server, pushes to rider 1001 and returns the intent
 * saved in the posted notice. Each test first puts the main screen in the state it covers, then
 * calls the helper.
 */
package com.bravovio.mcd.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.user.LoginActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The new/cancelled order notices open the order list on the tab they name. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Each test gets its stub server through this rule.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();
    private Background app;

    /**
     * Destroys the services and, if it is still open, the harness's main screen.
     */
    @After
    public void stopServices() {
        if (app != null) {
            app.destroy();
        }
    }

    /**
     * Finds the order list fragment among the activity's fragments and returns the page its view
     * pager shows; it fails at once if the fragment is not there.
     */
    static int orderTab(MainNavigationActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderSystemFragment) {
                return ((ViewPager) f.getView().findViewById(R.id.view_pager)).getCurrentItem();
            }
        }
        throw new AssertionError("no order list");
    }

    /** The rider is away from the app when the customer of 5004 cancels. */
    private Intent cancelNotice() {
        // The services are started here, after the caller has set the main screen's state, so the
        // push arrives in that state.
        app.startServices();
        TestSupport.idleUntil(() -> stub.server.pushServer.connected(1001));
        // The order is cancelled on the server before the push, so the app's refresh finds the new
        // status.
        stub.server.state.find("orders", "orderId", 5004).addProperty("orderStatus", -100);
        stub.server.push(1001, 1, "");
        TestSupport.idleUntil(() -> PushTest.notification(2) != null);
        Intent tapped = PushTest.tapped(2);
        // The saved intent carries tab 2 and marks itself as coming from a notification, which the
        // receiving screen reads.
        assertEquals(2, tapped.getIntExtra("pushTag", 0));
        assertTrue(tapped.getBooleanExtra("isNotification", false));
        return tapped;
    }

    @Test
    public void tappingTheCancelNoticeBringsTheMainScreenToTheCancelledOrders() {
        app = new Background(stub.server);
        // Pausing puts the main screen in the background, so the push posts a notification.
        app.main.pause();
        Intent tapped = cancelNotice();
        assertEquals(MainNavigationActivity.class.getName(), tapped.getComponent().getClassName());

        // The tapped intent is delivered to the existing main screen before it resumes, which is
        // how it switches tab.
        app.main.newIntent(tapped).resume();
        TestSupport.settle();
        assertEquals(2, orderTab(app.main.get()));
    }

    @Test
    public void withTheMainScreenClosedTheNoticeGoesThroughTheLoginScreen() {
        app = new Background(stub.server);
        // With the main screen destroyed, the notice's intent targets the login screen.
        app.main.pause().stop().destroy();
        Intent tapped = cancelNotice();
        assertEquals(LoginActivity.class.getName(), tapped.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tapped).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("rider01");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        Intent[] started = new Intent[1];
        // Polls until login has started its next activity; the array carries the intent out of the
        // lambda.
        TestSupport.idleUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        Intent next = started[0];
        // Login passes the tab on to the main screen it starts.
        assertEquals(2, next.getIntExtra("pushTag", 0));
        ActivityController<MainNavigationActivity> main =
                Robolectric.buildActivity(MainNavigationActivity.class, next).setup();
        TestSupport.settle();
        assertEquals(2, orderTab(main.get()));
        // This main screen is not part of the harness, so the test destroys it itself.
        main.pause().stop().destroy();
    }
}
