/*
 * Runs the promotion mall as a buyer. The first test fills a cart from the goods list and a detail
 * page, picks an address and an invoice title, pays by balance, and checks the stored order and
 * balance. The second clears the addresses so paying is refused, then leaves the confirm page and
 * checks that the unpaid order is removed. The third reads the buyer's own mall orders tab by tab.
 * openShop opens the mall from the home screen and waits for the goods reply before any row is
 * touched.
 */
package com.cylenor.mall;

import static com.cylenor.TestApp.awaitLoaded;
import static com.cylenor.TestApp.awaitNext;
import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.pay;
import static com.cylenor.TestApp.login;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.returnResult;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.cylenor.activity.FoodsProductDetailActivity1;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.MyInvoiceActivity;
import com.cylenor.activity.MyAddressActivity;
import com.cylenor.activity.OrderBillActivity;
import com.cylenor.activity.OrderBillDetailActivity;
import com.cylenor.activity.PaySuccess;
import com.cylenor.activity.PaywaysActivity;
import com.cylenor.activity.PromotionActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.SubmitGoodsActivity;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** Shop in the promotion mall and pay by balance; my mall orders. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Test
	public void buyTwoGoodsWithAddressAndInvoiceTitlePayingByBalance() throws Exception {
		PromotionActivity shop = openShop(login("13800000001", "abc12345"));
		RecyclerView rows = list(shop, R.id.recyclerView);
		// 赣南脐橙 is limited to 2
		row(rows, 0).findViewById(R.id.iv_add).performClick();
		row(rows, 0).findViewById(R.id.iv_add).performClick();
		// The third tap goes past the limit of 2, so the count stays at 2 and the toast names the
		// limit.
		row(rows, 0).findViewById(R.id.iv_add).performClick();
		assertEquals("该商品限购2份", toast());
		// one egg box left; the milk is sold out
		row(rows, 2).findViewById(R.id.iv_add).performClick();
		// The second tap asks for 2 of a stock of 1 and is refused. The remove that follows takes
		// the eggs back to 0, so they do not reach the order.
		row(rows, 2).findViewById(R.id.iv_add).performClick();
		assertEquals("该商品库存1份", toast());
		row(rows, 2).findViewById(R.id.iv_remove).performClick();
		// Row 3 is the sold out milk, and its quantity controls stay hidden.
		assertEquals(View.GONE, row(rows, 3).findViewById(R.id.ll_changenum).getVisibility());
		// 五常大米 from its detail page
		row(rows, 1).performClick();
		FoodsProductDetailActivity1 detail = next(shop, FoodsProductDetailActivity1.class);
		idleUntil(() -> text(detail, R.id.tv_goodadd).equals("黑龙江五常"));
		// The cart carries over to the detail page: 2 oranges, 0 eggs and this 1 rice make 3.
		detail.findViewById(R.id.tv_addbutton).performClick();
		assertEquals("3", text(detail, R.id.tv_totalcount));
		detail.findViewById(R.id.ll_submit).performClick();

		SubmitGoodsActivity submit = next(detail, SubmitGoodsActivity.class);
		// 118.80 covers 2 oranges and 1 rice. The single-rice order in the next test costs 59.00,
		// so the two oranges come to 59.80.
		idleUntil(() -> text(submit, R.id.tv_totalmoney).equals("￥ 118.80"));
		submit.findViewById(R.id.ll_chooseAdd).performClick();
		MyAddressActivity addresses = next(submit, MyAddressActivity.class);
		idleUntil(() -> list(addresses, R.id.walletfinacinglist_listview).getChildCount() == 1);
		// Tapping a row on a screen opened from the confirm page picks it, and returnResult hands
		// the choice back. The invoice title below is chosen the same way.
		list(addresses, R.id.walletfinacinglist_listview).getChildAt(0).performClick();
		returnResult(submit, addresses);
		assertEquals("东校区学生公寓3号楼502室", text(submit, R.id.tv_shopName));
		submit.findViewById(R.id.ll_chooseInvoice).performClick();
		MyInvoiceActivity titles = next(submit, MyInvoiceActivity.class);
		idleUntil(() -> list(titles, R.id.rl_list).getChildCount() == 1);
		list(titles, R.id.rl_list).getChildAt(0).performClick();
		returnResult(submit, titles);
		assertEquals("张三", text(submit, R.id.tv_invoiceName));
		submit.findViewById(R.id.tv_pays).performClick();

		PaywaysActivity pay = next(submit, PaywaysActivity.class);
		// Index 0 of the pay ways is the balance, which is paid with the trade password.
		pay(pay, 0, "123456");
		awaitNext(pay, PaySuccess.class);

		StubServer server = StubServer.shared();
		// The order is looked up by the orderId the pay screen was opened with. AD1 and BT1 are
		// the seeded address and title chosen above.
		Map<String, Object> order = server.db.find("thOrders", "orderId", pay.getIntent().getStringExtra("orderId"));
		assertEquals("2", order.get("orderStat"));
		assertEquals("118.80", order.get("transAmt"));
		assertEquals("AD1", order.get("userAddId"));
		assertEquals("BT1", order.get("userBillId"));
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> goods = (List<Map<String, Object>>) order.get("goods");
		assertEquals("赣南脐橙2 五常大米1", goods.get(0).get("goodName") + "" + goods.get(0).get("buyNum") + " "
				+ goods.get(1).get("goodName") + goods.get(1).get("buyNum"));
		// 81.20 is the balance left after the 118.80 payment, which means a starting balance of
		// 200.00.
		assertEquals("81.20", server.db.find("users", "userId", "10001").get("balance"));
	}

	@Test
	public void payingWithoutAnAddressShowsTheMessageAndLeavingGivesTheOrderUp() throws Exception {
		MainActivity main = login("13800000001", "abc12345");
		// With the address table empty, the confirm page has no address to fill in, so the pay tap
		// is refused.
		StubServer.shared().db.table("userAdds").clear();
		PromotionActivity shop = openShop(main);
		row(list(shop, R.id.recyclerView), 1).findViewById(R.id.iv_add).performClick();
		shop.findViewById(R.id.ll_submit).performClick();
		SubmitGoodsActivity submit = next(shop, SubmitGoodsActivity.class);
		idleUntil(() -> text(submit, R.id.tv_totalmoney).equals("￥ 59.00"));
		submit.findViewById(R.id.tv_pays).performClick();
		assertEquals("请选择收货地址", toast());
		// leaving gives the unpaid order up
		String orderId = StubServer.shared().db.table("thOrders").get(3).get("orderId").toString();
		// The back key asks before leaving, and confirming gives the order up and finishes the
		// page.
		submit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		confirm();
		idleUntil(submit::isFinishing);
		assertNull(StubServer.shared().db.find("thOrders", "orderId", orderId));
	}

	@Test
	public void myMallOrdersListAndDetail() throws Exception {
		PromotionActivity shop = openShop(login("13800000001", "abc12345"));
		shop.findViewById(R.id.tv_orderbill).performClick();
		OrderBillActivity orders = next(shop, OrderBillActivity.class);
		// The first tab has two orders awaiting shipment. The second tab lists one shipped order
		// in its own RecyclerView.
		idleUntil(() -> list(orders, R.id.recyclerView).getChildCount() == 2);
		assertEquals("待发货", text(row(list(orders, R.id.recyclerView), 0), R.id.tv_state));
		orders.findViewById(R.id.othertitle2).performClick();
		idleUntil(() -> list(orders, R.id.recyclerView3).getChildCount() == 1);
		View shipped = row(list(orders, R.id.recyclerView3), 0);
		assertEquals("五常大米等1件商品", text(shipped, R.id.tv_goodName));
		shipped.performClick();

		OrderBillDetailActivity detail = next(orders, OrderBillDetailActivity.class);
		idleUntil(() -> text(detail, R.id.tv_ordertype).equals("已发货"));
		assertEquals("东校区学生公寓3号楼502室", text(detail, R.id.tv_address));
		assertEquals("59.00 THO1 余额支付", text(detail, R.id.tv_amt) + " " + text(detail, R.id.tv_orderNum) + " " + text(detail, R.id.tv_paytype));
		// The send time row is shown for a shipped order.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_sendTime).getVisibility());
		idleUntil(() -> ((RecyclerView) detail.findViewById(R.id.rl_foodlist)).getChildCount() == 1);
	}

	/** The promotion mall from the home tile, its goods listed. */
	private static PromotionActivity openShop(MainActivity main) {
		main.findViewById(R.id.rl_home_promotion).performClick();
		PromotionActivity shop = next(main, PromotionActivity.class);
		// the goods list is static: it shows the last visit's goods until this reply has come
		awaitLoaded();
		return shop;
	}
}
