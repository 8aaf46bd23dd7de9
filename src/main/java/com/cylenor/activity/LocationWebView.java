/*
 * Loads a location-picking web page and returns the chosen address and coordinates to the caller
 * through setResult with code 10010. The page comes from the "url" extra, with JavaScript, DOM
 * storage and geolocation on. shouldOverrideUrlLoading catches navigations to the callback
 * address, reads the location from their query and finishes. MyObject offers the same result for a
 * JSON location through a script-callable method. The back icon and the back key step through the
 * WebView history before closing.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenor.view.GifView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * 地址选择
 *
 */
public class LocationWebView extends BaseActivity {
    private WebView wvWebview;
    private RelativeLayout webview_navrel;
    private ProgressBar pbBar;
    private TextView tvTitile;
    private ImageView countSafeImageViewBack;
    private GifView loading;
    /**
     * Starts as the "url" extra and then holds each URL that passes the callback check.
     */
    String currentUrl = "";

    private void initView() {
        wvWebview = (WebView) findViewById(R.id.wv_webview_web);
        pbBar = (ProgressBar) findViewById(R.id.pb_webview_bar);
        tvTitile = (TextView) findViewById(R.id.webview_title);
        countSafeImageViewBack = (ImageView) findViewById(R.id.countSafeImageViewBack);
        webview_navrel = (RelativeLayout) findViewById(R.id.webview_navrel);

        countSafeImageViewBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moves back through page history first and closes only at the first page.
                if (wvWebview.canGoBack()) {
                    wvWebview.goBack();
                } else {
                    finish();
                }

            }
        });

        webviewSetting();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void webviewSetting() {
        currentUrl = getIntent().getStringExtra("url");
        WebSettings wSet = wvWebview.getSettings();
        // No cache, so every visit loads the page fresh.
        wSet.setCacheMode(WebSettings.LOAD_NO_CACHE);
        wSet.setUseWideViewPort(true);
        wSet.setJavaScriptEnabled(true);
        wSet.setBuiltInZoomControls(true);
        wSet.setSupportZoom(true);
        wSet.setJavaScriptCanOpenWindowsAutomatically(true);
        wSet.setGeolocationEnabled(true); // 允许使用定位服务
        wSet.setPluginState(WebSettings.PluginState.ON);
        wSet.setAllowFileAccess(true);
        wSet.setLoadWithOverviewMode(true);
        // 允许https与http混合内容.
        if (Build.VERSION.SDK_INT >= 21) {
            // This setting exists only from API 21, hence the version check.
            wSet.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        wSet.setDomStorageEnabled(true);
        wSet.setDatabaseEnabled(true);
        // Geolocation permission data is kept under the app's private "database" directory.
        String databasePath = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        wSet.setGeolocationDatabasePath(databasePath);
        wvWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                pbBar.setVisibility(View.INVISIBLE);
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
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The whole URL is decoded before parsing. E.g. latng=39.9%2C116.4 becomes
                // "39.9,116.4", which gives lat "39.9" and lng "116.4". With name=X and addr=Y the
                // address is "YX". If name contains "我的位置", only addr is used. latng must be
                // "lat,lng" and name must be present.
                if (url.startsWith("https://callback.example")) {
                    Uri uri = null;
                    try {
                        uri = Uri.parse(URLDecoder.decode(url, "UTF-8"));
                        String latng = uri.getQueryParameter("latng");
                        String[] latLngSpt = latng.split(",");
                        String lat = latLngSpt[0];
                        String lng = latLngSpt[1];
                        String addr = "";
                        if (!uri.getQueryParameter("name").contains("我的位置")) {
                            addr = uri.getQueryParameter("addr") + uri.getQueryParameter("name");
                        } else {
                            addr = uri.getQueryParameter("addr");
                        }
                        Intent it = new Intent();
                        it.putExtra("address", addr);
                        it.putExtra("lat", lat);
                        it.putExtra("lng", lng);
                        setResult(10010, it);
                        finish();
                        return true;
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                // Reached by non-callback URLs and by a callback whose decoding failed.
                currentUrl = url;
                // tel: links go to the system's handler. "intent" and "youku" URLs are swallowed,
                // so the WebView does not try to load them.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("intent") || url.startsWith("youku")) {
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
        wvWebview.setWebChromeClient(new MyWebChromeClient());
        try {
            wvWebview.loadUrl(getIntent().getStringExtra("url"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                                                       GeolocationPermissions.Callback callback) {
            // Grants location to the requesting origin without a prompt; false means the grant is
            // not kept.
            callback.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // A "title" extra always overrides the page's own title.
            if (getIntent() != null && getIntent().getStringExtra("title") != null) {
                tvTitile.setText(getIntent().getStringExtra("title"));
            } else {
                tvTitile.setText(title);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_web_view);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy().
        wvWebview.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through web history first; at the first page the default handling closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (wvWebview.canGoBack()) {
                wvWebview.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Page script can call getLocation only after this object is added to the WebView. It parses
     * JSON like {"poiaddress":..,"latlng":{"lat":..,"lng":..}} and returns the same extras and
     * code as the callback URL path.
     */
    public class MyObject {
        Long time;
        Long time2;
        Context mContext;

        MyObject() {
        }

        MyObject(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void getLocation(String location, int number) {
            try {
                JSONObject jsonObject = new JSONObject(location);
                String address = jsonObject.getString("poiaddress");
                JSONObject latlng = jsonObject.getJSONObject("latlng");
                String lat = latlng.getString("lat");
                String lng = latlng.getString("lng");
                Intent it = new Intent();
                it.putExtra("address", address);
                it.putExtra("lat", lat);
                it.putExtra("lng", lng);
                setResult(10010, it);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
