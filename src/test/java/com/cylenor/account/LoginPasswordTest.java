/*
 * Drives the login-password flows through the real screens against the stub server:
 * ForgetPasswordActivity opened from the login screen's forgotten-password link, and from Settings
 * in the main screen's "mine" tab. Each test gets an SMS code sent, reads that code back from the
 * server database with lastSms, and submits a new password. The change is then proved twice, by a
 * refused login with the old password and a successful signIn with the new one. Both calls build a
 * fresh LoginActivity without resetting the server, so the change made earlier in the test is
 * still in place.
 */
package com.cylenor.account;

import static com.cylenor.TestApp.clickForToast;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.ForgetPasswordActivity;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.SettingActivity;
import com.cylenor.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Reset the login password from the login screen, change it from Settings. */
@RunWith(RobolectricTestRunner.class)
public class LoginPasswordTest {

	/**
	 * Set by setUp; the tests read sent SMS codes out of its db.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Must run before any activity is built, since it returns the server to its seeded users
		// and clears the session and the main tabs' static instances.
		server = TestApp.server();
		// Has to be in place before the first code is sent, because sending starts the resend
		// countdown.
		TestApp.countdownsApart();
	}

	/**
	 * Callers start on the set-password step: the code has been sent for the phone, and its panel
	 * is asserted visible.
	 */
	private ForgetPasswordActivity codeSentFromLoginScreen(String phone) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_forgetpassword).performClick();
		ForgetPasswordActivity forget = TestApp.next(login, ForgetPasswordActivity.class);
		type(forget, R.id.forgetpassword_mobileverify_mobileinput, phone);
		// clickForToast resets the toasts before clicking, so the text compared is the one this
		// click produced.
		assertEquals("短信验证码发送成功，请注意查收", clickForToast(forget, R.id.forgetpassword_mobileverify_nextbt));
		assertEquals(View.VISIBLE, forget.findViewById(R.id.forgetpassword_setpasswordview).getVisibility());
		return forget;
	}

	@Test
	public void resetFromTheLoginScreen() {
		ForgetPasswordActivity forget = codeSentFromLoginScreen("13800000002");
		// Typing the code the server recorded for this phone is what lets the submit pass the
		// server's check.
		type(forget, R.id.forgetpassword_setpassword_smgcode, server.db.lastSms("13800000002"));
		type(forget, R.id.forgetpassword_setpassword__mobileinput, "reset888");
		assertEquals("密码重置成功，请重新登录!", clickForToast(forget, R.id.forgetpassword_setpassword_submit));
		// After a successful reset the screen closes itself.
		assertTrue(forget.isFinishing());

		assertEquals("登录密码错误", TestApp.loginRefused("13800000002", "abc12345"));
		assertNotNull(TestApp.signIn("13800000002", "reset888"));
	}

	@Test
	public void changeFromSettings() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		SettingActivity settings = TestApp.mine(main, R.id.iv_setting, SettingActivity.class);
		settings.findViewById(R.id.edit_loginPwd).performClick();
		ForgetPasswordActivity forget = TestApp.next(settings, ForgetPasswordActivity.class);
		// Coming from Settings, the screen sends the code on its own as it opens, so the test
		// waits for the toast instead of pressing a button.
		TestApp.idleUntil(() -> "短信验证码发送成功，请注意查收".equals(toast()));
		// The logged-in phone is shown masked: its first three and last three digits, with five
		// stars between.
		assertEquals("138*****001", text(forget, R.id.tv_phone));
		type(forget, R.id.forgetpassword_setpassword_smgcode, server.db.lastSms("13800000001"));
		type(forget, R.id.forgetpassword_setpassword__mobileinput, "changed66");
		assertEquals("密码重置成功，请重新登录!", clickForToast(forget, R.id.forgetpassword_setpassword_submit));

		assertEquals("登录密码错误", TestApp.loginRefused("13800000001", "abc12345"));
		assertNotNull(TestApp.signIn("13800000001", "changed66"));
	}

	@Test
	public void passwordLengthAndCodeChecks() {
		ForgetPasswordActivity forget = codeSentFromLoginScreen("13800000001");
		// Kept so the same real code can be typed again after the wrong-code steps.
		String code = server.db.lastSms("13800000001");
		type(forget, R.id.forgetpassword_setpassword_smgcode, code);
		// "abc12" has 5 characters and "abcdefghij123456789" has 19, one either side of the 6 to
		// 18 range, so both get the length toast.
		type(forget, R.id.forgetpassword_setpassword__mobileinput, "abc12");
		assertEquals("密码必须为6到18位", clickForToast(forget, R.id.forgetpassword_setpassword_submit));
		type(forget, R.id.forgetpassword_setpassword__mobileinput, "abcdefghij123456789");
		assertEquals("密码必须为6到18位", clickForToast(forget, R.id.forgetpassword_setpassword_submit));
		type(forget, R.id.forgetpassword_setpassword__mobileinput, "abc123");
		// A five-digit code is refused with a toast, whereas the wrong six-digit code below comes
		// back from the server as an alert dialog.
		type(forget, R.id.forgetpassword_setpassword_smgcode, "12345");
		assertEquals("验证码错误", clickForToast(forget, R.id.forgetpassword_setpassword_submit));

		// a wrong code: the stand-in refuses and the old password stays
		type(forget, R.id.forgetpassword_setpassword_smgcode, code.equals("111111") ? "222222" : "111111");
		// Whichever six digits the real code is, the typed one differs from it, so the server
		// refuses the reset.
		forget.findViewById(R.id.forgetpassword_setpassword_submit).performClick();
		assertEquals("短信验证码错误", dialogMessage());
		// The seeded password still works, which shows the refused reset changed nothing.
		assertNotNull(TestApp.signIn("13800000001", "abc12345"));
	}
}
