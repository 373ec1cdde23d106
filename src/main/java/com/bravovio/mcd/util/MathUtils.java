/*
 * Small numeric helpers: arrays of consecutive integers, days in a month, and two-decimal text
 * formats.
 */
package com.bravovio.mcd.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 数值工具
 */
public class MathUtils {

    /**
     * min 到 max（含两端）的整数数组，例如 (1, 3) 得到 {1, 2, 3}
     */
    public static int[] MaxAndMin(int min, int max) {
        // An inverted range such as (5, 3) returns an empty array.
        if (max < min) {
            return new int[0];
        }
        int[] array = new int[max - min + 1];
        for (int i = 0; i < array.length; i++) {
            array[i] = min + i;
        }
        return array;
    }

    /**
     * 某年某月（1-12）的天数
     */
    public static int DayForMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() resets every field, so the current day cannot carry over into the month that was
        // set. A leap-year February gives 29.
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 四舍五入保留两位小数，例如 2.356 得到 "2.36"
     */
    public static String changeDouble(double value) {
        // Going through Double.toString keeps the decimal digits as written. For example, 2.675
        // becomes "2.675" and rounds half-up to 2.68, while new BigDecimal(2.675) would give 2.67.
        // toPlainString avoids exponent notation.
        return new BigDecimal(Double.toString(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * 金额保留两位小数，例如 25.0 得到 "25.00"
     */
    public static String formatPrice(float price) {
        // DecimalFormat rounds HALF_EVEN by default and uses the default locale's decimal
        // separator.
        return new DecimalFormat("0.00").format(price);
    }
}
