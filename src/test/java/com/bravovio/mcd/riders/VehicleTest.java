/*
 * Robolectric tests of vehicles against the stubbed server, in three flows. A store account adds a
 * vehicle, renames one and binds riders to another. Without permission code 1008, the same screen
 * only shows a vehicle. A rider account going on duty passes a health dialog and then a vehicle
 * check dialog. The vehicles helper opens the list and returns it once the two seed entries are
 * loaded. openVehicle clicks a row and returns the AddVehicleActivity that opens. shown searches
 * every window for a view inside a popup. Server-side effects are read back from
 * stub.server.state.
 */
package com.bravovio.mcd.riders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.bean.Vehicle;
import com.bravovio.mcd.dialog.CheckHealthyDialog;
import com.bravovio.mcd.dialog.RiderVehicleCheckDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.vehicleManage.AddVehicleActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void vehiclesAreAddedRenamedAndRidersBound() {
        MainNavigationActivity main = Docs.login("store01");
        ListView vehicles = vehicles(main);
        // With edit rights a row offers 编辑; the permission test expects 查看 on the same row.
        assertEquals("编辑", Docs.text(vehicles.getAdapter().getView(0, null, vehicles), R.id.vehicle_action));

        Docs.tap(main, R.id.iv_add_car);
        AddVehicleActivity add = Docs.open(main, AddVehicleActivity.class);
        assertEquals("登记车辆", Docs.text(add, R.id.text_title));
        // Binding riders is hidden while a new vehicle is registered, but is used later on the
        // saved vehicle at index 1.
        assertEquals(View.GONE, add.findViewById(R.id.item_bind_riders).getVisibility());
        ((EditText) add.findViewById(R.id.edt_vehicle_name)).setText("三轮车");
        Docs.tap(add, R.id.btn_submit);
        Docs.back(main, add);
        // Three rows means the two seed vehicles plus the one just added.
        TestSupport.idleUntil(() -> vehicles.getAdapter().getCount() == 3);

        AddVehicleActivity edit = openVehicle(main, vehicles, 0);
        EditText name = edit.findViewById(R.id.edt_vehicle_name);
        assertEquals("电动车", name.getText().toString());
        // This name belongs to another vehicle, so the save is refused with the duplicate-name
        // toast and the rename is retried with a new name.
        name.setText("摩托车");
        Docs.tap(edit, R.id.btn_submit);
        TestSupport.idleUntil(() -> "配送工具名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        name.setText("电动自行车");
        Docs.tap(edit, R.id.btn_submit);
        Docs.back(main, edit);
        // The renamed vehicle keeps index 0 in the reloaded list.
        TestSupport.idleUntil(() -> "电动自行车".equals(((Vehicle) vehicles.getAdapter().getItem(0)).getVehicleName()));

        // riders of the stores deliver with the motorbike from now on
        AddVehicleActivity bind = openVehicle(main, vehicles, 1);
        Docs.tap(bind, R.id.item_bind_riders);
        AlertDialog riders = Docs.dialog(AlertDialog.class);
        ListView choices = riders.getListView();
        // The dialog lists rider names; clicking an item by position checks it, and the positive
        // button saves every checked rider.
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if ("王小骑".equals(choices.getAdapter().getItem(i)) || "张小跑".equals(choices.getAdapter().getItem(i))) {
                choices.performItemClick(choices.getAdapter().getView(i, null, choices), i, i);
            }
        }
        riders.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idleUntil(() -> "王小骑、张小跑".equals(Docs.text(bind, R.id.bind_riders_value)));
        // Riders 1001 and 1002 now carry vehicleId 2; rider 1003 has no vehicleId, so vehicleOf
        // gives "null" through String.valueOf of a null JsonElement.
        assertEquals("2|2|null", vehicleOf(1001) + "|" + vehicleOf(1002) + "|" + vehicleOf(1003));
    }

    @Test
    public void withoutTheEditorPermissionAVehicleIsOnlyShown() {
        // Code 1008 is removed from the seed account before login, so the login answer already
        // lacks it; JsonArray.remove(JsonElement) drops the first equal element.
        stub.server.state.find("accounts", "loginName", "store01").getAsJsonArray("permissionCode").remove(new JsonPrimitive("1008"));
        MainNavigationActivity main = Docs.login("store01");
        ListView vehicles = vehicles(main);
        assertEquals("查看", Docs.text(vehicles.getAdapter().getView(0, null, vehicles), R.id.vehicle_action));
        AddVehicleActivity shown = openVehicle(main, vehicles, 0);
        assertEquals("车辆信息", Docs.text(shown, R.id.text_title));
        assertFalse(shown.findViewById(R.id.edt_vehicle_name).isEnabled());
        assertEquals(View.GONE, shown.findViewById(R.id.btn_submit).getVisibility());
        assertEquals(View.GONE, shown.findViewById(R.id.item_bind_riders).getVisibility());
    }

    @Test
    public void goingOnDutyAsksForTheTemperatureThenTheVehicleCheck() {
        // Both switches are set on the seed account before login, so the login carries them.
        JsonObject rider = stub.server.state.find("accounts", "loginName", "rider01");
        rider.addProperty("checkTemperatureSwitch", 1);
        rider.addProperty("checkVehicleSwitch", 1);
        MainNavigationActivity main = Docs.login("rider01");
        Docs.tap(main, R.id.titleBar_title);
        shown(R.id.tv_on_duty).performClick();
        // A GPS fix stamped with the current time goes to the LocationManager shadow before the
        // health dialog is looked for.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.18);
        fix.setLongitude(121.38);
        fix.setTime(System.currentTimeMillis());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);

        Dialog health = Docs.dialog(CheckHealthyDialog.class);
        // All six boxes ticked still leave confirm disabled, because no temperature has been
        // chosen yet.
        for (int id : new int[]{R.id.rb_0, R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5}) {
            ((CheckBox) health.findViewById(id)).setChecked(true);
        }
        assertFalse(health.findViewById(R.id.tv_confirm).isEnabled());
        health.findViewById(R.id.ll_date0).performClick();
        // The temperature wheel sits in a plain Dialog; index 5 is the entry shown as 36.5.
        Docs.pick(Docs.dialog(Dialog.class).getWindow().getDecorView(), 5);
        assertEquals("36.5", Docs.text(health.findViewById(android.R.id.content), R.id.tv_temperature));
        Docs.tap(health.findViewById(R.id.tv_confirm));

        // the check list of the day counts down five seconds before it can be confirmed
        Dialog vehicle = Docs.dialog(RiderVehicleCheckDialog.class);
        View content = vehicle.findViewById(android.R.id.content);
        // Waiting for the 请检查： text ensures the day's check list has loaded before the button
        // state is read.
        TestSupport.idleUntil(() -> Docs.text(content, R.id.tv_content).startsWith("请检查："));
        assertFalse(vehicle.findViewById(R.id.tv_confirm).isEnabled());
        // Moving the main looper's clock ahead five seconds runs the countdown to its end, which
        // enables confirm.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Docs.tap(vehicle.findViewById(R.id.tv_confirm));
        assertFalse(vehicle.isShowing());

        List<JsonObject> confirms = stub.server.state.list("temperatureConfirms");
        // Expected: one confirm record, holding temperature 36.5 and horsemanId 1001, and the
        // account's workStatus set to 1.
        assertEquals("1|36.5|1001|1", confirms.size() + "|" + confirms.get(0).get("temperature").getAsString() + "|"
                + confirms.get(0).get("horsemanId") + "|" + rider.get("workStatus"));
    }

    private String vehicleOf(int riderId) {
        return String.valueOf(Docs.rider(stub, riderId).get("vehicleId"));
    }

    /** Opens the vehicles from the menu; their list once it shows the two of the seed. */
    private static ListView vehicles(MainNavigationActivity main) {
        // A one-element array carries the view out of the lambda, which cannot assign a local; the
        // wait polls until the list exists and holds both seed rows.
        Docs.tap(main, R.id.btn_car_manage);
        ListView[] list = new ListView[1];
        TestSupport.idleUntil(() -> (list[0] = main.findViewById(R.id.lv_vehicle)) != null && list[0].getAdapter().getCount() == 2);
        return list[0];
    }

    private static AddVehicleActivity openVehicle(MainNavigationActivity main, ListView vehicles, int index) {
        // Position and id are both passed as the index, with the row view taken from the adapter.
        vehicles.performItemClick(vehicles.getAdapter().getView(index, null, vehicles), index, index);
        return Docs.open(main, AddVehicleActivity.class);
    }

    /** The shown view with the id in the newest window holding one (a popup over the screen). */
    private static View shown(int id) {
        // Windows are scanned newest first and the scan stops at the first match; idleUntil
        // repeats the scan until a match appears.
        View[] found = new View[1];
        TestSupport.idleUntil(() -> {
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            for (int i = windows.size() - 1; i >= 0 && found[0] == null; i--) {
                found[0] = Docs.find(windows.get(i), v -> v.getId() == id);
            }
            return found[0] != null;
        });
        return found[0];
    }
}
