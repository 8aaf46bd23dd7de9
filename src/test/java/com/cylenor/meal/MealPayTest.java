/*
 * Covers the other ways to finish paying for a lunch order, reusing MealOrderTest's helpers to
 * place the order first. One test reopens an unpaid order on the continue-pay screen, applies a
 * coupon and pays by prepaid card. Another tries the card with a wrong password, then the two
 * app-based wallets, which answer as on a phone without them. The third feeds WeChat pay responses
 * to WXPayEntryActivity through the SDK's own send call. BaseActivity.payTag is static, so that
 * test sets it before the responses and clears it at the end.
 */
package com.cylenor.meal;

import static com.cylenor.TestApp.awaitNext;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.login;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.pay;
import static com.cylenor.TestApp.returnResult;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.meal.MealOrderTest.add;
import static com.cylenor.meal.MealOrderTest.confirmed;
import static com.cylenor.meal.MealOrderTest.lunch;
import static com.cylenor.meal.MealOrderTest.placed;
import static com.cylenor.meal.MealOrderTest.payways;
import static com.cylenor.meal.MealOrderTest.paywaysScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.cylenor.activity.BaseActivity;
import com.cylenor.activity.CountinuePayActivity;
import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.PaySuccess;
import com.cylenor.activity.PaywaysActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.SelectTicketActivity;
import com.cylenor.activity.SubmitFoodListActivity;
import com.cylenor.activity.wxapi.WXPayEntryActivity;
import com.cylenor.server.StubServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.math.BigDecimal;
import java.util.Map;

/** 继续支付；订餐卡、微信、翼支付各分支 */
@RunWith(RobolectricTestRunner.class)
public class MealPayTest {

	@Test
	public void continuePayingAnUnpaidOrderWithACouponByPrepaidCard() throws Exception {
		OptionalMealActivity meal = lunch(login("13800000001", "abc12345"));
		// 宫保鸡丁 12.00 and 番茄炒蛋 8.00: the 5.00 coupon from 20.00 applies
		add(meal, 1, 0);
		add(meal, 1, 1);
		meal.findViewById(R.id.ll_submit).performClick();
		SubmitFoodListActivity confirm = next(meal, SubmitFoodListActivity.class);
		idleUntil(() -> "下单成功".equals(dialogMessage()));
		Map<String, Object> order = placed();
		Map<String, Object> card = StubServer.shared().db.find("prepaidCards", "cardCode", "PC0001");
		// The card should lose 15.00: 12.00 plus 8.00 is 20.00, less the 5.00 coupon.
		BigDecimal left = new BigDecimal(card.get("balance").toString()).subtract(new BigDecimal("15.00"));
		String date = order.get("receiveDate").toString();
		Intent intent = new Intent(confirm, CountinuePayActivity.class);
		intent.putExtra("orderId", order.get("groupOrderNum").toString());
		// receiveDate is stored as eight digits, and the continue-pay screen gets it with a dash
		// after the fourth and the sixth digit.
		intent.putExtra("receiveDate", date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6));
		intent.putExtra("mealType", "02");
		// The dish list comes from the confirm page's own intent, so the continue-pay page shows
		// the same dishes.
		intent.putExtra("selectlist", confirm.getIntent().getParcelableArrayListExtra("selectlist"));
		CountinuePayActivity again = Robolectric.buildActivity(CountinuePayActivity.class, intent).setup().get();
		// The coupon text appears once the page's reply has arrived, and the total is still the
		// full 20.00 at that point.
		idleUntil(() -> text(again, R.id.tv_tick).length() > 0);
		assertEquals("1张可用 东校区 20.00", text(again, R.id.tv_tick) + " " + text(again, R.id.tv_cmpsname) + " " + text(again, R.id.tv_totalmoney));
		RecyclerView dishes = again.findViewById(R.id.rl_foodlist);
		assertEquals("宫保鸡丁 番茄炒蛋", text(row(dishes, 1), R.id.good_name) + " " + text(row(dishes, 2), R.id.good_name));

