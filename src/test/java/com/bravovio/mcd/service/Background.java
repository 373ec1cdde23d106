package com.bravovio.mcd.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.util.ExitAppUtils;
import com.bravovio.mcd.util.LocationUtil;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.SoundPoolUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * rider01 (on duty) on the main screen with the services the main screen starts, built the way Android would start
 * them. Robolectric gives each test a new application but keeps static fields: the singletons holding an earlier
 * application's LocationManager, ring, local broadcast receivers or open screens and the last position are dropped
 * before and after each test, and the services and the main screen are destroyed after it (the services' timers and
 * the push client's connection would outlive it).
 */
final class Background {
    final ActivityController<MainNavigationActivity> main;
    final List<ServiceController<? extends Service>> services = new ArrayList<>();

    Background(StubServer server) {
        freshProcess();
        server.state.find("accounts", "loginName", "rider01").addProperty("workStatus", 1);
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456");
    }

    /** Starts (or, for running ones, sends the start command to) the services the app asked for so far. */
    void startServices() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> running = running(name);
            if (running != null) {
                running.startCommand(0, services.size() + 1);
            } else if (name.equals(PendingOrderService.class.getName())) {
                services.add(Robolectric.buildService(PendingOrderService.class, intent).create().startCommand(0, 1));
            } else if (name.equals(HorsemanGuardService.class.getName())) {
                services.add(Robolectric.buildService(HorsemanGuardService.class, intent).create().startCommand(0, 1));
            }
        }
    }

    ServiceController<? extends Service> running(String name) {
        for (ServiceController<? extends Service> s : services) {
            if (s.get().getClass().getName().equals(name)) {
                return s;
            }
        }
        return null;
    }

    PendingOrderService pending() {
        return (PendingOrderService) running(PendingOrderService.class.getName()).get();
    }

    void destroy() {
        for (ServiceController<? extends Service> s : services) {
            s.destroy();
        }
        services.clear();
        if (!main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
        SoundPoolUtil.getInstance().stopSoundRing(RuntimeEnvironment.getApplication(), true);
        freshProcess();
    }

    private static void freshProcess() {
        forget(LongLocationUtils.class, "locationUtils");
        forget(LocationUtil.class, "instance");
        forget(LocalBroadcastManager.class, "mInstance");
        forget(SoundPoolUtil.class, "instance");
        ((List<?>) field(ExitAppUtils.class, "activityLinkedList", ExitAppUtils.getInstance())).clear();
        GlobalVariable.lat = GlobalVariable.lng = GlobalVariable.latGps = GlobalVariable.lngGps = 0;
        GlobalVariable.UPLOADED_LAT = GlobalVariable.UPLOADED_LNG = 0;
    }

    /** The rider leaves the main screen and comes back (the main screen starts the services again). */
    void reopen() {
        main.pause().resume();
        startServices();
    }

    /** A fix from the phone's location service (provider gps); the app asks for at most one every 2 s. */
    static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(location);
        TestSupport.settle();
    }

    /** The last dialog shown that holds the view. */
    static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    private static void forget(Class<?> type, String name) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Class<?> type, String name, Object owner) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
