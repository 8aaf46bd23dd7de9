/*
 * Drives the older card list. It shows the bound card plus an add-card row. Tapping the card opens
 * its limits, and from there the release screen unbinds it once the trade password checks out. A
 * wrong password brings an error dialog; the right one brings a confirm dialog, then a success
 * view whose button opens a fresh list holding only the add-card row. The second test shows that a
 * user with no trade password is stopped before any screen opens.
 */
package com.cylenor.wallet;

import static com.cylenor.TestApp.awaitLoaded;
import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cylenor.TestApp;
import com.cylenor.activity.LimitsExplainActivity;
import com.cylenor.activity.MyCardActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.ReleaseBoundActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The old card list, a card's limits and unbinding it with the trade password. */
@RunWith(RobolectricTestRunner.class)
public class OldCardListTest {

	@Test
	public void showsTheLimitsAndUnbindsWithTheTradePassword() throws Exception {
		TestApp.login("13800000001", "abc12345");
		MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
		ListView list = cards.findViewById(R.id.myCardListView);
		// Two entries: the bound card and the add-card row, which is all that remains after
		// unbinding.
		idleUntil(() -> list.getAdapter().getCount() == 2);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("中国工商银行", text(row, R.id.myCardTextViewBankNameItem));
		assertEquals("尾号3445", text(row, R.id.myCardTextViewUserInfoItem));

		// Position 0 is the bound card, so the tap opens its limits rather than the add-card flow.
		list.performItemClick(row, 0, 0);
		LimitsExplainActivity limits = next(cards, LimitsExplainActivity.class);
		assertEquals("单笔50,000元", text(limits, R.id.limitsExplainTextViewExplain));
		limits.findViewById(R.id.limitsExplainButtonRelease).performClick();
		ReleaseBoundActivity release = next(limits, ReleaseBoundActivity.class);

		EditText password = release.findViewById(R.id.releaseBoundPassWordInputView);
		// Setting the text alone starts the password check; no button is tapped.
		password.setText("111111");
		idleUntil(() -> "交易密码错误，请重新输入".equals(dialogMessage()));
		// The error dialog is dismissed before the correct password is tried.
		confirm();

		password.setText("123456");
		idleUntil(() -> "确认要解绑这张银行卡？".equals(dialogMessage()));
		confirm();
		idleUntil(() -> release.findViewById(R.id.releaseBoundLinearLayoutSuccess).getVisibility() == View.VISIBLE);
		release.findViewById(R.id.releaseBoundButton).performClick();
		// The success button opens a new list screen, which loads the data again.
		MyCardActivity after = next(release, MyCardActivity.class);
		ListView left = after.findViewById(R.id.myCardListView);
		// awaitLoaded lets the new list load, so the count reflects the server's reply.
		awaitLoaded();
		assertEquals("only the add-card row", 1, left.getAdapter().getCount());
	}

	@Test
	public void addingACardNeedsATradePassword() throws Exception {
		TestApp.login("13800000002", "abc12345");
		MyCardActivity cards = Robolectric.buildActivity(MyCardActivity.class).setup().get();
		ListView list = cards.findViewById(R.id.myCardListView);
		awaitLoaded();
		// This user has no bound card, so position 0 is the add-card row.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("该操作前必须先设置交易密码！", dialogMessage());
		// Nothing was started, so the dialog stops the flow before the add-card screen.
		assertNull(shadowOf(cards).getNextStartedActivity());
	}
}
