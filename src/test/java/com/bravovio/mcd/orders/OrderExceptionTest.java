/*
 * Covers the order exception flows: marking an order in delivery as an exception, applying for a
 * manual close with a photo, and transferring a waiting order from its detail. exceptionMenu opens
 * the exception menu from a delivering order's detail and returns once its remaining-count label
 * has loaded. tapItem lays out the RecyclerView by hand so that its item views exist. Outcomes are
 * checked against the stub server's order JSON and its stored files.
 */
package com.bravovio.mcd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.MarkAbnormalDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.orderDetail.OrderDetailActivity;
import com.bravovio.mcd.module.orderDetail.orderException.OrderExceptionActivity;
import com.bravovio.mcd.module.orderDetail.orderException.OrderExceptionListActivity;
import com.bravovio.mcd.module.orderSystem.OrdersWaitFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderExceptionTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /** The exception menu of an order in delivery, opened from its detail. */
    private OrderExceptionListActivity exceptionMenu(int orderId) {
        // The order must be in delivery, so the detail is opened from the delivering tab.
        MainNavigationActivity main = Riders.onDuty(stub.server);
        OrderDetailActivity detail = Riders.detail(main, Riders.delivering(main), orderId);
        detail.findViewById(R.id.btn_exception).performClick();
        OrderExceptionListActivity menu = Robolectric.buildActivity(OrderExceptionListActivity.class,
                Riders.started(detail, OrderExceptionListActivity.class)).setup().get();
        // The label appears only after the menu's data arrives, so waiting for it with a remaining
        // count of 3 ensures the items are loaded.
        TestSupport.idleUntil(() -> ((TextView) menu.findViewById(R.id.lave)).getText().toString().equals("处理类型（剩余3次）"));
        return menu;
    }

    private static void tapItem(Activity menu, int position) {
        RecyclerView items = menu.findViewById(R.id.recyclerView);
        // Without a measure and layout pass the RecyclerView creates no item views and getChildAt
        // would return null; laying out into a 1000 by 2000 box lets the few items all be
        // attached.
        items.measure(0, 0);
        items.layout(0, 0, 1000, 2000);
        // The position is a child index, which matches the adapter position here because the list
        // has just been laid out from its top.
        items.getChildAt(position).findViewById(R.id.parent).performClick();
    }

    @Test
    public void riderMarksAnOrderInDeliveryAsAnException() {
        // store 301 lets orders in delivery be marked (as store management saves it)
        stub.server.state.find("storeSettings", "storeId", 301).addProperty("allowMarkExceptionInDelivery", 1);
        // With the store setting on, the menu has a second item, at index 1, that marks the order.
        OrderExceptionListActivity menu = exceptionMenu(5002);
        tapItem(menu, 1);
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MarkAbnormalDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ensure).performClick();
        // Confirming the mark dialog closes the menu once the server has saved the mark.
        TestSupport.idleUntil(menu::isFinishing);
        JsonObject order = Riders.order(stub.server, 5002);
        assertEquals(1, order.get("isException").getAsInt());
        // The note saved is the text of the reason chosen in the dialog.
        assertEquals("顾客电话无人接听", order.get("exceptionNote").getAsString());
    }

    @Test
    public void riderAppliesForAManualCloseWithAPhoto() {
        // Granting these up front keeps runtime permission requests out of the photo step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Registers a placeholder camera activity with an ACTION_IMAGE_CAPTURE filter so package
        // manager lookups find an app for the capture intent; the default category is added
        // because startActivity matches implicit intents against CATEGORY_DEFAULT.
        ComponentName cameraApp = new ComponentName("com.example.camera", "com.example.camera.Capture");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(cameraApp);
        IntentFilter capturing = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capturing.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(cameraApp, capturing);
        OrderExceptionListActivity menu = exceptionMenu(5002);
        // store 301's seed settings don't let orders in delivery be marked: only 申请关单
        assertEquals(1, ((RecyclerView) menu.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The only item left is the manual close application.
        tapItem(menu, 0);
        OrderExceptionActivity apply = Robolectric.buildActivity(OrderExceptionActivity.class,
                Riders.started(menu, OrderExceptionActivity.class)).setup().get();
        // The application screen shows the order number of 5002.
        assertEquals("DD20261216002", ((TextView) apply.findViewById(R.id.order_num_name)).getText().toString());

        apply.findViewById(R.id.picture).performClick();
        // The tap on the picture view starts a capture for a result, which Riders.startedForResult
        // picks from the queue.
        Intent capture = Riders.startedForResult(apply, MediaStore.ACTION_IMAGE_CAPTURE).intent;
        // The result carries a Bitmap under "data", the thumbnail extra a camera app returns when
        // it is given no output address.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        shadowOf(apply).receiveResult(capture, Activity.RESULT_OK, photo);
        View agree = apply.findViewById(R.id.btn_agree);
        // The agree button is selected once the photo is in; it is tapped only after that.
        TestSupport.idleUntil(agree::isSelected);
        agree.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_action).performClick();
        TestSupport.idleUntil(apply::isFinishing);
        // Submitting closes the application screen and then the menu.
        TestSupport.idleUntil(menu::isFinishing);
        JsonObject application = Riders.order(stub.server, 5002).getAsJsonObject("manualApply");
        // The server stores the uploaded photo under the ManualHandleOrderPic prefix and records
        // that reference as imgUrl.
        assertTrue(application.get("imgUrl").getAsString().startsWith("ManualHandleOrderPic/"));
        assertNotNull(stub.server.state.find("files", "ref", application.get("imgUrl").getAsString()));
    }

    @Test
    public void riderTransfersAWaitingOrderFromItsDetail() {
        // forwardOrder 1 on the order is what this test sets to show the transfer button.
        Riders.order(stub.server, 5004).addProperty("forwardOrder", 1);
        MainNavigationActivity main = Riders.onDuty(stub.server);
        OrderDetailActivity detail = Riders.detail(main, Riders.list(Riders.tab(main, OrdersWaitFragment.class)), 5004);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_transfer).getVisibility());
        detail.findViewById(R.id.btn_transfer).performClick();
        // Confirms the transfer in the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestSupport.idleUntil(detail::isFinishing);
        assertTrue(ShadowToast.showedToast(detail.getString(R.string.turn_single_successful)));
        // After the transfer the server clears the order's rider, leaving horsemanId 0.
        assertEquals(0, Riders.order(stub.server, 5004).get("horsemanId").getAsInt());
    }
}
