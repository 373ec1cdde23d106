/*
 * Base screen that, on creation, drops the title bar, locks portrait and keeps the screen on, and
 * records itself in a static context. TokenLose runs the logout path: it calls closeService to
 * stop the two background services, sound and notifications, and closes location updates. Then,
 * only while a token is still stored, it finishes the tracked activities, clears account data and
 * auto-login, unregisters push, broadcasts "dms_push_unregister" and opens LoginActivity.
 */
package com.bravovio.mcd.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSUnRegisterCallBack;

import com.bravovio.mcd.R;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.GlobalVariable;
import com.bravovio.mcd.general.SPKey;
import com.bravovio.mcd.module.user.LoginActivity;
import com.bravovio.mcd.service.HorsemanGuardService;
import com.bravovio.mcd.service.PendingOrderService;
import com.bravovio.mcd.util.ExitAppUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.LongLocationUtils;
import com.bravovio.mcd.util.NotificationUtil;
import com.bravovio.mcd.util.PrefUtils;
import com.bravovio.mcd.util.SoundPoolUtil;
import com.bravovio.mcd.util.StringUtils;

public class BaseFragmentActivity extends BaseActivity {
    private String TAG = BaseFragmentActivity.class.getName();

    /**
     * Static and overwritten by each instance's onCreate, so it points at the most recently
     * created screen, which TokenLose then uses for its toast, preferences and navigation.
     */
    public static Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before any content view is set, so this sits right
        // after super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 屏幕竖向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = this;

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Token过期退回到登录
     *
     * @param showToken 是否提示Token失效
     */
    public void TokenLose(boolean showToken) {


        if (showToken) {
            Toast.makeText(mContext, R.string.token_error, Toast.LENGTH_SHORT).show();
        }

        closeService();
        LongLocationUtils.getLocationUtils().closeLocation();

        // The teardown above runs on every call, but the account clearing and navigation below run
        // only when a non-blank token remains, so a call with no token just stops services and
        // returns.
        if (StringUtils.isBlank(AccountInfoManager.getToken())) {
            return;
        }

        ExitAppUtils.getInstance().finishAllActivity();
        AccountInfoManager.clear();
        PrefUtils.setBoolean(mContext, SPKey.ISAUTO_LOGIN, false);

        JPushUPSManager.unRegisterToken(mContext, new UPSUnRegisterCallBack() {
            @Override
            public void onResult(TokenResult result) {
                LogOut.showLog(TAG, "结果 状态码为0则说明调用成功，其它值均为失败：" + result.getReturnCode());
            }
        });


        sendBroadcast(new Intent("dms_push_unregister"));

        GlobalVariable.shieldUpdatePrompt = false;

        Intent intent = new Intent(mContext, LoginActivity.class);
        mContext.startActivity(intent);
    }

    public void closeService() {

        // Each service is stopped only when its static getter returns a running instance; the
        // pending-order socket is disconnected before that service stops itself.
        if (PendingOrderService.getScoketService() != null) {
            PendingOrderService pendingOrderService = (PendingOrderService) PendingOrderService.getScoketService();
            pendingOrderService.disconnectSocket();
            pendingOrderService.stopSelf();
        }

        if (HorsemanGuardService.getScoketService() != null) {
            HorsemanGuardService guardService = (HorsemanGuardService) HorsemanGuardService.getScoketService();
            guardService.stopSelf();
        }
        SoundPoolUtil.getInstance().stopSoundRing(mContext, true);
        NotificationUtil.clearNotify(mContext);


    }
}
