/*
 * Checks that deleting an account from Settings first asks for confirmation. After confirming, the
 * login screen opens with a notice, Settings finishes and the session's user id is emptied. A
 * login with the same number and password is then refused with the server's not-registered
 * message.
 */
package com.cylenor.account;

import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylenor.TestApp;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.SettingActivity;
import com.cylenor.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Delete the account from Settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Test
	public void deleteTheAccount() throws Exception {
		SettingActivity settings = TestApp.mine(TestApp.login("13800000002", "abc12345"), R.id.iv_setting, SettingActivity.class);
		settings.findViewById(R.id.ll_cancleAccount).performClick();
		assertEquals("注销将删除账号信息，账号无法继续使用，是否确认注销？", dialogMessage());
		confirm();
		TestApp.awaitNext(settings, LoginActivity.class);
		assertEquals("账户已注销", toast());
		assertTrue(settings.isFinishing());
		assertEquals("", UserSession.getInstance().getUserId());

		// Logging in again shows the account is gone on the stub server, not only cleared from the
		// local session.
		assertEquals("该手机号尚未注册", TestApp.loginRefused("13800000002", "abc12345"));
	}
}
