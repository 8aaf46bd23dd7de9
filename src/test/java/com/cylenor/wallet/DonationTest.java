/*
 * Covers transferring balance from user 10001 to the user with phone 13800000002. The donation
 * screen works in two steps. First comes a phone step, whose confirm button is enabled only for a
 * well-formed phone other than the user's own. Then comes an amount step capped by the available
 * balance, after which the trade password is typed into a dialog. toLiSi and confirm perform those
 * steps, and balance reads a user's balance straight from the server db to check both sides.
 */
package com.cylenor.wallet;

import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cylenor.TestApp;
import com.cylenor.activity.ActivityMyOneCard;
import com.cylenor.activity.DonationActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Transfer balance to another seeded user. */
@RunWith(RobolectricTestRunner.class)
public class DonationTest {

	@Test
	public void transfersTwentyYuanToLiSi() throws Exception {
		TestApp.login("13800000001", "abc12345");
		ActivityMyOneCard wallet = Robolectric.buildActivity(ActivityMyOneCard.class).setup().get();
		idleUntil(() -> text(wallet, R.id.tv_balance).length() > 0);
		wallet.findViewById(R.id.tv_donation).performClick();
		DonationActivity donation = next(wallet, DonationActivity.class);
		toLiSi(donation);
		// The recipient's name is masked except for its last character, with the full phone shown.
		assertEquals("将从您的一卡通账户转赠给账户*四（13800000002）", text(donation, R.id.TextViewDonationPrompt));
		assertEquals("可转金额：200.00", text(donation, R.id.TextViewConvertibleAmount));
		// 123456 is the correct trade password; the second test uses 654321 to fail.
		confirm(donation, "20", "123456");
		idleUntil(donation::isFinishing);

		ActivityMyOneCard after = Robolectric.buildActivity(ActivityMyOneCard.class).setup().get();
		// The sender drops from 200.00 to 180.00; the recipient rises from 35.50 to 55.50.
		idleUntil(() -> "180.00".equals(text(after, R.id.tv_balance)));
		assertEquals("55.50", balance("10002"));
	}

	@Test
	public void refusesOneselfUnknownPhonesTooMuchAndAWrongPassword() throws Exception {
		TestApp.login("13800000001", "abc12345");
		// Started directly with acctBal 200.00, the most the amount step accepts.
		DonationActivity donation = Robolectric.buildActivity(DonationActivity.class, new Intent().putExtra("acctBal", "200.00")).setup().get();
		View next = donation.findViewById(R.id.donationConfirm);
		// A number starting with 2 fails the format check locally, before any server call.
		type(donation, R.id.editTextPhoneNumber, "23800000002");
		assertEquals("手机号输入有误", text(donation, R.id.TextViewDonationPrompt));
		type(donation, R.id.editTextPhoneNumber, "13800000001");
		assertEquals("不能转给自己", text(donation, R.id.TextViewDonationPrompt));
		// The user's own number disables the confirm button.
		assertFalse(next.isEnabled());

		type(donation, R.id.editTextPhoneNumber, "13899999999");
		next.performClick();
		// A well-formed but unknown number passes locally; the server's reply refuses it.
		idleUntil(() -> "该手机号未开通一卡通账户".equals(toast()));

		toLiSi(donation);
		// A lone dot is not an amount, so confirm stays disabled.
		type(donation, R.id.editTextAmt, ".");
		assertFalse(next.isEnabled());
		// 200.01 is one fen over the 200.00 limit, so the over-limit prompt shows and confirm
		// stays disabled.
		type(donation, R.id.editTextAmt, "200.01");
		assertEquals(View.VISIBLE, donation.findViewById(R.id.textViewAmtPrompt).getVisibility());
		assertFalse(next.isEnabled());
		confirm(donation, "20", "654321");
		idleUntil(() -> "交易密码错误，请重新输入".equals(dialogMessage()));
		// The wrong password leaves the sender's balance untouched.
		assertEquals("200.00", balance("10001"));
	}

	private static String balance(String userId) throws Exception {
		// String.valueOf turns whatever type the db stores into text for comparison; a missing
		// user or field gives "null".
		return String.valueOf(StubServer.shared().db.find("users", "userId", userId).get("balance"));
	}

	/** Types Li Si's phone and passes the phone step. */
	private static void toLiSi(DonationActivity screen) {
		type(screen, R.id.editTextPhoneNumber, "13800000002");
		assertTrue(screen.findViewById(R.id.donationConfirm).isEnabled());
		screen.findViewById(R.id.donationConfirm).performClick();
		// The amount section becomes visible only once the phone has been accepted.
		idleUntil(() -> screen.findViewById(R.id.donationLinearDonationAmt).getVisibility() == View.VISIBLE);
	}

	/** Types the amount, confirms and types the trade password into the dialog. */
	private static void confirm(DonationActivity screen, String amount, String password) {
		type(screen, R.id.editTextAmt, amount);
		// Confirming opens the password dialog; no submit button is pressed, because the callers
		// wait for the outcome right after the text is set.
		screen.findViewById(R.id.donationConfirm).performClick();
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.paypassworddialogInputView)).setText(password);
	}
}
