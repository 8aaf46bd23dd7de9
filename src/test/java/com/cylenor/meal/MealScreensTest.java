/*
 * Drives the meal-selection screens under Robolectric through shared helpers: each test logs in,
 * opens a screen, clicks views and checks the texts, toasts, dialogs or result intents that
 * follow. The first test checks the per-day purchase caps, both in the dish list and on the dish
 * detail screen. The date test taps a MonthDateView at computed touch coordinates and hands the
 * picker's result back to the lunch screen. The nutrition test follows a clickable span to the
 * lunch screen, and the last test walks the single-dish flow up to the pay-method answer.
 */
package com.cylenor.meal;

import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.login;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.returnResult;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.meal.MealOrderTest.add;
import static com.cylenor.meal.MealOrderTest.goods;
import static com.cylenor.meal.MealOrderTest.lunch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.ActivityAll;
import com.cylenor.activity.DatePickerActivity;
import com.cylenor.activity.FoodsProductDetailActivity;
import com.cylenor.activity.MyNutritionActivity;
import com.cylenor.activity.OptionalMealActivity;
import com.cylenor.activity.OrderMealActivity;
import com.cylenor.activity.OrderMealSubmitActivity;
import com.cylenor.activity.R;
import com.cylenor.view.datepicker.MonthDateView;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** 选餐的限购规则、选日期；营养报告，旧的单品订餐 */
@RunWith(RobolectricTestRunner.class)
public class MealScreensTest {

	@Test
	public void limitsOnTheChoiceOfDishes() throws Exception {
		// Lunch opens with an empty cart, so the bar shows the minimum purchase and the submit row
		// does not take clicks.
		OptionalMealActivity meal = lunch(login("13800000001", "abc12345"));
		assertEquals("￥10.00 起购", text(meal, R.id.tv_next));
		assertFalse(meal.findViewById(R.id.ll_submit).isClickable());
		// After this add, the first row of the goods list must show its sold-out label with its
		// quantity control INVISIBLE, which hides it but keeps its space in the row.
		add(meal, 2, 0);
		View soup = goods(meal).getChildAt(0);
		assertEquals(View.INVISIBLE, soup.findViewById(R.id.ll_changenum).getVisibility());
		assertEquals(View.VISIBLE, soup.findViewById(R.id.tv_saleover).getVisibility());

		// One add stays below the ￥10.00 minimum, so the bar text does not change.
		add(meal, 0, 0);
		assertEquals("￥10.00 起购", text(meal, R.id.tv_next));
		add(meal, 1, 0);
		add(meal, 1, 0);
		add(meal, 1, 1);
		add(meal, 1, 1);
		// By the end of these four adds over two rows, the day's hot-dish cap of 3 has been
		// reached and its toast is the latest one shown.
		assertEquals("本日热菜限购3份", toast());
		add(meal, 0, 0);
		add(meal, 0, 0);
		// The work-meal cap of 5 counts lunch and dinner together for the whole day, so these
		// further adds run into it.
		assertEquals("本日工作餐(中餐或晚餐)限购5份", toast());

		// 餐品详情页同样按当日总数限购
		goods(meal).performItemClick(goods(meal).getChildAt(0), 0, 0);
		// The detail page is reached by an item click on the first row, with position and id both
		// 0.
		FoodsProductDetailActivity detail = next(meal, FoodsProductDetailActivity.class);
		assertEquals("米饭", text(detail, R.id.tv_foodname));
		detail.findViewById(R.id.iv_add).performClick();
		assertEquals("本日工作餐(中餐或晚餐)限购5份", toast());
		// The refused add on the detail page leaves its count at 2.
		assertEquals("2", text(detail, R.id.tv_acount));
	}

