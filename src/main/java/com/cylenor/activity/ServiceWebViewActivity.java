/*
 * Hosts a WebView that loads the "url" intent extra. The title comes from the "title" extra, or
 * else from the page, and a progress bar plus an optional GIF show while loading. currentUrl
 * records the last link followed. The back icon and the back key both compare it with the start
 * URL: off that URL they reload the start page, and on it they close the screen. In "tocardpay"
 * mode the navigation bar is hidden and a navigation to a fixed back-home URL finishes the
 * activity. tel: links are handed to the system.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenor.utils.AppManager;
import com.cylenor.view.GifView;

/**
 * 通用WEBView
 *
 */
public class ServiceWebViewActivity extends BaseActivity {

    private WebView wvWebview;
    private ProgressBar pbBar;
    private ImageView countSafeImageViewBack;
    private TextView tvTitile;

    /**
     * Only looked up when isShowLoading is true and null otherwise, so every use is guarded by
     * isShowLoading.
     */
    private GifView loading;
    private RelativeLayout webview_navrel;
    private boolean isShowLoading = false;
    private boolean tocardpay = false;

    /**
     * Compared with the start URL to decide whether a back press reloads the start page or closes
     * the screen.
     */
    String currentUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_webview);

        initValue();
        initView();

    }

    private void initValue() {
        if (getIntent() != null) {
            // Stays false unless the extra is present and true.
            if (getIntent().getBooleanExtra("isShowLoading", false)) {
                isShowLoading = getIntent().getBooleanExtra("isShowLoading",
                        false);
            }
        }
        tocardpay = getIntent().getBooleanExtra("tocardpay", false);
    }

    private void initView() {

        if (isShowLoading) {
            loading = (GifView) findViewById(R.id.loading);
            loading.setVisibility(View.VISIBLE);
            loading.setMovieResource(R.drawable.loading);
        }

        wvWebview = (WebView) findViewById(R.id.wv_webview_web);
        pbBar = (ProgressBar) findViewById(R.id.pb_webview_bar);
        tvTitile = (TextView) findViewById(R.id.webview_title);
        countSafeImageViewBack = (ImageView) findViewById(R.id.countSafeImageViewBack);
        webview_navrel = (RelativeLayout) findViewById(R.id.webview_navrel);
        // In tocardpay mode the bar holding the back icon is hidden, so only the back key can
        // leave.
        if (tocardpay) {
            webview_navrel.setVisibility(View.GONE);

        }
        countSafeImageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // This reloads the start URL instead of stepping through WebView history. For
                // example, starting at A and following a link to B sets currentUrl to B; the first
                // press reloads A, and the second press finishes.
                if (currentUrl.equals(getIntent().getStringExtra("url"))) {
                    finish();
                } else {
                    currentUrl = getIntent().getStringExtra("url");
                    wvWebview.loadUrl(getIntent().getStringExtra("url"));
                }

            }
        });
        webviewSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webviewSetting() {
        WebSettings webSettings = wvWebview.getSettings();

        // Always fetches from the network rather than the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 支持自适应屏幕
        webSettings.setUseWideViewPort(true);

        // 设置javascript支持
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);

        // Set before the first load, so a back press on the start page finishes straight away.
        currentUrl = getIntent().getStringExtra("url");
        wvWebview.loadUrl(getIntent().getStringExtra("url"));

        // A supplied "title" extra takes precedence over the page's own title.
        wvWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                if (ServiceWebViewActivity.this.getIntent() != null) {
                    if (ServiceWebViewActivity.this.getIntent().getStringExtra(
                            "title") != null) {
                        tvTitile.setText(ServiceWebViewActivity.this
                                .getIntent().getStringExtra("title"));
                    } else {
                        tvTitile.setText(title);
                    }
                } else {
                    tvTitile.setText(title);
                }

            }
        });

        // 必须是wvWebview也就是说所有链接的点击全都还是在wvWebview里面 不会不经过这个方法
        wvWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In tocardpay mode, following this URL closes the activity.
                if (tocardpay && "https://cook.service.example/backhome".equals(url)) {
                    finish();
                }
                // Recorded for every link followed, including tel: links.
                currentUrl = url;
                // tel: links open through ACTION_VIEW, and returning true keeps them out of the
                // WebView. Returning false lets all other links load in place.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(url));
                    startActivity(intent);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Clears the progress bar, and pauses and hides the GIF, once a page finishes; the
                // same steps run on an error so the indicators do not linger.
                pbBar.setVisibility(View.INVISIBLE);
                if (isShowLoading) {
                    loading.setPaused(true);
                    loading.setVisibility(View.GONE);

                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                pbBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                System.out.println("e>>>>>>>>>>>>>>>>>>>>>>:");
                pbBar.setVisibility(View.INVISIBLE);
                if (isShowLoading) {
                    loading.setPaused(true);
                    loading.setVisibility(View.GONE);

                }
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // 证书无效时不继续加载
                handler.cancel();
            }

        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed and follows the same rule as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (currentUrl.equals(getIntent().getStringExtra("url"))) {
                finish();
            } else {
                currentUrl = getIntent().getStringExtra("url");
                wvWebview.loadUrl(getIntent().getStringExtra("url"));
            }

            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }

    }

}
