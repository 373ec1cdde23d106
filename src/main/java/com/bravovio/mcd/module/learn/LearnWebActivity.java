/*
 * Shows the learning site full-screen in portrait inside a WebView, loading the site root with the
 * current account token as a query parameter. Requests whose URL ADFilterTool flags are answered
 * locally with an empty body. The back key walks the page history before closing the activity, and
 * the WebView is destroyed along with the activity.
 */
package com.bravovio.mcd.module.learn;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bravovio.mcd.R;
import com.bravovio.mcd.ServiceCofig;
import com.bravovio.mcd.general.AccountInfoManager;
import com.bravovio.mcd.util.ADFilterTool;

import java.io.ByteArrayInputStream;

/**
 * 学习进度（培训/考试）：学习站点网页，带登录 token
 */
public class LearnWebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, so the title bar is dropped before
        // the layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_learn_web);
        ImageView btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // The learning pages need JavaScript and DOM storage, and the wide viewport with overview
        // mode fits each page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // 屏蔽广告地址
                if (ADFilterTool.hasAd(view.getContext(), request.getUrl().toString())) {
                    // A flagged URL gets an empty text/plain response, so the page receives
                    // nothing for it instead of the network result.
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        webView.loadUrl(ServiceCofig.getLearnHost() + "/?token=" + AccountInfoManager.getToken());
    }

    @Override
    public void onBackPressed() {
        // Back steps through the pages visited in the WebView, and the activity finishes only when
        // no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
