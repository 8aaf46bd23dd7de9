/*
 * Walks the meal pick-up flow under Robolectric. It logs in, opens the pick-up screen from the
 * main screen and checks a pending order's state and price. It then opens that order's detail for
 * its pick-up code, switches to the collected tab and checks an order filed under a given day.
 * Each screen is reached from the one before, so the steps must run in this order.
 */
package com.cylenor.orders;

import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.position;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.tap;
import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.OrderDetailStatActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.TakeMealsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The orders waiting for pick-up by day, their pick-up code, and the collected ones. */
@RunWith(RobolectricTestRunner.class)
public class TakeMealsTest {

	@Test
	public void listsPendingOrdersWithTheirCodeAndCollectedOnes() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		tap(main, R.id.ll_takemeals);
		TakeMealsActivity meals = TestApp.awaitNext(main, TakeMealsActivity.class);
		RecyclerView pending = list(meals, R.id.recyclerView);
		// Row 1 is the order checked here; the collected list below is also read one row past a
		// matching day row, not at the day row itself.
		View order = row(pending, 1);
		assertEquals("待领餐", text(order, R.id.pay_state));
		assertEquals("￥13.00", text(order, R.id.good_privice));
		order.findViewById(R.id.ll_item).performClick();
		OrderDetailStatActivity detail = TestApp.awaitNext(meals, OrderDetailStatActivity.class);
		// The code is polled rather than asserted once, because the detail screen fills this field
		// after it has started.
		TestApp.idleUntil(() -> "领餐号: 520131".equals(text(detail, R.id.tv_code)));

		// Tapping the other title switches to the collected list, which is a separate RecyclerView
		// from the pending one.
		meals.findViewById(R.id.othertitle).performClick();
		RecyclerView collected = list(meals, R.id.recyclerView2);
		// position returns the collected row whose day field reads 20261108; the order under that
		// day is read from the next row.
		int day = position(collected, R.id.tv_recievedata, "20261108");
		assertEquals("已领餐", text(row(collected, day + 1), R.id.pay_state));
	}
}
