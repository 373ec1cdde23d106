/*
 * Robolectric tests drive a store account's rider detail screen against a stubbed server, checking
 * each edit twice: once as text on the screen and once in the server's rider record. Each test
 * logs in as store01 and opens a rider's detail page from the rider list. It then holds the stub's
 * JsonObject for rider 1001, read before any edit. Every later assertion sees the saves, so that
 * object is the live server state. After each step, TestSupport.idleUntil waits until the screen
 * shows the new value, so one save's answer is in before the next action starts. Two private
 * helpers wrap the stop-reason flow and the phone-change flow.
 */
package com.bravovio.mcd.riders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.NoticeTitleDialog;
import com.bravovio.mcd.dialog.PermissionViewDialog;
import com.bravovio.mcd.dialog.StopReasonDialog;
import com.bravovio.mcd.dialog.StoreSearchDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.horsemanManage.HorsemanInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiderRecordTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * Logs in, taps the operation button on the named rider's list row and returns the
     * HorsemanInfoActivity started from main; both tests pair this screen with rider 1001 of the
     * stub.
     */
    private HorsemanInfoActivity openRider01() {
        MainNavigationActivity main = Docs.login("store01");
        Docs.tap(Docs.row(Docs.riderList(main), "王小骑").findViewById(R.id.btn_operation));
        return Docs.open(main, HorsemanInfoActivity.class);
    }

    @Test
    public void eachEditOfTheRecordIsSavedAndShown() {
        HorsemanInfoActivity info = openRider01();
        JsonObject rider = Docs.rider(stub, 1001);
        // Seven fields are joined with '|' in the order of the ids and checked in one assertion,
        // so a mismatch prints the whole row.
        assertEquals("骑手-王小骑|电动车|自有骑手|徐汇漕宝路店|普通骑手|已通过|已通过", Docs.texts(info, R.id.role_name, R.id.type_value,
                R.id.source_value, R.id.list_store, R.id.role_permission_name, R.id.health_value, R.id.nat_value));

        // Each picker gets index 1, and the wait on the shown text keeps the three saves from
        // overlapping.
        Docs.pick(info, R.id.item_delivery_type, 1);
        TestSupport.idleUntil(() -> "摩托车".equals(Docs.text(info, R.id.type_value)));
        Docs.pick(info, R.id.item_select_role_permission, 1);
        TestSupport.idleUntil(() -> "高级骑手".equals(Docs.text(info, R.id.role_permission_name)));
        Docs.pick(info, R.id.item_rider_source, 1);
        TestSupport.idleUntil(() -> "众包骑手".equals(Docs.text(info, R.id.source_value)));
        Docs.tap(info, R.id.btn_contact_address);
        // The address is entered through the same text-and-OK StoreSearchDialog that changePhone
        // uses for the number.
        Dialog address = Docs.dialog(StoreSearchDialog.class);
        ((EditText) address.findViewById(R.id.store_edit_text)).setText("上海市徐汇区漕溪北路88号");
        Docs.tap(address.findViewById(R.id.btn_ok));
        TestSupport.idleUntil(() -> "上海市徐汇区漕溪北路88号".equals(Docs.text(info, R.id.horseman_contact_address)));
        Docs.tap(info, R.id.btn_horseman_compilation);
        // Store 302 is added, not swapped in: the list joins both store names with 、 and storeIds
        // becomes [301,302].
        Docs.chooseStore(info, 302);
        TestSupport.idleUntil(() -> "徐汇漕宝路店、闵行七宝店".equals(Docs.text(info, R.id.list_store)));
        // The index-1 picks are stored as vehicleId 2, roleId 12 and horsemanSource 2; storeIds
        // prints as a JSON array through JsonElement.toString.
        assertEquals("2|12|2|[301,302]", rider.get("vehicleId") + "|" + rider.get("roleId") + "|" + rider.get("horsemanSource")
                + "|" + rider.get("storeIds"));

        // the permissions of the new role, each menu followed by its own
        Docs.tap(info, R.id.btn_permission_view);
        // Every child of content_group is cast to TextView, so any other kind of child would fail
        // with ClassCastException.
        ViewGroup permissions = Docs.dialog(PermissionViewDialog.class).findViewById(R.id.content_group);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < permissions.getChildCount(); i++) {
            shown.add(((TextView) permissions.getChildAt(i)).getText().toString());
        }
        assertEquals(Arrays.asList("订单系统", "- 接单", "- 转单", "骑手管理", "- 编辑骑手"), shown);
    }

    @Test
    public void disablingThePhoneAndTheDeviceKeepToTheRules() {
        HorsemanInfoActivity info = openRider01();
        JsonObject rider = Docs.rider(stub, 1001);

        disable(info);
        Dialog notice = Docs.dialog(NoticeTitleDialog.class);
        assertEquals("还有未完成的订单，请完成订单后再操作", Docs.text(notice.findViewById(android.R.id.content), R.id.tv_content));
        // The refused stop leaves status at 1 on the server as well as on screen.
        assertEquals(1, rider.get("status").getAsInt());
        // Closing the notice lets the second disable open fresh dialogs.
        notice.findViewById(R.id.tv_action).performClick();
        // Every order of rider 1001 is set to status 100, which clears the open-order block the
        // notice reported.
        for (JsonObject order : stub.server.state.findAll("orders", "horsemanId", 1001)) {
            order.addProperty("orderStatus", 100);
        }
        disable(info);
        TestSupport.idleUntil(() -> "停用".equals(Docs.text(info, R.id.state_value)));
        // After a stop, the status button offers 启用, the way back.
        assertEquals("启用", Docs.text(info, R.id.bnt_status));
        // The 请假 reason is saved as the string "2" in stopUsedReason, next to status 0.
        assertEquals("0|2", rider.get("status") + "|" + rider.get("stopUsedReason").getAsString());

        // The attempts run in order: a number another account already uses, then five digits
        // against the six-digit minimum, and finally a free number that is saved.
        assertEquals("该手机号已被使用", changePhone(info, "13800002001"));
        assertEquals("手机号不能少于6位", changePhone(info, "13800"));
        assertEquals("操作成功", changePhone(info, "13900009999"));
        TestSupport.idleUntil(() -> "13900009999".equals(Docs.text(info, R.id.horseman_phone)));
        assertEquals("13900009999", rider.get("phone").getAsString());

        assertEquals("device-rider01", Docs.text(info, R.id.uuid_tv));
        Docs.tap(info, R.id.btn_horseman_uuid);
        Docs.dialog(NoticeTitleDialog.class).findViewById(R.id.tv_action).performClick();
        TestSupport.idleUntil(() -> info.findViewById(R.id.uuid_rl).getVisibility() == View.GONE);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        // Unbinding removes deviceNumber from the record rather than blanking it.
        assertFalse(rider.has("deviceNumber"));
    }

    /** Taps 停用, picks the reason 请假 and confirms. */
    private static void disable(HorsemanInfoActivity info) {
        Docs.tap(info, R.id.bnt_status);
        Dialog dialog = Docs.dialog(StopReasonDialog.class);
        dialog.findViewById(R.id.tv_status).performClick();
        // tv_status opens a popup window outside the dialog, so the reason is reached through the
        // application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_qingjia).performClick();
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /** Enters the number in the phone dialog; returns the toast that follows. */
    private static String changePhone(HorsemanInfoActivity info, String phone) {
        // Clearing the toast first means the wait below sees this attempt's message, not one left
        // by an earlier call.
        ShadowToast.reset();
        Docs.tap(info, R.id.btn_phone_edit);
        Dialog dialog = Docs.dialog(StoreSearchDialog.class);
        ((EditText) dialog.findViewById(R.id.store_edit_text)).setText(phone);
        dialog.findViewById(R.id.btn_ok).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The dialog is dismissed whether or not the number was taken, so a rejected attempt
        // leaves nothing open for the next call.
        dialog.dismiss();
        return ShadowToast.getTextOfLatestToast();
    }
}
