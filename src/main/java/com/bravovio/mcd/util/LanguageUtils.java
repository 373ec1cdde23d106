/*
 * Keeps the app language in the "language_setting" SharedPreferences as separate language and
 * country strings. The default is simplified Chinese when nothing is saved. init applies the saved
 * locale to the application Resources at startup. changeAppLanguage saves a new locale and applies
 * it to both the activity and the application. isSameWithSetting compares the activity's current
 * locale with the saved one.
 */
package com.bravovio.mcd.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 应用语言：选择的语言保存在 SharedPreferences，默认简体中文
 */
public class LanguageUtils {

    private static final String CONFIG_FILE_NAME = "language_setting";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_COUNTRY = "country";

    /**
     * 启动时把保存的语言应用到应用的 Resources
     */
    public static void init(Context context) {
        // Falls back to the passed context when getApplicationContext returns null.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applyLocale(appContext.getResources(), getSavedLocale(appContext));
    }

    /**
     * 当前界面的语言与设置是否一致
     */
    public static boolean isSameWithSetting(Activity activity) {
        Locale current = activity.getResources().getConfiguration().locale;
        // Locale.equals also compares variant and script. The saved locale has neither, so a
        // current locale that carries them counts as different.
        return getAppLocale(activity).equals(current);
    }

    /**
     * 切换语言并保存，界面与应用的 Resources 都会更新
     */
    public static void changeAppLanguage(Activity activity, Locale locale) {
        SharedPreferences sp = activity.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        sp.edit().putString(KEY_LANGUAGE, locale.getLanguage())
                .putString(KEY_COUNTRY, locale.getCountry())
                .commit();
        applyLocale(activity.getResources(), locale);
        // The activity and the application hold separate Resources, so each one is updated.
        applyLocale(activity.getApplicationContext().getResources(), locale);
    }

    /**
     * 设置的语言
     */
    public static Locale getAppLocale(Activity activity) {
        return getSavedLocale(activity);
    }

    private static Locale getSavedLocale(Context context) {
        SharedPreferences sp = context.getSharedPreferences(CONFIG_FILE_NAME, Context.MODE_PRIVATE);
        // Each key falls back to its default on its own, so a saved language with no saved country
        // still gets the default country.
        String language = sp.getString(KEY_LANGUAGE, Locale.SIMPLIFIED_CHINESE.getLanguage());
        String country = sp.getString(KEY_COUNTRY, Locale.SIMPLIFIED_CHINESE.getCountry());
        return new Locale(language, country);
    }

    private static void applyLocale(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The live Configuration object is changed in place and then pushed back together with the
        // unchanged display metrics.
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, metrics);
    }
}
