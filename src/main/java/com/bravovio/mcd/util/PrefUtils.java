/*
 * Reads and writes single string, int and boolean values in one private preferences file named
 * "config". Each setter saves with commit, which writes synchronously, so the value is stored when
 * the call returns. Each getter returns the given default when the key is missing.
 */
package com.bravovio.mcd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置存储，键名见 general/SPKey
 */
public class PrefUtils {

    private static final String CONFIG_FILE_NAME = "config";

    private static SharedPreferences getPreferences(Context ctx) {
        return ctx.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context ctx, String key, String defValue) {
        return getPreferences(ctx).getString(key, defValue);
    }

    public static int getInt(Context ctx, String key, int defValue) {
        // Reading a key with a getter of a different type than the one it was stored with throws
        // ClassCastException.
        return getPreferences(ctx).getInt(key, defValue);
    }

    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        return getPreferences(ctx).getBoolean(key, defValue);
    }

    public static void setBoolean(Context ctx, String key, boolean value) {
        getPreferences(ctx).edit().putBoolean(key, value).commit();
    }

    public static void setString(Context ctx, String key, String value) {
        getPreferences(ctx).edit().putString(key, value).commit();
    }

    public static void setInt(Context ctx, String key, int value) {
        getPreferences(ctx).edit().putInt(key, value).commit();
    }
}
