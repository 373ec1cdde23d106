/*
 * Downloads an update APK in the background and hands it to the system installer. onStartCommand
 * reads the extras, posts an ongoing progress notification and starts a worker thread. download
 * streams the file and updates the same notification through the shared builder. On success it
 * calls downloadFinished, which turns the notification into a tap-to-install one and opens the
 * installer; on failure it marks the notification as failed. The worker stops the service in both
 * cases, and START_NOT_STICKY means a killed download is not restarted.
 */
package com.bravovio.mcd.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.bravovio.mcd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本APK：通知栏显示进度，下载完成后打开安装界面（点击通知也可安装）。
 * extras: "downUrl" 下载地址，"newVersion" 新版本号。
 */
public class UpdateService extends Service {

    /**
     * Channel id for the low-importance update notifications on API 26 and above.
     */
    private static final String CHANNEL_ID = "update";
    /**
     * Every state of a download reuses this id, so each notify replaces the previous notification.
     */
    private static final int NOTIFY_ID = 0x0301;

    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String downUrl = intent.getStringExtra("downUrl");
        final String newVersion = intent.getStringExtra("newVersion");
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are required from API 26; creating one that already exists does not add a
            // second channel.
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
        }
        // setOnlyAlertOnce keeps the frequent progress updates silent after the first post, and
        // ongoing stops the user from swiping it away while downloading.
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(String.format(getString(R.string.download_title), newVersion))
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setProgress(100, 0, false);
        notificationManager.notify(NOTIFY_ID, builder.build());
        // Network and file I/O run here because onStartCommand is called on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(downUrl, newVersion);
            }
        }, "apk-download").start();
        return START_NOT_STICKY;
    }

    private void download(String downUrl, String newVersion) {
        // Falls back to the internal cache when external storage is unavailable; the file name
        // includes the version, so downloading the same version again overwrites the earlier file.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        File apk = new File(dir, "horseman_" + newVersion + ".apk");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(downUrl).openConnection();
            // 15 seconds to connect and 60 seconds allowed between reads.
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(60 * 1000);
            // Returns -1 when the server sends no length; total is then not positive, and the
            // notification stays at 0% until the download finishes.
            long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apk);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = 0;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // done is a long, so done * 100 cannot overflow on large files; for
                        // example 3,500,000 of 7,000,000 bytes gives 50.
                        int percent = (int) (done * 100 / total);
                        // Posts only when the whole percentage changes, about 100 updates at most,
                        // instead of once per 8 KB buffer.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            builder.setProgress(100, percent, false).setContentText(percent + "%");
                            notificationManager.notify(NOTIFY_ID, builder.build());
                        }
                    }
                }
            } finally {
                // Closed before downloadFinished so the installer reads a complete file.
                out.close();
                in.close();
            }
            downloadFinished(apk);
        } catch (IOException e) {
            // The partial file is removed, and the notification becomes dismissible and shows the
            // failure text.
            apk.delete();
            builder.setProgress(0, 0, false).setOngoing(false).setContentText("下载失败");
            notificationManager.notify(NOTIFY_ID, builder.build());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            // Runs after both success and failure, ending the service once the worker thread is
            // done.
            stopSelf();
        }
    }

    /**
     * 下载完成：通知栏改为"点击安装"，并直接打开安装界面
     */
    private void downloadFinished(File apk) {
        // The authority must match a FileProvider declared as the package name plus
        // ".fileprovider" whose paths cover the download directory, otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed to start an activity from a service, and the read grant lets the
        // installer open the content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_IMMUTABLE gives the explicit mutability flag newer Android versions demand;
        // UPDATE_CURRENT refreshes any existing pending intent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, install,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setProgress(0, 0, false)
                .setOngoing(false)
                .setAutoCancel(true)
                .setContentText("下载完成，点击安装")
                .setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFY_ID, builder.build());
        startActivity(install);
    }
}
