/*
 * Exercises binding and unbinding bank cards. Binding starts on the add form, prefilled from the
 * logged-in user, and ends on a result screen. The last test drives the SMS screen's bank-card
 * branch directly through its intent extras. The list test reads the bound card in masked form,
 * unbinds it through a confirm dialog on the detail screen, and reopens the list to find it empty.
 * One test edits the server's user record before signing in, to check the form for a user with no
 * id number.
 */
package com.cylenor.wallet;

import static com.cylenor.TestApp.awaitLoaded;
import static com.cylenor.TestApp.awaitNext;
import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.AddBankCardActivity;
import com.cylenor.activity.AddbankResultActivity;
import com.cylenor.activity.CheckSmsCodeActivity;
import com.cylenor.activity.MyBankCardActivity;
import com.cylenor.activity.MyBankDatailActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Bind a bank card, list and unbind it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

	@Test
	public void bindsACardAfterTheEmptyNumberIsRefused() throws Exception {
		TestApp.login("13800000002", "abc12345");
		AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
		// Name and id come from the user's data; the id shows only its first and last digits.
		assertEquals("李四", text(add, R.id.et_name));
		assertEquals("1****************9", text(add, R.id.et_idcard_number));
		// With every field empty, the card number is the first field the form asks for.
		add.findViewById(R.id.tv_next).performClick();
		assertEquals("请输入银行卡卡号", toast());

		type(add, R.id.et_bandcard, "6217000010001234567");
		type(add, R.id.et_phonenumber, "13800000002");
		add.findViewById(R.id.tv_next).performClick();
		// In this test the form goes straight to the result screen, with no SMS step.
		AddbankResultActivity result = awaitNext(add, AddbankResultActivity.class);
		assertEquals("绑卡成功", text(result, R.id.tv_result));
	}

	@Test
	public void listsTheBoundCardAndUnbindsIt() throws Exception {
		TestApp.login("13800000001", "abc12345");
		MyBankCardActivity cards = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
		RecyclerView rows = list(cards, R.id.recyclerView);
		// Polled until the user's single bound card has loaded.
		idleUntil(() -> rows.getAdapter().getItemCount() == 1);
		View card = row(rows, 0);
		assertEquals("中国工商银行", text(card, R.id.tv_bankname));
		// Only the first and last four digits are shown, in groups of four.
		assertEquals("6222 **** **** 3445", text(card, R.id.tv_banknum));

		card.performClick();
		MyBankDatailActivity detail = TestApp.next(cards, MyBankDatailActivity.class);
		detail.findViewById(R.id.tv_detelebank).performClick();
		assertEquals("是否解绑银行卡？", dialogMessage());
		// Accepting the dialog unbinds the card; the detail screen then finishes and shows a
		// toast.
		confirm();
		idleUntil(detail::isFinishing);
		assertEquals("解绑成功", toast());

		MyBankCardActivity again = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
		// awaitLoaded lets the new list finish loading, so the zero count reflects the server's
		// reply rather than an adapter not yet filled.
		awaitLoaded();
		assertEquals(0, list(again, R.id.recyclerView).getAdapter().getItemCount());
	}

	@Test
	public void aDinerNotYetVerifiedOpensTheCardFormWithoutAnIdNumber() throws Exception {
		// The record is changed before signing in, so the session starts with an empty certId.
		TestApp.server().db.find("users", "usrMp", "13800000002").put("certId", "");
		TestApp.signIn("13800000002", "abc12345");
		MyBankCardActivity cards = Robolectric.buildActivity(MyBankCardActivity.class).setup().get();
		cards.findViewById(R.id.iv_addbankcard).performClick();
		AddBankCardActivity add = TestApp.next(cards, AddBankCardActivity.class);
		assertEquals("", text(add, R.id.et_idcard_number));
	}

	@Test
	public void refusesBadCardsAndBindsThroughTheSmsCode() throws Exception {
		TestApp.login("13800000002", "abc12345");
		AddBankCardActivity add = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
		// The phone field is still empty, so the form asks for the phone before the card number is
		// checked anywhere else.
		type(add, R.id.et_bandcard, "6000000000000000");
		add.findViewById(R.id.tv_next).performClick();
		assertEquals("请输入银行卡预留手机号", toast());
		type(add, R.id.et_phonenumber, "13800000002");
		add.findViewById(R.id.tv_next).performClick();
		// With a phone given, the server refuses this card's bank and the result screen shows the
		// reason.
		AddbankResultActivity refused = awaitNext(add, AddbankResultActivity.class);
		assertEquals("绑卡失败", text(refused, R.id.tv_result));
		assertEquals("失败原因：暂不支持该银行的卡", text(refused, R.id.tv_failinfo));

		// the bank-card branch of the SMS screen: a wrong code, then the one sent
		String[] codes = { "000000", null };
		for (String code : codes) {
			// Type "1" selects the bank-card branch; the other extras carry the card, phone and id
			// the bind needs.
			Intent intent = new Intent().putExtra("type", "1").putExtra("mBankCardNum", "6228480010001234")
					.putExtra("mPhoneNum", "13800000002").putExtra("idCard", "110101199204153219");
			CheckSmsCodeActivity sms = Robolectric.buildActivity(CheckSmsCodeActivity.class, intent).setup().get();
			// Requesting a code makes the server record an SMS, which lastSms then reads on the
			// second pass.
			sms.findViewById(R.id.forgetpassword_setpassword_sendcode).performClick();
			idleUntil(() -> "短信验证码发送成功，请注意查收".equals(toast()));
			type(sms, R.id.forgetpassword_setpassword_smgcode, code != null ? code : StubServer.shared().db.lastSms("13800000002"));
			sms.findViewById(R.id.tv_next).performClick();
			AddbankResultActivity result = awaitNext(sms, AddbankResultActivity.class);
			// The wrong code fails with a reason; the sent code binds the card.
			assertEquals(code != null ? "失败原因：短信验证码错误" : "绑卡成功", text(result, code != null ? R.id.tv_failinfo : R.id.tv_result));
			// Clearing toasts stops the next pass's wait from matching the previous pass's send
			// toast.
			ShadowToast.reset();
		}
	}
}
