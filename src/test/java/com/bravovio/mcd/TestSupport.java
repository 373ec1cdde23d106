package com.bravovio.mcd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.core.content.FileProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.module.user.LoginActivity;
import com.bravovio.mcd.util.ExitAppUtils;
import com.bravovio.mcd.util.LongLocationUtils;
import com.contrarywind.view.WheelView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Helpers the tests share: the stub server per test, waiting for answers, logging in through the login screen. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Starts a fresh stub server (seeded state) before each test and stops it after. */
    public static final class Server extends ExternalResource {
        public StubServer server;

        @Override
        protected void before() throws Throwable {
            freshProcess();
            server = new StubServer().start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Robolectric gives each test a new application but keeps static fields: the activity count and front state that
     * ExitAppUtils keeps for the process, the location singleton holding the previous application's LocationManager,
     * the local broadcast manager holding the previous screens' receivers and the file provider's roots in the previous
     * application's directories start afresh, as in a new process.
     */
    static void freshProcess() throws ReflectiveOperationException {
        Constructor<ExitAppUtils> constructor = ExitAppUtils.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        ExitAppUtils fresh = constructor.newInstance();
        for (Field f : ExitAppUtils.class.getDeclaredFields()) {
            if ((f.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) == 0 && f.getType() != ActivityLifecycleCallbacks.class) {
                f.setAccessible(true);
                f.set(ExitAppUtils.getInstance(), f.get(fresh));
            }
        }
        for (Field f : new Field[]{LongLocationUtils.class.getDeclaredField("locationUtils"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    /** Runs the main looper until the condition holds (answers arrive on background threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the answers in flight arrive. */
    public static void settle() {
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types the name and password into the login screen, taps login and returns the intent it starts. */
    public static Intent login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Logs in and starts the screen the login opened (the main screen). */
    public static <T extends Activity> ActivityController<T> loginAndOpen(Class<T> screen, String name, String password) {
        Intent intent = login(name, password);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller;
    }

    /** Turns the first wheel of the picker shown last over the screen to the index and confirms (btn_ok). */
    public static void pick(Activity activity, int index) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        ViewGroup picker = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        ((WheelView) picker.findViewById(R.id.options1)).setCurrentItem(index);
        picker.findViewById(R.id.btn_ok).performClick();
    }
}
