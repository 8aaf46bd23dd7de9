/*
 * Opens the transaction records from the main screen's mine section and checks the full list
 * against the server's record count for user 10001. It then narrows the list to card top-ups and
 * opens the one record left to read its detail fields. Rows are read straight from the adapter,
 * shifted by one past the header row, and title handles that shift.
 */
package com.cylenor.orders;

import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cylenor.TestApp;
import com.cylenor.activity.AccountBookDetailActivity;
import com.cylenor.activity.BillActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

/** The transaction records, filtered by kind, and one record's detail. */
@RunWith(RobolectricTestRunner.class)
public class TransactionRecordsTest {

	/** The record at the position (the list's first row is its pull-to-refresh header). */
	private static String title(ListView list, int position) {
		// Adapter positions are offset by one, so title(list, 0) reads adapter position 1. Passing
		// a null convertView builds a fresh row, so the read does not depend on which rows are on
		// screen.
		View row = list.getAdapter().getView(position + 1, null, list);
		// Joins type and amount with one space, e.g. "订餐支付 -13.00".
		return text(row, R.id.accountBookTextViewType) + " " + text(row, R.id.accountBookTextViewNum);
	}

	@Test
	public void listsFiltersAndOpensARecord() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		BillActivity bill = TestApp.mine(main, R.id.myInfoTransactionDetails, BillActivity.class);
		ListView list = bill.findViewById(R.id.accountBookListView);
		// all the user's records (other areas seed some too), below the header row
		int records = StubServer.shared().db.where("transLogs", "userId", "10001").size();
		// The adapter count includes the header row, hence records + 1.
		TestApp.idleUntil(() -> list.getAdapter().getCount() == records + 1);
		assertEquals("订餐支付 -13.00", title(list, 0));

		bill.findViewById(R.id.accountBookLinearLayoutTop).performClick();
		bill.findViewById(R.id.accountBookLinearLayoutPurchaseCard).performClick();
		// After the top bar and the purchase-card entry are tapped, one record is left; with the
		// header that makes a count of 2.
		TestApp.idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("订餐卡充值 +50.00", title(list, 0));
		// Position 1 is the first record, because position 0 is the header.
		list.performItemClick(null, 1, 0);
		AccountBookDetailActivity detail = TestApp.awaitNext(bill, AccountBookDetailActivity.class);
		LinearLayout rows = detail.findViewById(R.id.billdetial_contentLayout);
		TestApp.idleUntil(() -> rows.getChildCount() > 0);
		// Keyed by label so fields are found by name, not by row order; if a label repeats, the
		// later row's value wins.
		Map<String, String> shown = new LinkedHashMap<String, String>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			shown.put(text(rows.getChildAt(i), R.id.lable), text(rows.getChildAt(i), R.id.value));
		}
		assertEquals("CZ1", shown.get("交易单号"));
		assertEquals("PC0001", shown.get("订餐卡号"));
		assertEquals("50.00", shown.get("卡内余额"));
		// The sum field carries its sign, unlike the plain balance value read above.
		assertEquals("+50.00", text(detail, R.id.accountBookTextViewSum));
	}
}
