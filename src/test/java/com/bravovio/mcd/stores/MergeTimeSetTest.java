/*
 * Drives the store merge-time screen with Robolectric and checks two things after each tap: the
 * rows the screen lists and the storeSettings record the stub server keeps for store 301. Helpers
 * read the listed ranges out of the ListView, flatten the stored record into one comparable
 * string, and open the screen, letting pending work settle first. The first test reaches the
 * screen from the store settings dialog. It changes the merge window, moves a range start, adds
 * and deletes ranges, then reopens the screen to confirm the server kept them. The second test
 * covers taps while the server is stopped, switching merging off and back on, and a store the
 * manager cannot see.
 */
package com.bravovio.mcd.stores;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.storeManage.MergeTimeSetActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MergeTimeSetTest {

    /**
     * Its server state is edited to set up fixtures and read back to see what each screen action
     * sent.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /** The ranges the screen lists. */
    static List<String> ranges(MergeTimeSetActivity screen) {
        // Rows are found by their type label "时间段1", "时间段2" and so on, within this list.
        ListView list = screen.findViewById(R.id.lv_times);
        List<String> ranges = new ArrayList<>();
        // The loop stops at the first index with no row, so a gap in the numbering ends the list
        // early; each row is looked up once for the test and again for the body.
        for (int i = 1; Stores.row(list, R.id.item_type, "时间段" + i) != null; i++) {
            View row = Stores.row(list, R.id.item_type, "时间段" + i);
            // Each entry reads as start-end, for example "11:00-13:00".
            ranges.add(Stores.text(row, R.id.start_time) + "-" + Stores.text(row, R.id.end_time));
        }
        return ranges;
    }

    /** The ranges the server keeps for store 301, in minutes of the day. */
    static String stored(JsonObject settings) {
        StringBuilder ranges = new StringBuilder();
        // Each range becomes startMinute-endMinute in minutes of the day, so 11:00-13:00 is
        // 660-780 and 23:59 is 1439.
        for (JsonElement range : settings.getAsJsonArray("mergeRanges")) {
            ranges.append(range.getAsJsonObject().get("startMinute")).append("-").append(range.getAsJsonObject().get("endMinute")).append(";");
        }
        // The isOrderCombination value comes first; in the assertions it carries the merge window
        // in minutes (5 or 10) and 0 once merging is off, so "10 660-780;1020-1200;" is a
        // 10-minute window with two ranges.
        return settings.get("isOrderCombination") + " " + ranges;
    }

    static String text(MergeTimeSetActivity screen, int id) {
        // Searching from the decor view finds the view wherever it sits in the window.
        return Stores.text(screen.getWindow().getDecorView(), id);
    }

    static MergeTimeSetActivity open(Intent intent) {
        // setup takes the activity through its start-up lifecycle; the settle lets queued
        // main-thread work run, though loads may still be pending, so callers wait for rows.
        MergeTimeSetActivity screen = Robolectric.buildActivity(MergeTimeSetActivity.class, intent).setup().get();
        TestSupport.settle();
        return screen;
    }

    @Test
    public void managerSetsTheMergeWindowAndRangesOfAStoreFromItsSettings() {
        // The store list's first entry is store 301, as the extra checked below shows.
        MainNavigationActivity main = Stores.manager();
        ListView stores = StoreManageTest.storeList(main);
        Dialog settings = StoreManageTest.settings(stores, 0);
        settings.findViewById(R.id.item_merge_time).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(301, intent.getIntExtra("storeId", 0));
        MergeTimeSetActivity screen = open(intent);
        // The settings load asynchronously, so the test polls until both stored ranges are listed.
        TestSupport.idleUntil(() -> ranges(screen).size() == 2);
        // Merging is on with a 5-minute window before any change.
        assertEquals("开启 5分钟", text(screen, R.id.toggle_status) + " " + text(screen, R.id.time_value));
        assertEquals("[11:00-13:00, 17:00-20:00]", ranges(screen).toString());
        JsonObject stored = stub.server.state.find("storeSettings", "storeId", 301);

        screen.findViewById(R.id.item_selected_time).performClick();
        // Wheel index 9 is the 10-minute choice, as the wait below confirms; the server takes 10
        // and leaves the ranges alone.
        Stores.pick(screen, 9);
        TestSupport.idleUntil(() -> text(screen, R.id.time_value).equals("10分钟"));
        assertEquals("10 660-780;1020-1200;", stored(stored));

        // the first range may start at 00:00 to 13:00 (its end): the wheel's 11th hour is 10:00
        Stores.row(screen.findViewById(R.id.lv_times), R.id.item_type, "时间段1").findViewById(R.id.start_time).performClick();
        // Per the comment above, index 10 on the hour wheel is 10:00.
        Stores.pick(screen, 10);
        TestSupport.idleUntil(() -> ranges(screen).get(0).equals("10:00-13:00"));
        // Only the first start moves: 10:00 is 600 minutes, and the end stays at 780.
        assertEquals("10 600-780;1020-1200;", stored(stored));

        ListView list = screen.findViewById(R.id.lv_times);
        // The adapter's last row acts as the add button; a fresh view of it is built and clicked.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
        TestSupport.idleUntil(() -> ranges(screen).size() == 3);
        // A newly added range covers the whole day.
        assertEquals("00:00-23:59", ranges(screen).get(2));
        Stores.row(list, R.id.item_type, "时间段2").findViewById(R.id.delete).performClick();
        TestSupport.idleUntil(() -> ranges(screen).size() == 2);
        // Deleting range 2 (17:00-20:00) leaves the edited first range and the all-day one, stored
        // as 0-1439.
        assertEquals("10 600-780;0-1439;", stored(stored));
        // Reopening with the same intent reads everything back from the server, which proves the
        // changes were kept.
        MergeTimeSetActivity again = open(intent);
        TestSupport.idleUntil(() -> ranges(again).size() == 2);
        assertEquals("[10:00-13:00, 00:00-23:59] 10分钟", ranges(again) + " " + text(again, R.id.time_value));
    }

    @Test
    public void mergingOffHidesTheRangesAndOnStartsAgainWithFiveMinutesAllDay() throws Exception {
        Stores.manager();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MergeTimeSetActivity.class).putExtra("storeId", 301);
        JsonObject stored = stub.server.state.find("storeSettings", "storeId", 301);
        // taps while the settings can't be had do nothing
        stub.server.stop();
        // With the server stopped the settings never arrive, and the next three taps must change
        // nothing.
        MergeTimeSetActivity early = open(intent);
        early.findViewById(R.id.btn_toggle).performClick();
        early.findViewById(R.id.item_selected_time).performClick();
        ListView earlyList = early.findViewById(R.id.lv_times);
        earlyList.getAdapter().getView(earlyList.getAdapter().getCount() - 1, null, earlyList).performClick();
        stub.server.start();

        MergeTimeSetActivity screen = open(intent);
        // A single tap already reads as off, which shows the toggle tapped while the server was
        // down had no effect.
        screen.findViewById(R.id.btn_toggle).performClick();
        TestSupport.idleUntil(() -> text(screen, R.id.toggle_status).equals("关闭"));
        // While merging is off, both the range list and the window row are hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.lv_times).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.item_selected_time).getVisibility());
        // Turning merging off keeps the old ranges on the server and only sets the value to 0.
        assertEquals("0 660-780;1020-1200;", stored(stored));

        screen.findViewById(R.id.btn_toggle).performClick();
        TestSupport.idleUntil(() -> text(screen, R.id.toggle_status).equals("开启"));
        // Turning it back on does not restore the old setup: it resets to 5 minutes and one
        // all-day range.
        assertEquals("5 0-1439;", stored(stored));
        assertEquals("[00:00-23:59]", ranges(screen).toString());
        assertEquals("5分钟", text(screen, R.id.time_value));

        // a store the manager doesn't have: the settings can't be read and the screen closes
        MergeTimeSetActivity other = open(new Intent(intent).putExtra("storeId", 999));
        // Store 999 is outside the manager's stores, so the read is refused, a toast appears and
        // the screen finishes.
        TestSupport.idleUntil(other::isFinishing);
        assertEquals("无权查看或操作该门店", ShadowToast.getTextOfLatestToast());
    }
}
