/* Stand-in for the JPush Android client (not served by any registry): a local push registration. The
 * first registerToken with an app key hands out a token made from the key and a random UUID; it stays
 * the same until unRegisterToken. Without an app key registration fails (return code 1). Answers are
 * delivered on the main thread. */
package cn.jpush.android.ups;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import java.util.UUID;

public class JPushUPSManager {
    private static final String TAG = "JPushUPSManager";
    private static final int FAILED = 1;
    private static String token;

    public static void registerToken(Context context, String appId, String appKey, String appSecret,
                                     final UPSRegisterCallBack callBack) {
        final TokenResult result;
        synchronized (JPushUPSManager.class) {
            if (TextUtils.isEmpty(appId)) {
                result = new TokenResult(null, FAILED);
            } else {
                if (token == null) {
                    token = Integer.toHexString(appId.hashCode()) + UUID.randomUUID().toString().replace("-", "");
                }
                result = new TokenResult(token, 0);
            }
        }
        if (JPushInterface.isDebugMode()) {
            Log.d(TAG, "registerToken: " + result);
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(result);
            }
        });
    }

    public static void unRegisterToken(Context context, final UPSUnRegisterCallBack callBack) {
        synchronized (JPushUPSManager.class) {
            token = null;
        }
        final TokenResult result = new TokenResult(null, 0);
        if (JPushInterface.isDebugMode()) {
            Log.d(TAG, "unRegisterToken: " + result);
        }
        deliver(new Runnable() {
            @Override
            public void run() {
                callBack.onResult(result);
            }
        });
    }

    private static void deliver(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
