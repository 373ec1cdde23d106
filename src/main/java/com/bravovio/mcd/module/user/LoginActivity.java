/*
 * Entry screen that either goes straight on to the main screen or signs the user in. On create, a
 * stored token plus the auto-login preference moves on at once without inflating the layout;
 * otherwise the form is filled from saved preferences. Login checks both fields and posts the name
 * with an md5 of the password. On a reply with a token it saves the form preferences, sets up the
 * account and order managers, registers push and opens MainNavigationActivity. toMainNavigation
 * copies the notification extras from the launch intent and finishes this activity, so Back from
 * the main screen does not return here.
 */
package com.bravovio.mcd.module.user;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bravovio.mcd.R;
import com.bravovio.mcd.bean.LoginBean;
import com.bravovio.mcd.bean.LoginDataBean;
import com.bravovio.mcd.bean.request.UserLoginReqBean;
import com.bravovio.mcd.dialog.LoadingProgressDialog;
import com.bravovio.mcd.framework.HorseManApplication;
import com.bravovio.mcd.framework.MainNavigationActivity;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.general.CloseOrderDistanceManager;
import com.bravovio.mcd.general.DeliveryOrderManager;
import com.bravovio.mcd.general.OrderSupplierManager;
import com.bravovio.mcd.general.SPKey;
import com.bravovio.mcd.net.util.HttpURL;
import com.bravovio.mcd.net.util.HttpUtil;
import com.bravovio.mcd.net.util.JsonUitls;
import com.bravovio.mcd.net.util.ResultCallback;
import com.bravovio.mcd.util.LogOut;
import com.bravovio.mcd.util.PrefUtils;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 登录页（启动页）。已登录且勾选了自动登录时直接进入主页。
 * 通知栏点击进来时带 pushTag / isNotification，原样转给主页；
 * 退出登录时 ExitAppUtils 带 show，为 true 表示登录已失效且还没有提示过。
 */
public class LoginActivity extends Activity {

    private static final String TAG = "LoginActivity";

    private EditText etUserName;
    private EditText etPassword;
    private CheckBox cbRemember;
    private CheckBox cbAutoLogin;
    private Button btnLogin;
    private LoadingProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 已登录并开启自动登录：直接进入主页
        if (!TextUtils.isEmpty(AccountInfoManager.getToken())
                && PrefUtils.getBoolean(this, SPKey.ISAUTO_LOGIN, false)) {
            toMainNavigation(null);
            // Returns before setContentView, so no views or loading dialog exist on this path;
            // closeLoading in onDestroy tolerates that through its null check.
            return;
        }
        setContentView(R.layout.activity_login);
        initView();
        initData();
        initListener();
        if (getIntent().getBooleanExtra("show", false)) {
            LogOut.showToast(this, R.string.token_error);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeLoading();
    }

    private void initView() {
        loadingDialog = LoadingProgressDialog.createDialog(this, false);
        etUserName = findViewById(R.id.et_user_name);
        etPassword = findViewById(R.id.et_password);
        cbRemember = findViewById(R.id.cb_remember);
        cbAutoLogin = findViewById(R.id.cb_auto_login);
        btnLogin = findViewById(R.id.btn_login);
    }

    private void initData() {
        // The user name is always restored; the password only when remember was on at the last
        // successful login.
        etUserName.setText(PrefUtils.getString(this, SPKey.Login_Usr, ""));
        boolean remember = PrefUtils.getBoolean(this, SPKey.ISREMEMBER, false);
        cbRemember.setChecked(remember);
        if (remember) {
            etPassword.setText(PrefUtils.getString(this, SPKey.Login_Pwd, ""));
        }
        cbAutoLogin.setChecked(PrefUtils.getBoolean(this, SPKey.ISAUTO_LOGIN, false));
    }

