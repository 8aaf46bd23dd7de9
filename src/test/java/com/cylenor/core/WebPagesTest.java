/*
 * Checks that the launch ad and the service agreement open their web views. The test waits until
 * the launch screen has stored the ad's address, taps the ad, and expects both the ad page and the
 * login screen to start, the ad last. Back on the ad returns to login. The agreement link in the
 * login's first-run dialog then loads the agreement page.
 */
package com.cylenor.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.cylenor.TestApp;
import com.cylenor.activity.LaunchActivity;
import com.cylenor.activity.LaunchAdWebView;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.ServiceWebViewActivity;
import com.cylenor.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The launch ad and the service agreement open their web views (the home and my info pages: HomeTest, MyInfoTest). */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	@Test
	public void theLaunchAdAndTheAgreementOpenTheirPages() throws Exception {
		String base = TestApp.server().base();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		// The ad is tapped only after its address in the UserInfo preferences is non-empty; the
		// page it opens is checked against the server's ad path.
		TestApp.idleUntil(() -> new PreferenceHelper(launch, "UserInfo").getString("skipurl", "").length() > 0);
		launch.findViewById(R.id.iv_ads).performClick();
		LaunchAdWebView ad = TestApp.next(launch, LaunchAdWebView.class); // started last, above the login
		LoginActivity login = TestApp.next(launch, LoginActivity.class);
		assertEquals(base + "page/ad", shadowOf((WebView) ad.findViewById(R.id.wv_webview_web)).getLastLoadedUrl());
		// Back is sent through the ad screen's own onKeyDown, and it must lead to the login
		// screen.
		ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestApp.next(ad, LoginActivity.class);

		ShadowDialog.getLatestDialog().findViewById(R.id.tv_protocol_dialog).performClick();
		ServiceWebViewActivity agreement = TestApp.next(login, ServiceWebViewActivity.class);
		assertEquals("http://order.provider.example/protocol/ms/agreement.html",
				shadowOf((WebView) agreement.findViewById(R.id.wv_webview_web)).getLastLoadedUrl());
	}
}
