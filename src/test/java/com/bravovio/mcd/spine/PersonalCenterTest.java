/*
 * Opens the personal centre of a logged-in account through open(), which also keeps the server's
 * account record in rider. The tests then check password and name changes against that record,
 * document states derived from edited server data, and the help and learning web pages served by
 * the study host. changePassword returns the toast that answers one attempt, and opened checks the
 * request code of the screen a document entry started.
 */
package com.bravovio.mcd.spine;

import static com.bravovio.mcd.spine.Spine.string;
import static com.bravovio.mcd.spine.Spine.tap;
import static com.bravovio.mcd.spine.Spine.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.certificate.CertificateDetailActivity;
import com.bravovio.mcd.module.learn.LearnWebActivity;
import com.bravovio.mcd.module.nat.NATDetailActivity;
import com.bravovio.mcd.module.vaccine.UploadVaccineActivity;
import com.bravovio.mcd.net.util.JsonUitls;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /**
     * Both fields are set by open(), so each test must call open() before it uses them.
     */
    private MainNavigationActivity main;
    /**
     * This is the live server-side record, so changes the app makes through the server can be read
     * from it directly.
     */
    private JsonObject rider;

    /** Changing the password: a wrong old one and a mismatch are refused; the new one then logs in. */
    @Test
    public void changePassword() {
        open("rider01");
        // A wrong old password is refused with the server's text. A mismatched confirmation is
        // refused with the app's own string, and the form keeps its old password field until a
        // change succeeds.
        assertEquals("原密码错误", changePassword("111111", "abcdef", "abcdef"));
        assertEquals(string(R.string.password_not_same), changePassword("123456", "abcdef", "abcdeg"));
        assertEquals(string(R.string.update_password_success), changePassword("123456", "abcdef", "abcdef"));
        assertEquals("", ((EditText) main.findViewById(R.id.et_old_password)).getText().toString());
        // The server stores the MD5 of the new password, and a fresh login with it reaches the
        // main screen.
        assertEquals(JsonUitls.md5("abcdef"), rider.get("passwordMd5").getAsString());
        assertEquals(MainNavigationActivity.class.getName(), TestSupport.login("rider01", "abcdef").getComponent().getClassName());
    }

    /** Changing the name: the server keeps it, the page and the menu show it. */
    @Test
    public void changeName() {
        open("rider01");
        tap(R.id.item_name);
        ((EditText) Spine.view(R.id.store_edit_text)).setText("王大骑");
        tap(R.id.btn_ok);
        // The server's copy changes first. The page label follows once the answer arrives, then
        // the menu label and the stored name.
        TestSupport.idleUntil(() -> "王大骑".equals(rider.get("name").getAsString()));
        TestSupport.idleUntil(() -> "王大骑".equals(((TextView) main.findViewById(R.id.tv_name)).getText().toString()));
        assertEquals("王大骑", ((TextView) main.findViewById(R.id.tv_horsename)).getText().toString());
        assertEquals("王大骑", AccountInfoManager.getName());
    }

    /** The own documents show their state from the server and open the screen that state calls for. */
    @Test
    public void documentStatesOpenTheirScreens() {
        JsonObject account = stub.server.state.find("accounts", "loginName", "rider01");
        // Ten days ahead is 10 × 24 × 3600 × 1000 = 864,000,000 ms, and the trailing L makes the
        // last multiplication long. An expiry that close shows expiring_soon.
        String soon = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 10 * 24 * 3600 * 1000L));
        account.getAsJsonObject("healthCard").addProperty("expiredTime", soon);
        // A natCard weight of 3 shows no_pass, and a missing vaccinationCard shows not_uploaded.
        account.getAsJsonObject("natCard").addProperty("weight", 3);
        account.remove("vaccinationCard");
        open("rider01");
        // The document states arrive asynchronously, so the test waits for one of them before
        // reading the other two.
        TestSupport.idleUntil(() -> string(R.string.no_pass).equals(text(R.id.tv_nat_status)));
        assertEquals(string(R.string.expiring_soon), text(R.id.tv_health_card_status));
        assertEquals(string(R.string.not_uploaded), text(R.id.tv_vaccine_status));

        tap(R.id.item_health_card);
        // Each document entry starts its screen for a result, using the request code the main
        // screen uses to refresh that document.
        assertEquals(CertificateDetailActivity.class.getName(), opened(MainNavigationActivity.REQUEST_CODE_SETTING_REFRESH));
        tap(R.id.item_nat);
        assertEquals(NATDetailActivity.class.getName(), opened(MainNavigationActivity.REQUEST_CODE_SETTING_NAT_REFRESH));
        tap(R.id.item_vaccine);
        assertEquals(UploadVaccineActivity.class.getName(), opened(MainNavigationActivity.REQUEST_CODE_SETTING_VACCINE_REFRESH));
    }

    /** Help shows the study host's tutorial (back steps back in it); the learning entry opens the rider's study page. */
    @Test
    public void helpAndLearningPagesComeFromTheStudyHost() {
        // rider03 is an account whose learning entry is visible.
        open("rider03");
        Spine.menu(main, R.id.btn_help);
        WebView help = (WebView) Spine.view(R.id.web_view);
        assertEquals("http://study-prod.example/tutorial", shadowOf(help).getLastLoadedUrl());
        // The stub study host has to serve the tutorial page containing the app's tutorial title.
        assertTrue(Spine.get("http://study-prod.example/tutorial")[1].contains(string(R.string.tutorial)));
        // Only when the web view reports it can go back does the back key step back inside the
        // page instead of leaving; onKeyDown then returns true after exactly one goBack.
        shadowOf(help).setCanGoBack(true);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(help).getGoBackInvocations());

        assertEquals(View.VISIBLE, main.findViewById(R.id.menu_learning_progression).getVisibility());
        Spine.menu(main, R.id.btn_learning_progression);
        Intent learn = shadowOf(main).getNextStartedActivity();
        assertEquals(LearnWebActivity.class.getName(), learn.getComponent().getClassName());
        LearnWebActivity page = Robolectric.buildActivity(LearnWebActivity.class, learn).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
        // The study page URL carries the current token as a query parameter.
        assertEquals("http://study-prod.example/?token=" + AccountInfoManager.getToken(), url);
        // Fetching that URL answers 200 with a page naming the rider, while an unknown token gets
        // 401.
        String[] answer = Spine.get(url);
        assertEquals("200", answer[0]);
        assertTrue(answer[1].contains("孙小休"));
        assertEquals("401", Spine.get("http://study-prod.example/?token=nobody")[0]);
    }

    private void open(String name) {
        main = TestSupport.loginAndOpen(MainNavigationActivity.class, name, "123456").get();
        rider = stub.server.state.find("accounts", "loginName", name);
        Spine.menu(main, R.id.btn_personal_center);
    }

    /**
     * Fills the three password fields, taps update and returns the toast that answers the tap.
     */
    private String changePassword(String old, String password, String confirm) {
        ((EditText) Spine.view(R.id.et_old_password)).setText(old);
        ((EditText) Spine.view(R.id.et_new_password)).setText(password);
        ((EditText) Spine.view(R.id.et_confirm_password)).setText(confirm);
        // Settling twice lets work queued while the fields change, and any work that work queues
        // in turn, run before the tap.
        TestSupport.settle();
        TestSupport.settle();
        // The toast is reset so that only the answer to this attempt is returned.
        ShadowToast.reset();
        Spine.view(R.id.btn_update_password).performClick();
        TestSupport.idleUntil(() -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Takes the next screen started for a result, checks its request code and returns its class
     * name.
     */
    private String opened(int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        return started.intent.getComponent().getClassName();
    }
}
