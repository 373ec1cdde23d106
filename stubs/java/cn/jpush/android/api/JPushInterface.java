/* Stand-in for the JPush Android client (not served by any registry): the debug switch of the push
 * service stand-in; when on, JPushUPSManager logs what it does. */
package cn.jpush.android.api;

public class JPushInterface {
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
