/*
 * Displays a web page whose address, optional title and display flags come from the launching
 * Intent. onCreate runs initValue before initView, because initView uses the flags that initValue
 * reads. webviewSetting then configures the WebView, loads the URL and installs callbacks that
 * drive the progress bar, the optional GIF loader and the title. tel: links, downloads and two
 * other URL schemes are intercepted rather than loaded in the page. In card-pay mode the nav bar
 * is hidden, and one return address closes the screen.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.utils.AppManager;
import com.cylenor.view.GifView;

public class WebviewActivity1 extends BaseActivity {

    private ProgressBar pbBar;
    private WebView wvWebview;
    private ImageView countSafeImageViewBack;
    private TextView tvTitile;

    private GifView loading;
    /**
     * True only when the Intent asks for it; loading is assigned only in that case, so every use
     * of loading is guarded by this flag.
     */
    private boolean isShowLoading;

    private boolean isread;
    /**
     * Card-pay mode: hides the nav bar and lets a fixed return URL finish the activity.
     */
    private boolean tocardpay;

    private RelativeLayout webview_navrel;

    private void initValue() {
        if (getIntent() != null && getIntent().getBooleanExtra("isShowLoading", false)) {
            isShowLoading = getIntent().getBooleanExtra("isShowLoading", false);
        }
        tocardpay=getIntent().getBooleanExtra("tocardpay", false);
    }

    private void initView() {
        isread = getIntent().getBooleanExtra("isread",false);
        if (isShowLoading) {
            loading = (GifView) this.findViewById(R.id.loading);
            loading.setVisibility(View.VISIBLE);
            loading.setMovieResource(R.drawable.loading);
        }
        wvWebview = (WebView) findViewById(R.id.wv_webview_web);
        pbBar = (ProgressBar) findViewById(R.id.pb_webview_bar);
        tvTitile = (TextView) findViewById(R.id.webview_title);
        countSafeImageViewBack = (ImageView) findViewById(R.id.countSafeImageViewBack);
        webview_navrel = (RelativeLayout) findViewById(R.id.webview_navrel);
        if(tocardpay){
            webview_navrel.setVisibility(View.GONE);
        }
        countSafeImageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webviewSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webviewSetting() {

        WebSettings settings = wvWebview.getSettings();
        // Disables the cache, so each visit fetches the page from the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // API 21 and later block HTTP resources inside HTTPS pages; older versions keep the
            // platform default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);

        wvWebview.loadUrl(getIntent().getStringExtra("url"));
        wvWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A title passed in the Intent takes precedence over the page's own title each
                // time one is received.
                if (getIntent() != null && getIntent().getStringExtra("title") != null) {
                    tvTitile.setText(getIntent().getStringExtra("title"));
                } else {
                    tvTitile.setText(title);
                }
            }
        });
        wvWebview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbBar.setVisibility(View.INVISIBLE);
                if (isShowLoading) {
                    // Stops and hides the GIF once the page finishes, so it does not keep
                    // animating over the content.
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
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pbBar.setVisibility(View.INVISIBLE);
                // A failed load hides the progress indicators in the same way as a finished one.
                if (isShowLoading){
                    loading.setPaused(true);
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

                super.onReceivedSslError(view, handler, error);
                // Any SSL error cancels the load, so a page with a certificate problem is not
                // shown.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // In card-pay mode, reaching the fixed return address finishes the activity; the
                // scheme checks below still run for that URL.
                if(tocardpay&&"https://app.example/backhome".equals(url)){
                    finish();
                }
                // Returning true stops the WebView from loading the URL itself. tel: links go to
                // an external handler, intent and youku links are dropped, and everything else
                // gets the default handling.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("intent") || url.startsWith("youku")) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        wvWebview.setDownloadListener(new MyWebViewDownLoadListener());
    }

    public void goBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_webview1);
        initValue();
        initView();
    }

    /**
     * Downloads are handed to whichever app handles ACTION_VIEW for the URL, instead of being
     * fetched by the WebView.
     */
    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Hides the WebView before destroying it; it must not be used after destroy().
        wvWebview.setVisibility(View.GONE);
        wvWebview.destroy();
    }
}
