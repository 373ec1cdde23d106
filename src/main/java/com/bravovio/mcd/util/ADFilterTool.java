/*
 * Reports whether a URL contains any entry of the adBlockUrl string array as a substring, reading
 * the array again on every call.
 */
package com.bravovio.mcd.util;

import android.content.Context;

import com.bravovio.mcd.R;

public class ADFilterTool {
    public static boolean hasAd(Context context, String url) {
        String[] adLists = context.getResources().getStringArray(R.array.adBlockUrl);
        for (String ads : adLists) {
            if (url.contains(ads)) {
                return true;
            }
        }
        return false;
    }
}
