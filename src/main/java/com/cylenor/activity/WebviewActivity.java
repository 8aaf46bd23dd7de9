/*
 * Loads the URL from the intent's "url" extra into a WebView, with JavaScript and zoom enabled and
 * caching turned off. Other extras shape the screen. isShowLoading shows an animated GIF until a
 * page finishes or fails. tocardpay hides the navigation bar and closes the screen when one
 * specific return URL is requested. title replaces the page's own title. A progress bar is shown
 * when each page starts and hidden when it finishes or fails, and tel: links are handed to another
 * app through ACTION_VIEW instead of being loaded.
 */
package com.cylenor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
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

public class WebviewActivity extends BaseActivity {

	private WebView wvWebview;
	private ProgressBar pbBar;
	private TextView tvTitile;
	private ImageView countSafeImageViewBack;
	private boolean isShowLoading;
	private GifView loading;
	private RelativeLayout webview_navrel;
	private boolean tocardpay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		setContentView(R.layout.activity_webview);
		initValue();
		initView();
	}

	/**
	 * Closes the screen, the same effect as the back image's click listener.
	 */
	public void goBack(View view) {
		this.finish();
	}
	
	
	private void initValue() {
		// isShowLoading is set only when the extra is true; otherwise it keeps its default false.
		if (this.getIntent() != null && this.getIntent().getBooleanExtra("isShowLoading",false)){
			isShowLoading = this.getIntent().getBooleanExtra("isShowLoading",false);
		}
		tocardpay = this.getIntent().getBooleanExtra("tocardpay",false);
	}

	private void initView() {
		// loading is looked up only when isShowLoading is true, so every later use of loading is
		// guarded by the same flag.
		if (isShowLoading){
			loading = (GifView) findViewById(R.id.loading);
			loading.setVisibility(View.VISIBLE);
			loading.setMovieResource(R.drawable.loading);
		}
		wvWebview = (WebView) findViewById(R.id.wv_webview_web);
		pbBar = (ProgressBar) findViewById(R.id.pb_webview_bar);
		tvTitile = (TextView) findViewById(R.id.webview_title);
		countSafeImageViewBack = (ImageView) this
				.findViewById(R.id.countSafeImageViewBack);
		webview_navrel = (RelativeLayout) this.findViewById(R.id.webview_navrel);
		// In card-pay mode the navigation bar, including its back image, is hidden.
		if (tocardpay)
			webview_navrel.setVisibility(View.GONE);
		countSafeImageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebviewActivity.this.finish();
			}
		});
		webviewSetting();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webviewSetting() {
		
	WebSettings settings = wvWebview.getSettings();
		// LOAD_NO_CACHE makes each load go to the network instead of using cached content.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setUseWideViewPort(true);
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		
		wvWebview.loadUrl(this.getIntent().getStringExtra("url"));
		
		wvWebview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// A non-null title extra wins over every title the pages report; without it the
				// latest page title is shown.
				if (WebviewActivity.this.getIntent() != null && WebviewActivity.this.getIntent().getStringExtra("title") != null)
					tvTitile.setText(WebviewActivity.this.getIntent().getStringExtra("title"));
				else
					tvTitile.setText(title);
			}
		});
		
		wvWebview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// INVISIBLE keeps the bar's space in the layout, unlike GONE.
				pbBar.setVisibility(View.INVISIBLE);
				if (isShowLoading){
					// The GIF is paused and hidden after the first finished page; later page loads
					// do not show it again.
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
				if (isShowLoading){
					loading.setPaused(true);
					loading.setVisibility(View.GONE);
				}
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// 默认处理会取消加载，不信任无效证书
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The return URL requests finish, but execution continues, so this URL still falls
				// through to return false.
				if (tocardpay && "https://app.example/backhome".equals(url)){
					WebviewActivity.this.finish();
				}
				// Returning true keeps the WebView from trying to load the tel: URL itself.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);
					return true;
				}
				// false lets the WebView load every other URL normally.
				return false;
			}

		});
	}

}
