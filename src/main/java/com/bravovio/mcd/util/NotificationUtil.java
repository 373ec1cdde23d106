/*
 * Posts status-bar notifications and an in-app alert dialog for the app. Each notify method builds
 * an Intent with pushTag and isNotification extras, or takes one from the caller. It wraps that
 * Intent in a PendingIntent whose request code is the caller's id or type, makes sure a channel
 * exists on Android O and later, then posts through NotificationManager. Posting again under an id
 * already shown replaces that notification. isForeground compares the top task's package with the
 * app's own, and the static netAlertDialog field is shared across showRemindDialog calls so a
 * second reminder is not stacked on one still showing.
 */
package com.bravovio.mcd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import androidx.core.app.NotificationCompat;

import com.bravovio.mcd.R;
import com.bravovio.mcd.dialog.CustomDialog;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.module.user.LoginActivity;

public class NotificationUtil {
    public static final int AUDIT_HEALTH_FAILS = 13;
    public static final int NEED_HEALTH_AUDIT = 14;

    public static final int TYPE_CANCEL = 2;
    public static final int TYPE_FORCED_TO_WORK = 8;
    public static final int TYPE_NAT_NEED_CHECK = 25;
    public static final int TYPE_NAT_NO_PASS = 24;
    public static final int TYPE_NEW = 1;
    public static final int TYPE_NEW_ASSIGN = 6;
    public static final int TYPE_OFF_WORK_TIME_CLOCK = 22;
    public static final int TYPE_ORDER_RESET_NAT_NO_PASS = 28;

    public static final int TYPE_PAID = 4;
    public static final int TYPE_RECEIVE_TIMEOUT = 5;
    public static final int TYPE_REMINDER = 3;
    public static final int TYPE_REPEAL_FOOD = 20;
    public static final int TYPE_STORE_FOOD = 19;
    public static final int TYPE_TAKE_FOOD = 21;
    public static final int TYPE_TO_WORK = 32;
    public static final int TYPE_VACCINE_NEED_CHECK = 27;
    public static final int TYPE_VACCINE_NO_PASS = 26;
    /**
     * Last reminder dialog built by showRemindDialog, kept between calls so a new one is built
     * only when none exists or the previous one is no longer showing.
     */
    private static Dialog netAlertDialog;

