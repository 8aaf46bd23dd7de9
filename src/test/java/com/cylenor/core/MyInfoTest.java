/*
 * Covers the my-info tab and logging out for a seeded diner. The first test switches to the tab,
 * waits until the balance is filled, then checks the name, balance, company and pick-up point. It
 * also follows the Q&A and about rows. The second recreates the main screen while my info is open
 * and checks the fragment manager holds just two tabs, with my info visible. The third confirms
 * log-out and checks that the session fields and the stored login flag are cleared.
 */
package com.cylenor.core;

import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import com.cylenor.TestApp;
import com.cylenor.activity.AboutActivity;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.ServiceWebViewActivity;
import com.cylenor.fragment.MyInfoFragment;
import com.cylenor.server.StubServer;
import com.cylenor.session.UserSession;
import com.cylenor.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** My info and log out. */
@RunWith(RobolectricTestRunner.class)
public class MyInfoTest {

	@Test
	public void myInfoShowsTheDinersNameBalanceAndCanteen() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		main.findViewById(R.id.main_mine).performClick();
		// The balance view is looked up inside the condition because it may not exist right after
		// the click. Testing for null first keeps the wait from throwing.
		TestApp.idleUntil(() -> main.findViewById(R.id.tv_balance) != null && text(main, R.id.tv_balance).length() > 0);
		assertEquals("张三", text(main, R.id.myInfoTextViewName));
		assertEquals("200.00", text(main, R.id.tv_balance));
		assertEquals("公司简称:研发部", text(main, R.id.myInfoTextViewcompany));
		assertEquals("领餐点名称:东校区", text(main, R.id.tv_recieve));
		assertTrue(main.findViewById(R.id.iv_setting).isShown());

		// The Q&A row opens the page the server named; about shows the version
		main.findViewById(R.id.ll_personal_qa1).performClick();
		ServiceWebViewActivity qa = TestApp.next(main, ServiceWebViewActivity.class);
		// The Q&A page is checked by the address the web view last loaded, built from the stub
		// server's base.
		assertEquals(StubServer.shared().base() + "page/qa", shadowOf((WebView) qa.findViewById(R.id.wv_webview_web)).getLastLoadedUrl());
		main.findViewById(R.id.ll_about1).performClick();
		AboutActivity about = TestApp.next(main, AboutActivity.class);
		assertEquals("版本号 1.0.0", text(about, R.id.aboutTextView));
	}

	@Test
	public void theMainScreenRebuiltKeepsOneOfEachTabAndTheTabShown() throws Exception {
		TestApp.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		TestApp.submitLogin(login, "13800000001", "abc12345");
		// Waits until login has queued its next activity, then builds that activity through a
		// controller so it can be recreated later.
		TestApp.idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		ActivityController<MainActivity> main = TestApp.started(login, MainActivity.class);
		main.get().findViewById(R.id.main_mine).performClick();
		// Recreating after the tab switch checks the restored state. Duplicated tabs would show as
		// more than two fragments, and the shown tab must still be my info.
		main.recreate();
		List<Fragment> tabs = main.get().getSupportFragmentManager().getFragments();
		assertEquals(2, tabs.size());
		// The fragment at index 0 must be hidden, and the one at index 1 must be the visible
		// MyInfoFragment.
		assertTrue(tabs.get(0).isHidden());
		assertTrue(tabs.get(1) instanceof MyInfoFragment && !tabs.get(1).isHidden());
	}

	@Test
	public void logOutClearsTheSessionAndReturnsToTheLoginScreen() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		main.findViewById(R.id.main_mine).performClick();
		TestApp.tap(main, R.id.mineTextViewExit);
		assertEquals("确认退出当前账户？", dialogMessage());
		confirm();

		TestApp.awaitNext(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals("", UserSession.getInstance().getUserId());
		assertEquals("", UserSession.getInstance().getToken());
		// With true as the default, only a stored false passes, so log-out wrote the flag rather
		// than leaving it unset.
		assertFalse(new PreferenceHelper(main, "UserInfo").getBoolean("isLoginIn", true));
	}
}
