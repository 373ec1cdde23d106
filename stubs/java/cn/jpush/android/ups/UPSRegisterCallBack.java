/* Stand-in for the JPush Android client (not served by any registry): told the result of registerToken. */
package cn.jpush.android.ups;

public interface UPSRegisterCallBack {
    void onResult(TokenResult tokenResult);
}
