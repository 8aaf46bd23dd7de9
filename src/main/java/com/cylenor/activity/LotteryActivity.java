/*
 * Shows a web page, whose address comes from the intent extra "url", inside a WebView under a
 * title bar, with a back button, a button that opens MyCouponActivity and an optional animated
 * loading indicator. onCreate registers the screen with AppManager and inflates the layout. It
 * then calls initValue before initView, because initView and the WebView callbacks read the
 * isShowLoading and tocardpay flags. Page scripts reach finishTest through the object named
 * "myObj". Downloads and tel: links are handed to other apps through ACTION_VIEW intents.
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
import android.view.View;
import android.webkit.DownloadListener;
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

import com.cylenor.activity.R;
import com.cylenor.utils.AppManager;
import com.cylenor.view.GifView;

public class LotteryActivity extends BaseActivity {

	private WebView wvWebview;// 网页视图
	private TextView tvTitile;
	private ProgressBar pbBar;// 网页加载进度条
	private GifView loading;
	private ImageView countSafeImageViewBack;
	private boolean isread;
	private boolean isShowLoading;
	private RelativeLayout webview_navrel;
	private boolean tocardpay;

	/**
	 * isShowLoading is only written when the extra is true, so it otherwise keeps its default of
	 * false; tocardpay also defaults to false.
	 */
	private void initValue() {
		if (getIntent() != null && getIntent().getBooleanExtra("isShowLoading", false)) {
			isShowLoading = getIntent().getBooleanExtra("isShowLoading", false);
		}
		tocardpay = getIntent().getBooleanExtra("tocardpay", false);
	}

	private void initView() {
		isread = getIntent().getBooleanExtra("isread", false);
		// The GifView is only looked up when isShowLoading is set; otherwise loading stays null,
		// which is why every later use of it is guarded by the same flag.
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
		// In card-pay mode the navigation row holding the back button and title is hidden.
		if (tocardpay)
			webview_navrel.setVisibility(View.GONE);
		countSafeImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Must come after the views above are assigned, since it loads the page at once and its
		// callbacks use pbBar and tvTitile.
		webviewSetting();

		findViewById(R.id.tv_mycoupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent in = new Intent();
				in.setClass(LotteryActivity.this, MyCouponActivity.class);
				startActivity(in);
			}
		});
	}

	/**
	 * Has the public (View) signature that a layout's android:onClick attribute requires.
	 */
	public void goBack(View v) {
		finish();
	}

	/**
	 * webview 配置
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void webviewSetting() {

		// With no cache every load goes to the network; wide viewport plus overview mode fit the
		// page to the screen width.
		wvWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		wvWebview.getSettings().setPluginState(WebSettings.PluginState.ON);
		wvWebview.getSettings().setAllowFileAccess(true);
		wvWebview.getSettings().setLoadWithOverviewMode(true);
		if (Build.VERSION.SDK_INT >= 21) {
			wvWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		wvWebview.getSettings().setDomStorageEnabled(true);
		wvWebview.getSettings().setUseWideViewPort(true);
		wvWebview.getSettings().setJavaScriptEnabled(true);
		// 设置可缩放
		wvWebview.getSettings().setBuiltInZoomControls(true);
		wvWebview.getSettings().setSupportZoom(true);
		String url = getIntent().getStringExtra("url");
		wvWebview.loadUrl(url);
		// "myObj" is the name page JavaScript uses to call MyObject.finishTest.
		wvWebview.addJavascriptInterface(new MyObject(this), "myObj");
		wvWebview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView webView, String s) {
				super.onReceivedTitle(webView, s);
				// A "title" extra wins over the page's own title; the intent is checked again each
				// time a title arrives.
				if (getIntent() != null && getIntent().getStringExtra("title") != null) {
					tvTitile.setText(getIntent().getStringExtra("title"));
				} else {
					tvTitile.setText(s);
				}
			}
		});
		wvWebview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Hiding the bar and stopping the GIF here and in onReceivedError means the
				// indicators clear whether the load succeeds or fails.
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
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pbBar.setVisibility(View.INVISIBLE);
				if (isShowLoading) {
					loading.setPaused(true);
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Cancelling the handler stops loading of a page whose certificate check failed.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// This does not return, so the matched URL still falls through to the prefix
				// checks below after finish is requested.
				if (tocardpay && "https://shop.example/backhome".equals(url)) {
					finish();
				}
				// tel: links go to the system dialer intent and are consumed; the two other listed
				// prefixes are consumed and dropped; anything else is left to the WebView to load.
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
		wvWebview.setDownloadListener(new MyWebViewDownLoadListener());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_lottery);
		initValue();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wvWebview.destroy();
	}

	public class MyObject {
		Long time, time2;
		Context mContext;

		MyObject() {
		}

		MyObject(Context context) {
			this.mContext = context;

		}

		@JavascriptInterface
		public void finishTest(final String msg, final int code) {
			if (code == 1) {
				Intent in = new Intent();
				in.setClass(LotteryActivity.this, MyCouponActivity.class);
				startActivity(in);
			} else {
				showDialogOK(LotteryActivity.this, msg + "", "提示", 100, "确认");
			}

		}

	}

	/**
	 * 下载链接交给系统打开
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			// Only the URL is used; the download is opened by whatever app handles ACTION_VIEW for
			// it.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}

	}
}
