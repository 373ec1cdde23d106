/*
 * Checks the two ways the session ends: an explicit logout from the personal centre, and a token
 * the server no longer accepts because a new session was opened for the same account. In every
 * case the token is gone afterwards and the login screen is started. The "show" extra differs
 * between the two ways: it is false when the rider confirms the message in front, and true when
 * the refusal arrives in the background, which makes the login screen toast token_error.
 * nextScreen waits for the next intent any context started and takes it.
 */
package com.bravovio.mcd.spine;

import static com.bravovio.mcd.spine.Spine.string;
import static com.bravovio.mcd.spine.Spine.tap;
import static com.bravovio.mcd.spine.Spine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.user.LoginActivity;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /** "退出登录" in the personal centre posts LOGOUT (the token stops working) and returns to the login screen. */
    @Test
    public void logoutReturnsToTheLoginScreen() {
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        // The token is kept before logging out so the test can then check that the server no
        // longer maps it to an account.
        String token = AccountInfoManager.getToken();
        Spine.menu(main, R.id.btn_personal_center);
        tap(R.id.btn_logout);
        assertEquals(string(R.string.logout_confirm), text(R.id.message));
        tap(R.id.positiveButton);
        assertEquals(LoginActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(AccountInfoManager.getToken());
        assertNull(stub.server.state.accountByToken(token));
    }

    /**
     * Logged in on another device, the token is refused (-2): in front, the server's reason is shown and confirming
     * returns to the login screen; in the background the app goes back to the login screen at once, which says why.
     */
    @Test
    public void lostTokenReturnsToTheLoginScreen() {
        JsonObject rider = stub.server.state.find("accounts", "loginName", "rider01");
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        // Opening a second session for the same account makes the server refuse the token the app
        // holds.
        stub.server.state.openSession(rider);
        Spine.menu(main, R.id.btn_personal_center);
        // Opening the personal centre sends a request; the refusal puts the server's reason into
        // tv_content.
        assertEquals("登录已失效，请重新登录", text(R.id.tv_content));
        tap(R.id.tv_action);
        Intent login = nextScreen();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(login.getBooleanExtra("show", true));
        assertTrue(main.isFinishing());
        assertNull(AccountInfoManager.getToken());

        ActivityController<MainNavigationActivity> again = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456");
        stub.server.state.openSession(rider);
        // Pausing and stopping the main screen puts the app in the background before the next
        // refused answer.
        again.pause().stop();
        // Any authenticated request is enough to make the refusal happen; its success callback is
        // never meant to run.
        HttpUtil.post(again.get(), HttpURL.HORSEMAN_CONFIG_INFO, JsonUitls.parameters(again.get(), null), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
            }
        });
        login = nextScreen();
        assertTrue(login.getBooleanExtra("show", false));
        assertNull(AccountInfoManager.getToken());
        ShadowToast.reset();
        // The login screen built from that intent shows the token_error toast because show is
        // true.
        Robolectric.buildActivity(LoginActivity.class, login).setup();
        assertEquals(string(R.string.token_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Takes the intent out of the application's queue of started activities, so each call returns
     * a different screen. The one-element array lets the lambda store what it found.
     */
    private static Intent nextScreen() {
        Intent[] next = new Intent[1];
        TestSupport.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
