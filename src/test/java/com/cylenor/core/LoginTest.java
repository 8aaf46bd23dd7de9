/*
 * Runs login from the launch screen, the form's own checks and the update offer, each against a
 * fresh stub server. The first test follows skip, dismisses the first-run agreement and checks the
 * session filled from the server's reply. The second shows that a short password is refused
 * locally by toast, while a wrong one is refused by the server in a dialog, with no screen started
 * and no token kept. The third raises the server's version, so the update dialog appears and the
 * main screen opens only after choosing later.
 */
package com.cylenor.core;

import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.submitLogin;
import static com.cylenor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.cylenor.TestApp;
import com.cylenor.activity.LaunchActivity;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;
import com.cylenor.session.UserSession;
import com.cylenor.view.UpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/** Log in from the launch screen, its checks and the update notice. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Test
	public void theSeededDinerLogsInFromTheLaunchScreen() throws Exception {
		TestApp.server();
		LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
		launch.findViewById(R.id.tv_skip).performClick();
		LoginActivity login = TestApp.next(launch, LoginActivity.class);
		ShadowDialog.getLatestDialog().dismiss(); // the agreement shown on the first run
		submitLogin(login, "13800000001", "abc12345");
		MainActivity main = TestApp.awaitNext(login, MainActivity.class);

		assertEquals("张三", UserSession.getInstance().getUserName());
		assertEquals("1", UserSession.getInstance().getLoginRoleType());
		assertTrue(UserSession.getInstance().getToken().length() > 0);
		assertTrue(main.findViewById(R.id.include_driver).isShown());
	}

	@Test
	public void aShortPasswordIsRefusedAndAWrongOneGetsTheServersMessage() throws Exception {
		TestApp.server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		ShadowDialog.getLatestDialog().dismiss();
		// Five characters fail the six-to-eighteen length rule before any request is made.
		submitLogin(login, "13800000001", "abc12");
		assertEquals("密码长度必须在6到18位", toast());

		submitLogin(login, "13800000001", "abc12346");
		assertEquals("登录密码错误", dialogMessage());
		// No next activity and an empty token show the failed login left the user on the form with
		// no session.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals("", UserSession.getInstance().getToken());
	}

	@Test
	public void anOlderAppIsOfferedTheUpdateAndMayGoOnLater() throws Exception {
		StubServer server = TestApp.server();
		Map<String, Object> latest = server.db.object("appVersion");
		// The key is spelled as the stub store's version object carries it. The higher version is
		// what the test relies on to make the update dialog appear.
		latest.put("verssion", "1.2.0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submitLogin(login, "13800000001", "abc12345");
		TestApp.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals(latest.get("description"), ((TextView) update.findViewById(R.id.tv_desc)).getText().toString());
		// While the dialog is up the main screen has not been started; the user's choice decides
		// when it is.
		assertNull(shadowOf(login).getNextStartedActivity());

		update.findViewById(R.id.updateLaterBtn).performClick();
		TestApp.next(login, MainActivity.class);
	}
}
