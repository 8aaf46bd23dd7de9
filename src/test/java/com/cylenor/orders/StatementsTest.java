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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		assertEquals("确认取消该笔订单吗？", dialogMessage());
		confirm();
		TestApp.idleUntil(() -> "已取消".equals(text(row(list(bills, R.id.recyclerView), at), R.id.pay_state)));

		bills.findViewById(R.id.tv_bankbill).performClick();
		View topUp = row(list(bills, R.id.recyclerViewbank), 0);
		assertEquals("+ 50.00", text(topUp, R.id.good_privice));
		topUp.performClick();
		BankCardDetailActivity detail = TestApp.awaitNext(bills, BankCardDetailActivity.class);
		assertEquals("充值成功", text(detail, R.id.tv_state));

		tap(main, R.id.ll_balancebill);
		BalanceBillActivity balance = TestApp.awaitNext(main, BalanceBillActivity.class);
		View paid = row(list(balance, R.id.recyclerViewbank), 0);
		assertEquals("￥ -13.00", text(paid, R.id.tv_money));
		assertEquals("￥ 200.00", text(paid, R.id.tv_balance));
		balance.findViewById(R.id.tv_success).performClick();
		TestApp.idleUntil(() -> list(balance, R.id.recyclerViewbank).getAdapter().getItemCount() == 0);
	}
}
