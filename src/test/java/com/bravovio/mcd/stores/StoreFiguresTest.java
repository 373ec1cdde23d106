/*
 * Checks the store figure screens against two stores made only for this test: store monitoring,
 * real-time monitoring, store trend, overall trend with its ranking, and delivery monitoring.
 * twoStores fills the stub server with the stores, riders and orders. Helpers turn a
 * LinearLayout's rows into "label value" strings, add up the n-th number of each row value, and
 * read the ranking adapter. Each assertion waits for the asynchronous load. Some steps add orders
 * and press refresh, then wait for the figures to move.
 */
package com.bravovio.mcd.stores;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StoreFiguresTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * The two completed orders of store 309 are kept so the average delivery time can be worked
     * out from their server timestamps.
     */
    private JsonObject late;
    private JsonObject onTime;

    /**
     * store01 sees two stores of this test alone. 309: riders 1201, 1202 on duty, 1203 off; today one order waiting
     * (assigned by hand), one on the way and overdue, one done in time, one done late, one cancelled. 310: rider 1204
     * on duty, one order done in time.
     */
    @Before
    public void twoStores() {
        // Stores 309 and 310 are created with latitudes 31.2 and 31.21 (i / 100.0).
        JsonArray storeIds = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject store = new JsonObject();
            store.addProperty("storeId", 309 + i);
            store.addProperty("storeName", i == 0 ? "测试一店" : "测试二店");
            store.addProperty("extStoreId", "T" + (309 + i));
            store.addProperty("storeAddress", "上海市测试路" + i + "号");
            store.addProperty("storeLat", 31.2 + i / 100.0);
            store.addProperty("storeLng", 121.4);
            store.addProperty("areaId", 31);
            store.addProperty("status", 1);
            stub.server.state.list("stores").add(store);
            storeIds.add(309 + i);
        }
        // Adding storeIds replaces store01's existing list, so the manager sees only these two
        // stores.
        stub.server.state.find("accounts", "loginName", "store01").add("storeIds", storeIds);
        Stores.rider(stub.server, 1201, "甲", 1, 309);
        Stores.rider(stub.server, 1202, "乙", 1, 309);
        Stores.rider(stub.server, 1203, "丙", 0, 309);
        Stores.rider(stub.server, 1204, "丁", 1, 310);
        // The hand-assigned order makes 1 of store 309's 5 orders, which gives the 20.00%
        // manual-intervention rate.
        Stores.order(stub.server, 9101, 309, 1201, 1, 10, 20).addProperty("manualAssign", 1);
        Stores.order(stub.server, 9102, 309, 1202, 4, 15, -2);
        // With one of 309's two completed orders on time, its on-time rate is 50%; 310's only
        // order is on time (100%), so the average is 75%.
        onTime = Stores.completed(stub.server, 9103, 309, 1201, 14, -1, 6);
        late = Stores.completed(stub.server, 9104, 309, 1201, 16, -10, 3);
        // The order with no rider is the cancelled one: 1 of 5 gives 309 a 20% cancel rate, and
        // 310 has 0%, so the average is 10%.
        Stores.order(stub.server, 9105, 309, 0, -100, 12, 20);
        Stores.completed(stub.server, 9106, 310, 1204, 12, 10, 2);
    }

    /** The label and value of each row in the container. */
    static List<String> rows(View container) {
        List<String> rows = new ArrayList<>();
        LinearLayout layout = (LinearLayout) container;
        // Each child is one row, read as its label and value joined by a space.
        for (int i = 0; i < layout.getChildCount(); i++) {
            rows.add(Stores.text(layout.getChildAt(i), R.id.row_label) + " " + Stores.text(layout.getChildAt(i), R.id.row_value));
        }
        return rows;
    }

    /** The sum of the numbers at the given place of each row's value. */
    static int sum(View container, int place) {
        int sum = 0;
        LinearLayout layout = (LinearLayout) container;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // find is called place + 1 times, so the match taken is the place-th number counted
            // from 0; for a value like "3单 / 1单", place 1 gives 1, and a row with fewer numbers
            // makes group throw.
            Matcher m = Pattern.compile("(\\d+)").matcher(Stores.text(layout.getChildAt(i), R.id.row_value));
            for (int j = 0; j <= place; j++) {
                m.find();
            }
            sum += Integer.parseInt(m.group(1));
        }
        return sum;
    }

    static Fragment openStore309(MainNavigationActivity main, int menuButton, String tag) {
        // Picker index 0 is store 309; unlike openStore301 nothing is awaited here, so callers
        // poll for the rows.
        Fragment fragment = Stores.open(main, menuButton, tag);
        fragment.getView().findViewById(R.id.item_select_store).performClick();
        Stores.pick(main, 0);
        return fragment;
    }

    @Test
    public void theStoreScreensShowTheChosenStoresFiguresAndRefresh() {
        MainNavigationActivity main = Stores.manager();
        View monitoring = openStore309(main, R.id.btn_store_monitoring, " storeMonitoringFragment").getView();
        View pandect = monitoring.findViewById(R.id.pandect_container);
        TestSupport.idleUntil(() -> rows(pandect).size() == 6 && rows(monitoring.findViewById(R.id.comparison_container)).size() == 3);
        // On duty 2 (1201 and 1202), waiting 1, on the way 1, completed 2, overdue 2 (the overdue
        // open order and the late one), cancelled 1.
        assertEquals("[上班人数 2人, 待出品订单 1单, 待配送订单 1单, 已完成订单 2单, 超时订单 2单, 取消订单 1单]", rows(pandect).toString());
        assertEquals("[准时率 本店50.00% / 平均75.00%, 取消率 本店20.00% / 平均10.00%, 人工干预率 本店20.00% / 平均10.00%]",
                rows(monitoring.findViewById(R.id.comparison_container)).toString());
        assertEquals(1, sum(monitoring.findViewById(R.id.realtime_container), 0));
        assertEquals(2, sum(monitoring.findViewById(R.id.realtime_container), 1));

        // A new waiting order at 309 appears in the overview only after refresh.
        Stores.order(stub.server, 9107, 309, 0, 1, 1, 30);
        main.findViewById(R.id.refresh).performClick();
        TestSupport.idleUntil(() -> rows(pandect).contains("待出品订单 2单"));

        View realTime = openStore309(main, R.id.btn_real_time, " realTimeMonitorFragment").getView();
        View kpi = realTime.findViewById(R.id.kpi_container);
        TestSupport.idleUntil(() -> rows(kpi).size() == 2 && rows(realTime.findViewById(R.id.income_container)).size() > 0);
        assertEquals("[已完成订单 2单, 取消订单 1单, 超时订单 2单]",
                rows(realTime.findViewById(R.id.realtime_container)).subList(1, 4).toString());
        // Each duration is cut to whole minutes before the two are averaged with integer division,
        // for example 7 and 20 minutes give 13.
        long minutes = ((onTime.get("completeTime").getAsLong() - onTime.get("createTime").getAsLong()) / 60000
                + (late.get("completeTime").getAsLong() - late.get("createTime").getAsLong()) / 60000) / 2;
        assertEquals("[平均配送时长 " + minutes + "分钟, KPI目标时长 30分钟]", rows(kpi).toString());
        // The income rows add up to 309's six orders, the five fixtures plus order 9107.
        assertEquals(6, sum(realTime.findViewById(R.id.income_container), 0));

        View trend = openStore309(main, R.id.btn_store_trend, " storeTrendFragment").getView();
        TestSupport.idleUntil(() -> rows(trend.findViewById(R.id.income_container)).size() == 1
                && rows(trend.findViewById(R.id.trend_container)).size() > 0);
        // The trend shows a single all-day row holding the same six orders.
        assertEquals("[00:00 - 23:59 6单]", rows(trend.findViewById(R.id.income_container)).toString());
        assertEquals(6, sum(trend.findViewById(R.id.trend_container), 0));
    }

    /** The store names and values of the ranking as the list shows them. */
    static String ranking(ListView list) {
        // The list's adapter is a header wrapper; unwrapping it reads only the store rows.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(Stores.text(row, R.id.name) + " " + Stores.text(row, R.id.percent));
        }
        return rows.toString();
    }

    @Test
    public void theAccountsTrendsRankItsStoresAndDeliveryMonitoringPutsTheBusiestFirst() {
        MainNavigationActivity main = Stores.manager();
        View overall = Stores.open(main, R.id.btn_overall_trend, " overallTrendFragment").getView();
        ListView list = overall.findViewById(R.id.lv_ranking);
        // Two stores give three adapter rows, because the header wrapper adds one.
        TestSupport.idleUntil(() -> rows(overall.findViewById(R.id.ontime_container)).size() == 6 && list.getAdapter().getCount() == 3);
        // Store 310 (100%) falls in tier 1 and store 309 (50%) in tier 5.
        assertEquals("[第1档准时率门店 1家, 第2档准时率门店 0家, 第3档准时率门店 0家, 第4档准时率门店 0家, 第5档准时率门店 1家]",
                rows(overall.findViewById(R.id.ontime_container)).subList(0, 5).toString());
        assertEquals("[测试二店 100.00, 测试一店 50.00]", ranking(list));
        overall.findViewById(R.id.rb_cancel).performClick();
        // After switching to the cancel rate, 309 (20%) ranks above 310 (0%).
        TestSupport.idleUntil(() -> ranking(list).equals("[测试一店 20.00, 测试二店 0.00]"));
        overall.findViewById(R.id.tv_sort).performClick();
        // Tapping sort reverses the order and relabels the button sort_positive.
        TestSupport.idleUntil(() -> ranking(list).equals("[测试二店 0.00, 测试一店 20.00]"));
        assertEquals(main.getString(R.string.sort_positive), Stores.text(overall, R.id.tv_sort));
        overall.findViewById(R.id.rb_per).performClick();
        // The per-rider figures follow the ascending order set by the sort tap.
        TestSupport.idleUntil(() -> ranking(list).equals("[测试二店 1.00, 测试一店 2.00]"));

        main.findViewById(R.id.menu_store_delivery_monitoring).performClick();
        TestSupport.settle();
        LinearLayout stores = main.getSupportFragmentManager().findFragmentByTag("storeDeliveryMonitoring")
                .getView().findViewById(R.id.store_container);
        // The delivery-monitoring fragment is looked up by its tag and shows one child per store.
        TestSupport.idleUntil(() -> stores.getChildCount() == 2);
        View first = stores.getChildAt(0);
        // Fields are in order: name, on-duty count, confirmed, delivering and completed orders.
        assertEquals("测试一店 2 1 1 2", Stores.text(first, R.id.store_name) + " " + Stores.text(first, R.id.go_work_count) + " "
                + Stores.text(first, R.id.confirmed_orders) + " " + Stores.text(first, R.id.delivery_orders) + " "
                + Stores.text(first, R.id.complete_orders));
        for (int i = 0; i < 3; i++) {
            // Three new orders at 310 make it the busier store, so after refresh it moves to the
            // top with 3 confirmed.
            Stores.order(stub.server, 9110 + i, 310, 0, 1, 1, 30);
        }
        main.findViewById(R.id.refresh).performClick();
        TestSupport.idleUntil(() -> Stores.text(stores.getChildAt(0), R.id.store_name).equals("测试二店"));
        assertEquals("3", Stores.text(stores.getChildAt(0), R.id.confirmed_orders));
    }
}
