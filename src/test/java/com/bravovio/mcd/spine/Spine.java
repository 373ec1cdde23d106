package com.bravovio.mcd.spine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.user.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import stubserver.StubServer;

/** What the start, log-in, work-status and personal-centre tests share. */
final class Spine {

    private Spine() {
    }

    /** The shown view with the id in the newest window holding one (a popup, a dialog, then the screens). */
    static View find(int id) {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    /** The view with the id once it shows (answers arrive on the main looper). */
    static View view(int id) {
        View[] view = new View[1];
        try {
            TestSupport.idleUntil(() -> (view[0] = find(id)) != null);
        } catch (AssertionError e) {
            throw new AssertionError("nothing shown with id " + RuntimeEnvironment.getApplication().getResources().getResourceName(id));
        }
        return view[0];
    }

    static String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** Taps the view and lets the answers it asked for arrive. */
    static void tap(int id) {
        view(id).performClick();
        TestSupport.settle();
    }

    /**
     * Opens the left menu from the title bar and taps the entry (the drawer's slide is drawn frame by frame, which
     * Robolectric does not do, so the entry is tapped where it lies).
     */
    static void menu(Activity main, int entry) {
        main.findViewById(R.id.ll_drawer).performClick();
        main.findViewById(entry).performClick();
        TestSupport.settle();
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    /** The rider logs in with "自动登录" ticked; the login screen, finished, goes away. */
    static void autoLogin(String name) {
        ActivityController<LoginActivity> form = Robolectric.buildActivity(LoginActivity.class).setup();
        ((CheckBox) form.get().findViewById(R.id.cb_auto_login)).setChecked(true);
        ((EditText) form.get().findViewById(R.id.et_user_name)).setText(name);
        ((EditText) form.get().findViewById(R.id.et_password)).setText("123456");
        form.get().findViewById(R.id.btn_login).performClick();
        TestSupport.idleUntil(form.get()::isFinishing);
        shadowOf(form.get()).getNextStartedActivity();
        form.pause().stop().destroy();
    }

    /**
     * The app is started again after an auto login: the login screen goes straight on to the main screen, the first
     * screen started, so the checks at start run (ExitAppUtils).
     */
    static ActivityController<MainNavigationActivity> restart() {
        Intent main = shadowOf(Robolectric.buildActivity(LoginActivity.class).create().get()).getNextStartedActivity();
        ActivityController<MainNavigationActivity> controller = Robolectric.buildActivity(MainNavigationActivity.class, main).setup();
        TestSupport.settle();
        return controller;
    }

    /** GET of a page the app loads in a web view: {HTTP code, body}. */
    static String[] get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            return new String[]{String.valueOf(code), new String(StubServer.readAll(in), StandardCharsets.UTF_8)};
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A fix from the phone's location service (provider gps). */
    static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        TestSupport.settle();
    }
}
