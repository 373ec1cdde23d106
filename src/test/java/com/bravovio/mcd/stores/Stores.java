package com.bravovio.mcd.stores;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

import stubserver.StubServer;

/** What the store tests share: the manager's screens, pickers, dialogs, list rows, and riders and orders of their own. */
final class Stores {

    private Stores() {
    }

    /** Taps the menu entry: the fragment shown under the tag. */
    static Fragment open(MainNavigationActivity main, int menuButton, String tag) {
        main.findViewById(menuButton).performClick();
        TestSupport.settle();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** store01 logs in: the main screen. */
    static MainNavigationActivity manager() {
        return TestSupport.loginAndOpen(MainNavigationActivity.class, "store01", "123456").get();
    }

    /** A rider account of the stores, on duty (workStatus 1) or not (0). */
    static JsonObject rider(StubServer server, int hId, String name, int workStatus, int... storeIds) {
        JsonObject rider = new JsonObject();
        rider.addProperty("hId", hId);
        rider.addProperty("name", name);
        rider.addProperty("phone", "1390000" + hId);
        rider.addProperty("horsemanRole", 1);
        rider.addProperty("workStatus", workStatus);
        JsonArray stores = new JsonArray();
        for (int storeId : storeIds) {
            stores.add(storeId);
        }
        rider.add("storeIds", stores);
        server.state.list("accounts").add(rider);
        return rider;
    }

    /** An order of the store that came in minutes ago (today) and is due in dueIn minutes (negative: overdue). */
    static JsonObject order(StubServer server, int orderId, int storeId, int riderId, int status, int minutesAgo, int dueIn) {
        long now = System.currentTimeMillis();
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        JsonObject order = new JsonObject();
        order.addProperty("orderId", orderId);
        order.addProperty("storeId", storeId);
        order.addProperty("horsemanId", riderId);
        order.addProperty("orderStatus", status);
        order.addProperty("createTime", Math.max(now - minutesAgo * 60000L, today.getTimeInMillis()));
        order.addProperty("finishTime", now + dueIn * 60000L);
        server.state.list("orders").add(order);
        return order;
    }

    /** The store's order completed minutes ago. */
    static JsonObject completed(StubServer server, int orderId, int storeId, int riderId, int minutesAgo, int dueIn, int doneAgo) {
        JsonObject order = order(server, orderId, storeId, riderId, 100, minutesAgo, dueIn);
        order.addProperty("completeTime", System.currentTimeMillis() - doneAgo * 60000L);
        return order;
    }

    /** Turns the first wheel of the picker shown in the dialog to the index and confirms. */
    static void pick(Dialog dialog, int index) {
        ((WheelView) dialog.findViewById(R.id.options1)).setCurrentItem(index);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    /** The same for the picker shown over the screen, once it is there. */
    static void pick(Activity activity, int index) {
        TestSupport.idleUntil(() -> find(activity.findViewById(android.R.id.content), WheelView.class) != null);
        TestSupport.pick(activity, index);
    }

    /** Confirms the CustomDialog shown last. */
    static void confirm() {
        dialog(R.id.positiveButton).findViewById(R.id.positiveButton).performClick();
    }

    /** The showing dialog (shown last) that holds a view with the id. */
    static Dialog dialog(int id) {
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(id) != null) {
                found = dialog;
            }
        }
        assertNotNull(found);
        return found;
    }

    /** The item at the position as the RecyclerView's adapter draws it. */
    static View item(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Whether a loading dialog is up. */
    static boolean loading() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof LoadingProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /** The first shown view of the type in the tree. */
    static View find(View view, Class<?> type) {
        if (type.isInstance(view) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list's row (as its adapter draws it) whose view with the id shows the text, or null. */
    static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            View label = row.findViewById(id);
            if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
