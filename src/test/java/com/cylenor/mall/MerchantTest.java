/*
 * Logs in with a merchant account and works through the mall order list. It ships the newest order
 * from its row buttons, cancels another order from its detail screen, checks the buyer's refunded
 * balance in the stub database, and then searches by buyer name. The list is a flat RecyclerView
 * in which each order takes a head row, goods rows and a foot row, so row indexes are chosen from
 * that layout.
 */
package com.cylenor.mall;

import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.login;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cylenor.activity.MainActivity;
import com.cylenor.activity.MallOrderActivity;
import com.cylenor.activity.MallOrderDetailActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The merchant lists the mall orders, ships one and cancels one. */
@RunWith(RobolectricTestRunner.class)
public class MerchantTest {

	@Test
	public void listOrdersShipOneCancelOne() throws Exception {
		MainActivity main = login("13700000001", "abc12345");
		idleUntil(() -> main.findViewById(R.id.home_mallorder).isShown());
		main.findViewById(R.id.home_mallorder).performClick();
		MallOrderActivity orders = next(main, MallOrderActivity.class);
		// rows: per order a head (buyer, state), its goods, a foot (buttons); newest order first
		idleUntil(() -> list(orders, R.id.recyclerView).getAdapter().getItemCount() == 9);
		assertEquals("李四    13800000002", text(row(list(orders, R.id.recyclerView), 0), R.id.tv_name));
		row(list(orders, R.id.recyclerView), 2).findViewById(R.id.tv_sure).performClick();
		assertEquals("是否确认该笔订单已发货？", dialogMessage());
		confirm();
		idleUntil(() -> "发货成功".equals(toast()));
		// After shipping, the first order's head shows the new state and its foot hides the ship
		// button.
		idleUntil(() -> text(row(list(orders, R.id.recyclerView), 0), R.id.tv_type).equals("已发货"));
		assertEquals(View.GONE, row(list(orders, R.id.recyclerView), 2).findViewById(R.id.tv_sure).getVisibility());

		row(list(orders, R.id.recyclerView), 3).findViewById(R.id.ll_detail).performClick();
		MallOrderDetailActivity detail = next(orders, MallOrderDetailActivity.class);
		idleUntil(() -> text(detail, R.id.tv_ordertype).equals("待发货"));
		assertEquals("张三    13800000001", text(detail, R.id.tv_buyer));
		detail.findViewById(R.id.tv_cancle).performClick();
		assertEquals("是否确认取消该笔订单？", dialogMessage());
		confirm();
		idleUntil(() -> text(detail, R.id.tv_ordertype).equals("已取消"));
		// Cancelling hides the control bar along with its buttons.
		assertEquals(View.GONE, detail.findViewById(R.id.ll_control).getVisibility());
		// the buyer's money goes back to his balance
		assertEquals("234.90", StubServer.shared().db.find("users", "userId", "10001").get("balance"));

		orders.findViewById(R.id.iv_search).performClick();
		// An empty keyword is refused before any search runs.
		assertEquals("请输入搜索关键字", toast());
		type(orders, R.id.et_search, "张三");
		orders.findViewById(R.id.iv_search).performClick();
		// Six rows leave two orders for that buyer, with the cancelled one first.
		idleUntil(() -> list(orders, R.id.recyclerView).getAdapter().getItemCount() == 6);
		assertEquals("已取消", text(row(list(orders, R.id.recyclerView), 0), R.id.tv_type));
	}
}
