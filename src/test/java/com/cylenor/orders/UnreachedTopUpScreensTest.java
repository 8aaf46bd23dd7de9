/*
 * Starts screens directly with Robolectric, passing the intent extras each one reads. It checks
 * the prepaid-card list and its tap into top-up, and the message shown when a user has no card. It
 * also checks the student card screen with balance hiding, its bill and pay-method flow, and
 * topping up another user's account by phone. Each test logs in first so the screens load that
 * user's data; the first test logs in a second time to switch users.
 */
package com.cylenor.orders;

import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.BalanceBillActivity;
import com.cylenor.activity.ChargeMoneyActivity;
import com.cylenor.activity.ChargeWaysActivity;
import com.cylenor.activity.MyNewCardActivity;
import com.cylenor.activity.MyStudentCardActivity;
import com.cylenor.activity.NewChargeMoneyActivity;
import com.cylenor.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens no live path starts, started with the extras their code reads. */
@RunWith(RobolectricTestRunner.class)
public class UnreachedTopUpScreensTest {

	@Test
	public void myPrepaidCardsLeadToTheirTopUpWhenItIsOpen() throws Exception {
		TestApp.login("13800000001", "abc12345");
		MyNewCardActivity cards = Robolectric.buildActivity(MyNewCardActivity.class).setup().get();
		// Row 0 is user 13800000001's only prepaid card.
		View card = row(cards.findViewById(R.id.recyclerView), 0);
		assertEquals("PC0001", text(card, R.id.tv_cardcode));
		assertEquals("余额:50.00元", text(card, R.id.tv_money));
		card.performClick();
		// The tap passes the card's code on as the mCardCode extra, the same extra TopUpTest sets
		// by hand.
		assertEquals("PC0001", TestApp.awaitNext(cards, ChargeMoneyActivity.class).getIntent().getStringExtra("mCardCode"));

		TestApp.login("13800000002", "abc12345");
		MyNewCardActivity none = Robolectric.buildActivity(MyNewCardActivity.class).setup().get();
		// For 13800000002 the replacement view becomes visible; it is polled because it appears
		// after the card load answers.
		TestApp.idleUntil(() -> none.findViewById(R.id.ll_replace).getVisibility() == View.VISIBLE);
		none.findViewById(R.id.tv_next).performClick();
		assertEquals("该功能暂无法使用，敬请期待", toast());
	}

	@Test
	public void studentCardTopUpGoesToThePayerAndBackCancelled() throws Exception {
		TestApp.login("13800000001", "abc12345");
		MyStudentCardActivity card = Robolectric.buildActivity(MyStudentCardActivity.class,
				new Intent().putExtra("certId", "CY2018001").putExtra("avaBalance", "35.00")).setup().get();
		assertEquals("NO.CY2018001", text(card, R.id.tv_cardNo));
		assertEquals("张三", text(card, R.id.tv_name));
		// The eye toggle masks the balance as six stars in place of the 35.00 passed in.
		card.findViewById(R.id.tv_balanceeye).performClick();
		assertEquals("******", text(card, R.id.tv_balance));
		card.findViewById(R.id.tv_bill).performClick();
		TestApp.awaitNext(card, BalanceBillActivity.class);

		card.findViewById(R.id.tv_charge).performClick();
		ChargeWaysActivity ways = TestApp.awaitNext(card, ChargeWaysActivity.class);
		assertEquals("CY2018001", text(ways, R.id.tv_cardNo));
		RecyclerView payTypes = ways.findViewById(R.id.recyclerView);
		// The pay type row is captured here but tapped only after an amount is typed, so the
		// charge tap just below fails on the missing amount alone.
		View bestpay = row(payTypes, 1);
		ways.findViewById(R.id.tv_chargr).performClick();
		assertEquals("请输入充值金额", toast());
		type(ways, R.id.tv_chargemoney, "20");
		bestpay.performClick();
		ways.findViewById(R.id.tv_chargr).performClick();
		// The chosen pay type reports a cancellation, which the screen shows as a toast that
		// arrives later, hence the poll.
		TestApp.idleUntil(() -> "翼支付取消了".equals(toast()));
	}

	@Test
	public void topUpForAnotherNeedsAKnownPhoneAndAtLeast50() throws Exception {
		TestApp.login("13800000001", "abc12345");
		NewChargeMoneyActivity charge = Robolectric.buildActivity(NewChargeMoneyActivity.class,
				new Intent().putExtra("type", "2")).setup().get();
		type(charge, R.id.et_telephone, "13899999999");
		// Typing an unregistered number is enough to raise this dialog; no button is tapped.
		assertEquals("该手机号尚未注册", dialogMessage());
		type(charge, R.id.et_telephone, "13800000002");
		// A registered number fills in its holder's name once the lookup answers.
		TestApp.idleUntil(() -> "李四".equals(text(charge, R.id.tv_name)));
		type(charge, R.id.et_chargemoney, "30");
		charge.findViewById(R.id.tv_chargr).performClick();
		assertEquals("请输入充值金额,不低于50元", toast());
		type(charge, R.id.et_chargemoney, "100");
		charge.findViewById(R.id.tv_chargr).performClick();
		// tradeNo is read straight from the activity's field; it is set once an order is created,
		// here with a WX prefix.
		TestApp.idleUntil(() -> charge.tradeNo != null);
		assertTrue(charge.tradeNo.startsWith("WX"));
		String first = charge.tradeNo;
		// 3000000000 is larger than Integer.MAX_VALUE (2147483647), yet charging still yields a
		// new trade number different from the first.
		type(charge, R.id.et_chargemoney, "3000000000");
		charge.findViewById(R.id.tv_chargr).performClick();
		TestApp.idleUntil(() -> !first.equals(charge.tradeNo));
		// After the phone icon is tapped, the charge button refuses the phone number.
		charge.findViewById(R.id.iv_telephone).performClick();
		charge.findViewById(R.id.tv_chargr).performClick();
		assertEquals("请输入正确的手机号码", toast());
	}
}
