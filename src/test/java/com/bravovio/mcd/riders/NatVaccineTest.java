/*
 * Exercises the NAT and vaccine screens as store01 for one fixed rider row in the list. The NAT
 * test uploads a report, passes it, uploads a replacement from the detail screen and rejects it,
 * and checks that the card id stays the same while its picture URL changes. The vaccine test goes
 * through the rider record screen instead of the list. Two more tests cover a gallery picture
 * chosen last and a failed picture upload. The private open helper taps that rider's NAT status,
 * so the screen it opens depends on the card's state: the upload screen when there is no card, the
 * detail screen once there is one.
 */
package com.bravovio.mcd.riders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.horsemanManage.HorsemanInfoActivity;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.nat.UploadNATActivity;
import com.bravovio.mcd.module.vaccine.UploadVaccineActivity;
import com.bravovio.mcd.module.vaccine.VaccineDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NatVaccineTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void aNatReportIsUploadedPassedThenReplacedAndRejected() throws Exception {
        MainNavigationActivity main = Docs.login("store01");
        ListView list = Docs.riderList(main);
        // With no NAT card the row reads as not uploaded, so tapping the status opens the upload
        // screen rather than the detail.
        assertEquals("核酸：未上传", natStatus(list));
        UploadNATActivity upload = open(main, list, UploadNATActivity.class);
        Docs.photoByCamera(upload, R.id.uploading);
        AddRiderTest.natForm(upload);
        Docs.back(main, upload);
        // The row switches to awaiting review only after the list has reloaded from the server.
        TestSupport.idleUntil(() -> "核酸：待审核".equals(natStatus(list)));
        JsonObject rider = Docs.rider(stub, 1002);
        String url = rider.getAsJsonObject("natCard").get("cardUrl").getAsString();
        // Here the whole host prefix is cut from the card URL to get the uploaded file's ref.
        assertNotNull(stub.server.state.find("files", "ref", url.replace("http://oss-prod.example/", "")));
        // The id is kept so that the end of the test can show the rejected replacement updated
        // this same card.
        int cardId = rider.getAsJsonObject("natCard").get("id").getAsInt();

        // the report is valid through today: once passed it is about to expire
        NATDetailActivity detail = open(main, list, NATDetailActivity.class);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // natForm leaves both date wheels at today, so the test date and the end of validity both
        // read today.
        assertEquals("待审核|" + today + "|" + today, Docs.texts(detail, R.id.tv_status, R.id.selected_time, R.id.selected_validity));
        HealthCardTest.showsThePhoto(detail);
        Docs.tap(detail, R.id.btn_pass);
        Docs.back(main, detail);
        // A validity that ends today makes a passed report show as about to expire.
        TestSupport.idleUntil(() -> "核酸：即将过期".equals(natStatus(list)));

        // a new report of the same card goes back to review; rejected, it says why
        NATDetailActivity passed = open(main, list, NATDetailActivity.class);
        // A passed report shows no pass/reject row; its submit button opens a new upload for the
        // same card.
        assertEquals(View.GONE, passed.findViewById(R.id.item_check).getVisibility());
        Docs.tap(passed, R.id.btn_submit);
        upload = Docs.open(passed, UploadNATActivity.class);
        Docs.photoByCamera(upload, R.id.uploading);
        AddRiderTest.natForm(upload);
        // The upload's result goes to the detail screen it was opened from, which then reloads and
        // reads as awaiting review.
        Docs.back(passed, upload);
        TestSupport.idleUntil(() -> "待审核".equals(Docs.text(passed, R.id.tv_status)));
        Docs.tap(passed, R.id.btn_reject);
        Docs.back(main, passed);
        TestSupport.idleUntil(() -> "核酸：审核未通过".equals(natStatus(list)));
        NATDetailActivity rejected = open(main, list, NATDetailActivity.class);
        // The rejected report's detail shows the reason text.
        assertEquals("信息与照片不符", Docs.text(rejected, R.id.tv_reason));
        // The id is the same but the URL is new, so the replacement updated the existing card
        // instead of adding another one.
        assertEquals(cardId, rider.getAsJsonObject("natCard").get("id").getAsInt());
        assertNotEquals(url, rider.getAsJsonObject("natCard").get("cardUrl").getAsString());
    }

    @Test
    public void aVaccineRecordIsUploadedFromTheRiderRecordAndRejected() throws Exception {
        MainNavigationActivity main = Docs.login("store01");
        ListView list = Docs.riderList(main);
        // The row's operation button opens the rider record, where the vaccine row still reads as
        // not uploaded.
        Docs.tap(Docs.row(list, "张小跑").findViewById(R.id.btn_operation));
        HorsemanInfoActivity info = Docs.open(main, HorsemanInfoActivity.class);
        assertEquals("未上传", Docs.text(info, R.id.vaccine_value));

        Docs.tap(info, R.id.item_vaccine_select);
        UploadVaccineActivity upload = Docs.open(info, UploadVaccineActivity.class);
        Docs.photoByCamera(upload, R.id.uploading);
        AddRiderTest.vaccineForm(upload, 0, 1);
        Docs.back(info, upload);
        TestSupport.idleUntil(() -> "待审核".equals(Docs.text(info, R.id.vaccine_value)));

        Docs.tap(info, R.id.item_vaccine_select);
        VaccineDetailActivity detail = Docs.open(info, VaccineDetailActivity.class);
        // Done index 0 shows as no and dose index 1 as the second dose; the city reads as the
        // first province and its first city.
        assertEquals("待审核|否|第 2 针|北京市 北京市",
                Docs.texts(detail, R.id.tv_status, R.id.selected_finish, R.id.selected_needle, R.id.selected_city));
        Docs.tap(detail, R.id.btn_reject);
        Docs.back(info, detail);
        TestSupport.idleUntil(() -> "未通过".equals(Docs.text(info, R.id.vaccine_value)));

        Docs.tap(info, R.id.btn_back);
        Docs.back(main, info);
        // Leaving the record hands its result to the list, which reloads and shows the rejected
        // vaccine status in the row.
        TestSupport.idleUntil(() -> "疫苗：审核未通过".equals(Docs.text(Docs.row(list, "张小跑"), R.id.tv_vaccine_status)));
    }

    /** A picture from the gallery chosen after the dates, as the last step, lets the form be sent. */
    @Test
    public void aGalleryPictureChosenLastEnablesSubmit() throws Exception {
        MainNavigationActivity main = Docs.login("store01");
        ListView list = Docs.riderList(main);
        UploadNATActivity nat = open(main, list, UploadNATActivity.class);
        // The city and dates are picked first and the gallery picture last; submit must then
        // become enabled by itself.
        Docs.pick(nat, R.id.item_selected_city, 0);
        Docs.pick(nat, R.id.item_selected_date, -1);
        Docs.pick(nat, R.id.item_validity, -1);
        Docs.photoFromGallery(nat, R.id.uploading);
        // Submit is enabled only after the picture arrives, which happens asynchronously, so the
        // test waits for it instead of tapping at once.
        TestSupport.idleUntil(() -> nat.findViewById(R.id.btn_submit).isEnabled());
        Docs.tap(nat, R.id.btn_submit);
        Docs.back(main, nat);
        TestSupport.idleUntil(() -> "核酸：待审核".equals(natStatus(list)));

        Docs.tap(Docs.row(list, "张小跑").findViewById(R.id.btn_operation));
        HorsemanInfoActivity info = Docs.open(main, HorsemanInfoActivity.class);
        Docs.tap(info, R.id.item_vaccine_select);
        UploadVaccineActivity vaccine = Docs.open(info, UploadVaccineActivity.class);
        // The vaccine screen follows the same order, with only the date picked before the gallery
        // picture, and the test ends once submit is enabled.
        Docs.pick(vaccine, R.id.item_selected_date, -1);
        Docs.photoFromGallery(vaccine, R.id.uploading);
        TestSupport.idleUntil(() -> vaccine.findViewById(R.id.btn_submit).isEnabled());
    }

    /** The picture's upload failing (the server gone) closes the loading dialog with the app's message. */
    @Test
    public void aFailedPictureUploadClosesTheLoading() throws Exception {
        MainNavigationActivity main = Docs.login("store01");
        UploadNATActivity upload = open(main, Docs.riderList(main), UploadNATActivity.class);
        Docs.photoByCamera(upload, R.id.uploading);
        Docs.pick(upload, R.id.item_selected_city, 0);
        Docs.pick(upload, R.id.item_selected_date, -1);
        Docs.pick(upload, R.id.item_validity, -1);
        // The server is stopped only after the form is complete, so submit proceeds as far as the
        // picture upload and that upload fails.
        stub.server.stop();
        Docs.tap(upload, R.id.btn_submit);
        TestSupport.idleUntil(() -> ShadowToast.showedToast("图片上传失败，请重试"));
        // Robolectric keeps every dialog ever shown in this list, so each one is checked for being
        // a loading dialog that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof LoadingProgressDialog && dialog.isShowing());
        }
    }

    /**
     * Looks the row up again on each call, so the text reflects the latest list reload.
     */
    private static String natStatus(ListView list) {
        return Docs.text(Docs.row(list, "张小跑"), R.id.tv_nat_status);
    }

    /** Taps 张小跑's NAT status in the list; the screen it opens. */
    private static <T extends android.app.Activity> T open(MainNavigationActivity main, ListView list, Class<T> screen) {
        Docs.tap(Docs.row(list, "张小跑").findViewById(R.id.tv_nat_status));
        return Docs.open(main, screen);
    }
}
