/*
 * Robolectric tests of the rider's device self-check. The check's failures reach the stub server's
 * exceptionReports list, show up in a banner and in the check screen, repeat every minute while
 * the rider is on duty, and are listed in the feedback text from the menu. The first test follows
 * the banner through CheckExceptionActivity into ComprehensiveInspectionActivity and goes on duty
 * from there. reports() rereads the server list on every call, so the idleUntil conditions see
 * entries that arrive later.
 */
package com.bravovio.mcd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.checkexception.CheckExceptionActivity;
import com.bravovio.mcd.module.feedback.ComprehensiveInspectionActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelfCheckTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    private List<JsonObject> reports() {
        return stub.server.state.list("exceptionReports");
    }

    @Test
    public void bannerLeadsToTheCheckAndTheInspectionWhereTheRiderGoesOnDuty() {
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        View banner = main.findViewById(R.id.item_exception);
        // The test waits for both the visible banner and a report on the server before asserting,
        // so the assertions below do not race the check.
        TestSupport.idleUntil(() -> banner.getVisibility() == View.VISIBLE && !reports().isEmpty());
        assertEquals(main.getString(R.string.receive_click_check), ((TextView) main.findViewById(R.id.tv_exception)).getText().toString());
        // no fix and no notification sound here: the failures go to the server
        String cause = reports().get(0).get("unusualCause").getAsString();
        // The cause is passed as the failure message, so a mismatch prints the whole text.
        assertTrue(cause, cause.contains("GPS定位") && cause.contains("本机声音"));
        assertEquals(1001, reports().get(0).get("hId").getAsInt());

        banner.performClick();
        // The check screen is built from the intent the banner click recorded on main.
        CheckExceptionActivity check = Robolectric.buildActivity(CheckExceptionActivity.class,
                Riders.started(main, CheckExceptionActivity.class)).setup().get();
        assertEquals(check.getString(R.string.receive_check_fail), ((TextView) check.findViewById(R.id.tv_gps_status)).getText().toString());
        // GPS fails while the store check passes, which matches the cause that was sent to the
        // server.
        assertEquals(check.getString(R.string.receive_check_pass), ((TextView) check.findViewById(R.id.tv_store_status)).getText().toString());

        check.findViewById(R.id.btn_inspection).performClick();
        ComprehensiveInspectionActivity inspection = Robolectric.buildActivity(ComprehensiveInspectionActivity.class,
                Riders.started(check, ComprehensiveInspectionActivity.class)).setup().get();
        assertEquals(View.VISIBLE, inspection.findViewById(R.id.work_status).getVisibility());
        inspection.findViewById(R.id.btn_on_duty).performClick();
        // the rider's one store is offered in the picker
        TestSupport.idleUntil(() -> inspection.findViewById(R.id.btn_ok) != null && inspection.findViewById(R.id.btn_ok).isShown());
        inspection.findViewById(R.id.btn_ok).performClick();
        JsonObject rider = stub.server.state.find("accounts", "hId", 1001);
        // The test ends on the server's account record for 1001 reaching workStatus 1, not on a UI
        // state.
        TestSupport.idleUntil(() -> rider.get("workStatus").getAsInt() == 1);
    }

    @Test
    public void onDutyTheCheckRunsEveryMinute() {
        Riders.onDuty(stub.server);
        // Going on duty triggers the first check and the first report.
        TestSupport.idleUntil(() -> reports().size() == 1);
        // After 59 s of main-looper time there must still be only one report. settle() flushes
        // pending work first, so a report that arrived late would still be counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        TestSupport.settle();
        assertEquals(1, reports().size());
        // One more second, 60 s in total, must produce the second report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idleUntil(() -> reports().size() == 2);
    }

    @Test
    public void feedbackFromTheMenuShowsTheChecksAndCopiesThem() {
        MainNavigationActivity main = Riders.onDuty(stub.server);
        main.findViewById(R.id.btn_feedback).performClick();
        // The feedback view is created after the click, so it is looked up only once it exists.
        TestSupport.idleUntil(() -> main.findViewById(R.id.tv_check_result) != null);
        TextView result = main.findViewById(R.id.tv_check_result);
        String text = result.getText().toString();
        // The app builds this line from string resources joined by a full-width colon, so the test
        // builds the expected text the same way.
        assertTrue(text, text.contains(main.getString(R.string.check_gps) + "：" + main.getString(R.string.check_fail)));
        assertTrue(text, text.contains(main.getString(R.string.on_duty)));

        main.findViewById(R.id.iv_copying_texts).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button must place exactly the displayed text on the clipboard.
        assertEquals(text, clipboard.getText().toString());

        main.findViewById(R.id.btn_inspection).performClick();
        // On this path the inspection is started for a result, so it is read with
        // getNextStartedActivityForResult rather than getNextStartedActivity.
        Intent inspection = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ComprehensiveInspectionActivity.class.getName(), inspection.getComponent().getClassName());
    }
}
