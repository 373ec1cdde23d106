package com.bravovio.mcd.riders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.bean.HorsemanInfoData;
import com.bravovio.mcd.bean.StoreManageBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.certificate.CameraActivity;
import com.bravovio.mcd.module.horsemanManage.ChoiceCompilationActivity;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** What the rider tests share: the rider list, screens opened for a result, pickers and pictures. */
final class Docs {

    private Docs() {
    }

    /** store01 logs in and opens the rider list from the menu; returns the list once it shows the riders. */
    static ListView riderList(MainNavigationActivity main) {
        main.findViewById(R.id.btn_horseman_manage).performClick();
        ListView[] list = new ListView[1];
        TestSupport.idleUntil(() -> (list[0] = main.findViewById(R.id.horseman_listview)) != null
                && list[0].getAdapter().getCount() > 1);
        return list[0];
    }

    static MainNavigationActivity login(String name) {
        return TestSupport.loginAndOpen(MainNavigationActivity.class, name, "123456").get();
    }

    /** The row the list shows for the rider named so, or null. */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((HorsemanInfoData) list.getAdapter().getItem(i)).horsemanName)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.findViewById(android.R.id.content), id);
    }

    /** The texts of the screen's views, joined by "|". */
    static String texts(Activity screen, int... ids) {
        StringBuilder joined = new StringBuilder();
        for (int id : ids) {
            joined.append(joined.length() > 0 ? "|" : "").append(text(screen, id));
        }
        return joined.toString();
    }

    static JsonObject rider(TestSupport.Server stub, int id) {
        return stub.server.state.find("accounts", "hId", id);
    }

    /** Taps a view the user can tap (a list row's views are not attached, so only their own visibility counts). */
    static void tap(View view) {
        assertTrue("not tappable", view.getVisibility() == View.VISIBLE && view.isEnabled());
        view.performClick();
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    /** Starts the screen the activity started last and lets its first answers arrive. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        TestSupport.settle();
        return screen;
    }

    /** Waits for the screen to finish and hands its result to the screen that started it. */
    static void back(Activity from, Activity screen) {
        TestSupport.idleUntil(screen::isFinishing);
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        TestSupport.settle();
    }

    /** The newest showing dialog of the type (not the loading one), once one shows. */
    static <T extends Dialog> T dialog(Class<T> type) {
        Object[] found = new Object[1];
        TestSupport.idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                found[0] = type.isInstance(d) && d.isShowing() && !(d instanceof LoadingProgressDialog) ? d : found[0];
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Turns the first wheel of the picker shown in the view to the index (-1: leaves it) and confirms. */
    static void pick(View root, int index) {
        WheelView[] wheel = new WheelView[1];
        TestSupport.idleUntil(() -> (wheel[0] = (WheelView) find(root, v -> v instanceof WheelView)) != null);
        if (index >= 0) {
            wheel[0].setCurrentItem(index);
        }
        View ok = null;
        for (View picker = wheel[0]; ok == null; picker = (View) picker.getParent()) {
            ok = find(picker, v -> v.getId() == R.id.btn_ok || v instanceof TextView && "确定".contentEquals(((TextView) v).getText()));
        }
        ok.performClick();
    }

    /** Taps the screen's item and confirms the picker it opens at the index. */
    static void pick(Activity screen, int item, int index) {
        tap(screen, item);
        pick(screen.findViewById(android.R.id.content), index);
    }

    static View find(View view, Predicate<View> wanted) {
        if (wanted.test(view) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), wanted);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** In the store choice the screen opened, ticks the store and confirms. */
    static void chooseStore(Activity from, int storeId) {
        ChoiceCompilationActivity choice = open(from, ChoiceCompilationActivity.class);
        ListView stores = choice.findViewById(R.id.lv_store);
        for (int i = 0; i < stores.getAdapter().getCount(); i++) {
            if (((StoreManageBean.StoreInfo.StoreListData) stores.getAdapter().getItem(i)).storeId == storeId) {
                stores.performItemClick(stores.getAdapter().getView(i, null, stores), i, i);
            }
        }
        tap(choice, R.id.btn_confirm);
        back(from, choice);
    }

    /** A small landscape JPEG made here, as a camera or the gallery would hand it over. */
    static File picture(File dir, String name) throws Exception {
        File file = new File(dir, name);
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** The button opens CameraActivity, whose system camera the test plays: it writes a picture where asked. */
    static void photoByCamera(Activity screen, int button) throws Exception {
        // FileProvider keeps the roots it found in a static map: those of an earlier test's files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(screen, button);
        CameraActivity camera = open(screen, CameraActivity.class);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the provider's roots (res/xml/file_paths): external_files and cache
        picture("cache".equals(output.getPathSegments().get(0)) ? camera.getCacheDir() : camera.getExternalFilesDir(null),
                output.getLastPathSegment());
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        back(screen, camera);
    }

    /** With no camera app CameraActivity hands over to the gallery, where the test picks a picture. */
    static void photoFromGallery(Activity screen, int button) throws Exception {
        Application app = screen.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).checkActivities(true);
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(gallery, filter);
        tap(screen, button);
        back(screen, open(screen, CameraActivity.class));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri chosen = Uri.fromFile(picture(screen.getCacheDir(), "gallery.jpg"));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));
    }
}
