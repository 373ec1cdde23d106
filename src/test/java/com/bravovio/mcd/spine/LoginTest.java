/*
 * Drives LoginActivity against the stub server and checks three things. First, that refused logins
 * leave no token and start no screen. Second, that a good login passes the health-card error code
 * on to MainNavigationActivity, whose reminder dialog leads to the certificate upload. Third, that
 * ticked "自动登录" and remember boxes let a later start skip the form and the server, and refill the
 * form afterwards. tryLogin is the shared step: it fills the fields, taps login and returns the
 * newest toast.
 */
package com.bravovio.mcd.spine;

import static com.bravovio.mcd.spine.Spine.string;
import static com.bravovio.mcd.spine.Spine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.certificate.UploadCertificateActivity;
import com.bravovio.mcd.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /** An empty field, a wrong password and a disabled account are refused with the app's and the server's messages. */
    @Test
    public void refusesEmptyFieldsWrongPasswordsAndDisabledAccounts() {
        // A single activity handles all four attempts, so each attempt relies on tryLogin clearing
        // the toast left by the one before.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The two empty-field cases are refused with the app's own strings. The password and
        // disabled-account cases below are refused with the texts the server sends back.
        assertEquals(string(R.string.input_user_name_pls), tryLogin(login, "", "123456"));
        assertEquals(string(R.string.input_password_pls), tryLogin(login, "rider01", ""));
        assertEquals("用户名或密码错误", tryLogin(login, "rider01", "654321"));
        // A status of 0 marks the account as disabled on the server, so the same good password is
        // now refused.
        stub.server.state.find("accounts", "loginName", "rider01").addProperty("status", 0);
        assertEquals("账号已停用，请联系管理员", tryLogin(login, "rider01", "123456"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AccountInfoManager.getToken());
    }

    /** A good login hands the health card code to the main screen: no card (-6012) shows the reminder leading to the upload. */
    @Test
    public void goodLoginCarriesTheHealthCardCodeToTheMainScreen() {
        // Without a healthCard record the server's answer leads the login to put "-6012" into the
        // main screen's intent.
        stub.server.state.find("accounts", "loginName", "rider01").remove("healthCard");
        Intent intent = TestSupport.login("rider01", "123456");
        assertEquals("-6012", intent.getStringExtra("healthCardErrorCode"));
        assertEquals(1001, AccountInfoManager.gethId());
        MainNavigationActivity main = Robolectric.buildActivity(MainNavigationActivity.class, intent).setup().get();
        // The reminder dialog only appears after the answers queued during setup have arrived.
        TestSupport.settle();
        assertEquals(string(R.string.tips_not_uploaded_login), text(R.id.message));
        Spine.tap(R.id.positiveButton);
        assertEquals(UploadCertificateActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    /** With "自动登录" ticked the next start skips the form and the server; a notification's pushTag goes along to the main screen. */
    @Test
    public void autoLoginGoesStraightToTheMainScreenWithTheNotificationsTag() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((CheckBox) first.findViewById(R.id.cb_remember)).setChecked(true);
        ((CheckBox) first.findViewById(R.id.cb_auto_login)).setChecked(true);
        tryLogin(first, "rider01", "123456");
        assertEquals(MainNavigationActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // From here on the server would refuse the stored password. The next start still reaching
        // the main screen shows that it never asked the server.
        stub.server.state.find("accounts", "loginName", "rider01").addProperty("password", "changed");
        Intent notification = new Intent().putExtra("pushTag", 2).putExtra("isNotification", true);
        // Only create is run because the auto-login start finishes the activity and moves on
        // during onCreate.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class, notification).create().get();
        Intent main = shadowOf(next).getNextStartedActivity();
        assertTrue(next.isFinishing());
        assertEquals(MainNavigationActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(2, main.getIntExtra("pushTag", 0));
        assertTrue(main.getBooleanExtra("isNotification", false));

        // Even after the session is cleared, the remembered name and password still fill the form.
        AccountInfoManager.clear();
        LoginActivity form = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("rider01", ((EditText) form.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("123456", ((EditText) form.findViewById(R.id.et_password)).getText().toString());
    }

    /**
     * Returns the newest toast text, or null when a screen was started without any toast. The
     * toast is reset first so that a toast from an earlier attempt is never returned.
     */
    private static String tryLogin(LoginActivity login, String name, String password) {
        ShadowToast.reset();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // peekNextStartedActivity is used instead of getNextStartedActivity so that the started
        // intent is left for the caller to take.
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null || shadowOf(login).peekNextStartedActivity() != null);
        return ShadowToast.getTextOfLatestToast();
    }
}
