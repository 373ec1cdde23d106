package com.bravovio.mcd.spine;

import static com.bravovio.mcd.spine.Spine.string;
import static com.bravovio.mcd.spine.Spine.tap;
import static com.bravovio.mcd.spine.Spine.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.module.user.LoginActivity;
import com.bravovio.mcd.service.UpdateService;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartChecksTest {

    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    /** A newer published version is offered at start; "下载" starts UpdateService, which fetches it and opens the installer. */
    @Test
    public void newVersionIsOfferedAndDownloaded() throws Exception {
        JsonObject version = new JsonObject();
        version.addProperty("versionCode", 34100);
        version.addProperty("version", "3.41.00");
        version.addProperty("mandatory", false);
        version.addProperty("file", "horseman_3.41.00.apk");
        version.addProperty("apkSize", 150000);
        stub.server.state.list("appVersions").add(version);

        Spine.autoLogin("rider01");
        Spine.restart();
        assertEquals(string(R.string.discover_new_version), text(R.id.title));
        assertEquals(string(R.string.tips_update, "3.41.00"), text(R.id.message));
        assertEquals(string(R.string.not_update), text(R.id.negativeButton));
        tap(R.id.positiveButton);

        Intent download = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            download = UpdateService.class.getName().equals(i.getComponent().getClassName()) ? i : download;
        }
        assertEquals("https://img-prod.example/download/horseman_3.41.00.apk", download.getStringExtra("downUrl"));
        UpdateService service = Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1).get();
        Intent[] install = new Intent[1];
        TestSupport.idleUntil(() -> (install[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(service.getExternalFilesDir(null), "horseman_3.41.00.apk");
        byte[] bytes = Files.readAllBytes(apk.toPath());
        assertEquals(150000, bytes.length);
        assertArrayEquals("PK\u0003\u0004horseman 3.41.00".getBytes("UTF-8"), Arrays.copyOf(bytes, 20));
    }

    /** The config refresh at start brings the server's changes; an unread agreement is shown and accepted after 60 s. */
    @Test
    public void configIsRefreshedAndTheAgreementAccepted() {
        Spine.autoLogin("rider01");
        JsonObject rider = stub.server.state.find("accounts", "loginName", "rider01");
        rider.addProperty("agreementRead", false);
        rider.addProperty("name", "王大骑");
        Spine.restart();
        TestSupport.idleUntil(() -> Spine.find(R.id.login_button) != null);
        assertEquals("王大骑", AccountInfoManager.getName());

        WebView web = (WebView) Spine.view(R.id.webview);
        assertEquals("https://rider-portal.example/agreement/rider.html?token=" + AccountInfoManager.getToken(),
                shadowOf(web).getLastLoadedUrl());
        assertEquals("200", Spine.get(shadowOf(web).getLastLoadedUrl())[0]);
        assertFalse(Spine.view(R.id.login_button).isEnabled());
        assertTrue(text(R.id.login_button).startsWith("接受（"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("接受", text(R.id.login_button));
        assertTrue(Spine.view(R.id.login_button).isEnabled());
        assertFalse(rider.get("agreementRead").getAsBoolean());
        tap(R.id.login_button);
        TestSupport.idleUntil(() -> rider.get("agreementRead").getAsBoolean());
    }

    /** An account disabled meanwhile is sent back to the login screen by the config refresh at start. */
    @Test
    public void disabledAccountIsSentBackToTheLogin() {
        Spine.autoLogin("rider01");
        stub.server.state.find("accounts", "loginName", "rider01").addProperty("status", 0);
        MainNavigationActivity main = Spine.restart().get();
        Intent[] login = new Intent[1];
        TestSupport.idleUntil(() -> (login[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(LoginActivity.class.getName(), login[0].getComponent().getClassName());
        assertFalse(login[0].getBooleanExtra("show", true));
        assertEquals(string(R.string.the_account), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
        assertEquals(null, AccountInfoManager.getToken());
    }
}
