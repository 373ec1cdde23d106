package com.bravovio.mcd.assign;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.orderSystem.OrdersWaitFragment;
import com.google.android.material.tabs.TabLayout;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the manager tests share: store01 on the main screen, a menu entry opened, the screen's list and dialogs. */
final class Manager {

    private Manager() {
    }

    /** store01 logs in and opens the menu entry (a drawer button). */
    static MainNavigationActivity open(int menuButton) {
        return open("store01", menuButton).get();
    }

    static ActivityController<MainNavigationActivity> open(String login, int menuButton) {
        ActivityController<MainNavigationActivity> main = TestSupport.loginAndOpen(MainNavigationActivity.class, login, "123456");
        main.get().findViewById(menuButton).performClick();
        TestSupport.settle();
        return main;
    }

    /** The rider logs in; the list of orders waiting for it on its order system page. */
    static ListView riderWaitingList(String login) {
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, login, "123456").get();
        ListView[] list = new ListView[1];
        TestSupport.idleUntil(() -> (list[0] = waitingList(main)) != null);
        return list[0];
    }

    static ListView waitingList(MainNavigationActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof OrderSystemFragment) {
                for (Fragment tab : f.getChildFragmentManager().getFragments()) {
                    if (tab instanceof OrdersWaitFragment && tab.getView() != null) {
                        return tab.getView().findViewById(R.id.lv);
                    }
                }
            }
        }
        return null;
    }

    static ListView list(MainNavigationActivity main) {
        return main.findViewById(R.id.list_view);
    }

    static void tab(MainNavigationActivity main, int position) {
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(position).select();
    }

    /** The serial numbers the list shows, once it shows the expected one (null: once the list is loaded). */
    static List<String> serials(ListView list, String expected) {
        TestSupport.settle();
        TestSupport.idleUntil(() -> expected == null || serialsNow(list).contains(expected));
        return serialsNow(list);
    }

    static List<String> serialsNow(ListView list) {
        List<String> serials = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            serials.add(serial(list.getAdapter().getItem(i)));
        }
        return serials;
    }

    /** The row the list's own adapter builds for the order with that serial number. */
    static View row(ListView list, String serial) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (serial.equals(serial(list.getAdapter().getItem(i)))) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + serial + " in " + serialsNow(list));
    }

    /** Taps the row itself (the list's item click). */
    static void tapRow(ListView list, String serial) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (serial.equals(serial(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row " + serial);
    }

    static String serial(Object item) {
        try {
            return item == null ? null : String.valueOf(item.getClass().getField("serialNumber").get(item));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The dialog shown last and still showing (loading spinners aside), once there is one. */
    static Dialog dialog() {
        Dialog[] found = new Dialog[1];
        TestSupport.idleUntil(() -> (found[0] = showing()) != null);
        return found[0];
    }

    static Dialog showing() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && !(shown.get(i) instanceof LoadingProgressDialog)) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** Taps the view in the dialog shown last. */
    static void tapInDialog(int id) {
        View view = dialog().findViewById(id);
        assertNotNull(view);
        view.performClick();
        TestSupport.settle();
    }

    /** The content of the popup shown last (title-bar menus). */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The list row (in a dialog's list) whose text view shows the text. */
    static View rowWithText(ListView list, int textId, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (text(row, textId).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }
}
