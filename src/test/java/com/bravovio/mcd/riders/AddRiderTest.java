/*
 * Drives the add-rider form end to end as store01: fills name and phone, picks role, source,
 * delivery type and store, fills the ID card, NAT and vaccine sub-screens, and submits. Each
 * sub-screen is opened from the intent the form started last, and its result is handed back with
 * Docs.back, so the order open, fill, back must hold for each one. The test then reads the stub
 * server's state to check the stored account and that each picture reference exists among the
 * uploaded files, and finally checks that the new phone number can log in.
 */
package com.bravovio.mcd.riders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.module.horsemanManage.AddHorsemanActivity;
import com.bravovio.mcd.module.horsemanManage.SubmitIdcardInfoActivity;
import com.bravovio.mcd.module.nat.UploadNATActivity;
import com.bravovio.mcd.module.vaccine.UploadVaccineActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import stubserver.State;

@RunWith(RobolectricTestRunner.class)
public class AddRiderTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void aNewRiderIsAddedWithIdCardNatAndVaccineAndCanLogIn() throws Exception {
        // The rider list is loaded before adding so that the new row can be awaited in it after
        // submit.
        MainNavigationActivity main = Docs.login("store01");
        ListView list = Docs.riderList(main);
        Docs.tap(main, R.id.iv_horseman_manage_menu);
        AddHorsemanActivity add = Docs.open(main, AddHorsemanActivity.class);
        ((EditText) add.findViewById(R.id.edt_name)).setText("刘新来");
        ((EditText) add.findViewById(R.id.edt_phone)).setText("13911112222");
        // Index 0 of the role picker becomes roleId 11 in the stored account; index 1 of the
        // source picker becomes horsemanSource 2, and index 0 of the delivery type becomes
        // vehicleId 1.
        Docs.pick(add, R.id.item_role_permission, 0);
        Docs.pick(add, R.id.item_rider_source, 1);
        Docs.pick(add, R.id.item_delivery_type, 0);
        Docs.tap(add, R.id.item_store);
        // Store 301 is the one the store row then names and that is stored as storeIds [301].
        Docs.chooseStore(add, 301);
        assertEquals("普通骑手|众包骑手|电动车|徐汇漕宝路店",
                Docs.texts(add, R.id.role_permission_value, R.id.source_value, R.id.type_value, R.id.store_value));

        // the ID card: number and both sides photographed, uploaded to the image host on submit
        Docs.tap(add, R.id.item_id_card);
        SubmitIdcardInfoActivity idCard = Docs.open(add, SubmitIdcardInfoActivity.class);
        ((EditText) idCard.findViewById(R.id.edt_id_card)).setText("31010119900101123X");
        Docs.photoByCamera(idCard, R.id.iv_id_card_positive);
        Docs.photoByCamera(idCard, R.id.iv_id_card_back);
        Docs.tap(idCard, R.id.btn_submit);
        Docs.back(add, idCard);

        // the NAT report, handed back to this screen ("uploadNATReq") instead of being posted
        Docs.tap(add, R.id.item_nat);
        UploadNATActivity nat = Docs.open(add, UploadNATActivity.class);
        Docs.photoByCamera(nat, R.id.uploading);
        natForm(nat);
        Docs.back(add, nat);

        // the vaccine record ("uploadVaccineReq"), its photo from the gallery, saved and compressed in the background
        Docs.tap(add, R.id.item_vaccine);
        UploadVaccineActivity vaccine = Docs.open(add, UploadVaccineActivity.class);
        Docs.photoFromGallery(vaccine, R.id.uploading);
        // The gallery picture is compressed in the background, so the form is filled only once the
        // compressed file exists.
        TestSupport.idleUntil(() -> new File(vaccine.getExternalCacheDir(), "compress_localVaccine.jpg").exists());
        // Done index 1 and dose index 2 are stored below as vaccinated 1 and lastVaccinationTimes
        // 3, the dose index plus one.
        vaccineForm(vaccine, 1, 2);
        Docs.back(add, vaccine);
        // The three rows read as filled in only after each sub-screen's result has reached the
        // form.
        assertEquals("已填写|已填写|已填写", Docs.texts(add, R.id.id_card_value, R.id.nat_value, R.id.vaccine_value));

        Docs.tap(add, R.id.btn_submit);
        Docs.back(main, add);
        // The list reloads asynchronously after the form closes, so the account is read only once
        // the new row shows.
        TestSupport.idleUntil(() -> Docs.row(list, "刘新来") != null);
        State state = stub.server.state;
        JsonObject rider = state.find("accounts", "phone", "13911112222");
        assertEquals("[301]|11|2|1|31010119900101123X", rider.get("storeIds") + "|" + rider.get("roleId") + "|"
                + rider.get("horsemanSource") + "|" + rider.get("vehicleId") + "|" + rider.get("idCard").getAsString());
        assertNotNull(state.find("files", "ref", rider.get("idCardFrontUrl").getAsString()));
        assertNotNull(state.find("files", "ref", rider.get("idCardReverseUrl").getAsString()));
        JsonObject natCard = rider.getAsJsonObject("natCard");
        assertEquals(1, natCard.get("weight").getAsInt());
        String url = natCard.get("cardUrl").getAsString();
        // The NAT card holds a full URL while file refs are stored without the host, so the prefix
        // is cut before the lookup; the URL doubles as the failure message.
        assertNotNull(url, state.find("files", "ref", url.replace("http://oss-prod.example/rider/horseman/nat/", "rider/horseman/nat/")));
        JsonObject vaccineCard = rider.getAsJsonObject("vaccinationCard");
        assertEquals("1|1|3|北京市", vaccineCard.get("weight") + "|" + vaccineCard.get("vaccinated") + "|"
                + vaccineCard.get("lastVaccinationTimes") + "|" + vaccineCard.get("provinceName").getAsString());

        // The new account logs in with the password the fixtures use and lands on the main
        // navigation screen.
        assertEquals(MainNavigationActivity.class.getName(), TestSupport.login("13911112222", "123456").getComponent().getClassName());
    }

    /** The first province and its first city, today as test date and as last valid day, then submit. */
    static void natForm(UploadNATActivity nat) {
        Docs.pick(nat, R.id.item_selected_city, 0);
        Docs.pick(nat, R.id.item_selected_date, -1);
        Docs.pick(nat, R.id.item_validity, -1);
        Docs.tap(nat, R.id.btn_submit);
    }

    /** The first province and its first city, "done" and "last dose" as picked, today as the date, then submit. */
    static void vaccineForm(Activity vaccine, int done, int dose) {
        Docs.pick(vaccine, R.id.item_selected_city, 0);
        Docs.pick(vaccine, R.id.item_selected_finish, done);
        Docs.pick(vaccine, R.id.item_selected_needle, dose);
        Docs.pick(vaccine, R.id.item_selected_date, -1);
        Docs.tap(vaccine, R.id.btn_submit);
    }
}
