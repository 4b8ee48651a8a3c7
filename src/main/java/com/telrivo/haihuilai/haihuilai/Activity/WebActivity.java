/*
 * Shows a web page in a WebView with JavaScript and wide-viewport support enabled. The toolbar
 * title comes from the title extra. The url extra is loaded as is when it starts with http, and is
 * otherwise put after the app server's host. Links followed inside the page stay in the same
 * WebView.
 */
package com.telrivo.haihuilai.haihuilai.Activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telrivo.haihuilai.baselibary.chengframe.BaseActivity;
import com.telrivo.haihuilai.haihuilai.R;

/**
 * 网页界面: extra "url"为服务器路径(如/app/accounts/secret)或完整地址, "title"为标题
 */
public class WebActivity extends BaseActivity {

    private WebView web;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initToolbar(getIntent().getStringExtra("title"));
        web = (WebView) findViewById(R.id.web);
        WebSettings webSettings = web.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        // Loading the url itself and returning true keeps link navigation inside this WebView
        // instead of passing it to another app.
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // For example, a path such as /app/guides/x becomes the server host followed by
        // /app/guides/x. The check assumes the url extra is always present.
        if (!url.startsWith("http")) {
            url = "https://www.app-server.example" + url;
        }
        web.loadUrl(url);
    }
}