		again.findViewById(R.id.ll_select_tick).performClick();
		SelectTicketActivity tickets = next(again, SelectTicketActivity.class);
		row(list(tickets, R.id.recyclerView), 0).performClick();
		// Taking the first coupon brings the total to 15.00. The pay screen then gets that price
		// together with coupon id UC1.
		returnResult(again, tickets);
		assertEquals("15.00", text(again, R.id.tv_totalmoney));
		again.findViewById(R.id.tv_submit).performClick();

		PaywaysActivity payways = next(again, PaywaysActivity.class);
		assertEquals("15.00 UC1", payways.getIntent().getStringExtra("transPrice") + " " + payways.getIntent().getStringExtra("couponId"));
		// Index 1 is the prepaid card, which is checked against its own password.
		pay(payways, 1, "654321");
		awaitNext(payways, PaySuccess.class);
		assertEquals("D", order.get("transStat"));
		assertEquals(left.toPlainString(), card.get("balance"));
		assertEquals("1", StubServer.shared().db.find("coupons", "userCouponId", "UC1").get("couponStat"));
	}

	@Test
	public void otherPayWaysAnswerAsOnAPhoneWithoutThem() throws Exception {
		SubmitFoodListActivity confirm = confirmed(login("13800000001", "abc12345"));
		Map<String, Object> order = placed();
		PaywaysActivity payways = payways(confirm, order.get("groupOrderNum").toString());
		// The wrong card password gives a dialog and leaves the pay screen open for the next
		// tries.
		pay(payways, 1, "111111");
		idleUntil(() -> "订餐卡密码错误，请重新输入".equals(dialogMessage()));

		pay(payways, 2, null);
		idleUntil(() -> "请下载最新版微信后支付".equals(toast()));
		// 同一支付按钮一秒内只放行一次
		Thread.sleep(1100);
		pay(payways, 3, null);
		idleUntil(() -> "翼支付取消了".equals(toast()));
		// None of the failed tries changed the order state.
		assertEquals("P", order.get("transStat"));
	}

	/** 微信把支付结果交给WXPayEntryActivity(用SDK自己的发送通道) */
	private static WXPayEntryActivity wechatAnswers(int errCode) {
		PayResp resp = new PayResp();
		resp.errCode = errCode;
		Bundle bundle = new Bundle();
		// toBundle writes the response fields, errCode included, into the bundle that the entry
		// activity reads.
		resp.toBundle(bundle);
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		Application app = RuntimeEnvironment.getApplication();
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.targetClassName = WXPayEntryActivity.class.getName();
		args.bundle = bundle;
		// Robolectric records the activity start made by the SDK's send. The entry activity is
		// built from that recorded intent, so it gets the same extras.
		MMessageActV2.send(app, args);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
	}

	@Test
	public void aWechatPayResponseOpensTheSuccessPage() throws Exception {
		SubmitFoodListActivity confirm = confirmed(login("13800000001", "abc12345"));
		ActivityController<PaywaysActivity> payways = paywaysScreen(confirm, placed().get("groupOrderNum").toString());
		// 订单支付发出的微信请求(payTag "2")
		BaseActivity.payTag = "2";
		// errCode -2 is the cancel answer: it gives a toast and finishes the entry screen.
		WXPayEntryActivity entry = wechatAnswers(-2);
		assertEquals("你取消了支付", toast());
		assertTrue(entry.isFinishing());

		wechatAnswers(0);
		// After the 0 response, pausing and resuming the pay screen is what makes it open the
		// success page.
		payways.pause().resume();
		PaySuccess success = next(payways.get(), PaySuccess.class);
		assertEquals("支付成功", text(success, R.id.tv_order_stat1));
		// The field is static and outlives this test, so it is cleared here.
		BaseActivity.payTag = "";
	}
}
