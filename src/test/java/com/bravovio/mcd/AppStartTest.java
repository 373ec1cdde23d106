/*
 * Checks startup: the process runs under HorseManApplication, the login screen shows its user name
 * field and login button, and logging in starts MainNavigationActivity. The rule gives each test a
 * reset process state and a fresh stub server.
 */
package com.bravovio.mcd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.user.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void launcherShowsTheLoginFormUnderTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HorseManApplication);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_user_name).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void goodLoginOpensTheMainScreen() {
        Intent next = TestSupport.login("rider01", "123456");
        // TestSupport.login already fails by timeout if no activity is started within 10 seconds,
        // so only the target class is left to check.
        assertEquals(MainNavigationActivity.class.getName(), next.getComponent().getClassName());
    }
}
