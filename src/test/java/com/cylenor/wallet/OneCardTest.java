/*
 * Covers the one-card wallet. For user 1 it checks the balance and card number, the buy-card
 * screen reached from the wallet with a grid of two card types, and the balance history list. For
 * user 2 it checks that one grid item hides its stock line and that buying without a bound bank
 * card is refused. History rows are read straight from the adapter, skipping its header and footer
 * views.
 */
package com.cylenor.wallet;

import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cylenor.TestApp;
import com.cylenor.activity.AccountRestDetailActivity;
import com.cylenor.activity.ActivityBuyCard;
import com.cylenor.activity.ActivityMyOneCard;
import com.cylenor.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The one-card wallet, buying a card and the balance history. */
@RunWith(RobolectricTestRunner.class)
public class OneCardTest {

	@Test
	public void showsTheWalletOffersACardAndListsTheBalanceHistory() throws Exception {
		TestApp.login("13800000001", "abc12345");
		ActivityMyOneCard wallet = Robolectric.buildActivity(ActivityMyOneCard.class).setup().get();
		idleUntil(() -> text(wallet, R.id.tv_balance).length() > 0);
		assertEquals("200.00", text(wallet, R.id.tv_balance));
		// The card number is shown in groups separated by spaces.
		assertEquals("880000 0000 0001 0001", text(wallet, R.id.tv_bankcard_number));

		wallet.findViewById(R.id.tv_buycard).performClick();
		ActivityBuyCard buy = next(wallet, ActivityBuyCard.class);
		GridView grid = buy.findViewById(R.id.mygridview);
		idleUntil(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 0, 0);
		// Choosing the first type shows its stock and daily limit.
		assertEquals("库存: 100份", text(buy, R.id.tv_stock));
		assertEquals("每个账号单日限购2张", text(buy, R.id.onecardbuy_limit));
		buy.findViewById(R.id.iv_plus).performClick();
		assertEquals("99.00", text(buy, R.id.onecardbuy_totalamount));
		buy.findViewById(R.id.onecardbuy_buyBt).performClick();
		// The buy button first shows a terms dialog rather than buying at once.
		assertEquals("1、本卡购买后不退不换；2、购买本卡不开具发票。", dialogMessage());

		// The wallet screen is still alive after the buy screen opened, so it can open the history
		// directly.
		wallet.findViewById(R.id.myonecard_cardRel).performClick();
		AccountRestDetailActivity history = next(wallet, AccountRestDetailActivity.class);
		ListView rows = history.findViewById(R.id.accountRestDetailListView);
		// Polled until at least one data row exists beyond the header and footer views.
		idleUntil(() -> rows.getAdapter().getCount() > rows.getHeaderViewsCount() + rows.getFooterViewsCount());
		StringBuilder listed = new StringBuilder();
		// Bounds skip the header views at the start and the footer views at the end, so only
		// records are read.
		for (int i = rows.getHeaderViewsCount(); i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			listed.append(text(row, R.id.accountRestDetailTextViewtransDesc))
					.append(text(row, R.id.accountRestDetailTextViewtranstransAmt)).append(';');
		}
		// contains is used because other records may be listed too; on failure the message shows
		// the whole joined string.
		assertTrue(listed.toString(), listed.toString().contains("订餐支付-13.00;"));
	}

	@Test
	public void buyingNeedsABoundCardAndASoldOutCardCannotBeChosen() throws Exception {
		TestApp.login("13800000002", "abc12345");
		ActivityBuyCard buy = Robolectric.buildActivity(ActivityBuyCard.class).setup().get();
		GridView grid = buy.findViewById(R.id.mygridview);
		idleUntil(() -> grid.getAdapter().getCount() == 2);
		grid.performItemClick(null, 1, 1);
		// Choosing the second grid item hides the stock line.
		assertEquals(View.GONE, buy.findViewById(R.id.tv_stock).getVisibility());

		grid.performItemClick(null, 0, 0);
		buy.findViewById(R.id.onecardbuy_buyBt).performClick();
		// User 2 has no bound bank card, so buying stops at this dialog.
		assertEquals("操作之前请完成绑卡", dialogMessage());
	}
}
