/*
 * Checks the store manager's rider list against the stub server: paging with the manager's own
 * record on top, and the store filter combined with the health, NAT and vaccine filters. Riders
 * and cards are added to the stub state before logging in, because the list loads when it opens.
 * names reads the adapter's items in order, and pullUp plays the drag that loads the next page.
 */
package com.bravovio.mcd.riders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.bean.HorsemanInfoData;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.horsemanManage.HorsemanInfoActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RiderListTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void theOwnRecordComesFirstPagesLoadOnAndARiderOpens() {
        // Adds 22 riders with hIds 6000 to 6021 to store 302; together with the existing riders,
        // the list reaches 28 once every page is in.
        for (int i = 0; i < 22; i++) {
            JsonObject rider = JsonParser.parseString("{horsemanRole: 1, tokenId: 10, status: 1, storeIds: [302]}").getAsJsonObject();
            rider.addProperty("hId", 6000 + i);
            rider.addProperty("name", "新骑手" + i);
            stub.server.state.list("accounts").add(rider);
        }
        MainNavigationActivity main = Docs.login("store01");
        ListView list = Docs.riderList(main);
        // The first page shows 21 rows, with the manager's own record at the top and its self flag
        // visible.
        assertEquals(21, list.getAdapter().getCount());
        View own = list.getAdapter().getView(0, null, list);
        assertEquals("李店长", Docs.text(own, R.id.name));
        assertEquals(View.VISIBLE, own.findViewById(R.id.is_self_flag).getVisibility());

        pullUp(list);
        // The second pull brings the count to 28; a third one finds nothing more, so only the
        // toast appears and the count stays the same.
        TestSupport.idleUntil(() -> list.getAdapter().getCount() == 28);
        pullUp(list);
        TestSupport.idleUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(28, list.getAdapter().getCount());

        Docs.tap(Docs.row(list, "王小骑").findViewById(R.id.btn_operation));
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(HorsemanInfoActivity.class.getName(), opened.getComponent().getClassName());
        // The record screen is requested with areaId 1001 and editing allowed; only the intent is
        // checked, and the screen is not started.
        assertEquals(1001, opened.getIntExtra("areaId", 0));
        assertTrue(opened.getBooleanExtra("edtAble", false));
    }

    @Test
    public void theStoreFilterHoldsWhileOneOfTheCardFiltersApplies() {
        // Three cards are seeded so that each card filter below has one matching rider: a health
        // card awaiting review, a NAT card with weight 3 and a vaccine card with weight 2.
        Docs.rider(stub, 1002).add("healthCard", JsonParser.parseString("{examineStatus: 2}"));
        Docs.rider(stub, 1003).add("natCard", JsonParser.parseString("{id: 9, weight: 3}"));
        Docs.rider(stub, 1022).add("vaccinationCard", JsonParser.parseString("{id: 8, weight: 2}"));
        MainNavigationActivity main = Docs.login("store01");
        ListView list = Docs.riderList(main);
        assertEquals(Arrays.asList("李店长", "王小骑", "张小跑", "孙小休", "陈满单", "周快跑"), names(list));

        Docs.tap(main, R.id.item_filtrate_store);
        Docs.chooseStore(main, 302);
        assertEquals("闵行七宝店", Docs.text(main, R.id.store_value));
        // Store 302 keeps four of the six riders, and the manager's own record stays first here
        // and in every list below.
        TestSupport.idleUntil(() -> names(list).equals(Arrays.asList("李店长", "张小跑", "孙小休", "周快跑")));

        // Health index 1 leaves only the rider with the pending health card.
        Docs.pick(main, R.id.item_health_select, 1);
        TestSupport.idleUntil(() -> names(list).equals(Arrays.asList("李店长", "张小跑")));
        assertEquals("健康证待审核", Docs.text(Docs.row(list, "张小跑"), R.id.health_flag_value));

        // Choosing a NAT filter resets the health filter to all, so only one card filter applies
        // at a time while store 302 still holds; index 4 matches the NAT card with weight 3.
        Docs.pick(main, R.id.item_nat_select, 4);
        TestSupport.idleUntil(() -> names(list).equals(Arrays.asList("李店长", "孙小休")));
        assertEquals("全部", Docs.text(main, R.id.health_selected_value));
        assertEquals("核酸：审核未通过", Docs.text(Docs.row(list, "孙小休"), R.id.tv_nat_status));

        // Vaccine index 3 likewise resets the NAT filter, and it matches the vaccine card with
        // weight 2.
        Docs.pick(main, R.id.item_vaccine_select, 3);
        TestSupport.idleUntil(() -> names(list).equals(Arrays.asList("李店长", "周快跑")));
        assertEquals("全部", Docs.text(main, R.id.nat_selected_value));
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((HorsemanInfoData) list.getAdapter().getItem(i)).horsemanName);
        }
        return names;
    }

    /** Scrolls to the end of the list, drags its SpringView up past the footer and lets go. */
    static void pullUp(ListView list) {
        // Selecting the last row scrolls the list to its end, which the drag needs in order to
        // count as a pull for more.
        list.setSelection(list.getAdapter().getCount() - 1);
        TestSupport.settle();
        long t = SystemClock.uptimeMillis();
        // The drag goes down at y 1500, makes a short move, then a long move to y 10, and
        // releases; the events are 50 ms apart, all at x 50.
        float[] ys = {1500, 1400, 10, 10};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0);
            ((View) list.getParent()).dispatchTouchEvent(event);
            event.recycle();
        }
    }
}
