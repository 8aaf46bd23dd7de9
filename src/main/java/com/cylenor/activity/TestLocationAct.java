/*
 * Test screen that opens a WebView with JavaScript, DOM storage, a database and geolocation
 * enabled, then loads a public geolocation demo page. Any location request from that page is
 * granted.
 */
package com.cylenor.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylenor.activity.R;

/**
 * 测试定位的类
 */
public class TestLocationAct extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_location);
        initView();
    }

    private void initView() {
        WebView mWebview = (WebView) findViewById(R.id.wv_webview_web);
        mWebview.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves cached resources even when they are expired, and uses the
        // network only when nothing is cached.
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //启用数据库
        mWebview.getSettings().setDatabaseEnabled(true);
        // Path of the app-private "database" directory, which getDir creates if absent; it is used
        // below as the geolocation database location.
        String dir = this.getApplicationContext().getDir("database",   Context.MODE_PRIVATE).getPath();
        //启用地理定位
        mWebview.getSettings().setGeolocationEnabled(true);
        //设置定位的数据库路径
        mWebview.getSettings().setGeolocationDatabasePath(dir);
        mWebview.getSettings().setDomStorageEnabled(true);
        mWebview.setWebViewClient(new WebViewClient());
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,   GeolocationPermissions.Callback callback) {
                super.onGeolocationPermissionsShowPrompt(origin,   callback);
                // Grants location to the requesting origin (allow true) without remembering the
                // decision (retain false), so the page is asked about again on later requests.
                callback.invoke(origin,   true,   false);
            }
        });
        //链接地址为腾讯网站提供地理位置定位api
        mWebview.loadUrl("https://3gimg.qq.com/lightmap/components/geolocation/demo1.html");
    }

}
