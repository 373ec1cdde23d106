/*
 * Tests of the rider's roster and of the shift adjustment form, against the stubbed server.
 * openRoster logs in as rider01 and captures the roster fragment's view by its tag. row lays out
 * the shift list at a fixed 1080x1920 size so its first child can be read. AdjustmentActivity is
 * built either from the intent a roster row starts or directly with a hand-made HorsemanShifts
 * under the extra "data". fill and submit work the form's pickers and its confirm dialog. Saved
 * adjustments are read from the stub's shiftAdjusts list, whose objects are updated in place on
 * edit.
 */
package com.bravovio.mcd.roster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.bean.HorsemanShiftsBean;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.roster.AdjustmentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RosterTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * Both are set by openRoster and stay null in the test that never opens the roster.
     */
    private MainNavigationActivity main;
    private View roster;

    private void openRoster() {
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_roster).getVisibility());
        main.findViewById(R.id.btn_roster).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("RosterFragment") != null
                && (roster = main.getSupportFragmentManager().findFragmentByTag("RosterFragment").getView()) != null);
    }

    /** The shift row shown first (after the list is laid out), or null while the placeholder shows. */
    private View row() {
        // Measures and lays out the list on every call, so rows loaded since the last call become
        // children.
        RecyclerView list = roster.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildCount() > 0 ? list.getChildAt(0) : null;
        // A first child without user_name is the empty-list placeholder, which gives null.
        return row != null && row.findViewById(R.id.user_name) != null ? row : null;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Submits the form through its confirm dialog. */
    private static void submit(AdjustmentActivity adjust) {
        adjust.findViewById(R.id.agree_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
    }

    /** Opens the type picker and the two time pickers (indexes into the half-hour list, 20 = 10:00). */
    private static void fill(AdjustmentActivity adjust, int type, int end, int start) {
        // A negative type skips the type picker and keeps the current type; the end time is picked
        // before the start time.
        if (type >= 0) {
            adjust.findViewById(R.id.selected_type).performClick();
            TestSupport.pick(adjust, type);
        }
        adjust.findViewById(R.id.selected_end_time).performClick();
        TestSupport.pick(adjust, end);
        adjust.findViewById(R.id.selected_start_time).performClick();
        TestSupport.pick(adjust, start);
    }

    @Test
    public void leaveFiledOnTodaysShiftShowsInTheRosterAfterSaving() {
        openRoster();
        TestSupport.idleUntil(() -> row() != null);
        assertEquals("徐汇漕宝路店", text(roster, R.id.text_shop_name));
        assertEquals("王小骑", text(row(), R.id.user_name));
        assertEquals("10:00", text(row(), R.id.start_time));
        assertEquals(View.GONE, row().findViewById(R.id.adjust_schedule).getVisibility());

        row().findViewById(R.id.adjustment).performClick();
        // The row starts AdjustmentActivity for a result; the captured intent is used to build it
        // by hand, and it is handed back below.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        AdjustmentActivity adjust = Robolectric.buildActivity(AdjustmentActivity.class, request.intent).setup().get();
        assertEquals("10:00", text(adjust, R.id.sel_start_time));
        // Type 0 is 请假; end 24 is 12:00 and start 21 is 10:30, at 20 = 10:00 plus one index per
        // half hour, giving 1.5 hours.
        fill(adjust, 0, 24, 21);
        assertEquals("请假", text(adjust, R.id.type));
        assertEquals("总共 1.5 小时", text(adjust, R.id.count));
        submit(adjust);
        TestSupport.idleUntil(adjust::isFinishing);

        List<JsonObject> adjusts = stub.server.state.list("shiftAdjusts");
        assertEquals(1, adjusts.size());
        // Leave picked at index 0 is stored as type 1.
        assertEquals(1, adjusts.get(0).get("type").getAsInt());
        // The result is RESULT_CANCELED, yet the row is expected to show the adjustment
        // afterwards.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idleUntil(() -> row() != null && row().findViewById(R.id.adjust_schedule).getVisibility() == View.VISIBLE);
        row().findViewById(R.id.btn_open_and_clone).performClick();
        RecyclerView changes = row().findViewById(R.id.recyclerView);
        // The nested list is measured unspecified and laid out so its first change row exists.
        changes.measure(0, 0);
        changes.layout(0, 0, 1080, 400);
        assertEquals("请假", text(changes.getChildAt(0), R.id.orderquery_to));
        assertEquals("10:30", text(changes.getChildAt(0), R.id.start_time));
        assertEquals("12:00", text(changes.getChildAt(0), R.id.end_time));
    }

    /** The arrows step to the day after / before the shown week; the list is that day's shift. */
    @Test
    public void arrowsMoveOutOfTheShownWeekAndLoadThatDay() {
        openRoster();
        TestSupport.idleUntil(() -> row() != null);
        Calendar day = Calendar.getInstance();
        // Calendar.SUNDAY is 1, so the offset reaches the next Sunday. On a Wednesday (day 4) it
        // is 1-4+7 = 4 days; on a Sunday it is 7.
        day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK) + 7);
        roster.findViewById(R.id.btn_right).performClick();
        String nextSunday = new SimpleDateFormat("MM月dd日").format(day.getTime());
        // The header has no zero padding, whereas the row's start_day is checked with the padded
        // MM月dd日 format.
        assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日", text(roster, R.id.data));
        TestSupport.idleUntil(() -> nextSunday.equals(text(row(), R.id.start_day)));

        day.add(Calendar.DAY_OF_MONTH, -1);
        roster.findViewById(R.id.btn_left).performClick();
        String saturday = new SimpleDateFormat("MM月dd日").format(day.getTime());
        TestSupport.idleUntil(() -> saturday.equals(text(row(), R.id.start_day)));
        assertEquals((day.get(Calendar.MONTH) + 1) + "月" + day.get(Calendar.DAY_OF_MONTH) + "日", text(roster, R.id.data));
    }

    /** Leave only inside the shift, overtime only outside it, no two adjustments of a day overlapping; edits keep their id. */
    @Test
    public void adjustmentRulesAreCheckedWhenSaving() {
        // Only the login is done; the shift below is built by hand for 10:00 to 14:00 today.
        TestSupport.login("rider01", "123456");
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 10);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        HorsemanShiftsBean.HorsemanShifts shift = new HorsemanShiftsBean.HorsemanShifts();
        shift.horsemanId = 1001;
        shift.storeId = 301;
        shift.startTime = today.getTimeInMillis();
        shift.endTime = shift.startTime + 4 * 3600000L;
        shift.changeShiftList = new ArrayList<>();

        AdjustmentActivity adjust = open(shift);
        // Leave 09:00 to 11:00 (indexes 18 and 22) starts before the shift and is refused.
        fill(adjust, 0, 22, 18);
        submit(adjust);
        TestSupport.idleUntil(() -> "请假时段须在班次之内".equals(ShadowToast.getTextOfLatestToast()));
        // Overtime 13:00 to 15:00 (indexes 26 and 30) overlaps the shift's end at 14:00.
        fill(adjust, 1, 30, 26);
        submit(adjust);
        TestSupport.idleUntil(() -> "加班时段不能与班次重合".equals(ShadowToast.getTextOfLatestToast()));
        adjust.findViewById(R.id.selected_start_time).performClick();
        // Index 28 is 14:00, so overtime starting just as the shift ends is accepted.
        TestSupport.pick(adjust, 28);
        submit(adjust);
        TestSupport.idleUntil(adjust::isFinishing);
        assertFalse(stub.server.state.list("shiftAdjusts").isEmpty());

        AdjustmentActivity again = open(shift);
        // Type stays overtime; 14:30 to 17:00 overlaps the saved 14:00 to 15:00, so the form
        // refuses it and stays open.
        fill(again, -1, 34, 29);
        submit(again);
        TestSupport.idleUntil(() -> "当日已存在时间重合的调整，请勿重复提交".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());

        JsonObject saved = stub.server.state.list("shiftAdjusts").get(0);
        // With the saved adjustment in changeShiftList, the form opens in edit mode on its times.
        shift.changeShiftList.add(new Gson().fromJson(saved, HorsemanShiftsBean.changeShifts.class));
        AdjustmentActivity edit = open(shift);
        assertEquals("14:00", text(edit, R.id.sel_start_time));
        edit.findViewById(R.id.selected_end_time).performClick();
        // Index 34 sets the end to 17:00.
        TestSupport.pick(edit, 34);
        submit(edit);
        TestSupport.idleUntil(edit::isFinishing);
        assertEquals(1, stub.server.state.list("shiftAdjusts").size());
        // Still one record, and saved itself now reads 10:00 + 7 h = 17:00, so the edit updated
        // the same entry.
        assertEquals(shift.startTime + 7 * 3600000L, saved.get("endTime").getAsLong());
        assertTrue(saved.get("type").getAsInt() == 2);
    }

    private static AdjustmentActivity open(HorsemanShiftsBean.HorsemanShifts shift) {
        Intent intent = new Intent().putExtra("data", shift);
        return Robolectric.buildActivity(AdjustmentActivity.class, intent).setup().get();
    }
}
