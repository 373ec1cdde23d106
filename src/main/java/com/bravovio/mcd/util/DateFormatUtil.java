/*
 * Formats millisecond timestamps with fixed patterns in the device's default time zone, and turns
 * a count of seconds into minutes and seconds.
 */
package com.bravovio.mcd.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间戳（毫秒）格式化
 */
public class DateFormatUtil {

    private static String format(String pattern, long timeMillis) {
        // A new SimpleDateFormat on each call means no instance of that non-thread-safe class is
        // shared; Locale.CHINA keeps the output the same whatever the device locale.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
    }

    /**
     * 例如 "2024-03-14 18:05:09"
     */
    public static String stampToDate(long timeMillis) {
        return format("yyyy-MM-dd HH:mm:ss", timeMillis);
    }

    /**
     * 例如 "18:05"
     */
    public static String stampToDateOfHM(long timeMillis) {
        return format("HH:mm", timeMillis);
    }

    /**
     * 例如 "03-14"，调用方把"-"换成"月"
     */
    public static String stampToDateOfMd(long timeMillis) {
        return format("MM-dd", timeMillis);
    }

    /**
     * 例如 "2024-03-14"
     */
    public static String stampToDateOfyMd(long timeMillis) {
        return format("yyyy-MM-dd", timeMillis);
    }

    /**
     * 例如 "03-14 18:05"
     */
    public static String stampToNoYear(long timeMillis) {
        return format("MM-dd HH:mm", timeMillis);
    }

    /**
     * 秒数转成"X分Y秒"，不足一分钟为"Y秒"，例如 125 得到 "2分5秒"
     */
    public static String formatMinutesSeconds(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        // Integer division with no hour part: 3599 gives "59分59秒" and 3600 gives "60分0秒"; a
        // negative value takes the branch above, so -5 gives "-5秒".
        return seconds / 60 + "分" + seconds % 60 + "秒";
    }
}
