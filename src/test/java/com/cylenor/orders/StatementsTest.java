/*
 * Opens the meal bill from the my-info page and cancels its unpaid row, then checks the top-up tab
 * and a top-up's detail. It then adds ten income records to the stub's transLogs table and opens
 * the balance bill to check its tabs. position finds the unpaid row by its status text, so the
 * test does not depend on where that order sorts.
 */
package com.cylenor.orders;

import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.position;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.tap;
import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.BalanceBillActivity;
import com.cylenor.activity.BankCardDetailActivity;
import com.cylenor.activity.FoodBillAllActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** The meal bill (with cancelling an unpaid order), the top-up bill and the balance details. */
@RunWith(RobolectricTestRunner.class)
public class StatementsTest {

	@Test
	public void listsMealBillsTopUpsAndBalanceDetails() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		FoodBillAllActivity bills = TestApp.mine(main, R.id.myInfoLinearLayoutMyCard3, FoodBillAllActivity.class);
		assertEquals("待领餐", text(row(list(bills, R.id.recyclerView), 0), R.id.pay_state));
		int at = position(list(bills, R.id.recyclerView), R.id.pay_state, "待支付");
		View unpaid = row(list(bills, R.id.recyclerView), at);
		unpaid.findViewById(R.id.continue_pay).performClick();
		// The cancel button asks for confirmation before anything is sent.
		assertEquals("确认取消该笔订单吗？", dialogMessage());
		confirm();
		// The row at the same index turns 已取消, so the list keeps its order after the cancel.
		TestApp.idleUntil(() -> "已取消".equals(text(row(list(bills, R.id.recyclerView), at), R.id.pay_state)));

		bills.findViewById(R.id.tv_bankbill).performClick();
		View topUp = row(list(bills, R.id.recyclerViewbank), 0);
		// Top-up amounts are shown with a "+ " prefix.
		assertEquals("+ 50.00", text(topUp, R.id.good_privice));
		topUp.performClick();
		BankCardDetailActivity detail = TestApp.awaitNext(bills, BankCardDetailActivity.class);
		assertEquals("充值成功", text(detail, R.id.tv_state));

		// ten earlier top-ups of the balance: a full page of income
		for (int i = 0; i < 10; i++) {
			Map<String, Object> income = new HashMap<String, Object>();
			income.put("userId", "10001");
			income.put("payType", "3");
			income.put("orderId", "TU" + i);
			income.put("transTitle", "余额充值");
			income.put("transAmt", "5.00");
			income.put("transTime", "20260101 08:0" + i + ":00");
			income.put("balance", "100.00");
			StubServer.shared().db.table("transLogs").add(income);
		}
		tap(main, R.id.ll_balancebill);
		BalanceBillActivity balance = TestApp.awaitNext(main, BalanceBillActivity.class);
		View paid = row(list(balance, R.id.recyclerViewbank), 0);
		// The first balance row is a payment of 13.00, with a balance of 200.00 after it.
		assertEquals("￥ -13.00", text(paid, R.id.tv_money));
		assertEquals("￥ 200.00", text(paid, R.id.tv_balance));
		// the income tab, opened the first time, shows its first page once
		balance.findViewById(R.id.tv_success).performClick();
		TestApp.awaitAnswers();
		// After the first load the income tab holds exactly 10 rows.
		assertEquals(10, list(balance, R.id.recyclerViewbank).getAdapter().getItemCount());
		// a tab left while its refresh is answered keeps that answer out of the tab shown
		balance.findViewById(R.id.tv_audit).performClick();
		TestApp.pullToRefresh(balance, R.id.recyclerViewbank);
		balance.findViewById(R.id.tv_success).performClick();
		TestApp.awaitAnswers();
		// The late refresh started on the tv_audit tab leaves the income list at 10.
		assertEquals(10, list(balance, R.id.recyclerViewbank).getAdapter().getItemCount());
	}
}