	/** 点月历上(所显示的月份)的某一天 */
	private static void tap(MonthDateView month, int day) {
		Calendar first = Calendar.getInstance();
		// clear() drops the current time and any other set fields, so only the year, the month and
		// day 1 count in the weekday lookup below.
		first.clear();
		first.set(month.getmSelYear(), month.getmSelMonth(), 1);
		// Converts the day number into a cell index in the month grid, offset by the weekday of
		// the 1st (Sunday gives 0). For a month that starts on a Wednesday, day 20 is at index 3 +
		// 19 = 22.
		int index = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
		float x = month.getWidth() / 7f * (index % 7 + 0.5f);
		// The view is split into 7 columns and 7 row heights, and the touch lands at the centre of
		// the cell, one row height below the grid's top. Index 22 gives column 1 and row 3, so x =
		// width/7 × 1.5 and y = height/7 × 4.5.
		float y = month.getHeight() / 7f * (index / 7 + 1.5f);
		long now = SystemClock.uptimeMillis();
		// A DOWN followed by an UP at the same point and time makes a tap.
		month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void theDatePickerGivesTheDayToOrderFor() throws Exception {
		OptionalMealActivity meal = lunch(login("13800000001", "abc12345"));
		meal.findViewById(R.id.tv_date).performClick();
		DatePickerActivity later = next(meal, DatePickerActivity.class);
		// iv_right moves the picker on by one month, and the expected text is read from the month
		// shown after that move.
		later.findViewById(R.id.iv_right).performClick();
		MonthDateView month = (MonthDateView) later.findViewById(R.id.monthDateView);
		// getmSelMonth is passed to Calendar.set in tap, so it counts from 0 like Calendar; hence
		// the +1 here.
		String day = String.format("%d/%02d/20", month.getmSelYear(), month.getmSelMonth() + 1);
		tap(month, 20);
		// The adapter is kept before the result comes back, so the wait below can tell when the
		// list has been rebuilt for the chosen day.
		Object before = goods(meal).getAdapter();
		returnResult(meal, later);
		assertEquals("中餐 " + day, text(meal, R.id.tv_date));
		idleUntil(() -> goods(meal).getAdapter() != before);

		// 最早可订日之前的日子不能选
		String thisMonth = String.format("%tY-%<tm", Calendar.getInstance());
		// minedate gives the earliest orderable day in the yyyy-MM-dd form. The expected result
		// assumes the picker opens on the current month.
		Intent intent = new Intent().putExtra("minedate", thisMonth + "-15");
		DatePickerActivity picker = Robolectric.buildActivity(DatePickerActivity.class, intent).setup().get();
		month = (MonthDateView) picker.findViewById(R.id.monthDateView);
		// Day 14 is before the 15th, so only a toast appears and the picker stays open.
		tap(month, 14);
		assertEquals("请选择正确的可选餐日期", toast());
		assertFalse(picker.isFinishing());
		tap(month, 20);
		// A valid day finishes the picker with result code 10086 and the chosen day under
		// checkdata.
		assertEquals(10086, shadowOf(picker).getResultCode());
		assertEquals(thisMonth + "-20", shadowOf(picker).getResultIntent().getStringExtra("checkdata"));
	}

	@Test
	public void theNutritionReportLeadsToOrderingLunch() throws Exception {
		login("13800000001", "abc12345");
		MyNutritionActivity report = Robolectric.buildActivity(MyNutritionActivity.class).setup().get();
		// The report loads after a server answer, so the test waits until the first indicator has
		// text.
		idleUntil(() -> text(report, R.id.tv_indication1).length() > 0);
		// 本周已领的午餐：米饭和宫保鸡丁
		assertEquals("能量", text(report, R.id.tv_indication1));
		assertEquals("3500", text(report, R.id.tv_target));
		assertEquals("650", text(report, R.id.tv_eat));
		// Picking the second indicator replaces the eaten amount with that nutrient's value.
		report.findViewById(R.id.tv_indication2).performClick();
		assertEquals("30", text(report, R.id.tv_eat));

		TextView tips = (TextView) report.findViewById(R.id.tv_tips);
		Spanned text = (Spanned) tips.getText();
		// The first clickable span in the tips text is invoked directly with the TextView, as a
		// touch on it would do.
		text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(tips);
		idleUntil(() -> shadowOf(report).peekNextStartedActivity() != null);
		Intent lunch = shadowOf(report).getNextStartedActivity();
		assertEquals(OptionalMealActivity.class.getName(), lunch.getComponent().getClassName());
		// The lunch screen is started with mealType 02.
		assertEquals("02", lunch.getStringExtra("mealType"));
	}

	/** 对话框里的全部文字 */
	private static String words(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder all = new StringBuilder();
		// The instanceof check in the loop condition ends the loop at once for a view that is
		// neither a TextView nor a ViewGroup, which then gives an empty string.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(words(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	@Test
	public void theOldSingleDishListOpensADishAndOrderingStopsAtThePayMethod() throws Exception {
		login("13800000001", "abc12345");
		// The home screen is built directly, and its order tile opens the single-dish list.
		ActivityAll all = Robolectric.buildActivity(ActivityAll.class).setup().get();
		all.findViewById(R.id.home_order_linear).performClick();
		OrderMealActivity list = next(all, OrderMealActivity.class);
		SuperRecyclerView goods = (SuperRecyclerView) list.findViewById(R.id.recyclerView);
		idleUntil(() -> goods.getRecyclerView().getChildCount() > 0);
		assertEquals("豆浆油条", text(goods.getRecyclerView().getChildAt(0), R.id.commodity_name));
		// another test's 自选订餐 may have left dishes in its static cart; emptied as its onDestroy does
		OptionalMealActivity.selectedList.clear();
		goods.getRecyclerView().getChildAt(0).performClick();
		FoodsProductDetailActivity dish = next(list, FoodsProductDetailActivity.class);
		assertEquals("豆浆油条 4.00", text(dish, R.id.tv_foodname) + " " + text(dish, R.id.tv_price));

		// The submit screen is started with the extras it reads: name, price, receive date and
		// goods id.
		Intent intent = new Intent().putExtra("goodsName", "米饭").putExtra("goodsPrice", "1.00")
				.putExtra("receiveDate", "2026-12-01").putExtra("goodsId", "G201");
		OrderMealSubmitActivity submit = Robolectric.buildActivity(OrderMealSubmitActivity.class, intent).setup().get();
		submit.findViewById(R.id.commodity_submit).performClick();
		// 付款方式的应答(S)走进空白字面量的分支，只把消息显示出来
		idleUntil(() -> ShadowDialog.getLatestDialog() != null && words(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("查询成功"));
		Dialog alert = ShadowDialog.getLatestDialog();
		assertTrue(alert.isShowing());
	}
}