    private void initListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        final String name = etUserName.getText().toString().trim();
        // Both values are trimmed, so surrounding spaces never become part of the password that is
        // hashed or saved.
        final String password = etPassword.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            LogOut.showToast(this, R.string.input_user_name_pls);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            LogOut.showToast(this, R.string.input_password_pls);
            return;
        }
        UserLoginReqBean userLoginReqBean = new UserLoginReqBean();
        userLoginReqBean.name = name;
        // Only the md5 of the password goes into the request.
        userLoginReqBean.pass = JsonUitls.md5(password);
        loadingDialog.show();
        HttpUtil.post(this, HttpURL.LOGIN, JsonUitls.parameters(this, userLoginReqBean), new ResultCallback() {
            @Override
            public void successCallBack(JSONObject result) {
                LoginDataBean loginDataBean = null;
                try {
                    LoginBean loginBean = new Gson().fromJson(result.toString(), LoginBean.class);
                    loginDataBean = loginBean.data;
                } catch (Exception e) {
                    LogOut.showLog(TAG, "登录解析错误");
                }
                // A parse error and a reply without a token are handled alike: loading closes, a
                // parsing-failure toast shows and nothing is saved.
                if (loginDataBean == null || TextUtils.isEmpty(loginDataBean.token)) {
                    closeLoading();
                    LogOut.showToast(LoginActivity.this, R.string.parsing_failure);
                    return;
                }
                // Preferences are written only after a login that returned a token, so a failed
                // attempt keeps the previous checkbox states and saved password.
                saveLoginInfo(name, password);
                loginSuccess(loginDataBean);
            }

            @Override
            public void errorCallBack(JSONObject result) {
                super.errorCallBack(result);
                closeLoading();
            }
        });
    }

    /**
     * 记住账号；勾选记住密码时保存密码，自动登录开关随勾选保存
     */
    private void saveLoginInfo(String name, String password) {
        PrefUtils.setString(this, SPKey.Login_Usr, name);
        PrefUtils.setBoolean(this, SPKey.ISREMEMBER, cbRemember.isChecked());
        // Unchecking remember overwrites the saved password with an empty string rather than
        // keeping the old one.
        PrefUtils.setString(this, SPKey.Login_Pwd, cbRemember.isChecked() ? password : "");
        PrefUtils.setBoolean(this, SPKey.ISAUTO_LOGIN, cbAutoLogin.isChecked());
    }

    private void loginSuccess(LoginDataBean loginDataBean) {
        AccountInfoManager.initValue(loginDataBean);
        // 版本检查带上的商圈id（退出登录后仍保留）
        PrefUtils.setInt(this, SPKey.OPERATOR_TOKEN_ID, loginDataBean.tokenId);
        HorseManApplication.getInstance().registerPush();
        CloseOrderDistanceManager.init();
        DeliveryOrderManager.init();
        OrderSupplierManager.init();
        // Loading is closed here because toMainNavigation finishes this activity right after
        // starting the next one.
        closeLoading();
        toMainNavigation(loginDataBean.healthCardErrorCode);
    }

    /**
     * 进入主页，带上健康证状态码（仅登录时）和通知栏的 pushTag / isNotification
     */
    private void toMainNavigation(String healthCardErrorCode) {
        Intent intent = new Intent(this, MainNavigationActivity.class);
        // Null, as on the auto-login path, adds no healthCardErrorCode extra.
        if (healthCardErrorCode != null) {
            intent.putExtra("healthCardErrorCode", healthCardErrorCode);
        }
        Intent launchIntent = getIntent();
        // Notification extras are copied only when present, so the fallback values 1 and false are
        // never forwarded.
        if (launchIntent.hasExtra("pushTag")) {
            intent.putExtra("pushTag", launchIntent.getIntExtra("pushTag", 1));
        }
        if (launchIntent.hasExtra("isNotification")) {
            intent.putExtra("isNotification", launchIntent.getBooleanExtra("isNotification", false));
        }
        startActivity(intent);
        finish();
    }

    private void closeLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
