/*
 * Covers two health card flows against the stub server. First, rider01 opens its own passed card
 * from the personal centre and replaces it with a camera photo, then a gallery picture, a typed
 * number and the date as it opens. The test then checks the stored card, the uploaded file and
 * what the detail and personal centre show while review is pending. Second, four riders' cards are
 * seeded into the stub state before store01 logs in, so the list shows their flags; the manager
 * passes one, rejects another and opens an expired one. showsThePhoto is shared with the NAT
 * tests.
 */
package com.bravovio.mcd.riders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.certificate.CertificateDetailActivity;
import com.bravovio.mcd.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.mcd.module.certificate.UploadCertificateActivity;
import com.bravovio.mcd.util.FileUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class HealthCardTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void aRiderReplacesTheOwnHealthCardFromThePersonalCentre() throws Exception {
        MainNavigationActivity main = Docs.login("rider01");
        Docs.tap(main, R.id.btn_personal_center);
        TestSupport.idleUntil(() -> main.findViewById(R.id.item_health_card) != null);
        Docs.tap(main, R.id.item_health_card);
        CertificateDetailActivity detail = Docs.open(main, CertificateDetailActivity.class);
        // The card starts out as passed, with number HC1001 and its stored end date.
        assertEquals("已通过|HC1001|2036-12-31", Docs.texts(detail, R.id.tv_status, R.id.tv_health_num, R.id.selected_time));

        Docs.tap(detail, R.id.btn_submit);
        UploadCertificateActivity upload = Docs.open(detail, UploadCertificateActivity.class);
        Docs.photoByCamera(upload, R.id.uploading);
        // Index -1 leaves the date wheel where it opens, which the stored expiredTime below shows
        // to be today.
        Docs.pick(upload, R.id.item_selected_date, -1);
        ((EditText) upload.findViewById(R.id.edt_health_num)).setText("JK20260001");
        // a gallery picture in its place is sent once it is saved, and the photo no longer
        Docs.photoFromGallery(upload, R.id.uploading);
        // This first submit comes before the gallery picture has been compressed; the screen
        // answers with the toast asserted next and sends nothing.
        Docs.tap(upload, R.id.btn_submit);
        assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        // The compressed copy lands in the app's cache path; settle lets the screen take it up
        // before the second submit.
        TestSupport.idleUntil(() -> new File(FileUtils.getCacheSDPath(), "compress_localCertificate.jpg").exists());
        TestSupport.settle();
        Docs.tap(upload, R.id.btn_submit);
        Docs.back(detail, upload);

        // the new card waits for review; its picture went to the image host and comes back to the screen
        TestSupport.idleUntil(() -> "待审核".equals(Docs.text(detail, R.id.tv_status)));
        assertEquals("JK20260001", Docs.text(detail, R.id.tv_health_num));
        // The code is read from AccountInfoManager after the detail screen has reloaded the card;
        // the test only pins its value.
        assertEquals("-6014", AccountInfoManager.getHealthCardErrorCode());
        JsonObject saved = Docs.rider(stub, 1001).getAsJsonObject("healthCard");
        // The picked day is stored with a zero time, and examineStatus 2 is the same value the
        // manager test seeds for cards awaiting review.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 00:00:00|2",
                saved.get("expiredTime").getAsString() + "|" + saved.get("examineStatus"));
        assertNotNull(stub.server.state.find("files", "ref", saved.get("cardImageURL").getAsString()));
        // The photo is checked by its shape: the generated JPEG is 64 by 48, so it is wider than
        // tall.
        showsThePhoto(detail);

        Docs.tap(detail, R.id.btn_back);
        Docs.back(main, detail);
        // Leaving the detail hands its result to the personal centre, whose card row then also
        // reads as pending.
        TestSupport.idleUntil(() -> "待审核".equals(Docs.text(main, R.id.tv_health_card_status)));
    }

    @Test
    public void aManagerPassesOrRejectsPendingCardsAndSeesExpiry() {
        // Gson parses these lenient strings with unquoted keys and single quotes; riders 1002 and
        // 1003 both get a card awaiting review.
        String pending = "{examineStatus: 2, healthCardNumber: 'JK9', expiredTime: '2031-06-30 00:00:00', cardImageURL: ''}";
        card(1002, pending);
        card(1003, pending);
        // The date is ten days from now (10 times 86400000 ms), close enough that the list flags
        // that row as about to expire, while rider 1022's date is already past.
        card(1021, "{examineStatus: 1, expiredTime: '"
                + new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 10 * 86400000L)) + " 00:00:00'}");
        card(1022, "{examineStatus: 1, expiredTime: '2025-01-31 00:00:00'}");
        MainNavigationActivity main = Docs.login("store01");
        ListView list = Docs.riderList(main);
        assertEquals("健康证即将过期", Docs.text(Docs.row(list, "陈满单"), R.id.health_flag_value));

        HorsemanHealthCertificateActivity review = openCard(main, list, "张小跑", "健康证待审核");
        // A manager reviewing a rider's pending card gets pass and reject, but no submit button.
        assertEquals(View.GONE, review.findViewById(R.id.btn_submit).getVisibility());
        Docs.tap(review, R.id.btn_pass);
        Docs.back(main, review);
        TestSupport.idleUntil(() -> "查看健康证".equals(Docs.text(Docs.row(list, "张小跑"), R.id.health_flag_value)));

        review = openCard(main, list, "孙小休", "健康证待审核");
        Docs.tap(review, R.id.btn_reject);
        Docs.back(main, review);
        TestSupport.idleUntil(() -> "健康证审核未通过".equals(Docs.text(Docs.row(list, "孙小休"), R.id.health_flag_value)));
        // Reopened after the rejection, the screen shows the reason row and hides the pass/reject
        // row.
        review = openCard(main, list, "孙小休", "健康证审核未通过");
        assertEquals("未通过", Docs.text(review, R.id.tv_status));
        assertEquals(View.VISIBLE, review.findViewById(R.id.item_reason).getVisibility());
        assertEquals(View.GONE, review.findViewById(R.id.item_check).getVisibility());

        // Null skips the check of the flag text for the expired rider.
        review = openCard(main, list, "周快跑", null);
        assertEquals("已过期|2025-01-31", Docs.texts(review, R.id.tv_status, R.id.selected_time));
        assertEquals(View.GONE, review.findViewById(R.id.item_check).getVisibility());
    }

    private void card(int riderId, String card) {
        Docs.rider(stub, riderId).add("healthCard", JsonParser.parseString(card));
    }

    /** Taps the rider's health card status in the list (checking what it says, unless null) and opens the card. */
    private static HorsemanHealthCertificateActivity openCard(MainNavigationActivity main, ListView list, String name, String says) {
        // The flag view is both checked and tapped; text(flag, id) finds it because findViewById
        // also matches the view's own id.
        View flag = Docs.row(list, name).findViewById(R.id.health_flag_value);
        if (says != null) {
            assertEquals(says, Docs.text(flag, R.id.health_flag_value));
        }
        Docs.tap(flag);
        return Docs.open(main, HorsemanHealthCertificateActivity.class);
    }

    /** The screen's picture is the landscape photo downloaded, fitted to the view (the placeholder is square). */
    static void showsThePhoto(Activity screen) {
        ImageView picture = screen.findViewById(R.id.iv_certificate);
        TestSupport.idleUntil(() -> {
            Drawable shown = picture.getDrawable();
            // Only the bitmap's shape is checked, not its pixels: the placeholder is square, so
            // only the landscape download makes the width exceed the height.
            return shown instanceof BitmapDrawable
                    && ((BitmapDrawable) shown).getBitmap().getWidth() > ((BitmapDrawable) shown).getBitmap().getHeight();
        });
    }
}
