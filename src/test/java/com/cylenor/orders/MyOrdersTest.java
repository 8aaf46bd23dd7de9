/*
 * Walks the meal-order screens from the home bill tile under Robolectric. The first test covers
 * the first paid row, its detail with the pick-up code, rating it and reading the rating back,
 * then cancelling an unpaid order. The second test refunds a paid order. Changes go to the stub
 * server and reach the views only after an answer or a pause and resume, so each check waits with
 * idleUntil. The second test also starts EvaluationActivity directly for an order the server will
 * not rate twice.
 */
package com.cylenor.orders;

import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.tap;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.cylenor.TestApp;
import com.cylenor.activity.EvaluationActivity;
import com.cylenor.activity.EvaluationDetailActivity;
import com.cylenor.activity.FoodBillActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.OrderDetailStatActivity;
import com.cylenor.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My meal orders; their detail with the pick-up code; rate, refund and cancel. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	@Test
	public void listsTheOrdersShowsThePickUpCodeRatesAndCancels() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		tap(main, R.id.food_bill);
		// The controller is kept so the bill can be paused and resumed after rating.
		ActivityController<FoodBillActivity> controller = TestApp.started(main, FoodBillActivity.class);
		FoodBillActivity bill = controller.get();
		View paid = row(list(bill, R.id.recyclerView), 0);
		assertEquals("待领餐", text(paid, R.id.pay_state));
		// An order with several goods shows the first name and the count.
		assertEquals("米饭...等2件商品", text(paid, R.id.good_name));

		paid.performClick();
		OrderDetailStatActivity detail = TestApp.awaitNext(bill, OrderDetailStatActivity.class);
		// The pick-up code arrives with the detail answer, so the test waits for it.
		TestApp.idleUntil(() -> "领餐号: 520131".equals(text(detail, R.id.tv_code)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_success).getVisibility());

		// A paid row's action button offers a rating.
		assertEquals("评价", text(paid, R.id.continue_pay));
		paid.findViewById(R.id.continue_pay).performClick();
		EvaluationActivity rate = TestApp.awaitNext(bill, EvaluationActivity.class);
		((RatingBar) rate.findViewById(R.id.rb_star)).setRating(4);
		// A rating of 4 is read back as 满意 on the detail screen.
		type(rate, R.id.et_evalueContent, "宫保鸡丁很下饭");
		rate.findViewById(R.id.tv_submit).performClick();
		TestApp.idleUntil(rate::isFinishing);
		assertEquals("评价成功", toast());
		// Only after pause and resume does the row's button read 已评价, and it then opens the rating
		// detail.
		controller.pause().resume();
		TestApp.idleUntil(() -> "已评价".equals(text(row(list(bill, R.id.recyclerView), 0), R.id.continue_pay)));
		row(list(bill, R.id.recyclerView), 0).findViewById(R.id.continue_pay).performClick();
		EvaluationDetailActivity rated = TestApp.awaitNext(bill, EvaluationDetailActivity.class);
		TestApp.idleUntil(() -> "宫保鸡丁很下饭".equals(text(rated, R.id.tv_content)));
		assertEquals("满意", text(rated, R.id.tv_ratingDes));

		bill.findViewById(R.id.othertitle2).performClick();
		// othertitle2 switches to the unpaid tab, whose list is recyclerView3.
		View unpaid = row(list(bill, R.id.recyclerView3), 0);
		assertEquals("待支付", text(unpaid, R.id.pay_state));
		assertEquals("取消订单", text(unpaid, R.id.continue_pay));
		unpaid.findViewById(R.id.continue_pay).performClick();
		// confirm() accepts the cancel dialog, and the list empties once the server's answer is
		// applied.
		confirm();
		TestApp.idleUntil(() -> list(bill, R.id.recyclerView3).getAdapter().getItemCount() == 0);
		bill.findViewById(R.id.othertitle).performClick();
		// The cancelled order appears in the othertitle tab's list.
		assertEquals("已取消", text(row(list(bill, R.id.recyclerView2), 0), R.id.pay_state));
	}

	@Test
	public void refundsAPaidOrderAndRefusesEmptyOrRepeatedRatings() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		tap(main, R.id.food_bill);
		FoodBillActivity bill = TestApp.next(main, FoodBillActivity.class);
		View paid = row(list(bill, R.id.recyclerView), 0);
		// The count is taken before the refund, so the wait below can expect exactly one row
		// fewer.
		int paidOrders = list(bill, R.id.recyclerView).getAdapter().getItemCount();
		paid.findViewById(R.id.tv_refund).performClick();
		confirm();
		// Refunding also asks for confirmation, and the toast comes after the server answers.
		TestApp.idleUntil(() -> "退款成功".equals(toast()));
		// the refunded order leaves the paid tab for the cancelled one
		TestApp.idleUntil(() -> list(bill, R.id.recyclerView).getAdapter().getItemCount() == paidOrders - 1);
		bill.findViewById(R.id.othertitle).performClick();
		assertEquals("已取消", text(row(list(bill, R.id.recyclerView2), 0), R.id.pay_state));

		EvaluationActivity rate = Robolectric.buildActivity(EvaluationActivity.class,
				new Intent().putExtra("orderInfoId", "OD7")).setup().get();
		// Empty text is refused locally with a toast, before any request is sent.
		rate.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入评价内容", toast());
		type(rate, R.id.et_evalueContent, "再评一次");
		rate.findViewById(R.id.tv_submit).performClick();
		// For OD7 the server refuses a second rating, and its message is shown in a dialog.
		assertEquals("该订单已评价", dialogMessage());
	}
}
