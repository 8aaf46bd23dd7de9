/*
 * Checks the dispatcher's views of today's meals against the stub server's seeded orders. The rows
 * helper waits until a screen's adapter reports the expected count and at least one row is laid
 * out, so rows can be read by position. The test opens unclaimed lunch and breakfast with their
 * totals and dish rows, a dish's diners with a call button, and the per-organisation waiting
 * count. It then uses the search screen, whose full list narrows to one diner's orders and which
 * refuses an empty search.
 */
package com.cylenor.dispatch;

import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.login;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.cylenor.activity.FoodBillManagerActivity;
import com.cylenor.activity.FoodBillManagerDinnerActivity;
import com.cylenor.activity.FoodPersonNumActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.SearchBillActivity;
import com.cylenor.activity.UnRecieveDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The dispatcher's lists of today's unclaimed meals, collections per organisation and search by name. */
@RunWith(RobolectricTestRunner.class)
public class UnclaimedMealsTest {

	/** The list of the screen once it shows the given number of rows. */
	private static RecyclerView rows(Activity screen, int count) {
		RecyclerView rows = list(screen, R.id.recyclerView);
		// Both conditions are needed: the item count shows the data arrived, and the child count
		// shows a layout pass has produced views to inspect.
		idleUntil(() -> rows.getAdapter().getItemCount() == count && rows.getChildCount() > 0);
		return rows;
	}

	@Test
	public void unclaimedMealsCollectionsAndSearch() throws Exception {
		MainActivity main = login("13900000001", "abc12345");
		// lunch: 张三 and 李四 have paid, nobody has collected yet
		main.findViewById(R.id.home_unreceived_lunch).performClick();
		FoodBillManagerActivity lunch = next(main, FoodBillManagerActivity.class);
		// Lunch has three dish rows, while the totals show two orders, none collected and two
		// waiting.
		RecyclerView dishes = rows(lunch, 3);
		assertEquals("未领取中餐", text(lunch, R.id.allTitle));
		assertEquals("2", text(lunch, R.id.tv_totalbill));
		assertEquals("0", text(lunch, R.id.tv_hasreceive));
		assertEquals("2", text(lunch, R.id.tv_norecievr_zhong));
		assertEquals("米饭", text(dishes.getChildAt(0), R.id.tv_name));
		assertEquals("2", text(dishes.getChildAt(0), R.id.tv_num));
		// Clicking a dish row opens the diners who have not collected it, two here.
		dishes.getChildAt(0).performClick();
		UnRecieveDetailActivity diners = next(lunch, UnRecieveDetailActivity.class);
		RecyclerView who = rows(diners, 2);
		assertEquals("张三", text(who.getChildAt(0), R.id.tv_name));
		assertEquals("13800000002", text(who.getChildAt(1), R.id.tv_phone));
		who.getChildAt(1).findViewById(R.id.iv_phone).performClick();
		// The phone icon starts an activity whose data is a tel: URI carrying the row's number.
		assertEquals("tel:13800000002", shadowOf(diners).getNextStartedActivity().getDataString());

		// breakfast: 张三 has collected his, 李四's two egg pancakes wait
		main.findViewById(R.id.home_unreceived_breakfast).performClick();
		FoodBillManagerDinnerActivity breakfast = next(main, FoodBillManagerDinnerActivity.class);
		dishes = rows(breakfast, 1);
		assertEquals("1", text(breakfast, R.id.tv_hasreceive));
		assertEquals("1", text(breakfast, R.id.tv_norecievr_zao));
		assertEquals("鸡蛋灌饼", text(dishes.getChildAt(0), R.id.tv_name));

		main.findViewById(R.id.home_notreceived).performClick();
		FoodPersonNumActivity waiting = next(main, FoodPersonNumActivity.class);
		RecyclerView orgs = rows(waiting, 1);
		assertEquals("研发部", text(orgs.getChildAt(0), R.id.area_name));
		assertEquals("2人", text(orgs.getChildAt(0), R.id.person_num));

		main.findViewById(R.id.home_search).performClick();
		SearchBillActivity search = next(main, SearchBillActivity.class);
		// The search screen lists nineteen rows before any keyword is entered.
		rows(search, 19);
		type(search, R.id.et_search, "李四");
		search.findViewById(R.id.iv_search).performClick();
		// 李四's three orders: a heading, the dishes and the organisation each
		RecyclerView found = rows(search, 11);
		assertEquals("李四", text(found.getChildAt(0), R.id.tv_name));
		assertEquals("待领取", text(found.getChildAt(0), R.id.tv_state));
		found.getChildAt(0).findViewById(R.id.iv_call).performClick();
		assertEquals("tel:13800000002", shadowOf(search).getNextStartedActivity().getDataString());
		// An empty keyword is refused with a toast rather than bringing back the full list.
		type(search, R.id.et_search, "");
		search.findViewById(R.id.iv_search).performClick();
		assertEquals("请输入搜索关键字", toast());
	}
}