    /**
     * Returns true only when the top activity of the first running task belongs to this app's
     * package; a null context, an empty task list or an empty package name all give false.
     */
    public static boolean isForeground(Context context) {
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE); // 获得当前运行的activity
            List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
            if (tasks.isEmpty()) {
                return false;
            }
            ActivityManager.RunningTaskInfo cinfo = tasks.get(0); // 获得当前最上面的的activity
            String nowActivity = cinfo.topActivity.getPackageName();
            if (!TextUtils.isEmpty(nowActivity)){
                return nowActivity.equals(context.getPackageName());
            }
        }
        return false;
    }

    /**
     * Registers the high-importance vibrating news channel that the big-text methods post to.
     * Creating a channel whose id already exists does not change its importance, so calling this
     * before every post just keeps the channel in place.
     */
    private static void createNewsChannel(Context context, NotificationManager notificationManager) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    /**
     * Opens MainNavigationActivity when ExitAppUtils still tracks one and LoginActivity otherwise,
     * and titles the notification with the app name; tag is used only for the log line.
     */
    public static void showNewNotify(String tag, Context context, int notifyId, String content) {
        Log.e(tag, tag + "  >>>显示通知 ");
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        if (ExitAppUtils.getInstance().containsActivity(MainNavigationActivity.class)) {
            intent.setClass(context.getApplicationContext(), MainNavigationActivity.class);
        } else {
            intent.setClass(context.getApplicationContext(), LoginActivity.class);
        }
        intent.putExtra("pushTag", notifyId);
        intent.putExtra("isNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT表示如果当前PendingIntent已经存在，则保留它但只替换它的intent的Extra部分。
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification notification;
        // Android O and later need a channel id on the builder, so the channel is created first;
        // older versions use the channel-less builder with the same content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);

            notification = new Notification.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(context.getText(R.string.app_name))
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(content)
                    .setAutoCancel(true).build();
        } else {
            notification = new Notification.Builder(context)
                    .setContentIntent(pendingIntent)
                    .setContentTitle(context.getText(R.string.app_name))
                    .setContentText(content)
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setTicker(content)
                    .setAutoCancel(true).build();
        }
        // Defaults are set on the built Notification and replace any the builder set: vibration
        // only, no default sound. On O and later the channel's settings govern sound and vibration
        // instead.
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Like showNewNotify but always targets LoginActivity, uses the caller's title, and sets
     * DEFAULT_ALL so sound, vibration and lights all use system defaults.
     */
    public static void showNotify(String title, Context context, int notifyId, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LoginActivity.class);
        intent.putExtra("pushTag", notifyId);
        intent.putExtra("isNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT表示如果当前PendingIntent已经存在，则保留它但只替换它的intent的Extra部分。
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new Notification.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new Notification.Builder(context);
        }

        Notification notification = builder.setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(content)
                .setAutoCancel(true).build();

        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Posts the caller's Intent as the tap action. type is both the PendingIntent request code and
     * the notification id, so a second call with the same type replaces the notification and,
     * through FLAG_UPDATE_CURRENT, the extras of its PendingIntent.
     */
    public static void notify(Context context, String title, String text, int type, Intent data) {
        NotificationManager mnotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME,
                    context.getString(R.string.news_notification), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            mnotificationManager.createNotificationChannel(notificationChannel);

            builder = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME);
        } else {
            builder = new NotificationCompat.Builder(context);
            // Older versions have no channel importance, so high priority is set on the builder
            // instead.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }

        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.login_new);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, type, data, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        mnotificationManager.notify(type, builder.build());
    }

    /**
     * Builds an expandable big-text notification that opens LoginActivity; unlike
     * showNotifyBigText it posts under an id taken from the clock rather than notifyId.
     */
    public static void showNotifyTimeId(String title, Context context, int notifyId, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LoginActivity.class);
        intent.putExtra("pushTag", notifyId);
        intent.putExtra("isNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT表示如果当前PendingIntent已经存在，则保留它但只替换它的intent的Extra部分。
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // When the notification is expanded, BigTextStyle shows the whole content under its own
        // title; the collapsed view still shows the setContentText text.
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(content);

        // The channel must exist before posting on O and later; NotificationCompat ignores the
        // channel id on older versions, so one builder call covers both.
        createNewsChannel(context, notificationManager);
        Notification notification = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(content)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .getNotification();

        // DEFAULT_ALL replaces any defaults on the built notification; on O and later the news
        // channel decides sound and vibration.
        notification.defaults = Notification.DEFAULT_ALL;
        // The id comes from the clock, cast to int (only the low 32 bits are kept, so it may be
        // negative). Each call therefore posts a new notification instead of replacing one. The
        // PendingIntent is still keyed by notifyId, so notifications sharing notifyId share the latest extras.
        notificationManager.notify((int)System.currentTimeMillis(), notification);
    }

    /**
     * Same expandable notification as showNotifyTimeId, but posted under notifyId, so a repeat
     * call with that id replaces the one shown instead of adding another.
     */
    public static void showNotifyBigText(String title, Context context, int notifyId, String content) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LoginActivity.class);
        intent.putExtra("pushTag", notifyId);
        intent.putExtra("isNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.setBigContentTitle(title).bigText(content);

        createNewsChannel(context, notificationManager);
        Notification notification = new NotificationCompat.Builder(context, GlobalVariable.NEWS_NOTIFICATION_CHANNEL_NAME)
                .setContentIntent(pendingIntent)
                .setContentTitle(title)
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(content)
                .setAutoCancel(true)
                .setStyle(bigTextStyle)
                .getNotification();

        notification.defaults = Notification.DEFAULT_ALL;
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Reads the assign_notice preference (true when unset) to choose between an audible and a
     * muted posting; the content and LoginActivity tap target match showNotify, with the app name
     * as title.
     */
    public static void showAssignNotify(Context context, int notifyId, String content) {
        boolean isEnableSound = PrefUtils.getBoolean(context, "assign_notice", true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LoginActivity.class);
        intent.putExtra("pushTag", notifyId);
        intent.putExtra("isNotification", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // FLAG_UPDATE_CURRENT表示如果当前PendingIntent已经存在，则保留它但只替换它的intent的Extra部分。
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notifyId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder;
        // A channel's importance cannot be changed once created, so each sound setting gets its
        // own channel id; toggling the preference switches channels rather than editing one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 静音时使用低优先级的单独渠道
            String channelId = isEnableSound ? "com.bravovio.mcd.new_assign" : "com.bravovio.mcd.new_assign_low";
            NotificationChannel notificationChannel;
            if (isEnableSound) {
                notificationChannel = new NotificationChannel(channelId,
                        "待指派通知", NotificationManager.IMPORTANCE_HIGH);
            } else {
                notificationChannel = new NotificationChannel(channelId,
                        "待指派通知静音", NotificationManager.IMPORTANCE_LOW);
            }
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);

            builder = new Notification.Builder(context, channelId);
        } else {
            builder = new Notification.Builder(context);
        }

        Notification notification = builder
                .setContentIntent(pendingIntent)
                .setContentTitle(context.getText(R.string.app_name))
                .setContentText(content)
                .setSmallIcon(R.drawable.ic_launcher)
                .setTicker(content)
                .setAutoCancel(true).build();

        // Before O this is where the preference takes effect: without defaults the notification
        // makes no default sound or vibration. On O and later the channel chosen above controls
        // this.
        if (isEnableSound) {
            notification.defaults = Notification.DEFAULT_ALL;
        }
        notificationManager.notify(notifyId, notification);
    }

    /**
     * Cancels every notification this app has posted, whichever method or id posted it.
     */
    public static void clearNotify(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Shows a non-cancelable alert over the currently resumed activity and plays a ring sound
     * unless a phone call is active; conext is used only for the call check and the sound, while
     * the dialog is built on the activity.
     */
    public static void showRemindDialog(String str,Context conext) {
        // Repeated calls while a reminder is on screen do nothing; a dismissed or never-shown
        // dialog lets a new one be built.
        if (netAlertDialog == null || !netAlertDialog.isShowing()) {
            Activity activity = ExitAppUtils.getInstance().getResumeActivity();
            // A dialog needs a live activity window; with no resumed activity, or one that is
            // finishing, nothing is shown and no sound plays.
            if (activity == null || activity.isFinishing()) {
                return;
            }
            CustomDialog.Builder builder = new CustomDialog.Builder(activity);
            builder.setTitle(activity.getString(R.string.net_title_tip));
            builder.setMessage(str);
            builder.setPositiveButton(R.string.custom_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            netAlertDialog = builder.create(R.layout.dlg_custom_ordersystem_positive);
            // Back presses and outside taps do not close it; only the confirm button dismisses it.
            netAlertDialog.setCancelable(false);
            try {
                netAlertDialog.show();
                // Registered with ExitAppUtils only after show returns; if show throws, the
                // registration and the sound are both skipped.
                ExitAppUtils.getInstance().addDialog(netAlertDialog);
                if (!CommonUtil.isTelephonyCalling(conext)) {
                    SoundPoolUtil.getInstance().startSoundRing_time(conext, R.raw.brokennetwork);
                }
            } catch (Exception e) {
                // The failure is only printed; netAlertDialog keeps the unshown dialog, and the
                // isShowing check lets the next call replace it.
                e.printStackTrace();
            }

        }
    }

}
