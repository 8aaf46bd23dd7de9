/*
 * Covers topping up a prepaid card from the bound bank card. The charge screen is started directly
 * with the card code. It refuses amounts below the minimum and empty input, and passes a valid
 * amount to the SMS code screen. That screen's result screen then reports success or failure.
 * askCode and enter split this path so both tests share it. The success test reads the code last
 * sent to the user's phone from the server's db, then checks the card's new balance on the card
 * list.
 */
package com.cylenor.orders;

import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cylenor.TestApp;
import com.cylenor.activity.ChargeMoneyActivity;
import com.cylenor.activity.ChargrMoneyResultActivity;
import com.cylenor.activity.CheckSmsCodeActivity;
import com.cylenor.activity.MyNewCardActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Top up the prepaid card from the bound bank card with the SMS code, as the card pay dialog
 * of PaywaysActivity starts it ("去充值": the card code, fromfood).
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

	/**
	 * Starts the charge screen with the same extras the pay dialog passes, including fromfood. It
	 * waits until the bound card's tail 3445 is shown, types the amount, taps charge and returns
	 * the SMS screen that follows.
	 */
	private static CheckSmsCodeActivity askCode(String amount) {
		ChargeMoneyActivity charge = Robolectric.buildActivity(ChargeMoneyActivity.class,
				new Intent().putExtra("mCardCode", "PC0001").putExtra("fromfood", true)).setup().get();
		TestApp.idleUntil(() -> "尾号(3445)".equals(text(charge, R.id.tv_bankcard_number)));
		type(charge, R.id.et_account, amount);
		charge.findViewById(R.id.tv_chargr).performClick();
		return TestApp.awaitNext(charge, CheckSmsCodeActivity.class);
	}

	/**
	 * Types the code and submits it; the result screen is returned on both success and failure, so
	 * callers assert on its text.
	 */
	private static ChargrMoneyResultActivity enter(CheckSmsCodeActivity sms, String code) {
		type(sms, R.id.forgetpassword_setpassword_smgcode, code);
		sms.findViewById(R.id.tv_next).performClick();
		return TestApp.awaitNext(sms, ChargrMoneyResultActivity.class);
	}

	@Test
	public void topsUpTheCardWithTheSmsCode() throws Exception {
		TestApp.login("13800000001", "abc12345");
		StubServer server = StubServer.shared();
		// Unlike askCode, this start leaves out the fromfood extra.
		ChargeMoneyActivity charge = Robolectric.buildActivity(ChargeMoneyActivity.class,
				new Intent().putExtra("mCardCode", "PC0001")).setup().get();
		// The null check keeps the poll from failing while the view is not yet present; the poll
		// ends once the bank name has loaded.
		TestApp.idleUntil(() -> charge.findViewById(R.id.tv_bankname) != null
				&& "中国工商银行".equals(text(charge, R.id.tv_bankname)));
		type(charge, R.id.et_account, "30");
		charge.findViewById(R.id.tv_chargr).performClick();
		// 30 is below the 50 minimum, so the screen refuses it with a toast and does not go on to
		// the SMS step.
		assertEquals("最低充值50元", toast());
		// A lone dot parses as no amount, so the screen asks for an amount instead of applying the
		// minimum check.
		type(charge, R.id.et_account, ".");
		charge.findViewById(R.id.tv_chargr).performClick();
		assertEquals("请输入充值金额", toast());

		CheckSmsCodeActivity sms = askCode("100");
		// The code comes from the server's record of the last SMS sent to this phone, so the test
		// never hardcodes it.
		ChargrMoneyResultActivity result = enter(sms, server.db.lastSms("13800000001"));
		assertEquals("充值成功", text(result, R.id.tv_result));
		MyNewCardActivity cards = Robolectric.buildActivity(MyNewCardActivity.class).setup().get();
		// 150.00 is the 100 just added plus the 50.00 this card shows before any top-up in
		// UnreachedTopUpScreensTest.
		assertEquals("余额:150.00元", text(row(cards.findViewById(R.id.recyclerView), 0), R.id.tv_money));
	}

	@Test
	public void aWrongSmsCodeFailsTheTopUp() throws Exception {
		TestApp.login("13800000001", "abc12345");
		// 60 passes the 50 minimum, so only the wrong code 000000 can cause the failure.
		ChargrMoneyResultActivity result = enter(askCode("60"), "000000");
		assertEquals("充值失败", text(result, R.id.tv_result));
		assertEquals("失败原因：短信验证码错误", text(result, R.id.tv_failinfo));
	}
}
