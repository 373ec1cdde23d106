/*
 * Sets up process-wide services when the application starts: language, app utilities, analytics
 * settings, Bugly crash reporting, location, and a main-thread Handler that shows toasts. Only the
 * main process opens the greenDAO session, registers activity lifecycle tracking and sets the
 * notice flag; it is found by matching the process name to the package name. Static getters expose
 * this state after onCreate. registerPush asks JPush for a token and retries every 60 s until it
 * gets one. registerSuccess then uploads the token, retrying on failures.
 */
package com.bravovio.mcd.framework;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSRegisterCallBack;

import com.bravovio.mcd.bean.request.UploadingToken;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.greendao.DaoMaster;
import com.bravovio.mcd.greendao.DaoSession;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.service.UpdateService;
import com.bravovio.mcd.util.AppUtils;
import com.bravovio.mcd.util.ExitAppUtils;
import com.bravovio.mcd.util.LanguageUtils;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.TencentLocationUtil;
import com.bravovio.mcd.util.UIUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HorseManApplication extends MultiDexApplication {
    /**
     * Assigned in onCreate; getInstance and getContext depend on it being set.
     */
    private static HorseManApplication instance;    // 引用 ，该类在内存中唯一
    private static Context mContext;
    private static Handler mHandler;
    private static Thread mMainThread;
    private static int mMainThreadId;

    /**
     * Set to true at startup only in the main process; other code can clear it through
     * setNeedCheckNotice.
     */
    private static boolean needCheckNotice;
    public static final String DB_NAME = "horseMan.db";
    private static DaoSession mDaoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        LanguageUtils.init(this);
        instance = this;
        AppUtils.init(this);
        mContext = getApplicationContext();
        // Tells the analytics SDK not to capture uncaught exceptions and turns off its debug mode.
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.setDebugMode(false);

        //Bugly 腾讯
        initBugly();

        // Created during onCreate on the main thread, so it is bound to the main looper. Any
        // message's obj is shown as a short toast, and a null obj shows as "null".
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Toast.makeText(mContext, msg.obj + "", Toast.LENGTH_SHORT).show();
            }
        };
        // Captured here because Application.onCreate runs on the main thread.
        mMainThread = Thread.currentThread();
        mMainThreadId = Process.myTid();

        // If getProcessName returns null, equals is false. In that case, as in any secondary
        // process, the database, lifecycle tracking and push steps are skipped.
        if(TextUtils.equals(getPackageName(), getProcessName(this, Process.myPid()))) {
            ExitAppUtils.getInstance().registerActivityLifecycleCallbacks(this);
            initGreenDao();
            startPush();
            needCheckNotice = true;
        }

        TencentLocationUtil.getInstance().initLocation();
    }

    /**
     * Scans the running app processes for a matching pid. It returns null when the list is
     * unavailable or the pid is not found.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager am =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningApps =
                am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
            if (proInfo.pid == pid) {
                return proInfo.processName;
            }
        }
        return null;
    }


    private void initGreenDao() {
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes,
        // so stored rows do not survive a schema upgrade.
        DaoMaster.DevOpenHelper openHelper = new DaoMaster.DevOpenHelper(this, DB_NAME);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        mDaoSession = daoMaster.newSession();
    }

    /**
     * Null before onCreate and in any process that skipped initGreenDao.
     */
    public static DaoSession getmDaoSession() {
        return mDaoSession;
    }

    private void initBugly() {
        /* 第三个参数为SDK调试模式开关，调试模式的行为特性如下：
             输出详细的Bugly SDK的Log；
            每一条Crash都会被立即上报；
             自定义日志将会在Logcat中输出。
             建议在测试阶段建议设置成true，发布时设置为false。 */
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel("官网");
        strategy.setAppVersion(UIUtils.getVersionName());
        strategy.setAppPackageName("com.bravovio.mcd");

        // 初始化Bugly
        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", true, strategy);
        // The crash user id comes from gethId and is set only when an account name is stored.
        if (!TextUtils.isEmpty(AccountInfoManager.getName())) {
            CrashReport.setUserId("" + AccountInfoManager.gethId());
        }
    }

    /**
     * 获取该对象唯一实例
     */
    public static HorseManApplication getInstance() {
        return instance;
    }

    /**
     * Reads instance, so it only works after onCreate has run.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static Handler getHandler() {
        return mHandler;
    }

    public static Thread getMainThread() {
        return mMainThread;
    }

    public static int getMainThreadId() {
        return mMainThreadId;
    }

    public static boolean needCheckNotice() {
        return needCheckNotice;
    }

    public static void setNeedCheckNotice(boolean needCheckNotice) {
        HorseManApplication.needCheckNotice = needCheckNotice;
    }

    public void updateVersion(Activity mContext, String updateUrl, String newVersion) {
        // The Activity argument serves only as the Intent's context; the URL and version reach
        // UpdateService as the "downUrl" and "newVersion" extras.
        Intent mIntent = new Intent(mContext, UpdateService.class);
        Log.e("application", "下载地址：" + updateUrl);
        mIntent.putExtra("downUrl", updateUrl);
        mIntent.putExtra("newVersion", newVersion);
        startService(mIntent);
    }


    public void updateVersionFromBrowser(String downloadURL) {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from the Application context
        // rather than from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri mUri = Uri.parse(downloadURL);
        intent.setData(mUri);
        startActivity(intent);
    }

    private void startPush() {
    }

    /**
     * Each failed result, meaning a non-zero return code or an empty token, reschedules a full
     * registerPush on mHandler after 60 s, with no cap on attempts. On success, the upload is
     * posted to the main thread.
     */
    public void registerPush() {
        JPushInterface.setDebugMode(true);
        String appKey=AppUtils.getMetaDataFormManifest("JPUSH_APPKEY");
        LogOut.showLog("JPUSH_APPKEY:",appKey);
        JPushUPSManager.registerToken(this, appKey, null, null, new UPSRegisterCallBack() {
            @Override
            public void onResult(TokenResult tokenResult) {
                LogOut.showLog("HorseManApplication", "极光推送" + tokenResult.toString());
                if (tokenResult.getReturnCode() != 0
                        || TextUtils.isEmpty(tokenResult.getToken())) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            registerPush();
                        }
                    }, 1000 * 60);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            registerSuccess(tokenResult.getToken());
                        }
                    });
                }
            }
        });


    }

    /**
     * Posts the push token to the server; a successful response needs no further action.
     */
    private void registerSuccess(String token) {
        UploadingToken uploadingToken = new UploadingToken(token);
        HttpUtil.post(getApplicationContext(), HttpURL.UPLOADING_TOKEN, JsonUitls.parameters(getApplicationContext(), uploadingToken), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
            }

            @Override
            public void errorCallBack(JSONObject result) {
                // Stays 0 when the response has no readable status, so that case is treated as
                // retryable.
                int status = 0;
                try {
                    status = result.getInt("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A status of -2 stops retries. Any other error retries the same token after 60 s,
                // but only while an account token is stored.
                if (status != -2) {
                    if (!TextUtils.isEmpty(AccountInfoManager.getToken())) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                registerSuccess(token);
                            }
                        }, 1000 * 60);
                    }
                }
            }
        });
    }
}
