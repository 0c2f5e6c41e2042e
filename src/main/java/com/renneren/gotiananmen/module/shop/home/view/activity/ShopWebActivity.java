/*
 * Hosts a shop or creative-goods web page in a Tencent X5 WebView. The URL and title come from a
 * "bundle" extra, and the URL is formatted and checked for a title-bar control parameter before
 * loading. A custom WebViewClient intercepts http and newtab: links. newtab: links open in a new
 * instance of this activity, and others load in place; a payment page match also stores a local
 * message and raises the global unread count. currentUrl, loadError and clickBtnRefresh are shared
 * between the refresh button and the client callbacks to drive the loading and error overlays.
 */
package com.renneren.gotiananmen.module.shop.home.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.renneren.gotiananmen.R;
import com.renneren.gotiananmen.common.Variable;
import com.renneren.gotiananmen.common.base.BaseActivity;
import com.renneren.gotiananmen.common.utils.DateUtil;
import com.renneren.gotiananmen.common.utils.TextUtils;
import com.renneren.gotiananmen.common.utils.Utils;
import com.renneren.gotiananmen.module.message.db.MessageDao;
import com.renneren.gotiananmen.module.message.db.MessageEntry;

import java.util.Map;

/**
 * 商城、文创 包含WebView
 */
public class ShopWebActivity extends BaseActivity {
    private String link;
    private String title;
    public WebView mWv;

    private String currentUrl;
    private Button btnRefresh;
    private RelativeLayout relLoadError;
    /**
     * Set by the refresh button. It lets onPageFinished hide the error overlay only after a reload
     * that produced no error.
     */
    boolean clickBtnRefresh = false;
    /**
     * Set by onReceivedError and cleared by the next onPageFinished. While set, that finish leaves
     * the error overlay visible.
     */
    boolean loadError = false;
    WebSettings webSettings;
    private SimpleDraweeView gifLoading;
    private LinearLayout llyoutShareWx;
    private LinearLayout llyoutShareFriend;
    private Bitmap webActivityShareBitmap;
    private TextView tvCancelShare;
    private LinearLayout llyoutShare;
    private RelativeLayout relShare;
    private RelativeLayout mRelLoading;
    private TextView mTvLoading;

    @Override
    public int initRootLayout() {
        return R.layout.activity_shop_web;
    }

