/*
 * Checks the bar-code pay screen. It shows a code and two images; a merchant scan for an amount is
 * made on the server through WalletCodes, and the screen moves on to a result screen. pay runs
 * that sequence and returns the result screen's root view. One test sees user 1 pay successfully;
 * the other sees user 2 refused because the balance cannot cover the amount.
 */
package com.cylenor.wallet;

import static com.cylenor.TestApp.awaitNext;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.cylenor.TestApp;
import com.cylenor.activity.BarCodePayActivity;
import com.cylenor.activity.BarCodePayResultActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;
import com.cylenor.server.WalletCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The bar-code pay screen shows a code; the merchant scans it and the result screen follows. */
@RunWith(RobolectricTestRunner.class)
public class BarCodePayTest {

	@Test
	public void showsACodeAndThenTheMerchantsPay() throws Exception {
		TestApp.login("13800000001", "abc12345");
		View done = pay("12.00");
		assertEquals("支付成功", text(done, R.id.barcodepayresult_result_status));
		assertEquals("12.00", text(done, R.id.barcodepayresult_result_status_amount));
		// 188.00 is the 200.00 starting balance minus the 12.00 paid.
		assertEquals("一卡通余额(188.00)", text(done, R.id.barcodepayresult_payway));
	}

	@Test
	public void aPayTheBalanceCannotCoverFails() throws Exception {
		TestApp.login("13800000002", "abc12345");
		View done = pay("50.00");
		assertEquals("支付失败", text(done, R.id.barcodepayresult_result_status));
		assertEquals("余额不足，请更换付款方式", text(done, R.id.barcodepayresult_result_status_desc));
		// 35.50 cannot cover 50.00, so the payment is refused and the balance shown is unchanged.
		assertEquals("一卡通余额(35.50)", text(done, R.id.barcodepayresult_payway));
	}

	/** Opens the pay screen, has the merchant scan its code for the amount; the result screen. */
	private static View pay(String amount) throws Exception {
		ActivityController<BarCodePayActivity> controller = Robolectric.buildActivity(BarCodePayActivity.class).setup();
		BarCodePayActivity pay = controller.get();
		try {
			// The code text fills in after the screen starts, so it is polled before anything else
			// is read.
			idleUntil(() -> text(pay, R.id.barcodepay_code).length() > 0);
			assertEquals(View.VISIBLE, pay.findViewById(R.id.barcodepay_contentLinear).getVisibility());
			// Both images must hold bitmap drawables; the cast throws otherwise and fails the
			// test.
			assertNotNull(((BitmapDrawable) ((ImageView) pay.findViewById(R.id.barcodepay_barcodeImageView)).getDrawable()).getBitmap());
			assertNotNull(((BitmapDrawable) ((ImageView) pay.findViewById(R.id.barcodepay_inviteImageView)).getDrawable()).getBitmap());
			// The code is shown with spaces between groups, which are removed before it is passed
			// to the scan.
			String code = text(pay, R.id.barcodepay_code).replace(" ", "");
			WalletCodes.merchantScan(StubServer.shared(), code, amount, "第一食堂");
			BarCodePayResultActivity result = awaitNext(pay, BarCodePayResultActivity.class);
			// The result screen's root view is returned, so callers can read any of its fields.
			return result.getWindow().getDecorView();
		} finally {
			// The pay screen is destroyed in finally, even when a wait or assertion above fails.
			controller.destroy();
		}
	}
}
