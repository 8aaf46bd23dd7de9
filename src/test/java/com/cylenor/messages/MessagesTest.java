/*
 * Tests the home-screen tiles for messages, coupons with the lottery, and feedback, all under
 * Robolectric against the shared stub server. Each test logs in, waits for the home screen's
 * loads, opens a tile and checks what its list shows. backTo replays the pause and resume that a
 * covered activity gets, so the home or list screen reads its data again. texts collects the text
 * of one view from each row of a RecyclerView that is currently laid out.
 */
package com.cylenor.messages;

import static com.cylenor.TestApp.awaitLoaded;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenor.TestApp;
import com.cylenor.activity.EditSuggestionActivity;
import com.cylenor.activity.LotteryActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.MessageActivity;
import com.cylenor.activity.MyCouponActivity;
import com.cylenor.activity.MySuggestionActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

/**
 * Messages, coupons and the lottery, feedback: from the home tiles.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

	@Test
	public void openingAnUnreadMessageMarksItReadAndClearsTheHomeDot() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		awaitLoaded();
		// Before the list is opened, the seeded data gives this user an unread message, so the
		// home dot is visible.
		assertEquals(View.VISIBLE, main.findViewById(R.id.message_num).getVisibility());
		main.findViewById(R.id.rl_message).performClick();
		MessageActivity messages = TestApp.next(main, MessageActivity.class);
		RecyclerView list = list(messages, R.id.walletfinacinglist_listview);
		idleUntil(() -> list.getChildCount() > 0);
		// only the user's own messages, newest first
		assertEquals("[订餐成功, 系统通知]", texts(list, R.id.tv_title).toString());
		View unread = list.getChildAt(0);
		// An unread row keeps its content GONE until it is clicked.
		assertEquals(View.GONE, unread.findViewById(R.id.tv_content).getVisibility());
		unread.performClick();
		// The click first waits for the server's answer; only then does the row show its content.
		awaitLoaded();
		idleUntil(() -> list.getChildAt(0).findViewById(R.id.tv_content).getVisibility() == View.VISIBLE);
		assertEquals("您的午餐订单已支付成功。", text(list.getChildAt(0), R.id.tv_content));
		messages.finish();
		// Finishing the list and replaying pause and resume on home makes it load again, after
		// which the dot is hidden.
		backTo(main);
		awaitLoaded();
		assertEquals(View.GONE, main.findViewById(R.id.message_num).getVisibility());
	}

	@Test
	public void withoutMessagesTheListSaysSo() throws Exception {
		// a dispatcher (user type 2) asks by adminId and has none
		MainActivity main = TestApp.login("13900000001", "abc12345");
		awaitLoaded();
		main.findViewById(R.id.rl_message).performClick();
		MessageActivity messages = TestApp.next(main, MessageActivity.class);
		// An empty answer shows a toast and makes the no-info view visible.
		idleUntil(() -> "暂无数据".equals(toast()));
		assertEquals(View.VISIBLE, messages.findViewById(R.id.walletfinacinglist_listviewnoinfo).getVisibility());
	}

	@Test
	public void couponsAreListedByTabAndTheLotteryOpensOnlyWhenOn() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		// The shared server is kept so the test can change its campus data partway through.
		StubServer server = StubServer.shared();
		awaitLoaded();
		main.findViewById(R.id.ll_coupon).performClick();
		MyCouponActivity coupons = TestApp.next(main, MyCouponActivity.class);
		RecyclerView list = list(coupons, R.id.recyclerView);
		idleUntil(() -> list.getChildCount() > 0);
		assertEquals("[新用户满减券]", texts(list, R.id.tv_activName).toString());
		// tv_success and tv_fail switch tabs, and each wait ends only when that tab's own coupon
		// name appears.
		coupons.findViewById(R.id.tv_success).performClick();
		idleUntil(() -> texts(list, R.id.tv_activName).contains("午餐满减券"));
		assertEquals("[午餐满减券]", texts(list, R.id.tv_activName).toString());
		coupons.findViewById(R.id.tv_fail).performClick();
		idleUntil(() -> texts(list, R.id.tv_activName).contains("国庆早餐券"));
		assertEquals("[国庆早餐券]", texts(list, R.id.tv_activName).toString());
		// a tab left while its refresh is answered keeps that answer out of the tab shown
		coupons.findViewById(R.id.tv_success).performClick();
		TestApp.pullToRefresh(coupons, R.id.recyclerView);
		coupons.findViewById(R.id.tv_fail).performClick();
		// awaitAnswers lets the late refresh answer arrive, yet the list must still show only the
		// tv_fail tab's coupon.
		TestApp.awaitAnswers();
		assertEquals("[国庆早餐券]", texts(list, R.id.tv_activName).toString());
		// the row after the coupons leads to the campus lottery
		list.getChildAt(list.getChildCount() - 1).findViewById(R.id.ll_item).performClick();
		LotteryActivity lottery = TestApp.next(coupons, LotteryActivity.class);
		String url = server.base() + "page/lottery";
		// The shadow WebView records the last URL passed to it, which must be the stub server's
		// lottery page.
		assertEquals(url, shadowOf((WebView) lottery.findViewById(R.id.wv_webview_web)).getLastLoadedUrl());
		main.findViewById(R.id.rl_home_draw).performClick();
		// The home draw tile passes the same URL as an extra. getNextStartedActivity also removes
		// that intent, so the null check at the end sees only later starts.
		assertEquals(url, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		// the campus ends its lottery: the home tile says so once the index is read again
		server.db.find("campuses", "cmpsId", "C01").put("activetyFlg", "0");
		// The home screen reads its index again on resume, which picks up the changed campus flag.
		backTo(main);
		awaitLoaded();
		main.findViewById(R.id.rl_home_draw).performClick();
		assertEquals("暂无抽奖活动，敬请期待！", toast());
		// With the lottery off, the tile only shows a toast and starts nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void feedbackIsSentAndListedAndEmptyOrEmojiTextIsRefused() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		awaitLoaded();
		main.findViewById(R.id.rl_suggest).performClick();
		MySuggestionActivity suggestions = TestApp.next(main, MySuggestionActivity.class);
		RecyclerView list = list(suggestions, R.id.recyclerView);
		// The seeded data holds one suggestion for this user.
		idleUntil(() -> list.getChildCount() == 1);
		// the seeded one has its reply shown
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.ll_reply).getVisibility());
		suggestions.findViewById(R.id.tv_suggest).performClick();
		EditSuggestionActivity edit = TestApp.next(suggestions, EditSuggestionActivity.class);
		// Submitting with no text is refused locally with a toast.
		edit.findViewById(R.id.tv_submit).performClick();
		assertEquals("请输入评价内容", toast());
		EditText text = (EditText) edit.findViewById(R.id.et_evalueContent);
		// The emoji (a surrogate pair) is refused as soon as the text is set, with a toast, and
		// the field is cleared.
		text.setText("好吃\uD83D\uDE00");
		assertEquals("不支持输入表情", toast());
		assertEquals("", text.getText().toString());
		text.setText("晚餐希望多些蔬菜");
		edit.findViewById(R.id.tv_submit).performClick();
		// A successful submit finishes the edit screen, and the list then reloads on resume.
		idleUntil(edit::isFinishing);
		backTo(suggestions);
		idleUntil(() -> list.getChildCount() == 2);
		// The new suggestion comes before the seeded one.
		assertEquals("[晚餐希望多些蔬菜, 希望增加素食窗口]", texts(list, R.id.tv_suggestion).toString());
	}

	/** Back to an activity that another one covered: it pauses and resumes. */
	private static void backTo(Activity activity) {
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
		// Idling the main looper runs the work posted by onResume before the caller checks the
		// views.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> texts(RecyclerView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView view = (TextView) list.getChildAt(i).findViewById(id);
			// Rows that lack the view add nothing, so the result holds only rows that carry it.
			if (view != null) {
				texts.add(view.getText().toString());
			}
		}
		return texts;
	}
}
