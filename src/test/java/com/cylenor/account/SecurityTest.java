/*
 * Exercises the account-security screens: the hub, real-name checks, changing the phone, and
 * resetting the trade password by bank card. No setUp exists, so each test starts with
 * TestApp.login, which resets the server and session, and then builds its screen directly with
 * Robolectric. Checks the screen makes itself come back as toasts. Server refusals come back as
 * alert dialogs, read by dialogMessage and closed with confirm() before the next try. Each outcome
 * is checked afterwards through the server: a new hub reading, a refused and an accepted login, or
 * the stored pay password.
 */
package com.cylenor.account;

import static com.cylenor.TestApp.clickForToast;
import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cylenor.TestApp;
import com.cylenor.activity.ChangeCellPhoneActivity;
import com.cylenor.activity.LoginActivity;
import com.cylenor.activity.MyCountSafeActivity;
import com.cylenor.activity.PatternLockActivity;
import com.cylenor.activity.PaymentSettingsActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.RealNameActivity;
import com.cylenor.activity.ResetTranPwdActivity;
import com.cylenor.activity.forgetTradePassWordActivity;
import com.cylenor.server.CoreCodes;
import com.cylenor.server.StubServer;
import com.cylenor.session.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Reset the trade password by bank card, real name, change the phone, the account
 * security hub: screens no live path reaches, started as their callers start them.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

	/**
	 * getNextStartedActivity removes the intent it returns, so consecutive clicks each check their
	 * own start; the result is null when nothing was started.
	 */
	private static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Waits for a showing alert dialog that has a message and is not a progress box, and returns
	 * that message.
	 */
	private static String dialogAfter(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return dialogMessage();
	}

	@Test
	public void securityHub() throws Exception {
		TestApp.login("13800000002", "abc12345");
		MyCountSafeActivity hub = Robolectric.buildActivity(MyCountSafeActivity.class).setup().get();
		// The ID number is masked to its first three and last four digits, with 11 stars standing
		// for the 11 digits between.
		assertEquals("李四(110***********3219)", text(hub, R.id.countSafeTextViewSetRealName));
		assertEquals("138*****002", text(hub, R.id.countSafeTextViewSetTelphone));
		// This user has no trade password, so tapping the row starts ResetTranPwdActivity with
		// isfrist set to true.
		assertEquals("未设置", text(hub, R.id.countSafeTextViewSetTradePassword));

		hub.findViewById(R.id.countSafeRelativeLayoutTradePassword).performClick();
		// Read directly instead of through started() because the extra is needed as well as the
		// class.
		Intent intent = shadowOf(hub).getNextStartedActivity();
		assertEquals(ResetTranPwdActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isfrist", false));
		hub.findViewById(R.id.countSafeRelativeLayoutTelphone).performClick();
		assertEquals(ChangeCellPhoneActivity.class.getName(), started(hub));
		hub.findViewById(R.id.countSafeImageViewShoushiPassworswitch).performClick();
		assertEquals(PatternLockActivity.class.getName(), started(hub));
		hub.findViewById(R.id.countSafeRelativeLayoutPaySet).performClick();
		assertEquals(PaymentSettingsActivity.class.getName(), started(hub));

		// Exiting asks for confirmation first. Pressing OK starts LoginActivity and leaves the
		// session's mobile empty.
		assertEquals("确认退出当前账户？", dialogAfter(hub, R.id.countSafeButtonExit));
		confirm();
		assertEquals(LoginActivity.class.getName(), started(hub));
		assertEquals("", UserSession.getInstance().getMobile());
	}

	@Test
	public void realName() throws Exception {
		TestApp.login("13800000002", "abc12345");
		RealNameActivity screen = Robolectric.buildActivity(RealNameActivity.class).setup().get();
		// A one-character name fails first; the next try has a 17-digit ID, which fails the
		// 18-digit check.
		type(screen, R.id.realNameEditTextName, "李");
		type(screen, R.id.realNameEditTextCard, "110105200001011238");
		assertEquals("姓名格式错误", clickForToast(screen, R.id.realNameButtonNext));
		type(screen, R.id.realNameEditTextName, "李思");
		type(screen, R.id.realNameEditTextCard, "11010520000101123");
		assertEquals("请输入18位有效身份证号码", clickForToast(screen, R.id.realNameButtonNext));
		// Clearing the check box disables the next button; it is ticked again before the valid
		// attempts.
		screen.findViewById(R.id.realNameImageViewCheck).performClick();
		assertFalse(screen.findViewById(R.id.realNameButtonNext).isEnabled());
		screen.findViewById(R.id.realNameImageViewCheck).performClick();

		// This number differs from the accepted one only in its last digit and is refused with a
		// dialog, not a toast.
		type(screen, R.id.realNameEditTextCard, "110105200001011230");
		assertEquals("身份证号码校验失败", dialogAfter(screen, R.id.realNameButtonNext));
		confirm();
		type(screen, R.id.realNameEditTextCard, "110105200001011238");
		screen.findViewById(R.id.realNameButtonNext).performClick();
		// Success is shown by the attention panel becoming visible, and the button then reads
		// "完成".
		TestApp.idleUntil(() -> screen.findViewById(R.id.realNameLinearLayoutAttention).getVisibility() == View.VISIBLE);
		assertEquals("完成", text(screen, R.id.realNameButtonNext));

		// A new login keeps the server state, so the hub built afterwards shows the saved name and
		// ID.
		TestApp.signIn("13800000002", "abc12345");
		MyCountSafeActivity hub = Robolectric.buildActivity(MyCountSafeActivity.class).setup().get();
		assertEquals("李思(110***********1238)", text(hub, R.id.countSafeTextViewSetRealName));
	}

	@Test
	public void changePhone() throws Exception {
		TestApp.login("13800000002", "abc12345");
		// The same shared instance that login has just reset; its db holds the codes sent in this
		// test.
		StubServer server = StubServer.shared();
		TestApp.countdownsApart();
		ChangeCellPhoneActivity screen = Robolectric.buildActivity(ChangeCellPhoneActivity.class).setup().get();
		// A phone other than the logged-in one is refused with a dialog.
		type(screen, R.id.changeCellPhoneEditTextOriginalPhone, "13800000001");
		assertEquals("请输入您的原手机号", dialogAfter(screen, R.id.modifyPhoneButtonNext));
		confirm();
		type(screen, R.id.changeCellPhoneEditTextOriginalPhone, "13800000002");
		// The one button advances every step. Here it sends a code to the old phone; later it
		// checks the new phone, sends that phone's code, submits, and finally leaves for the login
		// screen.
		assertEquals("短信验证码发送成功，请注意查收", clickForToast(screen, R.id.modifyPhoneButtonNext));
		type(screen, R.id.changeCellPhoneEditTextOriginalPhoneVerificationCode, server.db.lastSms("13800000002"));
		type(screen, R.id.changeCellPhoneEditTextNewPhone, "13800000001");
		assertEquals("新手机号已注册", dialogAfter(screen, R.id.modifyPhoneButtonNext));
		confirm();
		type(screen, R.id.changeCellPhoneEditTextNewPhone, "13911112222");
		assertEquals("新手机号验证码发送成功，请注意查收", clickForToast(screen, R.id.modifyPhoneButtonNext));
		type(screen, R.id.changeCellPhoneEditTextNewVerification, server.db.lastSms("13911112222"));
		screen.findViewById(R.id.modifyPhoneButtonNext).performClick();
		// The final press is only made once the attention panel shows that the change went
		// through.
		TestApp.idleUntil(() -> screen.findViewById(R.id.changeCellPhoneLinearLayoutAttention).getVisibility() == View.VISIBLE);
		screen.findViewById(R.id.modifyPhoneButtonNext).performClick();
		assertEquals(LoginActivity.class.getName(), started(screen));

		// The old phone is no longer registered, and the account's password still works under the
		// new one.
		assertEquals("该手机号尚未注册", TestApp.loginRefused("13800000002", "abc12345"));
		assertNotNull(TestApp.signIn("13911112222", "abc12345"));
	}

	@Test
	public void resetTradePasswordByBankCard() throws Exception {
		TestApp.login("13800000001", "abc12345");
		StubServer server = StubServer.shared();
		TestApp.countdownsApart();
		forgetTradePassWordActivity screen = Robolectric.buildActivity(forgetTradePassWordActivity.class).setup().get();
		ListView cards = (ListView) screen.findViewById(R.id.forgetTradePasswordListView);
		// The card list fills from the server; this user has exactly one card.
		TestApp.idleUntil(() -> cards.getAdapter().getCount() == 1);
		assertEquals("请先选择银行卡", clickForToast(screen, R.id.forgetTradePasswordButton));
		// Selects row 0 without a row view, as a tap on the first card would.
		cards.performItemClick(null, 0, 0);
		screen.findViewById(R.id.forgetTradePasswordButton).performClick();
		assertEquals("", text(screen, R.id.forgetTradePasswordEditTextCardNum));

		type(screen, R.id.forgetTradePasswordEditTextCardHolder, "张三");
		type(screen, R.id.forgetTradePasswordEditTextCardHolderId, "110101199003074478");
		// This ID is refused by the screen with a toast; the next one passes the screen and is
		// refused by the server with a dialog.
		assertEquals("输入的身份证号不正确，请重新输入", clickForToast(screen, R.id.forgetTradePasswordButton));
		type(screen, R.id.forgetTradePasswordEditTextCardHolderId, "110101199204153219");
		assertEquals("持卡人姓名或身份证号与银行卡信息不符", dialogAfter(screen, R.id.forgetTradePasswordButton));
		confirm();
		// Only this ID makes the server send the SMS code for the logged-in phone.
		type(screen, R.id.forgetTradePasswordEditTextCardHolderId, "110101199003074477");
		assertEquals("短信发送成功，请查收", clickForToast(screen, R.id.forgetTradePasswordButton));

		type(screen, R.id.forgetTradePasswordEditTextPassword, "654321");
		type(screen, R.id.forgetTradePasswordEditTextRePassword, "654320");
		type(screen, R.id.forgetTradePasswordEditTextVerificationCode, server.db.lastSms("13800000001"));
		// Mismatched passwords are caught with a toast before the code is submitted.
		assertEquals("两次输入的密码不一致，请重新输入", clickForToast(screen, R.id.forgetTradePasswordButton));
		type(screen, R.id.forgetTradePasswordEditTextRePassword, "654321");
		screen.findViewById(R.id.forgetTradePasswordButton).performClick();
		// Step four becomes visible once the server accepts the new password.
		TestApp.idleUntil(() -> screen.findViewById(R.id.forgetTradePasswordLinearLayoutStep4).getVisibility() == View.VISIBLE);
		assertEquals("交易密码修改成功", text(screen, R.id.forgetTradePasswordTextViewSuccess));
		// Both sides go through CoreCodes.secret, so the typed new password and the payPwd stored
		// for 13800000001 are compared in the same form; String.valueOf turns a missing value into
		// "null".
		assertEquals(CoreCodes.secret("654321"),
				CoreCodes.secret(String.valueOf(server.db.find("users", "usrMp", "13800000001").get("payPwd"))));
	}
}
