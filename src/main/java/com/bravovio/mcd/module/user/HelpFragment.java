/*
 * Shows the tutorial page under the learning host in a WebView, with JavaScript and DOM storage on
 * and the page fitted to the screen width. Requests that ADFilterTool.hasAd flags get an empty
 * response. onPressBack lets the host activity step back through web history before it handles
 * Back itself.
 */
package com.bravovio.mcd.module.user;

import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravovio.mcd.R;
import com.bravovio.mcd.ServiceCofig;
import com.bravovio.mcd.framework.BaseFragment;
import com.bravovio.mcd.util.ADFilterTool;

import java.io.ByteArrayInputStream;

/**
 * 使用教程：网页，返回键先在网页内后退（MainNavigationActivity 调 onPressBack）
 */
public class HelpFragment extends BaseFragment {

    /**
     * 教程页在学习站点下的路径
     */
    private static final String TUTORIAL_PATH = "/tutorial";

    private WebView webView;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_help;
    }

    @Override
    public void initView(View view) {
        webView = view.findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // 屏蔽广告地址
                if (ADFilterTool.hasAd(view.getContext(), request.getUrl().toString())) {
                    // Answering with an empty body keeps the flagged request off the network.
                    // Other URLs go through super, which returns null so the WebView loads them
                    // normally.
                    return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        webView.loadUrl(ServiceCofig.getLearnHost() + TUTORIAL_PATH);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    /**
     * 网页能后退时后退并返回 true，否则返回 false 交给页面处理
     */
    public boolean onPressBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The WebView is destroyed with the fragment's view and the field cleared, so a later
            // onPressBack finds null and returns false.
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
