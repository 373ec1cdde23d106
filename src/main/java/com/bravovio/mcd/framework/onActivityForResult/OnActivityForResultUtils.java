/*
 * Routes activity results to callbacks registered per request code. The start methods add a
 * callback to that code's list in the static map and then launch the activity. The host activity
 * must pass its own onActivityResult to the static handler, which takes the code's list out of the
 * map and invokes each callback once. Several callbacks registered under one code before its
 * result arrives all receive that single result, newest first.
 */
package com.bravovio.mcd.framework.onActivityForResult;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OnActivityForResultUtils {
    /**
     * Static state keyed by request code; an entry lives from its first registration until the
     * matching result is handled.
     */
    public static Map<Integer, List<OnActivityForResultCallback>> resultMap = new HashMap<>();

    public static void startActivityForResult(Activity activity, Integer requestCode, Intent intent, OnActivityForResultCallback onActivityForResultCallback) {
        List<OnActivityForResultCallback> list = resultMap.get(requestCode);
        if (list == null) {
            list = new ArrayList<>();
            resultMap.put(requestCode, list);
        }
        // Inserting at index 0 makes the latest registration run first: callbacks A then B under
        // code 5 are called B, then A.
        resultMap.get(requestCode).add(0, onActivityForResultCallback);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the other start method, but passes the options bundle to the launch.
     */
    public static void startActivityForResult(Activity activity, Integer requestCode, Intent intent, Bundle bundle, OnActivityForResultCallback onActivityForResultCallback) {
        List<OnActivityForResultCallback> list = resultMap.get(requestCode);
        if (list == null) {
            list = new ArrayList<>();
            resultMap.put(requestCode, list);
        }
        resultMap.get(requestCode).add(0, onActivityForResultCallback);
        activity.startActivityForResult(intent, requestCode, bundle);
    }

    /**
     * activity result 处理函数
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The list is taken out of the map before dispatch, so a callback that registers again for
        // the same code lands in a fresh list.
        List<OnActivityForResultCallback> list = resultMap.remove(requestCode);
        if (list != null) {
            for (OnActivityForResultCallback onActivityForResultCallback : list) {
                // Only RESULT_CANCELED goes to cancel; every other code, including RESULT_OK and
                // custom codes, goes to success.
                if (resultCode == Activity.RESULT_CANCELED) {
                    onActivityForResultCallback.cancel(intent);
                } else {
                    Log.e("TAG", "resultCode:" + requestCode + " data:" + (intent == null));

                    onActivityForResultCallback.success(resultCode, intent);

                }
                onActivityForResultCallback.result(resultCode, intent);
            }
            // The list is emptied and its map entry removed, so the next registration starts a new list.
            list.clear();
        }
    }
}
