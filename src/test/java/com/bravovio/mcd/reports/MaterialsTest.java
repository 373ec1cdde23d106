/*
 * Robolectric tests of material applications across two accounts sharing one stub server. rider01
 * files requisition or scrap applications, store01 approves or rejects them, and the material
 * report shows stock per material plus a detail tab and can be mailed. open() logs in, sets the
 * main field that pickWhenShown(), apply() and the report steps read, and returns the root view of
 * a fragment found by tag, so it must run before them. A second open() replaces main with the new
 * account's activity. Server state stays in place across both logins within a test, which is what
 * lets the manager see the rider's applications.
 */
package com.bravovio.mcd.reports;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.google.android.material.tabs.TabLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Materials: the rider asks (menu 哨岗领料申请), the store manager reviews (物料审核) and sees it in 物料报表. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * The activity of the most recent login, reassigned by each open() call.
     */
    private MainNavigationActivity main;

    private View open(String account, int menu, int button, String tag) {
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, account, "123456").get();
        // The menu must be visible for this account before its button is tapped, so an account
        // without that menu fails at this point rather than later.
        assertEquals(View.VISIBLE, main.findViewById(menu).getVisibility());
        main.findViewById(button).performClick();
        View[] screen = new View[1];
        // The fragment exists before its view does, so the wait checks both; the one-element array
        // carries the view out of the lambda.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && (screen[0] = main.getSupportFragmentManager().findFragmentByTag(tag).getView()) != null);
        return screen[0];
    }

    /** The list laid out, so that its rows are on screen. */
    private static ListView laidOut(View screen, int id) {
        ListView list = screen.findViewById(id);
        // Exact 1080x1920 specs give the ListView a size so that it creates row views; without
        // this layout getChildAt(0) returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void pickWhenShown(int index) {
        // The picker's options1 view has to exist before TestSupport.pick chooses the entry by
        // index.
        TestSupport.idleUntil(() -> main.findViewById(R.id.options1) != null);
        TestSupport.pick(main, index);
    }

    /** Fills the form of the title-bar 领料申请 (approver 李店长, one material) and submits it. */
    private void apply(View screen, boolean scrap, int material, String count) {
        main.findViewById(R.id.tv_material_requisition).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_apply_form).getVisibility());
        ((RadioGroup) screen.findViewById(R.id.rg_apply_type)).check(scrap ? R.id.rb_scrap : R.id.rb_requisition);
        screen.findViewById(R.id.item_select_approver).performClick();
        // Index 0 of the approver picker must be the approver that the next assertion expects.
        pickWhenShown(0);
        assertEquals("李店长", text(screen, R.id.tv_selected_approver));
        // Only the first material row is filled, so each application holds one material.
        laidOut(screen, R.id.lv_material).getChildAt(0).findViewById(R.id.item_material_select).performClick();
        pickWhenShown(material);
        // The list is laid out again so the count field is read from the row as it stands after
        // the pick.
        EditText number = laidOut(screen, R.id.lv_material).getChildAt(0).findViewById(R.id.material_num);
        number.requestFocus();
        number.setText(count);
        screen.findViewById(R.id.btn_submit_apply).performClick();
        // Submission counts as done when ll_list becomes visible again.
        TestSupport.idleUntil(() -> screen.findViewById(R.id.ll_list).getVisibility() == View.VISIBLE);
    }

    /** Taps the application at the position under review and answers its dialog with the given button. */
    private void review(View screen, int position, int button) {
        ListView list = screen.findViewById(R.id.list_view);
        TestSupport.idleUntil(() -> list.getCount() > position);
        // The dialog shown before the tap is remembered so the wait accepts only a newly shown
        // dialog, not one left over from an earlier review.
        Dialog before = ShadowDialog.getLatestDialog();
        // The row view comes straight from the adapter, so the click needs no layout. The position
        // doubles as the item id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    private static String[] row(ListView list, int position, int cells) {
        View row = list.getAdapter().getView(position, null, list);
        // Only seven cell ids exist, so cells must be at most 7.
        int[] ids = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6,
                R.id.textView7};
        String[] texts = new String[cells];
        for (int i = 0; i < cells; i++) {
            texts[i] = text(row, ids[i]);
        }
        return texts;
    }

    @Test
    public void requisitionIsReviewedByTheManagerAndShowsInTheReport() {
        View mine = open("rider01", R.id.menu_13, R.id.btn_material_requisition, "materialRequisitionFragment");
        // rider01 starts with no applications, so the empty view shows first.
        TestSupport.idleUntil(() -> mine.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        apply(mine, false, 1, "2");
        TestSupport.idleUntil(() -> ((ListView) mine.findViewById(R.id.list_view)).getCount() == 1);
        View application = laidOut(mine, R.id.list_view).getChildAt(0);
        assertEquals("待审核", text(application, R.id.tv_status));
        // The text is the material at picker index 1 with the count 2 that was entered.
        assertEquals("头盔×2", text(application, R.id.tv_materials));

        View review = open("store01", R.id.menu_11, R.id.btn_material_review, "materialReviewFragment");
        // Position 0 is the rider's only application. Approving it sets status 1 on the server
        // record whose applicantId is 1001.
        review(review, 0, R.id.positiveButton);
        TestSupport.idleUntil(() -> "已通过".equals(text(laidOut(review, R.id.list_view).getChildAt(0), R.id.tv_status)));
        assertEquals(1, stub.server.state.find("materialApplications", "applicantId", 1001).get("status").getAsInt());

        main.findViewById(R.id.btn_material_report).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("materialReportFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("materialReportFragment").getView() != null);
        View report = main.getSupportFragmentManager().findFragmentByTag("materialReportFragment").getView();
        ListView table = report.findViewById(R.id.list_view);
        TestSupport.idleUntil(() -> table.getCount() == 3);
        // After 2 helmets are approved, the third column stays 3 while the fourth drops from 3 to
        // 1 and the fifth shows the 2 issued.
        assertEquals("头盔|上海仓|3|1|2|0", String.join("|", row(table, 1, 6)));

        ((TabLayout) report.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Tab 1 lists application details: one row for the single approved application.
        TestSupport.idleUntil(() -> table.getAdapter().getCount() == 1);
        assertEquals("王小骑|R1001|物料申领|上海仓", String.join("|", row(table, 0, 4)));
        // textView6 and textView7 are read apart, because row() was asked for only the first four
        // cells.
        assertEquals("头盔|2", text(table.getAdapter().getView(0, null, table), R.id.textView6) + "|"
                + text(table.getAdapter().getView(0, null, table), R.id.textView7));

        main.findViewById(R.id.iv_send_email).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.store_edit_text)).setText("store@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // Mailing is checked on the server: the first sentEmails entry records the endpoint path
        // that was called.
        TestSupport.idleUntil(() -> !stub.server.state.list("sentEmails").isEmpty());
        assertEquals("/report-service/app/sendMaterialApplicationDetailList",
                stub.server.state.list("sentEmails").get(0).get("path").getAsString());
    }

    /** Stock bounds what can be passed; a rejected application stays out of the stock and the report; scraps are counted apart. */
    @Test
    public void approvalStatesFollowTheStock() {
        View mine = open("rider01", R.id.menu_13, R.id.btn_material_requisition, "materialRequisitionFragment");
        // The first application asks for 4 helmets, more than the 3 in stock; the second is a
        // scrap of one unit of material 2.
        apply(mine, false, 1, "4");
        apply(mine, true, 2, "1");
        TestSupport.idleUntil(() -> ((ListView) mine.findViewById(R.id.list_view)).getCount() == 2);

        View review = open("store01", R.id.menu_11, R.id.btn_material_review, "materialReviewFragment");
        ListView list = review.findViewById(R.id.list_view);
        TestSupport.idleUntil(() -> list.getCount() == 2);
        // Position 1 holds the 4-helmet request, as the stock toast shows. Approving it fails and
        // leaves it pending.
        review(review, 1, R.id.positiveButton);
        TestSupport.idleUntil(() -> "头盔库存不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("待审核", text(list.getAdapter().getView(1, null, list), R.id.tv_status));
        // Rejecting the same application then marks it 未通过.
        review(review, 1, R.id.negativeButton);
        TestSupport.idleUntil(() -> "未通过".equals(text(list.getAdapter().getView(1, null, list), R.id.tv_status)));
        // Position 0 is the scrap application, and it can be approved.
        review(review, 0, R.id.positiveButton);
        TestSupport.idleUntil(() -> "已通过".equals(text(list.getAdapter().getView(0, null, list), R.id.tv_status)));

        main.findViewById(R.id.btn_material_report).performClick();
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("materialReportFragment") != null
                && main.getSupportFragmentManager().findFragmentByTag("materialReportFragment").getView() != null);
        ListView table = main.getSupportFragmentManager().findFragmentByTag("materialReportFragment").getView()
                .findViewById(R.id.list_view);
        TestSupport.idleUntil(() -> table.getCount() == 3);
        // With the helmet request rejected, its row is unchanged at 3|3|0|0. The approved scrap
        // leaves the other row's stock at 30|30|0 and counts 1 in the last column.
        assertEquals("头盔|上海仓|3|3|0|0", String.join("|", row(table, 1, 6)));
        assertEquals("雨衣|上海仓|30|30|0|1", String.join("|", row(table, 2, 6)));
    }
}
