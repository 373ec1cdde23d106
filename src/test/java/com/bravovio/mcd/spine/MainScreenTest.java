/*
 * Checks what MainNavigationActivity shows after a login for each kind of account, as set up in
 * the stub server's state. A rider gets the order system, a store account gets the personal centre
 * and store filter, and the support centre gets the reports. assertShown needs a visible fragment
 * of the expected class together with the expected title. assertMenus compares the account's
 * module ids on the server with a fixed table of menu views, and assertVisible checks the
 * visibility of the views by id.
 */
package com.bravovio.mcd.spine;

import static com.bravovio.mcd.spine.Spine.string;
import static com.bravovio.mcd.spine.Spine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.dataReport.ReportFormsFragment;
import com.bravovio.mcd.module.orderSystem.OrderSystemFragment;
import com.bravovio.mcd.module.storeManage.FiltrateResultActivity;
import com.bravovio.mcd.module.user.HelpFragment;
import com.bravovio.mcd.module.user.PersonalCenterFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /** A rider lands on the order system titled with the work state; the menu shows the granted functions; entries switch pages. */
    @Test
    public void riderLandsOnTheOrderSystemAndTheMenuSwitchesPages() {
        // A rider who has not started work lands on the order system, with off_duty as its title.
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456").get();
        assertShown(main, OrderSystemFragment.class, string(R.string.off_duty));
        assertMenus(main, "rider01");
        // These entries are outside the module table, so the rider's hidden ones are checked
        // separately.
        assertVisible(main, View.GONE, R.id.menu_4, R.id.menu_learning_progression, R.id.menu_jss_settlement);

        Spine.menu(main, R.id.btn_personal_center);
        assertShown(main, PersonalCenterFragment.class, string(R.string.menu_left_tx_personal_center));
        Spine.menu(main, R.id.btn_help);
        assertShown(main, HelpFragment.class, string(R.string.tutorial));
        Spine.menu(main, R.id.btn_ordersystem);
        assertShown(main, OrderSystemFragment.class, string(R.string.off_duty));
    }

    /** A store account without the order function lands on the personal centre; its menu is its modules. */
    @Test
    public void storeAccountLandsOnThePersonalCentre() {
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "store01", "123456").get();
        assertShown(main, PersonalCenterFragment.class, string(R.string.menu_left_tx_personal_center));
        assertMenus(main, "store01");
    }

    /** The store list's filter offers the areas of the account's stores and opens the result for the one picked. */
    @Test
    public void storeListFilterPicksAnArea() {
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "store01", "123456").get();
        Spine.menu(main, R.id.btn_store_manage);
        Spine.tap(R.id.filtrate);
        assertEquals(Spine.string(R.string.select_area), text(R.id.area));
        Spine.tap(R.id.area);
        // The area picker appears asynchronously, so the test waits for its first column before
        // picking.
        TestSupport.idleUntil(() -> Spine.find(R.id.options1) != null);
        // Picking index 0 selects the first area offered for the account's stores, here id 31 with
        // the name 上海.
        TestSupport.pick(main, 0);
        ShadowActivity.IntentForResult result = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FiltrateResultActivity.class.getName(), result.intent.getComponent().getClassName());
        // The filter result has to be started for a result with request code 2.
        assertEquals(2, result.requestCode);
        assertEquals(31, result.intent.getIntExtra("areaId", 0));
        assertEquals("上海", result.intent.getStringExtra("areaName"));
    }

    /** The support centre (role 2) lands on the reports with the e-mail action. */
    @Test
    public void supportCentreLandsOnTheReports() {
        MainNavigationActivity main = TestSupport.loginAndOpen(MainNavigationActivity.class, "support01", "123456").get();
        assertShown(main, ReportFormsFragment.class, string(R.string.menu_left_tx_data_report));
        assertVisible(main, View.VISIBLE, R.id.iv_send_email);
        // The support centre has none of the order, monitoring or roster entries.
        assertVisible(main, View.GONE, R.id.menu_2, R.id.menu_2_1, R.id.rider_start, R.id.menu_roster);
    }

    /**
     * More than one fragment can be attached at once, so the check passes if any attached instance
     * of the class is visible. The title is read through Spine.text, which waits for it to be
     * shown.
     */
    private static void assertShown(MainNavigationActivity main, Class<? extends Fragment> page, String title) {
        boolean shown = false;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            shown |= page.isInstance(f) && f.isVisible();
        }
        assertTrue(page.getSimpleName() + " not shown", shown);
        assertEquals(title, text(R.id.titleBar_title));
    }

    /** The menus the functions (module ids) open are shown exactly when the account has them. */
    private void assertMenus(MainNavigationActivity main, String account) {
        // The account's module ids come from the same server state the login answered with, so the
        // test follows any change to the fixture.
        List<Integer> modules = new ArrayList<>();
        stub.server.state.find("accounts", "loginName", account).getAsJsonArray("modules")
                .forEach(m -> modules.add(m.getAsJsonObject().get("id").getAsInt()));
        // Each pair is a module id and the menu view that module turns on. For example, module 39
        // makes rider_start VISIBLE, and an account without module 63 keeps menu_roster GONE. Only
        // these ten entries are checked.
        int[][] menus = {{1, R.id.menu_2}, {2, R.id.menu_1}, {3, R.id.menu_monitoring}, {4, R.id.menu_2_1}, {7, R.id.menu_7},
                {8, R.id.menu_8}, {9, R.id.menu_5}, {32, R.id.menu_13}, {39, R.id.rider_start}, {63, R.id.menu_roster}};
        for (int[] menu : menus) {
            assertVisible(main, modules.contains(menu[0]) ? View.VISIBLE : View.GONE, menu[1]);
        }
    }

    /**
     * Views are looked up on the activity rather than through Spine.find, because Spine.find skips
     * views that are not shown and so could never return a GONE one. The resource entry name in
     * the message names the view that failed.
     */
    private static void assertVisible(MainNavigationActivity main, int visibility, int... ids) {
        for (int id : ids) {
            assertEquals(main.getResources().getResourceEntryName(id), visibility, main.findViewById(id).getVisibility());
        }
    }
}
