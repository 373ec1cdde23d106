/*
 * Drives the rider's delivery flow under Robolectric against a stub server. The JUnit rule
 * supplies the server, and each test seeds its in-memory state, taps real rows and activities,
 * then waits with TestSupport.idleUntil until the server shows the expected order status. One test
 * parks and then finishes order 5002. The other does a contactless finish, where the test plays
 * the camera app itself: it writes a JPEG to the file behind the capture intent's output address
 * and relays each activity's result back to the activity that started it. The rider's location is
 * set in GlobalVariable before each test.
 */
package com.bravovio.mcd.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.certificate.CameraActivity;
import com.bravovio.mcd.module.orderFinish.OrderFinishContactlessActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class DeliveryTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh stub server
     * and seeded state does not leak between tests.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Before
    public void atTheCustomerOf5002() {
        // These globals feed the location the app reports: the parking test expects the server to
        // record stopCarLat 31.175, the same value set here.
        GlobalVariable.lat = 31.175;
        GlobalVariable.lng = 121.410;
    }

    @Test
    public void riderParksThenFinishesTheDelivery() {
        // With openStopCar 1 on account 1001, set before onDuty logs in, the first tap on the
        // operate button parks order 5002 (status 9) instead of finishing it.
        stub.server.state.find("accounts", "hId", 1001).addProperty("openStopCar", 1);
        ListView list = Riders.delivering(Riders.onDuty(stub.server));
        Riders.waitForRow(list, 5002).findViewById(R.id.btn_operate).performClick();
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5002) == 9);
        // The 1e-9 tolerance compares the recorded latitude as a double.
        assertEquals(31.175, Riders.order(stub.server, 5002).get("stopCarLat").getAsDouble(), 1e-9);

        // Riders.row builds a fresh view from the adapter on each poll, so the wait sees the
        // button switch to the finish label once the park is reflected in the list.
        TestSupport.idleUntil(() -> ((TextView) Riders.row(list, 5002).findViewById(R.id.btn_operate)).getText()
                .toString().equals(list.getContext().getString(R.string.haved_delivery)));
        Riders.row(list, 5002).findViewById(R.id.btn_operate).performClick();
        // Confirms the finish dialog that the second tap opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5002) == 100);
        // A finished order (status 100) drops out of the delivering list, so the row lookup
        // returns null.
        TestSupport.idleUntil(() -> Riders.row(list, 5002) == null);
    }

    @Test
    public void contactlessFinishSendsThePhotoTakenWithTheCamera() throws Exception {
        // canNoTouchDelivery 1 on the order is what this test sets up to get the contactless
        // button.
        Riders.order(stub.server, 5002).addProperty("canNoTouchDelivery", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainNavigationActivity main = Riders.onDuty(stub.server);
        ListView list = Riders.delivering(main);

        // the contactless button works once the customer was called
        Riders.waitForRow(list, 5002).findViewById(R.id.btn_customer_phone).performClick();
        Riders.row(list, 5002).findViewById(R.id.btn_operate_contactless).performClick();
        // Robolectric only queues started activities, so the test takes the queued intent and
        // builds the contactless screen from it; the same pattern repeats for the camera screen.
        Intent toContactless = shadowOf(main).getNextStartedActivityForResult().intent;
        OrderFinishContactlessActivity contactless = Robolectric.buildActivity(OrderFinishContactlessActivity.class, toContactless).setup().get();

        contactless.findViewById(R.id.uploading).performClick();
        Intent toCamera = shadowOf(contactless).getNextStartedActivityForResult().intent;
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // Riders.startedForResult drains the queue and keeps the last intent with the capture
        // action.
        Intent capture = Riders.startedForResult(camera, MediaStore.ACTION_IMAGE_CAPTURE).intent;
        // the camera app writes the picture to the file behind the FileProvider address it was given
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is named after the last path segment of the output URI and placed under the
        // app's external files directory, where the test expects the FileProvider address to
        // point.
        try (OutputStream out = new FileOutputStream(new File(camera.getExternalFilesDir(null), output.getLastPathSegment()))) {
            // A 64 by 48 bitmap compressed to JPEG at quality 90 gives a small but real picture
            // file.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data, as a camera app that wrote to EXTRA_OUTPUT returns it.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        TestSupport.idleUntil(camera::isFinishing);
        // Activities built separately are not linked, so the camera screen's result code and
        // intent are handed to the contactless screen by hand once the camera screen finishes.
        shadowOf(contactless).receiveResult(toCamera, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        ((CheckBox) contactless.findViewById(R.id.cb_all)).setChecked(true);
        // Submitting only after cb_all is checked.
        contactless.findViewById(R.id.btn_submit).performClick();
        TestSupport.idleUntil(contactless::isFinishing);
        // Relays the contactless screen's result to the main screen, which then completes the
        // order on the server.
        shadowOf(main).receiveResult(toContactless, shadowOf(contactless).getResultCode(), shadowOf(contactless).getResultIntent());
        TestSupport.idleUntil(() -> Riders.status(stub.server, 5002) == 100);
        String picture = Riders.order(stub.server, 5002).get("mealPictureUri").getAsString();
        // The upload is stored under the contactless folder, followed by the name the server saved
        // in mealPictureUri.
        assertNotNull(stub.server.state.find("files", "ref", "rider/horseman/contactless/" + picture));
    }
}
