/*
 * Drives the trade-password screen twice for one account. First it is opened with the first-time
 * extra to set a password, then it is reopened from Settings to change it. The shared helper enter
 * waits for the screen's own code-sent toast, reads the latest code the stub server's store holds
 * for the number, types it with the password and returns the toast from submitting. A third test
 * walks the screen's input checks in the order they fire: missing code, missing password, then
 * wrong length.
 */
package com.cylenor.account;

import static com.cylenor.TestApp.clickForToast;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.R;
import com.cylenor.activity.ResetTranPwdActivity;
import com.cylenor.activity.SettingActivity;
import com.cylenor.server.CoreCodes;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Set the trade password, then change it from Settings. */
@RunWith(RobolectricTestRunner.class)
public class TradePasswordTest {

	/** The screen has sent its code on opening; types it and the password, and confirms. */
	private static String enter(StubServer server, ResetTranPwdActivity screen, String password) {
		// The code exists in the store only after the screen's own request, so reading it before
		// this toast could pick up an older code or none.
		TestApp.idleUntil(() -> "短信验证码发送成功，请注意查收".equals(toast()));
		type(screen, R.id.forgetpassword_setpassword_smgcode, server.db.lastSms("13800000002"));
		type(screen, R.id.et_tranpwd, password);
		return clickForToast(screen, R.id.tv_next);
	}

	@Test
	public void setThenChange() throws Exception {
		SettingActivity settings = TestApp.mine(TestApp.login("13800000002", "abc12345"), R.id.iv_setting, SettingActivity.class);
		assertEquals(View.GONE, settings.findViewById(R.id.edit_tranPwd).getVisibility());
		StubServer server = StubServer.shared();
		TestApp.countdownsApart();
		// set: as the pay screen and the account-security screen open it
		ResetTranPwdActivity set = Robolectric.buildActivity(ResetTranPwdActivity.class,
				new Intent().putExtra("isfrist", true)).setup().get();
		assertEquals("设置交易密码", text(set, R.id.tv_title));
		assertEquals("交易密码设置成功", enter(server, set, "112233"));
		// Before finishing, the screen hands its caller result code 10010 with type "1"; a caller
		// that opened it for a result receives these.
		assertEquals(10010, shadowOf(set).getResultCode());
		assertEquals("1", shadowOf(set).getResultIntent().getStringExtra("type"));
		assertTrue(set.isFinishing());

		// change: Settings now offers it
		settings = TestApp.mine(TestApp.signIn("13800000002", "abc12345"), R.id.iv_setting, SettingActivity.class);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.edit_tranPwd).getVisibility());
		settings.findViewById(R.id.edit_tranPwd).performClick();
		ResetTranPwdActivity change = TestApp.next(settings, ResetTranPwdActivity.class);
		assertEquals("修改交易密码", text(change, R.id.tv_title));
		assertEquals("交易密码修改成功", enter(server, change, "445566"));
		Map<String, Object> user = server.db.find("users", "usrMp", "13800000002");
		// The stored payPwd is not compared as raw text; both it and the new password are passed
		// through CoreCodes.secret before comparing.
		assertEquals(CoreCodes.secret("445566"), CoreCodes.secret(String.valueOf(user.get("payPwd"))));
	}

	@Test
	public void emptyAndShortPasswords() throws Exception {
		TestApp.login("13800000001", "abc12345");
		TestApp.countdownsApart();
		ResetTranPwdActivity screen = Robolectric.buildActivity(ResetTranPwdActivity.class).setup().get();
		TestApp.idleUntil(() -> "短信验证码发送成功，请注意查收".equals(toast()));
		// Each click reports only the first failing check. With nothing typed the code check
		// answers, so the password messages appear only once the code field is filled.
		assertEquals("请输入验证码！", clickForToast(screen, R.id.tv_next));
		type(screen, R.id.forgetpassword_setpassword_smgcode, "123456");
		assertEquals("请输入新的交易密码！", clickForToast(screen, R.id.tv_next));
		// Five digits is one short of the six the rule asks for, so this hits the length check
		// rather than the empty one.
		type(screen, R.id.et_tranpwd, "12345");
		assertEquals("请输入6位数字作为交易密码！", clickForToast(screen, R.id.tv_next));
	}
}
