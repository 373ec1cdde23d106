/*
 * Tests log in as rider01, open the star screen through its fragment tag and read TextViews by id.
 * The second test changes a seed order in the stub, then leaves and reopens the screen to see the
 * rates worked out again. With three finished orders in the seed, two on time give 66.67% and one
 * reminded gives 33.33%.
 */
package com.bravovio.mcd.roster;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rider star menu: the rider's rates over his finished orders (seed roster.json) and the star rules. */
@RunWith(RobolectricTestRunner.class)
public class RiderStarTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    private MainNavigationActivity main;

    /**
     * Waits until the fragment exists, has a view and its rule list has rows, so callers can read
     * rules at once; the array carries the view out of the lambda.
     */
    private View openStar() {
        main.findViewById(R.id.btn_rider_start).performClick();
        View[] screen = new View[1];
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("riderStart") != null
                && (screen[0] = main.getSupportFragmentManager().findFragmentByTag("riderStart").getView()) != null
                && ((ListView) screen[0].findViewById(R.id.lv_star_rule)).getCount() > 0);
        return screen[0];
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheRidersLevelRatesAndTheRules() {
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.rider_start).getVisibility());
        View screen = openStar();
        // One star, since 66.67% on time and 33.33% reminders fall short of the stricter rules.
        TestSupport.idleUntil(() -> "★".equals(text(screen, R.id.tv_star_level)));
        assertEquals("66.67%", text(screen, R.id.tv_on_time_rate));
        assertEquals("33.33%", text(screen, R.id.tv_hasten_rate));
        assertEquals("0.0%", text(screen, R.id.tv_complaint_rate));

        ListView rules = screen.findViewById(R.id.lv_star_rule);
        assertEquals(3, rules.getCount());
        View third = rules.getAdapter().getView(2, null, rules);
        assertEquals("★★★", text(third, R.id.tv_rule_level));
        // The top rule lists 95.0% on time and 5.0% reminders.
        assertEquals("95.0%", text(third, R.id.tv_rule_on_time));
        assertEquals("5.0%", text(third, R.id.tv_rule_hasten));
    }

    /** A level needs every one of its rates: on time alone does not lift it past the reminder limit. */
    @Test
    public void aLevelIsReachedOnlyWhenAllItsRatesAre() {
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        JsonObject late = stub.server.state.find("orders", "orderId", 6002);
        // Completing order 6002 a minute before its finish time makes all three orders on time
        // (100.0%), yet the 33.33% reminder rate keeps the level at one star.
        late.addProperty("completeTime", late.get("finishTime").getAsLong() - 60000);
        View screen = openStar();
        TestSupport.idleUntil(() -> "100.0%".equals(text(screen, R.id.tv_on_time_rate)));
        assertEquals("★", text(screen, R.id.tv_star_level));

        late.addProperty("isHasten", 0);
        // Switching to the roster tab and back makes openStar build the screen anew from the
        // changed order.
        main.findViewById(R.id.btn_roster).performClick();
        View again = openStar();
        TestSupport.idleUntil(() -> "0.0%".equals(text(again, R.id.tv_hasten_rate)));
        // With no reminders left, 100% on time and 0% reminders reach three stars.
        assertEquals("★★★", text(again, R.id.tv_star_level));
    }
}
