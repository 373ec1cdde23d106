/*
 * Shows a full-width, centered dialog that loads a web page in a WebView, with the account token
 * appended as a query parameter. It keeps its accept button disabled during a 60-second countdown.
 * onCreate builds the views through initView, which loads the page and starts the timer. The
 * button runs the supplied action and then dismisses. The overridden dismiss cancels the timer so
 * that no later tick touches the button.
 */
package com.bravovio.mcd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.util.LogOut;

public class WebDialog extends Dialog {
    private String TAG = "WebDialog";
    private WebView webView;
    private TextView loginButton;
    private webDialogClick webDialogClick;
    /**
     * Ticks every 1000 ms for 60000 ms; each tick disables the button and shows the whole seconds
     * left (42500 ms left shows 42), and onFinish re-enables it. It writes to loginButton, so it
     * must only start after initView has assigned that field.
     */
    private CountDownTimer timer = new CountDownTimer(60000, 1000) {
        public void onTick(long millisUntilFinished) {
            loginButton.setEnabled(false);
            loginButton.setSelected(false);
            loginButton.setText("接受（" + millisUntilFinished/1000 + "）");
        }
        public void onFinish() {
            loginButton.setEnabled(true);
            loginButton.setSelected(true);
            loginButton.setText("接受");
        }
    };

    public WebDialog(Context context,  webDialogClick action) {
        super(context, R.style.MyDialog);
        webDialogClick = action;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        this.setCanceledOnTouchOutside(false);
        //获取对话框的window和属性
        Window window = getWindow();
        //设置对话框的显示位置
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog spans the full screen width
            // and is as tall as its content.
            attributes.width = -1;
            attributes.height = -2;
            window.setAttributes(attributes);
        }
    }

    private void initView() {
        setContentView(R.layout.dialog_web);

        webView = (WebView)findViewById(R.id.webview);
        loginButton = (TextView) findViewById(R.id.login_button);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小

        // The token is read each time the dialog is created, so it reflects whichever account is
        // current at that moment.
        String url = "https://rider-portal.example/agreement/rider.html?token="+ AccountInfoManager.getToken();
        // 日志中不输出token
        LogOut.showLog(TAG, "url:" + url.split("\\?")[0]);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient(){
            // Reloads every followed link inside this same WebView; returning true tells the
            // WebView the load has already been handled.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // onCreate runs only when the dialog is first shown, so the countdown starts then rather
        // than at construction.
        if (timer != null) {
            timer.start();
        }

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webDialogClick != null) {
                    webDialogClick.action();
                }
                dismiss();
            }
        });
    }

    /**
     * Every way of closing passes through here, including the button click, so the countdown is
     * always stopped.
     */
    public void dismiss() {
        super.dismiss();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Called only when the user presses the accept button, just before the dialog closes.
     */
    public interface webDialogClick {
         void action();
    }


}
