/*
 * Wraps the context, main-thread Handler and main thread id kept by HorseManApplication, and
 * builds the other helpers on them. For example, runInMainThread compares the current thread with
 * that id and otherwise posts to that Handler. Unit conversions, version lookups and string lookup
 * all read resources through getContext. The input filter runs the SPECIAL_CHAR class over each
 * typed character.
 */
package com.bravovio.mcd.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import com.bravovio.mcd.framework.HorseManApplication;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 界面相关的常用方法，上下文与主线程 Handler 取自 HorseManApplication
 */
public class UIUtils {

    /**
     * 不允许输入的特殊字符
     */
    private static final Pattern SPECIAL_CHAR = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘’；：“”。，、？]");

    public static Context getContext() {
        return HorseManApplication.getContext();
    }

    public static Handler getHandler() {
        return HorseManApplication.getHandler();
    }

    public static int getMainThreadId() {
        return HorseManApplication.getMainThreadId();
    }

    public static String getString(int resId) {
        return getContext().getResources().getString(resId);
    }

    public static int dip2px(int dip) {
        float density = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 15 dp at density 2.75 is 41.25
        // + 0.5, which gives 41, and 1 dp at density 1.5 gives 2.
        return (int) (dip * density + 0.5f);
    }

    public static int sp2px(float sp) {
        float scaledDensity = getContext().getResources().getDisplayMetrics().scaledDensity;
        // Same rounding, but with the font-scaled density, so the result follows the user's font
        // size setting. Example: 14 sp at scaledDensity 3.3 is 46.2 + 0.5, which gives 46.
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * 当前版本名，取不到时为空串
     */
    public static String getVersionName() {
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 当前版本号，取不到时为0
     */
    public static int getVersiodCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * 判断服务是否在运行
     *
     * @param className 服务的完整类名
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        // Integer.MAX_VALUE as the limit asks for every entry the system will return.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            // Compares the full class name, so a simple name without its package never matches.
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在主线程执行，已在主线程时直接执行
     */
    public static void runInMainThread(Runnable runnable) {
        // Compares the current thread's kernel id with the stored main-thread id. On the main
        // thread the runnable runs synchronously before this method returns; otherwise it is
        // queued and runs later.
        if (android.os.Process.myTid() == getMainThreadId()) {
            runnable.run();
        } else {
            getHandler().post(runnable);
        }
    }

    /**
     * 输入框过滤特殊字符
     */
    public static void setEditTextInputSpeChat(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Each character is matched on its own against the character class, so pasted
                    // text is filtered character by character; pasting "a!b" inserts "ab".
                    if (!SPECIAL_CHAR.matcher(String.valueOf(c)).matches()) {
                        sb.append(c);
                    }
                }
                // 没有被过滤的字符时返回 null，保留原输入
                return sb.length() == end - start ? null : sb.toString();
            }
        };
        // setFilters replaces any filters already on the field, including a length limit set by
        // maxLength in XML.
        editText.setFilters(new InputFilter[]{filter});
    }
}
