/*
 * Drives the lunch ordering flow: choosing dishes on the meal screen, the confirm page that places
 * the order on the stub server, and the pay screen for paying by balance or giving up the payment.
 * The static helpers are shared with MealPayTest. lunch opens the meal screen, add picks a
 * category and a dish row, and confirmed runs through to a placed order. placed reads that order
 * from the server's orders table, and paywaysScreen starts the pay screen with the extras the
 * confirm page would send.
 */
package com.cylenor.meal;

import static com.cylenor.TestApp.awaitNext;
import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.login;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.pay;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.cylenor.activity.MainActivity;
import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.PaySuccess;
import com.cylenor.activity.PaywaysActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.SubmitFoodListActivity;
import com.cylenor.server.StubServer;
import com.flipboard.bottomsheet.BottomSheetLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/** 点餐到确认订单，余额支付与放弃支付 */
@RunWith(RobolectricTestRunner.class)
public class MealOrderTest {

	/** 首页的午餐入口打开选餐页，等餐品到达 */
	static OptionalMealActivity lunch(MainActivity main) {
		main.findViewById(R.id.wallet_accountinfoLinear_fukuan).performClick();
		OptionalMealActivity meal = awaitNext(main, OptionalMealActivity.class);
		// The dish list fills only after the server reply, so rows are awaited before any add.
		idleUntil(() -> goods(meal).getChildCount() > 0);
		return meal;
	}

	static ListView goods(OptionalMealActivity meal) {
		return (ListView) meal.findViewById(R.id.lv_good);
	}

