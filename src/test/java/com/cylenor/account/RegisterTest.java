/*
 * Registers a new phone through RegisterActivity, opened from the login screen, against the stub
 * server. The first test sends a code, reads it from the server database, submits it, and skips
 * the pattern-lock step to reach MainActivity. It then signs in again with the new phone and
 * password. The second test walks the screen's own checks on phone, password rules, spaces and the
 * agreement box, each answered by a toast. It ends with an already registered phone, which the
 * server refuses with an alert dialog.
 */
package com.cylenor.account;

import static com.cylenor.TestApp.clickForToast;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.PatternLockActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.RegisterActivity;
import com.cylenor.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Register a new phone from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = TestApp.server();
		TestApp.countdownsApart();
	}

	private RegisterActivity openRegister() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// next asserts that the activity started from the login screen is RegisterActivity before
		// building it.
		login.findViewById(R.id.login_registerbt).performClick();
		return TestApp.next(login, RegisterActivity.class);
	}

	@Test
	public void registerThenLogInWithTheNewPhone() {
		RegisterActivity register = openRegister();
		type(register, R.id.register_mobileverify_mobileinput, "13612345678");
		type(register, R.id.registersetpassword_passwordinput, "new2024pw");
		// One tap ticks the agreement box; the second test shows that tapping it again clears the
		// tick.
		register.findViewById(R.id.register_mobileverify_checkedimg).performClick();
		assertEquals("短信验证码发送成功，请注意查收", clickForToast(register, R.id.register_bt_01));
		assertEquals(View.VISIBLE, register.findViewById(R.id.register_setpasswordview).getVisibility());

		type(register, R.id.registersetpassword_smgcode, server.db.lastSms("13612345678"));
		register.findViewById(R.id.register_bt_02).performClick();
		// awaitNext is needed because the pattern-lock screen only starts once the server has
		// answered the submitted code.
		PatternLockActivity lock = TestApp.awaitNext(register, PatternLockActivity.class);
		lock.findViewById(R.id.patternLock_jump).performClick();
		assertNotNull(TestApp.next(lock, MainActivity.class));

		assertNotNull(TestApp.signIn("13612345678", "new2024pw"));
	}

	@Test
	public void phonePasswordAndAgreementChecks() {
		RegisterActivity register = openRegister();
		// An 11-digit number starting with 2 is refused as not a phone number.
		type(register, R.id.register_mobileverify_mobileinput, "23612345678");
		type(register, R.id.registersetpassword_passwordinput, "abc123");
		register.findViewById(R.id.register_mobileverify_checkedimg).performClick();
		assertEquals("请输入正确的手机号", clickForToast(register, R.id.register_bt_01));

		type(register, R.id.register_mobileverify_mobileinput, "13612345678");
		String rule = "密码支持字母、数字、符号6-20位，必须包含其中至少两种";
		// Each breaks the rule in a different way: only 4 characters, letters only, digits only,
		// and characters outside letters, digits and symbols. The password is passed as the
		// assertion message, so a failure names the case.
		for (String password : new String[] { "ab12", "abcdefgh", "12345678", "密码abc123" }) {
			type(register, R.id.registersetpassword_passwordinput, password);
			assertEquals(password, rule, clickForToast(register, R.id.register_bt_01));
		}
		// A space gets its own message rather than the general rule.
		type(register, R.id.registersetpassword_passwordinput, "abc 123");
		assertEquals("密码不能包含空格", clickForToast(register, R.id.register_bt_01));

		type(register, R.id.registersetpassword_passwordinput, "abc123");
		// This tap clears the tick, so the only fault left is the agreement box.
		register.findViewById(R.id.register_mobileverify_checkedimg).performClick();
		assertEquals("请勾选服务协议", clickForToast(register, R.id.register_bt_01));

		// a phone already registered: the stand-in refuses to send the code
		register.findViewById(R.id.register_mobileverify_checkedimg).performClick();
		// The box was ticked again just before and the password is valid, so only the seeded,
		// already registered phone is left to fail, and the server refuses to send it a code.
		type(register, R.id.register_mobileverify_mobileinput, "13800000001");
		register.findViewById(R.id.register_bt_01).performClick();
		assertEquals("该手机号已注册", dialogMessage());
	}
}
