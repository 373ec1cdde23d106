package com.bravovio.mcd.spine;

import static com.bravovio.mcd.spine.Spine.string;
import static com.bravovio.mcd.spine.Spine.tap;
import static com.bravovio.mcd.spine.Spine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.certificate.CertificateDetailActivity;
import com.bravovio.mcd.module.feedback.ComprehensiveInspectionActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class WorkStatusTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    private MainNavigationActivity main;

    /** A rider with one store goes on duty there; going off with unfinished orders asks first (-42), "ignore" goes off. */
    @Test
    public void goOnAndOffDuty() {
        JsonObject rider = open("rider01");
        chooseWorkState(R.id.tv_on_duty);
        TestSupport.idleUntil(() -> string(R.string.on_duty).equals(text(R.id.titleBar_title)));
        assertEquals(string(R.string.network_finish), ShadowToast.getTextOfLatestToast());
        assertEquals(1, rider.get("workStatus").getAsInt());
        assertEquals("[301]", rider.get("punchStoreIds").toString());
        assertEquals(string(R.string.on_duty), ((TextView) main.findViewById(R.id.tv_work_state)).getText().toString());

        chooseWorkState(R.id.tv_off_duty);
        assertEquals(string(R.string.off_duty_msg), text(R.id.message));
        assertEquals(1, rider.get("workStatus").getAsInt());
        tap(R.id.negativeButton);
        TestSupport.idleUntil(() -> string(R.string.off_duty).equals(text(R.id.titleBar_title)));
        assertEquals(0, rider.get("workStatus").getAsInt());
        assertEquals(0, AccountInfoManager.getStatus());
    }

    /** A rider with two stores picks one; the delivery toggle and the popup pause and resume delivery. */
    @Test
    public void pauseAndResumeDelivery() {
        JsonObject rider = open("rider03");
        chooseWorkState(R.id.tv_work_state, R.id.tv_on_duty);
        TestSupport.pick(main, 1);
        TestSupport.idleUntil(() -> string(R.string.on_duty).equals(text(R.id.titleBar_title)));
        assertEquals("[302]", rider.get("punchStoreIds").toString());

        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_delivery_toggle).getVisibility());
        Spine.menu(main, R.id.iv_delivery_toggle);
        TestSupport.idleUntil(() -> string(R.string.state_break).equals(text(R.id.titleBar_title)));
        assertEquals(1, rider.get("canDelivery").getAsInt());
        assertEquals(string(R.string.break_canot_receiver), ShadowToast.getTextOfLatestToast());

        chooseWorkState(R.id.tv_on_duty);
        TestSupport.idleUntil(() -> string(R.string.on_duty).equals(text(R.id.titleBar_title)));
        assertEquals(0, rider.get("canDelivery").getAsInt());
        assertEquals(1, rider.get("workStatus").getAsInt());
    }

    /** In pool mode the rider clocks in at a pool of their stores. */
    @Test
    public void clockInAtAPool() {
        JsonObject rider = open("rider03");
        rider.addProperty("poolingSwitch", 2);
        chooseWorkState(R.id.tv_on_duty);
        tap(R.id.cb_store);
        assertEquals(string(R.string.punch_to_work, 1), text(R.id.btn_ensure));
        tap(R.id.btn_ensure);
        TestSupport.idleUntil(() -> rider.get("workStatus").getAsInt() == 1);
        assertEquals(11, rider.get("poolingId").getAsInt());
        assertEquals(1, rider.get("punchType").getAsInt());
        assertEquals("[301,302]", rider.get("punchStoreIds").toString());
    }

    /** Refusals: a missing NAT report warns first; a closed store (-33), an expired health card (-6010), the exam (-1001). */
    @Test
    public void refusalsShowTheirDialogs() {
        JsonObject rider = open("rider01");
        rider.addProperty("natCheck", 1);
        rider.remove("natCard");
        JsonObject store = stub.server.state.find("stores", "storeId", 301);
        store.addProperty("status", 0);
        chooseWorkState(R.id.tv_on_duty);
        assertEquals(string(R.string.knowed), text(R.id.negativeButton));
        tap(R.id.negativeButton);
        assertEquals("徐汇漕宝路店已停业，暂不能打卡", text(R.id.message));
        tap(R.id.positiveButton);

        store.addProperty("status", 1);
        rider.addProperty("natCheck", 0);
        rider.getAsJsonObject("healthCard").addProperty("expiredTime", "2020-01-01 00:00:00");
        chooseWorkState(R.id.tv_on_duty);
        assertEquals(string(R.string.tips_expired), text(R.id.message));
        tap(R.id.positiveButton);
        assertEquals(CertificateDetailActivity.class.getName(),
                shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        rider.getAsJsonObject("healthCard").addProperty("expiredTime", "2036-12-31 23:59:59");
        rider.addProperty("toWordInExam", 1);
        chooseWorkState(R.id.tv_on_duty);
        assertEquals(string(R.string.exam_tips), text(R.id.message));
        assertEquals(0, rider.get("workStatus").getAsInt());
        assertEquals(string(R.string.off_duty), text(R.id.titleBar_title));
    }

    /** Outside the work time clocking in is refused (-77) and offered again as a forced clock-in, which goes through. */
    @Test
    public void outsideWorkTimeTheClockInIsForced() {
        JsonObject rider = open("rider01");
        workLater(rider);
        chooseWorkState(R.id.tv_on_duty);
        assertEquals("未到工作时间，无法接单，是否继续打卡", text(R.id.message));
        assertEquals(0, rider.get("workStatus").getAsInt());
        tap(R.id.positiveButton);
        TestSupport.idleUntil(() -> string(R.string.on_duty).equals(text(R.id.titleBar_title)));
        assertEquals(1, rider.get("workStatus").getAsInt());
        assertNull(Spine.find(R.id.message));
    }

    /** The inspection screen's clock-in outside the work time is forced in the same way. */
    @Test
    public void outsideWorkTimeTheInspectionForcesTheClockInToo() {
        JsonObject rider = open("rider01");
        workLater(rider);
        Robolectric.setupActivity(ComprehensiveInspectionActivity.class).findViewById(R.id.btn_on_duty).performClick();
        tap(R.id.btn_ok);
        assertEquals("未到工作时间，无法接单，是否继续打卡", text(R.id.message));
        tap(R.id.positiveButton);
        TestSupport.idleUntil(() -> rider.get("workStatus").getAsInt() == 1);
        assertNull(Spine.find(R.id.btn_ok));
    }

    /** Gives the rider a work time that starts two hours from now. */
    private static void workLater(JsonObject rider) {
        LocalTime now = LocalTime.now(ZoneId.of("Asia/Shanghai"));
        DateTimeFormatter hhmm = DateTimeFormatter.ofPattern("HH:mm");
        rider.addProperty("workTime", now.plusHours(2).format(hhmm) + "-" + now.plusHours(3).format(hhmm));
    }

    private JsonObject open(String name) {
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, name, "123456").get();
        return stub.server.state.find("accounts", "loginName", name);
    }

    /** Taps the work state in the title bar, then the state in its popup; the phone gives a location fix (a first clock-in waits for one). */
    private void chooseWorkState(int state) {
        chooseWorkState(R.id.titleBar_title, state);
    }

    /** The same from the work state in the left menu (its own popup). */
    private void chooseWorkState(int trigger, int state) {
        ShadowToast.reset();
        if (trigger == R.id.titleBar_title) {
            tap(trigger);
        } else {
            Spine.menu(main, trigger);
        }
        tap(state);
        Spine.fix(31.18, 121.38);
    }
}
