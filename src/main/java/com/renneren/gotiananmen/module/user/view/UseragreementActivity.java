/*
 * Shows the user agreement as a web page inside a WebView, under a custom title bar whose back
 * icon and back text both close the screen. Links tapped in the page load in the same WebView, and
 * the WebView is destroyed when the screen closes.
 */
package com.renneren.gotiananmen.module.user.view;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.base.BaseActivity;

public class UseragreementActivity extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        mWebView=findViewById(R.id.wv);

        // The back views live in the layout named by initTitleBarID, which is used because
        // isUserOtherTitleBar returns true, so they are looked up through titleView rather than
        // the content view.
        ImageView ivBack = titleView.findViewById(R.id.title_left_iv_useragreement);
        TextView tvBack =  titleView.findViewById(R.id.title_left_tv_useragreement);
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);


        mWebView.setVisibility(View.VISIBLE);
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        settings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        mWebView.loadUrl("https://manage.appvendor.example/disclaimer.html");

        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView  view, String  url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.title_left_iv_useragreement:
            case R.id.title_left_tv_useragreement:
                destorythis();
                break;
        }
    }

    /**
     * The title-bar back icon, the back text and the system back key all close the screen through
     * here.
     */
    public void destorythis(){
        mWebView.destroy();
        finish();
    }

    @Override
    public void onBackPressed() {
        destorythis();
    }

    @Override
    public int initRootLayout() {
        return R.layout.activity_useragreement;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onDestroy runs before initView has bound the
        // WebView.
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public boolean isUserOtherTitleBar() {
        return true;
    }

    @Override
    public int initTitleBarID() {
        return R.layout.title_bar_useragreement;
    }
}
