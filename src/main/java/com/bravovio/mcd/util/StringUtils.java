/*
 * Small string helpers: blank and empty checks, shortening text for display, two-decimal prices,
 * and phone numbers that carry an extension part.
 */
package com.bravovio.mcd.util;

import java.text.DecimalFormat;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null、空串或只有空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 或空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 超过 length 个字符时截断并加"..."，例如 ("麦当劳人民广场店", 6) 得到 "麦当劳人民广..."
     */
    public static String showStrFormat(String str, int length) {
        if (str == null) {
            return "";
        }
        if (str.length() <= length) {
            return str;
        }
        // length must not be negative; a length of 0 returns just "...".
        return str.substring(0, length) + "...";
    }

    /**
     * 金额保留两位小数，例如 12.5 得到 "12.50"
     */
    public static String formatPrice(double price) {
        // Rounds with DecimalFormat's default half-even mode, so 0.125 gives "0.12". The decimal
        // separator comes from the default locale.
        return new DecimalFormat("0.00").format(price);
    }

    /**
     * 带分机号的隐私号码，如 "13800000000_1234"、"13800000000,1234"、"13800000000转1234"
     */
    public static boolean isVirtualPhone(String phone) {
        if (isBlank(phone)) {
            return false;
        }
        // Both the ASCII comma and the full-width comma count. These are the same separators
        // getPhoneNum turns into dial pauses.
        return phone.contains("_") || phone.contains(",") || phone.contains("，") || phone.contains("转");
    }

    /**
     * 拨号用号码：去掉空白和"-"，分机分隔符换成拨号暂停符","
     */
    public static String getPhoneNum(String phone) {
        if (phone == null) {
            return "";
        }
        // Example: "138-0000 0000转1234" loses its dash and space, then "转" becomes ",", giving
        // "13800000000,1234". The dialer pauses at "," before sending the extension.
        return phone.replaceAll("[\\s-]", "")
                .replace("_", ",")
                .replace("，", ",")
                .replace("转", ",");
    }
}
