/*
 * Shows a web page under the base activity's title bar, with JavaScript and DOM storage turned on.
 * Links open in the same WebView, and the back key walks the page history before closing the
 * screen.
 */
package com.renneren.gotiananmen.common.base;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renneren.gotiananmen.R;

//通用网页: Bundle extra "bundle" 中 "title" 为标题, "link" 为网址
public class BaseWebActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    public int initRootLayout() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void initView() {
        mWebView = findViewById(R.id.base_web_view);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        setLeftOnclickListener(true);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle == null) {
            return;
        }
        setTitleCenter(bundle.getString("title"));
        // The link is read as a Serializable and turned into text with toString, so a String works
        // as well as any other serializable value.
        Object link = bundle.getSerializable("link");
        if (link != null) {
            mWebView.loadUrl(link.toString());
        }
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
