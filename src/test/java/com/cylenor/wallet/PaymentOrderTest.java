/*
 * Logs in, opens the payment settings screen and waits for its drag list to hold two methods, then
 * drags the second row above the first with hand-made touch events and checks the new order. It
 * then saves, waits for the activity to finish and opens a new settings activity, whose list must
 * show the same order, so the order outlives the activity.
 */
package com.cylenor.wallet;

import static com.cylenor.TestApp.idleUntil;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cylenor.TestApp;
import com.cylenor.activity.PaymentSettingsActivity;
import com.cylenor.activity.R;
import com.cylenor.view.DragListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/** Reorder the payment methods and see the order kept. */
@RunWith(RobolectricTestRunner.class)
public class PaymentOrderTest {

	@Test
	public void dragsTheCardFirstAndKeepsTheOrder() throws Exception {
		TestApp.login("13800000001", "abc12345");
		PaymentSettingsActivity settings = Robolectric.buildActivity(PaymentSettingsActivity.class).setup().get();
		DragListView list = settings.findViewById(R.id.drag_list);
		idleUntil(() -> list.getAdapter().getCount() == 2);
		assertEquals("一卡通余额(200.00) 中国工商银行(3445)", methods(list));

		// hold the second row and drag it above the first
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		// Measuring and laying out at a fixed 320 by 400 gives the rows real tops and heights,
		// which the touch positions below are taken from.
		list.layout(0, 0, 320, 400);
		View second = list.getChildAt(1);
		// Pressing at the middle of the second row, then moving and lifting 2 px below the first
		// row's top, drops the held row above the first.
		touch(list, MotionEvent.ACTION_DOWN, second.getTop() + second.getHeight() / 2);
		touch(list, MotionEvent.ACTION_MOVE, list.getChildAt(0).getTop() + 2);
		touch(list, MotionEvent.ACTION_UP, list.getChildAt(0).getTop() + 2);
		assertEquals("中国工商银行(3445) 一卡通余额(200.00)", methods(list));

		settings.findViewById(R.id.button_save).performClick();
		idleUntil(settings::isFinishing);
		PaymentSettingsActivity again = Robolectric.buildActivity(PaymentSettingsActivity.class).setup().get();
		DragListView kept = again.findViewById(R.id.drag_list);
		idleUntil(() -> kept.getAdapter().getCount() == 2);
		assertEquals("中国工商银行(3445) 一卡通余额(200.00)", methods(kept));
	}

	private static void touch(DragListView list, int action, int y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
		list.dispatchTouchEvent(event);
		event.recycle();
	}

	@SuppressWarnings("unchecked")
	private static String methods(DragListView list) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// An item with no payMethod key appends the text null.
			names.append(i > 0 ? " " : "").append(((Map<String, String>) list.getAdapter().getItem(i)).get("payMethod"));
		}
		return names.toString();
	}
}
