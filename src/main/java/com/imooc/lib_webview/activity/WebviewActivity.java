package com.imooc.lib_webview.activity;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.lib_commin_ui.R;
import com.imooc.lib_commin_ui.base.BaseActivity;
import com.imooc.lib_webview.JSInterface;

/**
 * Shows the web page of extra "url" (rules, feedback, activities) under a title bar, with
 * JSInterface as the page's bridge to the app ("android" in its JavaScript).
 */
@Route(path = "/webview/browser_activity")
public class WebviewActivity extends BaseActivity {

    /** The name the pages' JavaScript reaches JSInterface by. */
    static final String BRIDGE = "android";

    protected WebView mWebView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        mTitle = findViewById(R.id.title);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.webview);
        setUp(mWebView);
        mWebView.addJavascriptInterface(new JSInterface(this, mWebView), BRIDGE);
        mWebView.loadUrl(url());
    }

    /** The page to load. */
    protected String url() {
        return getIntent().getStringExtra("url");
    }

    @SuppressLint("SetJavaScriptEnabled")
    static void setUp(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // links on the page's own site open in the page itself; links to other sites open in a
        // browser, away from the bridge
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri link = Uri.parse(url);
                if (TextUtils.equals(link.getHost(), Uri.parse(view.getUrl()).getHost())) {
                    return false;
                }
                try {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, link));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    /** From the page (JSInterface), on its JavaScript thread. */
    public void setTitle(final String title) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTitle.setText(title);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
