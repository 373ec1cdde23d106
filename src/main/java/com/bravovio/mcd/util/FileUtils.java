/*
 * Gives the app's cache directory path and saves bitmaps there as JPEG files in the background.
 * Each savePhoto call starts its own thread, which writes into getCacheSDPath(). It reports the
 * result through SaveResultCallback on that worker thread, not on the main thread.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 缓存目录：有外部存储时用应用的外部缓存目录，否则用内部缓存目录
     */
    public static String getCacheSDPath() {
        Context context = UIUtils.getContext();
        // getExternalCacheDir returns null when external storage is unavailable, so the code falls
        // back to internal cache.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir.getPath();
    }

    /**
     * 在子线程把图片以 JPEG 保存到缓存目录，结果在该子线程回调
     */
    public static void savePhoto(Context context, final Bitmap bitmap, final SaveResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The name is built from the current milliseconds, for example photo_ followed by
                // the ms value and .jpg.
                File file = new File(getCacheSDPath(), "photo_" + System.currentTimeMillis() + ".jpg");
                BufferedOutputStream out = null;
                try {
                    out = new BufferedOutputStream(new FileOutputStream(file));
                    // Quality is 100. A false return from compress is turned into an IOException
                    // so that it takes the same cleanup and failure path as a write error.
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        throw new IOException("compress failed");
                    }
                    out.flush();
                    out.close();
                    // Clearing out marks the stream as closed, so the catch block only closes a
                    // stream that is still open.
                    out = null;
                    callback.onSavedSuccess(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException ignored) {
                        }
                    }
                    callback.onSavedFailed();
                }
            }
        }).start();
    }

    public interface SaveResultCallback {
        void onSavedSuccess(File file);

        void onSavedFailed();
    }
}
