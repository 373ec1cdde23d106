/*
 * Debug logging plus toasts that can be called from any thread. Every toast method goes through
 * show, which runs Toast on the main thread.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.bravovio.mcd.BuildConfig;

/**
 * 日志与吐司
 */
public class LogOut {

    /**
     * 调试包才输出日志
     */
    public static void showLog(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void showToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        // The resource string is resolved on the calling thread before any hand-off to the main
        // thread.
        show(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /**
     * Toast 只能在有 Looper 的线程弹出，子线程的调用转到主线程
     */
    private static void show(final Context context, final String msg, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, duration).show();
        } else {
            // Off the main thread, a Handler on the main looper shows the toast after the main
            // thread's queued work.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, duration).show();
                }
            });
        }
    }
}
