/*
 * Robolectric tests that log in as a store manager and drive the store-management screens against
 * a stub server, checking both what the screens show and what the server's state holds afterwards.
 * Each test starts with `Stores.manager()` and `storeList()`, which waits for the two stores the
 * stub data provides. The helpers `settings()`, `rule()`, `saveFor()` and `stored()` chain into
 * one flow: open a store's settings dialog, then its rules dialog, save for chosen weekdays, and
 * read the server's rule objects back as strings. Saves are asynchronous, so each server-side
 * check polls with `TestSupport.idleUntil` instead of asserting straight after a click.
 */
package com.bravovio.mcd.stores;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.storeManage.FiltrateResultActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StoreManageTest {

    /**
     * Every lookup below reads this rule's `stub.server.state`, and the tests depend on its data:
     * stores 301 and 302, area id 31, and the starting settings and rules asserted below.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    static ListView storeList(MainNavigationActivity main) {
        ListView list = Stores.open(main, R.id.btn_store_manage, "storeListFragment").getView().findViewById(R.id.lv_store);
        // Returns only after the adapter holds exactly two rows, so callers can draw rows 0 and 1
        // without racing the load.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 2);
        return list;
    }

    /** Taps the store's row: its settings once they are loaded. */
    static Dialog settings(ListView list, int position) {
        // The clicked view is null; both the position and the row id are passed as `position`.
        list.performItemClick(null, position, position);
        // The settings dialog is picked out by its assign-distance field, since several dialogs
        // may be showing.
        Dialog settings = Stores.dialog(R.id.et_assign_distance);
        // The fields fill in after the request returns, so this waits both for the loading dialog
        // to close and for the exception number to be non-empty; returning earlier would let the
        // caller read empty fields.
        TestSupport.idleUntil(() -> !Stores.loading() && Stores.text(settings.getWindow().getDecorView(), R.id.et_exception_number).length() > 0);
        return settings;
    }

    static String text(Dialog dialog, int id) {
        return Stores.text(dialog.getWindow().getDecorView(), id);
    }

    static boolean checked(Dialog dialog, int id) {
        return ((Switch) dialog.findViewById(id)).isChecked();
    }

    @Test
    public void managerChangesAStoresSettingsAbnormalMarkingAndStatus() {
        MainNavigationActivity main = Stores.manager();
        ListView list = storeList(main);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("徐汇漕宝路店 营业中", Stores.text(row, R.id.store_name) + " " + Stores.text(row, R.id.store_status));
        Dialog settings = settings(list, 0);
        // Values are joined into one string so a single assert shows them all; for store 301 this
        // is assign distance 8000, complete limit 2000, interval limit 3, and both sync and
        // forward on.
        assertEquals("8000 2000 3 true true", text(settings, R.id.et_assign_distance) + " " + text(settings, R.id.et_complete_limit)
                + " " + text(settings, R.id.et_interval_limit) + " " + checked(settings, R.id.switch_sync) + " " + checked(settings, R.id.switch_forward));
        assertEquals("3 500 true true false", text(settings, R.id.et_exception_number) + " " + text(settings, R.id.et_exception_distance)
                + " " + checked(settings, R.id.switch_ready_to_store) + " " + checked(settings, R.id.switch_take_meal)
                + " " + checked(settings, R.id.switch_in_delivery));
        assertEquals(View.GONE, settings.findViewById(R.id.item_delivery_receive).getVisibility());

        // The polls below re-read this object, so they rely on `find` returning the server's own
        // object that the app's saves update.
        JsonObject stored = stub.server.state.find("storeSettings", "storeId", 301);
        ((EditText) settings.findViewById(R.id.et_complete_limit)).setText("");
        settings.findViewById(R.id.btn_save_setting).performClick();
        // An empty complete limit is refused with a toast before any request; the valid values are
        // typed in next.
        assertEquals(main.getString(R.string.please_input_number), ShadowToast.getTextOfLatestToast());
        ((EditText) settings.findViewById(R.id.et_complete_limit)).setText("1500");
        ((EditText) settings.findViewById(R.id.et_assign_distance)).setText("6000");
        // The sync switch starts on (see the assert above), so this click turns it off; that is
        // why `syncHorsemanSetting` is 0 below.
        settings.findViewById(R.id.switch_sync).performClick();
        settings.findViewById(R.id.btn_save_setting).performClick();
        // Waits on one field of the save; the assert after it checks the other fields written by
        // the same request.
        TestSupport.idleUntil(() -> stored.get("assignDistanceLimit").getAsInt() == 6000);
        assertEquals("1500 0 1", stored.get("completeLimitMeter") + " " + stored.get("syncHorsemanSetting") + " " + stored.get("deliveryReceive"));

        ((EditText) settings.findViewById(R.id.et_exception_number)).setText("5");
        // This switch starts off, so the click turns it on and the abnormal-marking save stores
        // `allowMarkExceptionInDelivery` as 1.
        settings.findViewById(R.id.switch_in_delivery).performClick();
        settings.findViewById(R.id.btn_save_mark_abnorm).performClick();
        TestSupport.idleUntil(() -> stored.get("exceptionNumberLimit").getAsInt() == 5);
        assertEquals(1, stored.get("allowMarkExceptionInDelivery").getAsInt());

        // The status switch has no save button: toggling it alone sets store 301's status from
        // open to 0.
        settings.findViewById(R.id.switch_store_status).performClick();
        JsonObject store = stub.server.state.find("stores", "storeId", 301);
        TestSupport.idleUntil(() -> store.get("status").getAsInt() == 0);

        // closing the settings reloads the list; the store's settings read back as saved
        settings.findViewById(R.id.btn_close).performClick();
        TestSupport.idleUntil(() -> Stores.text(list.getAdapter().getView(0, null, list), R.id.store_status).equals("休息中"));
        // Reopening reads from the server, so the expected values come from the saves: distance
        // 6000, limit 1500, sync off, exception number 5, in-delivery on, status off.
        Dialog again = settings(list, 0);
        assertEquals("6000 1500 false 5 true false", text(again, R.id.et_assign_distance) + " " + text(again, R.id.et_complete_limit)
                + " " + checked(again, R.id.switch_sync) + " " + text(again, R.id.et_exception_number) + " "
                + checked(again, R.id.switch_in_delivery) + " " + checked(again, R.id.switch_store_status));
    }

    @Test
    public void theAreaAndNameFiltersListTheMatchingStoresAndTheListFollowsOnReturn() {
        MainNavigationActivity main = Stores.manager();
        ListView list = storeList(main);
        main.findViewById(R.id.filtrate).performClick();
        // The filter menu is a PopupWindow, so it is fetched from the application shadow, not from
        // the activity's views.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.area).performClick();
        // Picks the first area on the wheel shown over the main screen; the intent below must
        // carry `areaId` 31 for it.
        Stores.pick(main, 0);
        ShadowActivity.IntentForResult byArea = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FiltrateResultActivity.class.getName(), byArea.intent.getComponent().getClassName());
        assertEquals(31, byArea.intent.getIntExtra("areaId", 0));
        // Robolectric only records started activities, so the filter screen is built by hand from
        // the captured intent.
        FiltrateResultActivity area = Robolectric.buildActivity(FiltrateResultActivity.class, byArea.intent).setup().get();
        ListView areaList = area.findViewById(R.id.lv_store);
        TestSupport.idleUntil(() -> areaList.getAdapter().getCount() == 2);
        assertEquals("上海", Stores.text(area.getWindow().getDecorView(), R.id.text_title));

        main.findViewById(R.id.filtrate).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.search).performClick();
        // The name-search dialog is found by its text field.
        Dialog search = Stores.dialog(R.id.store_edit_text);
        ((EditText) search.findViewById(R.id.store_edit_text)).setText("七宝");
        search.findViewById(R.id.btn_ok).performClick();
        ShadowActivity.IntentForResult byName = shadowOf(main).getNextStartedActivityForResult();
        FiltrateResultActivity named = Robolectric.buildActivity(FiltrateResultActivity.class, byName.intent).setup().get();
        ListView namedList = named.findViewById(R.id.lv_store);
        // Only one of the two stores matches the name filter.
        TestSupport.idleUntil(() -> namedList.getAdapter().getCount() == 1);
        assertEquals("闵行七宝店", Stores.text(namedList.getAdapter().getView(0, null, namedList), R.id.store_name));

        // the filtered screen closes the store; back on the main screen the list shows it closed
        Dialog settings = settings(namedList, 0);
        settings.findViewById(R.id.switch_store_status).performClick();
        // `settings()` works on the filtered list too; here the switch closes store 302.
        TestSupport.idleUntil(() -> stub.server.state.find("stores", "storeId", 302).get("status").getAsInt() == 0);
        named.findViewById(R.id.btn_back).performClick();
        assertTrue(named.isFinishing());
        // The result is not delivered automatically, so it is fed back by hand; even a cancelled
        // result with no data must make the main list reload, and row 1 (store 302) then shows the
        // closed text.
        shadowOf(main).receiveResult(byName.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil(() -> Stores.text(list.getAdapter().getView(1, null, list), R.id.store_status).equals("休息中"));
    }

    static String rule(RecyclerView rules, int position) {
        View item = Stores.item(rules, position);
        // Degrees and distance are appended only when their rows are visible, for example
        // "10:00-14:00 角度分单 30°" with the distance hidden.
        return Stores.text(item, R.id.start_time) + "-" + Stores.text(item, R.id.end_time) + " " + Stores.text(item, R.id.assign_rules_val)
                + (item.findViewById(R.id.lin_degrees).getVisibility() == View.VISIBLE ? " " + Stores.text(item, R.id.val_degrees) + "°" : "")
                + (item.findViewById(R.id.lin_distance).getVisibility() == View.VISIBLE ? " " + Stores.text(item, R.id.val_distance) + "m" : "");
    }

    /** Saves the rules for the days at the week dialog's positions (0 = Monday). */
    static void saveFor(Dialog rules, int... days) {
        rules.findViewById(R.id.btn_save_rules).performClick();
        // Saving opens the weekday dialog, which is found by its confirm button.
        Dialog week = Stores.dialog(R.id.btb_agree);
        RecyclerView list = week.findViewById(R.id.recyclerview);
        for (int day : days) {
            // Each tap toggles one weekday at that position.
            Stores.item(list, day).findViewById(R.id.item_week).performClick();
        }
        week.findViewById(R.id.btb_agree).performClick();
    }

    static String stored(StubServer server, int weekType) {
        StringBuilder rules = new StringBuilder();
        // Collects store 301's rules for one `weekType` in server order, for example "0-1439 1 0;"
        // for minutes 0 to 1439 (00:00–23:59), `assignRule` 1 and `exactlyLimit` 0; no rules gives
        // an empty string. The test saves positions 0 and 1 and then checks `weekType` 1 and 2, so
        // position p maps to `weekType` p+1.
        for (JsonObject rule : server.state.findAll("assignRules", "storeId", 301)) {
            if (rule.get("weekType").getAsInt() == weekType) {
                rules.append(rule.get("startMinute")).append("-").append(rule.get("endMinute")).append(" ").append(rule.get("assignRule"))
                        .append(" ").append(rule.get("exactlyLimit")).append(";");
            }
        }
        return rules.toString();
    }

    @Test
    public void assignmentRulesAreSavedForTheChosenDaysWithoutOverlapsAndWithTheirValues() {
        MainNavigationActivity main = Stores.manager();
        Dialog settings = settings(storeList(main), 0);
        settings.findViewById(R.id.item_assign_rule).performClick();
        Dialog dialog = Stores.dialog(R.id.rv_rules);
        RecyclerView rules = dialog.findViewById(R.id.rv_rules);
        // Waits for both rows and for the loading dialog to close before reading row 0.
        TestSupport.idleUntil(() -> rules.getAdapter().getItemCount() == 2 && !Stores.loading());
        assertEquals("10:00-14:00 角度分单 30°", rule(rules, 0));

        // a whole-day rule next to the 10:00-14:00 one overlaps it: refused, nothing stored
        Stores.item(rules, 1).findViewById(R.id.btn_add).performClick();
        assertEquals("00:00-23:59 就近分单", rule(rules, 1));
        // The snapshot taken before saving lets the overlap case prove that nothing was written.
        String monday = stored(stub.server, 1);
        saveFor(dialog, 0, 1);
        TestSupport.idleUntil(() -> "时间段不能重叠".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(monday, stored(stub.server, 1));

        // With the 10:00–14:00 rule deleted, only the whole-day rule is left, and it is saved for
        // Monday and Tuesday.
        Stores.item(rules, 0).findViewById(R.id.delete).performClick();
        saveFor(dialog, 0, 1);
        TestSupport.idleUntil(() -> stored(stub.server, 1).equals("0-1439 1 0;"));
        assertEquals("0-1439 1 0;", stored(stub.server, 2));
        // Wednesday is not chosen, so it keeps its rules; comparing it with Monday's old rules
        // requires the stub data to give both days the same rules.
        assertEquals(monday, stored(stub.server, 3));

        // Monday as stored; a fixed-distance rule needs its distance
        dialog.findViewById(R.id.item_week).performClick();
        // Picks Monday on the week wheel, which reloads the rules stored for that day.
        Stores.pick(Stores.dialog(R.id.options1), 0);
        TestSupport.idleUntil(() -> "周一".equals(text(dialog, R.id.tv_week)) && !Stores.loading());
        assertEquals(2, rules.getAdapter().getItemCount());
        Stores.item(rules, 0).findViewById(R.id.assign_rules_val).performClick();
        // Option 4 of the rule wheel is fixed-distance, which starts at 0m; saving with that value
        // is refused with a toast.
        Stores.pick(Stores.dialog(R.id.options1), 4);
        assertEquals("00:00-23:59 定距分单 0m", rule(rules, 0));
        saveFor(dialog, 0);
        TestSupport.idleUntil(() -> "规则参数错误".equals(ShadowToast.getTextOfLatestToast()));
        Stores.item(rules, 0).findViewById(R.id.val_distance).performClick();
        // Option 2 of the distance wheel gives 1500, stored as `assignRule` 5 with `exactlyLimit`
        // 1500.
        Stores.pick(Stores.dialog(R.id.options1), 2);
        saveFor(dialog, 0);
        TestSupport.idleUntil(() -> stored(stub.server, 1).equals("0-1439 5 1500;"));
    }
}
