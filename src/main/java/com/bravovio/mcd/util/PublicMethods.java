/*
 * Maps an order's process-result mark to a localized title: 1, 2 and 3 select the add, delete and
 * change strings, and every other value, 0 included, yields an empty string.
 */
package com.bravovio.mcd.util;

import android.content.Context;

import com.bravovio.mcd.R;

public class PublicMethods {
    public static String AlterTitle(Context context, int process_result_mark) {
        String ret = "";
        switch (process_result_mark) {
            case 0:

                break;
            case 1:
                ret = context.getResources().getString(R.string.order_add);
                break;
            case 2:
                ret = context.getResources().getString(R.string.order_del);
                break;
            case 3:
                ret = context.getResources().getString(R.string.order_change);
                break;

            default:
                break;
        }
        return ret;
    }
}
