/* Stand-in for the JPush Android client (not served by any registry): told the result of unRegisterToken. */
package cn.jpush.android.ups;

public interface UPSUnRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