	/** 点分类，再点餐品行的加号 */
	static void add(OptionalMealActivity meal, int category, int row) {
		ListView categories = (ListView) meal.findViewById(R.id.lv_catogary);
		categories.performItemClick(categories.getChildAt(category), category, category);
		// Idling the main looper lets the dish list switch to the chosen category before its row
		// is clicked. The second idle lets the totals and toasts settle.
		shadowOf(Looper.getMainLooper()).idle();
		goods(meal).getChildAt(row).findViewById(R.id.iv_add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** 宫保鸡丁一份，到确认订单页，服务端已下单 */
	static SubmitFoodListActivity confirmed(MainActivity main) {
		OptionalMealActivity meal = lunch(main);
		// Category 1, row 0 is the dish priced 12.00, and one portion of it is ordered.
		add(meal, 1, 0);
		meal.findViewById(R.id.ll_submit).performClick();
		SubmitFoodListActivity confirm = next(meal, SubmitFoodListActivity.class);
		idleUntil(() -> "下单成功".equals(dialogMessage()));
		return confirm;
	}

	/** 刚下的单(新单排在订单表最后，其他业务的种子订单在前) */
	static Map<String, Object> placed() throws Exception {
		List<Map<String, Object>> orders = StubServer.shared().db.table("orders");
		return orders.get(orders.size() - 1);
	}

	/** 确认订单页的"去支付"带给支付页的内容(订单号为服务端刚下的单) */
	static PaywaysActivity payways(SubmitFoodListActivity confirm, String orderId) {
		return paywaysScreen(confirm, orderId).get();
	}

	static ActivityController<PaywaysActivity> paywaysScreen(SubmitFoodListActivity confirm, String orderId) {
		Intent intent = new Intent(confirm, PaywaysActivity.class);
		intent.putExtra("couponId", "");
		// The price passed on is the confirm page's total exactly as displayed.
		intent.putExtra("transPrice", text(confirm, R.id.tv_totalmoney));
		intent.putExtra("mealType", "02");
		intent.putExtra("goodName", "宫保鸡丁");
		intent.putExtra("orderId", orderId);
		intent.putExtra("goodType", "0");
		ActivityController<PaywaysActivity> payways = Robolectric.buildActivity(PaywaysActivity.class, intent).setup();
		RecyclerView list = (RecyclerView) payways.get().findViewById(R.id.recyclerView);
		// The pay ways appear once the screen has loaded them, and rows are awaited so that pay
		// can pick one by index.
		idleUntil(() -> list.getChildCount() > 0);
		return payways;
	}

	@Test
	public void orderLunchShowsTheDishesAndTotalOnTheConfirmPage() throws Exception {
		OptionalMealActivity meal = lunch(login("13800000001", "abc12345"));
		RecyclerView dates = (RecyclerView) meal.findViewById(R.id.recyclerView);
		Object first = goods(meal).getAdapter();
		dates.getChildAt(1).performClick();
		// Picking another date replaces the list adapter, so the wait looks for a new adapter that
		// has rows, not just a row count.
		idleUntil(() -> goods(meal).getAdapter() != first && goods(meal).getChildCount() > 0);
		// Drops the first three characters and the slashes from the date label, so it matches the
		// compact receiveDate the server stores.
		String day = text(meal, R.id.tv_date).substring(3).replace("/", "");
		add(meal, 0, 0);
		add(meal, 1, 0);
		add(meal, 1, 0);
		add(meal, 1, 0);
		// The fourth add asks for a third portion of a dish limited to 2 a day, so it is refused.
		assertEquals("本日宫保鸡丁限购2份", toast());
		// The total is one item from category 0 plus 2 × 12.00, which makes that item 1.00.
		assertEquals("￥25.00", text(meal, R.id.tv_totle_money));
		meal.findViewById(R.id.rl_bottom).performClick();
		BottomSheetLayout sheet = (BottomSheetLayout) meal.findViewById(R.id.bottomSheetLayout);
		// Tapping the bottom bar opens the cart sheet.
		assertTrue(sheet.isSheetShowing());
		meal.findViewById(R.id.ll_submit).performClick();

		SubmitFoodListActivity confirm = next(meal, SubmitFoodListActivity.class);
		RecyclerView dishes = (RecyclerView) confirm.findViewById(R.id.rl_foodlist);
		// Dishes start at row 1 of the confirm list: the rice, then the doubled dish.
		assertEquals("米饭", text(dishes.getChildAt(1), R.id.good_name));
		assertEquals("x2", text(dishes.getChildAt(2), R.id.tv_num));
		assertEquals("25.00", text(confirm, R.id.tv_totalmoney));
		// 下单的应答(S)走进空白字面量的失败分支：只显示消息，按钮无字不显示
		idleUntil(() -> "下单成功".equals(dialogMessage()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		Map<String, Object> order = placed();
		// Before payment, the server holds the order in state P with the displayed total.
		assertEquals("P", order.get("transStat"));
		assertEquals("25.00", order.get("transPrice"));
		assertEquals(day, order.get("receiveDate"));
	}

	@Test
	public void payByBalanceWithTheTradePassword() throws Exception {
		MainActivity main = login("13800000001", "abc12345");
		SubmitFoodListActivity confirm = confirmed(main);
		Map<String, Object> order = placed();
		Map<String, Object> user = StubServer.shared().db.find("users", "userId", "10001");
		// The expected balance is the current one less the single 12.00 dish. BigDecimal keeps the
		// two-decimal text that the screen shows.
		String left = new BigDecimal(user.get("balance").toString()).subtract(new BigDecimal("12.00")).toPlainString();
		PaywaysActivity payways = payways(confirm, order.get("groupOrderNum").toString());
		pay(payways, 0, "111111");
		// A wrong trade password is answered with a dialog, which confirm closes before the right
		// password is tried.
		idleUntil(() -> "交易密码错误，请重新输入".equals(dialogMessage()));
		confirm();

		pay(payways, 0, "123456");
		PaySuccess success = awaitNext(payways, PaySuccess.class);
		assertEquals("支付成功，请凭领餐号按时领餐", text(success, R.id.tv_order_stat1));
		assertEquals("D", order.get("transStat"));
		// A successful payment gives the order a six-character pickup code.
		assertEquals(6, order.get("getCode").toString().length());
		success.findViewById(R.id.look_order).performClick();
		// 回到原来的首页(CLEAR_TOP|SINGLE_TOP)，"我的"显示扣款后的余额
		assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.main_mine).performClick();
		idleUntil(() -> main.findViewById(R.id.tv_balance) != null && left.equals(text(main, R.id.tv_balance)));

		// 当日已买过午餐，再加餐品时提示已达上限
		OptionalMealActivity meal = lunch(main);
		goods(meal).getChildAt(0).findViewById(R.id.iv_add).performClick();
		assertEquals("您已购买1次工作餐(中餐或晚餐)，已达当日购买上限", toast());
	}

	@Test
	public void abandoningThePaymentAsksAndReversesTheOrder() throws Exception {
		SubmitFoodListActivity confirm = confirmed(login("13800000001", "abc12345"));
		Map<String, Object> order = placed();
		PaywaysActivity payways = payways(confirm, order.get("groupOrderNum").toString());
		// The back arrow on the pay screen asks before giving up the payment. Confirming finishes
		// the screen and the server marks the order E.
		payways.findViewById(R.id.myCardImageViewBack).performClick();
		assertEquals("确认放弃支付该笔订单吗？", dialogMessage());
		confirm();
		idleUntil(payways::isFinishing);
		assertEquals("E", order.get("transStat"));
	}
}
