/*
 * Robolectric tests of the report screen that support01 sees first. They cover the default rider
 * summary table, mailing it with an address check, the type-4 and type-5 reports chosen from the
 * type picker, and narrowing the type-5 report with the store filter. openReports() sets the main
 * and table fields that row(), chooseReport() and the assertions read, so each test calls it
 * first. Rows are rendered through the adapter's getView without a parent layout, and cells are
 * compared joined with |, so a mismatch prints whole rows.
 */
package com.bravovio.mcd.reports;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.bean.StoreManageBean;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.horsemanManage.ChoiceCompilationActivity;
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
import java.util.Calendar;
import java.util.List;

/** The data reports, first screen of the support account (role 2), over yesterday's orders of seed roster.json. */
@RunWith(RobolectricTestRunner.class)
public class ReportFormsTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    private MainNavigationActivity main;
    /**
     * Assigned inside the openReports() wait, so it holds the list found once the fragment first
     * had rows.
     */
    private ListView table;

    private void openReports() {
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, "support01", "123456").get();
        // The wait requires the fragment, its view and at least one row to exist, and the
        // assignment in the condition keeps the list for later calls.
        TestSupport.idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("reportFormsFragment") != null
                && (table = main.getSupportFragmentManager().findFragmentByTag("reportFormsFragment").getView()
                .findViewById(R.id.list_report)).getCount() > 0);
    }

    /** Cells textView1.. of the table's row. */
    private String[] row(int position, int cells) {
        View row = table.getAdapter().getView(position, null, table);
        String[] texts = new String[cells];
        // Thirteen cell ids, enough for the widest row read here (the type-5 report), so cells
        // must be at most 13.
        int[] ids = {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6,
                R.id.textView7, R.id.textView8, R.id.textView9, R.id.textView10, R.id.textView11, R.id.textView12,
                R.id.textView13};
        for (int i = 0; i < cells; i++) {
            texts[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    private void chooseReport(int type) {
        main.findViewById(R.id.item_report_type).performClick();
        TestSupport.pick(main, type);
        // This only waits for some rows. The rows may still belong to the previous report, so
        // callers then wait on a specific cell.
        TestSupport.idleUntil(() -> table.getCount() > 0);
    }

    private static void sendTo(String email) {
        // The text goes into whatever dialog is latest, so the email dialog must be on top when
        // this is called.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.store_edit_text)).setText(email);
        dialog.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void riderSummaryOfYesterdayIsShownAndMailed() {
        openReports();
        assertEquals(2, table.getCount());
        assertArrayEquals(new String[]{"王小骑", "R1001", "徐汇漕宝路店", "1", "2", "50", "35"}, row(0, 7));
        assertArrayEquals(new String[]{"张小跑", "R1002", "闵行七宝店", "1", "1", "0", "75"}, row(1, 7));

        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_send_email).getVisibility());
        main.findViewById(R.id.iv_send_email).performClick();
        // An address without a dotted domain is refused with a toast and nothing is sent; the
        // later size check of 1 confirms that only the second attempt reached the server.
        sendTo("boss@example");
        assertEquals("邮箱格式不正确", ShadowToast.getTextOfLatestToast());
        sendTo("boss@example.com");
        TestSupport.idleUntil(() -> "邮件已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        List<JsonObject> mails = stub.server.state.list("sentEmails");
        assertEquals(1, mails.size());
        assertEquals("/report-service/app/horsemanSummaryListEmail", mails.get(0).get("path").getAsString());
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // startDate must be yesterday's local date in yyyy-MM-dd format.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime()), mails.get(0).get("startDate").getAsString());
    }

    /**
     * 骑手达标 weighs orders, on-time rate and punched hours; 配送明细 sums the half hour orders came in, over the
     * stores the filter (205) keeps.
     */
    @Test
    public void standardAndHalfHourReportsFollowTheirRules() {
        openReports();
        chooseReport(4);
        // The wait is on cell 3 reading 4.25, because the table can still show the summary rows
        // just after the type change.
        TestSupport.idleUntil(() -> "4.25".equals(row(0, 7)[3]));
        assertArrayEquals(new String[]{"王小骑", "R1001", "徐汇漕宝路店", "4.25", "2", "50", "是"}, row(0, 7));
        assertArrayEquals(new String[]{"张小跑", "R1002", "闵行七宝店", "2.50", "1", "0", "否"}, row(1, 7));

        chooseReport(5);
        TestSupport.idleUntil(() -> "11:00-11:30".equals(row(0, 1)[0]));
        // Only one half-hour slot, 11:00-11:30, holds orders.
        assertEquals(1, table.getCount());
        assertArrayEquals(new String[]{"11:00-11:30", "3", "155.00", "2", "2", "0", "1", "1", "1", "1", "0", "1", "0"},
                row(0, 13));

        main.findViewById(R.id.item_filtrate_store).performClick();
        // The store filter is started for a result. The test builds the chooser from that intent
        // and later passes its result back by hand with receiveResult, because Robolectric does
        // not deliver results between activities.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        ChoiceCompilationActivity choice = Robolectric.buildActivity(ChoiceCompilationActivity.class, request.intent).setup().get();
        ListView stores = choice.findViewById(R.id.lv_store);
        TestSupport.idleUntil(() -> stores.getCount() > 1);
        // The store is found by name over all the items, not at a fixed position.
        for (int i = 0; i < stores.getCount(); i++) {
            if ("闵行七宝店".equals(((StoreManageBean.StoreInfo.StoreListData) stores.getItemAtPosition(i)).storeName)) {
                stores.performItemClick(null, i, i);
            }
        }
        choice.findViewById(R.id.btn_confirm).performClick();
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(choice).getResultIntent());
        // The count cell dropping from 3 to 1 marks the filtered data. The slot then has one order
        // worth 80.00.
        TestSupport.idleUntil(() -> "1".equals(row(0, 2)[1]));
        assertArrayEquals(new String[]{"11:00-11:30", "1", "80.00", "1", "1", "0", "0", "1", "0", "0", "0", "1", "0"},
                row(0, 13));
        assertEquals("闵行七宝店", ((TextView) main.findViewById(R.id.store_value)).getText().toString());
    }

    private static void assertArrayEquals(String[] expected, String[] actual) {
        // Joining with | makes a failure message show both whole rows.
        assertEquals(String.join("|", expected), String.join("|", actual));
    }
}
