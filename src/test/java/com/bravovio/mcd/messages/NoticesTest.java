/*
 * Robolectric tests of the notice pages inside the message centre, and of NoticeDialog, which
 * lists must-read notices when the main screen starts or resumes. Notices live in the stub
 * server's notices list, keyed by notificationId, and the tests read readStatus there to confirm
 * that a click marked a notice read. noticeList locates the FragmentNotice page, switches its
 * inner pager to the wanted sub-page and waits for rows. Clicks start screens and reload the
 * pages, and the tests poll item counts until the reload shows. The dialog tests set
 * HorseManApplication.setNeedCheckNotice or ExitAppUtils.setHasNewNotice before a start or resume
 * so that the check for must-read notices runs again.
 */
package com.bravovio.mcd.messages;

import static com.bravovio.mcd.messages.MessageCenterTest.row;
import static com.bravovio.mcd.messages.MessageCenterTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bravovio.mcd.R;
import com.bravovio.mcd.TestSupport;
import com.bravovio.mcd.dialog.NoticeDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.certificate.HorsemanHealthCertificateActivity;
import com.bravovio.mcd.module.horsemanManage.HorsemanInfoActivity;
import com.bravovio.mcd.module.messagecenter.FragmentNotice;
import com.bravovio.mcd.module.messagecenter.MessageCenterActivity;
import com.bravovio.mcd.module.messagecenter.NoticeActivity;
import com.bravovio.mcd.module.messagecenter.notice.FragmentNoticeAll;
import com.bravovio.mcd.module.messagecenter.notice.FragmentNoticeNotify;
import com.bravovio.mcd.module.messagecenter.notice.FragmentNoticeOther;
import com.bravovio.mcd.module.messagecenter.notice.FragmentNoticeVerify;
import com.bravovio.mcd.util.ExitAppUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The notice pages and the notices that must be read at start. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    /**
     * A fresh stub server per test; its notices records are both seeded and inspected here.
     */
    @Rule
    public TestSupport.Server stub = new TestSupport.Server();

    @Test
    public void announcementOpensWithItsPicturesAndIsMarkedRead() {
        MessageCenterActivity centre = openNotices();
        ListView all = noticeList(centre, FragmentNoticeAll.class);
        // The All page holds six items for rider01's stub data.
        assertEquals(6, items(all));
        // an unread announcement with two pictures
        int index = indexOf(all, "元旦期间门店营业时间调整，请按新排班到店。");
        assertEquals(View.VISIBLE, row(all, index).findViewById(R.id.is_read).getVisibility());
        row(all, index).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        // After the open, the All page reloads with one item fewer (6 to 5), and notice 101's
        // readStatus becomes 1 on the server.
        TestSupport.idleUntil(() -> items(all) == 5);
        assertEquals(1, notice(101).get("readStatus").getAsInt());
        // the other pages were reloaded: the announcement now shows as read there
        ListView notify = noticeList(centre, FragmentNoticeNotify.class);
        // On the notify page the same notice stays listed, with its unread marker now GONE.
        TestSupport.idleUntil(() -> items(notify) == 2
                && row(notify, indexOf(notify, "元旦期间门店营业时间调整，请按新排班到店。")).findViewById(R.id.is_read).getVisibility() == View.GONE);

        // Built from the captured intent, so it shows that notice's data.
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, intent).setup().get();
        // Formatted with the same pattern in the default zone, so the expected text follows the
        // machine's time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1797382800000L)),
                ((TextView) screen.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("元旦期间门店营业时间调整，请按新排班到店。", ((TextView) screen.findViewById(R.id.tv_message)).getText().toString());
        RecyclerView pictures = screen.findViewById(R.id.rv_picture);
        assertEquals(2, pictures.getAdapter().getItemCount());
        // Tapping the second thumbnail opens the full-size photo_view.
        pictures.getChildAt(1).findViewById(R.id.picture).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.photo_view).getVisibility());
        // Back first closes the photo viewer instead of finishing the screen.
        screen.onBackPressed();
        assertEquals(View.GONE, screen.findViewById(R.id.photo_view).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void reviewNoticesLeadToTheRidersRecords() {
        MessageCenterActivity centre = openNotices();
        ListView all = noticeList(centre, FragmentNoticeAll.class);
        // 1: the account's own health card
        row(all, indexOf(all, "您的健康证审核未通过，请重新上传。")).performClick();
        Intent intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(HorsemanHealthCertificateActivity.class.getName(), intent.getComponent().getClassName());
        // The account's own health card opens with rider 1001's id.
        assertEquals(1001, intent.getIntExtra("horsemanId", 0));
        TestSupport.idleUntil(() -> items(all) == 5);
        // 2: another rider's health card to review, after the validity check
        row(all, indexOf(all, "骑手张小跑提交了健康证，请审核。")).performClick();
        // The validity check runs through a server request, so the screen starts later; peek waits
        // for it without consuming it.
        TestSupport.idleUntil(() -> shadowOf(centre).peekNextStartedActivity() != null);
        intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(HorsemanHealthCertificateActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1002, intent.getIntExtra("horsemanId", 0));
        // Each opened review leaves the All page: 6, then 5, 4 and 3.
        TestSupport.idleUntil(() -> items(all) == 4);
        // 3: a rider's device number (the row shows the rider and the device)
        View device = row(all, indexOf(all, null));
        assertEquals(View.VISIBLE, device.findViewById(R.id.device_linear).getVisibility());
        assertTrue(text(device, R.id.device_number).endsWith("DEV-88231"));
        device.performClick();
        intent = shadowOf(centre).getNextStartedActivity();
        assertEquals(HorsemanInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1002, intent.getIntExtra("areaId", 0));
        assertTrue(intent.getBooleanExtra("edtAble", false));
        TestSupport.idleUntil(() -> items(all) == 3);
        // With readStatus values of 0 or 1, the AND is 1 only when all three notices are read.
        assertEquals(1, notice(103).get("readStatus").getAsInt() & notice(104).get("readStatus").getAsInt()
                & notice(106).get("readStatus").getAsInt());
    }

    @Test
    public void pagesQueryTheirTypesAndHandledMattersLapse() {
        MessageCenterActivity centre = openNotices();
        assertEquals(2, items(noticeList(centre, FragmentNoticeNotify.class)));
        ListView other = noticeList(centre, FragmentNoticeOther.class);
        assertEquals(2, items(other));
        assertTrue(indexOf(other, "您的健康证审核未通过，请重新上传。") >= 0);
        assertTrue(indexOf(other, "系统将于今晚 23:00 至 24:00 维护。") >= 0);
        ListView verify = noticeList(centre, FragmentNoticeVerify.class);
        assertEquals(2, items(verify));

        // another manager handles the same health card first: the copy here has lapsed
        notice(105).addProperty("readStatus", 1);
        row(verify, indexOf(verify, "骑手张小跑提交了健康证，请审核。")).performClick();
        // The lapsed notice drops out of the verify page, leaving one item.
        TestSupport.idleUntil(() -> items(verify) == 1);
        assertEquals("该通知已失效", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(centre).getNextStartedActivity());
        assertEquals(0, notice(104).get("readStatus").getAsInt());
        ListView all = noticeList(centre, FragmentNoticeAll.class);
        // The All page also reloads, down from six to five.
        TestSupport.idleUntil(() -> items(all) == 5);

        // opening a notice already read reports nothing
        ListView notify = noticeList(centre, FragmentNoticeNotify.class);
        row(notify, indexOf(notify, "冬季配送安全须知：雨雪天气请减速慢行。")).performClick();
        // An already read notice still opens NoticeActivity.
        assertEquals(NoticeActivity.class.getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        TestSupport.settle();
        // After settling, the notify page still has two items, so no reload took place.
        assertEquals(2, items(notify));
    }

    @Test
    public void mustReadNoticeIsShownAtStartUntilRead() {
        // Seeded before login so that the start-up check finds it.
        addMustRead(201, "本周六起外卖配送范围调整为 3 公里。");
        ActivityController<MainNavigationActivity> main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456");
        NoticeDialog dialog = shownNoticeDialog();
        TextView read = dialog.findViewById(R.id.tv_read);
        // The read button starts disabled and is enabled after five seconds; idleFor advances the
        // main looper's clock by that much.
        assertFalse(read.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(read.isEnabled());
        // not yet read: the next start shows it again
        main.pause().stop().destroy();
        // Destroying the screen and setting this flag makes the next login run the notice check
        // again.
        HorseManApplication.setNeedCheckNotice(true);
        TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456");
        dialog = shownNoticeDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        dialog.findViewById(R.id.tv_read).performClick();
        assertFalse(dialog.isShowing());
        // Marking the notice read is a server request, so the test polls for it.
        TestSupport.idleUntil(() -> notice(201).get("readStatus").getAsInt() == 1);
        // read: a later start shows nothing
        HorseManApplication.setNeedCheckNotice(true);
        TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456");
        TestSupport.settle();
        // Once the notice is read, no NoticeDialog is showing after start-up.
        assertNull(noticeDialog());
    }

    @Test
    public void mustReadNoticeArrivingInTheBackgroundShowsOnReturn() {
        ActivityController<MainNavigationActivity> main = TestSupport.loginAndOpen(MainNavigationActivity.class, "rider01", "123456");
        // Pausing puts the app in the background before the notices arrive.
        main.pause();
        // push 12 while the app is not in front (PendingOrderService): the notice waits for the next screen
        addMustRead(202, "请于本月底前完成食品安全培训。");
        addMustRead(203, "新版配送箱已到店，请领取。");
        // Setting this flag is what makes the resume below look for new must-read notices.
        ExitAppUtils.getInstance().setHasNewNotice(true);
        main.resume();
        NoticeDialog dialog = shownNoticeDialog();
        ListView list = dialog.findViewById(R.id.lv);
        // Both unread must-read notices appear in one dialog.
        assertEquals(2, list.getAdapter().getCount());
        // tapping one opens it and counts the whole list as read
        View item = list.getAdapter().getView(0, null, list);
        item.findViewById(R.id.lin_linear).performClick();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(dialog.isShowing());
        // Both notices end up read although only the first was opened.
        TestSupport.idleUntil(() -> notice(202).get("readStatus").getAsInt() == 1 && notice(203).get("readStatus").getAsInt() == 1);
    }

    /**
     * Like openCentre, but always opened on the notice page, with no draining of started intents.
     */
    private MessageCenterActivity openNotices() {
        TestSupport.login("rider01", "123456");
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessageCenterActivity.class)
                .putExtra("type_position", GlobalVariable.NOTIFICATION_TYPE_NOTICE);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class, intent).setup().get();
        TestSupport.settle();
        return centre;
    }

    /** The list of one notice page, after switching to it and letting it load. */
    private static ListView noticeList(MessageCenterActivity centre, Class<? extends Fragment> page) {
        // The loop keeps the last FragmentNotice found among the activity's top-level fragments.
        FragmentNotice notices = null;
        for (Fragment fragment : centre.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentNotice) {
                notices = (FragmentNotice) fragment;
            }
        }
        ViewPager pager = notices.getView().findViewById(R.id.vp_notice);
        // This array's order is taken to be the inner pager's page order.
        Class<?>[] pages = {FragmentNoticeAll.class, FragmentNoticeNotify.class, FragmentNoticeVerify.class, FragmentNoticeOther.class};
        pager.setCurrentItem(java.util.Arrays.asList(pages).indexOf(page));
        TestSupport.settle();
        for (Fragment fragment : notices.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                ListView list = fragment.getView().findViewById(R.id.lv);
                // Waits until the page has at least one item, so an empty page never returns.
                TestSupport.idleUntil(() -> items(list) > 0);
                return list;
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    private static int items(ListView list) {
        return list.getCount() - list.getHeaderViewsCount();
    }

    /** The index of the row showing the content (null: the row showing a device number). */
    private static int indexOf(ListView list, String content) {
        // Returns the first matching item index, or -1; for content, the common_rl section must be
        // visible and tv_message must equal it.
        for (int i = 0; i < items(list); i++) {
            View row = row(list, i);
            if (content == null ? row.findViewById(R.id.device_linear).getVisibility() == View.VISIBLE
                    : row.findViewById(R.id.common_rl).getVisibility() == View.VISIBLE && content.equals(text(row, R.id.tv_message))) {
                return i;
            }
        }
        return -1;
    }

    private JsonObject notice(int id) {
        return stub.server.state.find("notices", "notificationId", id);
    }

    /**
     * Seeds an unread must-read notice of type 5 for rider 1001, with no pictures, sent now.
     */
    private void addMustRead(int id, String content) {
        JsonObject notice = new JsonObject();
        notice.addProperty("notificationId", id);
        notice.addProperty("to", 1001);
        notice.addProperty("notificationType", 5);
        notice.addProperty("content", content);
        notice.addProperty("sendTime", System.currentTimeMillis());
        notice.add("picUrls", new JsonArray());
        notice.addProperty("readStatus", 0);
        notice.addProperty("mustRead", 1);
        stub.server.state.list("notices").add(notice);
    }

    private static NoticeDialog shownNoticeDialog() {
        // The dialog appears after requests complete, so this polls until one is showing.
        TestSupport.idleUntil(() -> noticeDialog() != null);
        return noticeDialog();
    }

    private static NoticeDialog noticeDialog() {
        // ShadowDialog also lists dialogs that were dismissed, so isShowing filters them out; the
        // first showing NoticeDialog is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof NoticeDialog && dialog.isShowing()) {
                return (NoticeDialog) dialog;
            }
        }
        return null;
    }
}