    /*
     * 创建一个唯一的String类型的Transaction。
     */
    private String buildTransaction(final String type) {
        // Appends the current millisecond count to type, or returns the count alone when type is
        // null.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    protected void initView() {

        relLoadError = (RelativeLayout) findViewById(R.id.rel_load_error);
        btnRefresh = (Button) findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads currentUrl, the last intercepted URL, which may differ from the starting
                // link.
                mWv.loadUrl(currentUrl);
                clickBtnRefresh = true;
            }
        });
        mRelLoading = (RelativeLayout) findViewById(R.id.rel_loading);
        gifLoading = (SimpleDraweeView) findViewById(R.id.gif_loading);

        // Loading animation comes from a resource URI inside this package and starts playing
        // automatically.
        DraweeController mDraweeController = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri(Uri.parse("res://"
                        + getPackageName() + "/2131231433"))
                .build();
        gifLoading.setController(mDraweeController);

        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        // The loading text is built from three strings: a prefix, the app name and a suffix.
        mTvLoading.setText(getString(R.string.shop_web_go_start) + getString(R.string.app_name) + getString(R.string.shop_web_go_end));
        // Without the "bundle" extra, link, currentUrl and title all stay null.
        if (getIntent().getBundleExtra("bundle") != null) {
            Bundle bundledata = getIntent().getBundleExtra("bundle");
            link = Utils.formatUrl(bundledata.getString("link"), this);
            currentUrl = link;
            // Runs before the page loads, so the title bar can already be hidden when the page
            // appears.
            checkH5Params(link);
            title = bundledata.getString("title");
        }


        mWv = (WebView) findViewById(R.id.wv);

        setTitleCenter(title);

        setLeftOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whatever currentUrl holds, both first branches go back when history exists.
                // Otherwise the activity finishes.
                if (mWv.canGoBack() && !currentUrl.contains("/game_red/activity.html")) {
                    mWv.goBack();
                } else if (mWv != null && mWv.canGoBack()) {
                    mWv.goBack();
                } else {
                    finish();
                }

            }
        });


        // 启用支持javascript
        webSettings = mWv.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        //配置webview支持HTML5
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);//设置可以使用localStorage
        // Every load goes to the network, with no HTTP or app cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAppCacheEnabled(false);
        // Returning true consumes long presses, so the WebView's default long-press handling does
        // not run.
        mWv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                return true;
            }
        });
        mWv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every intercepted navigation is formatted first. The result is what gets
                // checked, stored in currentUrl and loaded.
                final String formatUrl = Utils.formatUrl(url, ShopWebActivity.this);
                // Only http(s) and newtab: URLs are handled here. Other schemes return false, and
                // the WebView handles them itself.
                if (formatUrl.startsWith("http") || formatUrl.startsWith("newtab:")) {
                    checkH5Params(formatUrl);
                    currentUrl = formatUrl;
                    // Each interception of this payment URL shows a notification, inserts an
                    // unread message record and increments the global unread counter.
                    if (formatUrl.contains("maliprod.alipay.com/w/trade_pay.do")) {
                        Utils.showNotifacation(ShopWebActivity.this, getString(R.string.tianmen_shop_message), getString(R.string.app_name));
                        MessageEntry messageEntry = new MessageEntry();
                        messageEntry.scenic_spot_id = "2";
                        messageEntry.scenic_name = "天安门";
                        messageEntry.message_content = getString(R.string.tianmen_shop_message);
                        messageEntry.message_title = getString(R.string.tianmen_shop_message);
                        messageEntry.message_lr = 1;
                        messageEntry.create_time = DateUtil.getAllTime();
                        messageEntry.message_type = 2;
                        messageEntry.isRead = false;
                        MessageDao.insert(ShopWebActivity.this, messageEntry);
                        Variable.unReadNum++;
                    }
                    if (formatUrl.startsWith("newtab:")) {
                        Bundle bundle = new Bundle();
                        // replaceAll treats "newtab:" as a regex and strips every occurrence, so
                        // "newtab:X" becomes "X" in the new activity's link.
                        bundle.putString("link", formatUrl.replaceAll("newtab:", ""));
                        bundle.putString("title", title);
                        goToActivity(ShopWebActivity.this, ShopWebActivity.class, "bundle", bundle);
                    } else {
                        // Loading here and returning true stops the WebView from also handling the
                        // same navigation.
                        view.loadUrl(formatUrl);
                    }
                    return true;
                }
                return false;
            }


            @Override
            public void onPageFinished(final WebView view, final String url) {

                super.onPageFinished(view, url);
                // The loading overlay is hidden 500 ms after each finish. For pages on the matched
                // host, the element with id "bottom" is removed by script.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRelLoading.setVisibility(View.GONE);
                        if (currentUrl.contains(".m.taobao.com")) {
                            view.loadUrl("javascript:document.body.removeChild(document.getElementById(\"bottom\"));");
                        }
                    }
                }, 500);


                // Whether or not the load failed, both flags end cleared after a finish. The error
                // overlay is hidden only when a refresh-button load finishes without error.
                if (loadError) {
                    loadError = false;
                    clickBtnRefresh = false;
                } else {
                    if (clickBtnRefresh) {
                        clickBtnRefresh = false;
                        relLoadError.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows a toast and the error overlay and sets loadError for the following
                // onPageFinished.
                super.onReceivedError(view, errorCode, description, failingUrl);
                Utils.showToastStr(ShopWebActivity.this, "页面加载失败");
                relLoadError.setVisibility(View.VISIBLE);
                loadError = true;
            }
        });


        mWv.loadUrl(link);

    }

    @Override
    protected void initData() {
    }

    @Override
    public void onBackPressed() {
        // The hardware back key steps back through web history first and leaves only when there is
        // none.
        if (mWv != null && mWv.canGoBack()) {
            mWv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped, its cache cleared, its children removed and then destroyed, all
        // before the activity's own teardown.
        mWv.stopLoading();
        mWv.clearCache(true);
        mWv.removeAllViews();
        mWv.destroy();
        super.onDestroy();
    }

    public void doBackAction() {
        finish();
    }

    /**
     * Hides the title bar only when the query parameter appFunctionTitleCtrl equals "0". Other
     * values, or a missing parameter, leave it unchanged, and nothing here shows it again.
     */
    private void checkH5Params(final String url) {
        Map<String, String> params = Utils.getUrlParams(url);
        if (params != null && !TextUtils.isEmpty(params.get("appFunctionTitleCtrl"))) {
            String value = params.get("appFunctionTitleCtrl");
            if ("0".equals(value)) {
                hideTitleBar();
            }
        }
    }

    /**
     * Takes a String, so it overloads rather than overrides the Activity title setters, and writes
     * to the custom centered title.
     */
    public void setTitle(String title) {
        setTitleCenter(title);
    }
}
