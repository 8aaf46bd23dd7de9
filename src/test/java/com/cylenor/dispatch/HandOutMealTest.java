/*
 * Walks a dispatcher through confirming delivered counts and handing out meals. From the scan tile
 * the count screen lists today's dishes, and confirming opens the scanner. The scan helper types a
 * pick-up code, opens the result screen and waits for either its success or its failure layout. A
 * known code shows the diner and dishes once, a repeat reports it as already collected, and an
 * unknown code offers only a rescan. The second test feeds the count screen directly to check its
 * per-dish validation and that typed counts survive rebinding.
 */
package com.cylenor.dispatch;

import static com.cylenor.TestApp.awaitNext;
import static com.cylenor.TestApp.confirm;
import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.login;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.cylenor.activity.CaptureActivity;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.SureOrderNumActivity;
import com.cylenor.activity.SwipCodeResultActivity;
import com.cylenor.bean.SureGoodsBean;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The dispatcher confirms the delivered counts, then hands out meals by pick-up code. */
@RunWith(RobolectricTestRunner.class)
public class HandOutMealTest {

	/** Enters the code on the scanner screen and opens the result. */
	private static SwipCodeResultActivity scan(CaptureActivity capture, String code) {
		// The code is typed into the field instead of being read by the camera; the confirm button
		// submits it.
		type(capture, R.id.et_code, code);
		capture.findViewById(R.id.tv_sure).performClick();
		SwipCodeResultActivity result = next(capture, SwipCodeResultActivity.class);
		// Success shows ll_container and failure shows rl_contain. Waiting on either covers both
		// outcomes, and the callers then tell them apart by the fields they read.
		idleUntil(() -> result.findViewById(R.id.ll_container).getVisibility() == View.VISIBLE
				|| result.findViewById(R.id.rl_contain).getVisibility() == View.VISIBLE);
		return result;
	}

	@Test
	public void confirmCountsThenScanADinersCode() throws Exception {
		MainActivity main = login("13900000001", "abc12345");
		// The camera permission is granted up front, before the scan tile leads on to the scanner.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		main.findViewById(R.id.wallet_accountinfoLinear_scan).performClick();
		SureOrderNumActivity sure = awaitNext(main, SureOrderNumActivity.class);
		// today's five seeded orders of 研发部 hold 10 portions
		assertEquals("合计  10份", text(sure, R.id.tv_totalnum));
		RecyclerView rows = (RecyclerView) sure.findViewById(R.id.recyclerView);
		idleUntil(() -> rows.getChildCount() > 0);
		// Once the rows are bound, the confirm button asks about the total of 10 portions in a
		// dialog before anything is confirmed.
		sure.findViewById(R.id.forgetpassword_mobileverify_nextbt).performClick();
		assertEquals("您目前确认收货份数为10份，请确认。一经确认无法修改", dialogMessage());
		confirm();
		CaptureActivity capture = awaitNext(sure, CaptureActivity.class);

		SwipCodeResultActivity result = scan(capture, "520131");
		assertEquals("张三", text(result, R.id.tv_name));
		assertEquals("13800000001", text(result, R.id.tv_phone));
		assertEquals(2, ((SuperRecyclerView) result.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
		assertEquals(View.VISIBLE, result.findViewById(R.id.continues).getVisibility());

		// the same code again: the order counts as collected now
		result = scan(capture, "520131");
		assertTrue(text(result, R.id.tv_failed_info).startsWith("该订单已于"));
		// an unknown code
		result = scan(capture, "999999");
		assertEquals("取餐码无效，未找到对应订单", text(result, R.id.tv_failed_info));
		// On failure continue is hidden and rescan remains, which returns to the scanner.
		assertEquals(View.GONE, result.findViewById(R.id.continues).getVisibility());
		result.findViewById(R.id.re_scan).performClick();
		next(result, CaptureActivity.class);

		// the counts are confirmed once a day: the scan tile now leads straight to the scanner
		main.findViewById(R.id.wallet_accountinfoLinear_scan).performClick();
		awaitNext(main, CaptureActivity.class);
	}

	@Test
	public void confirmingCountsChecksEachDish() throws Exception {
		login("13900000001", "abc12345");
		SureOrderNumActivity empty = Robolectric.buildActivity(SureOrderNumActivity.class, new Intent()
				.putParcelableArrayListExtra("foodlist", new ArrayList<SureGoodsBean>())).setup().get();
		// With an empty food list the confirm button only shows a toast that nothing needs
		// confirming.
		empty.findViewById(R.id.forgetpassword_mobileverify_nextbt).performClick();
		assertEquals("暂无餐品需要确认收货", toast());

		// Four strings are written and the Parcel is rewound to position 0 before CREATOR reads
		// them back. The third string is the dish name that the later messages show.
		Parcel parcel = Parcel.obtain();
		for (String value : new String[] { null, "G201", "米饭", "2" }) {
			parcel.writeString(value);
		}
		parcel.setDataPosition(0);
		ArrayList<SureGoodsBean> goods = new ArrayList<SureGoodsBean>();
		goods.add(SureGoodsBean.CREATOR.createFromParcel(parcel));
		SureOrderNumActivity sure = Robolectric.buildActivity(SureOrderNumActivity.class, new Intent()
				.putExtra("goodReceiveDate", "2026-12-17").putParcelableArrayListExtra("foodlist", goods)).setup().get();
		RecyclerView rows = (RecyclerView) sure.findViewById(R.id.recyclerView);
		idleUntil(() -> rows.getChildCount() > 0);
		EditText count = (EditText) rows.getChildAt(0).findViewById(R.id.et_ordernum);
		// Clearing the count makes the check name the dish whose count is missing.
		count.setText("");
		sure.findViewById(R.id.forgetpassword_mobileverify_nextbt).performClick();
		assertEquals("请输入米饭的实收份数", toast());
		// The total follows each edit: 3 here, for the single dish.
		count.setText("3");
		assertEquals("合计  3份", text(sure, R.id.tv_totalnum));
		// the row drawn again (scrolled away and back) keeps the count typed
		rows.getAdapter().notifyItemChanged(0);
		// Waits for the layout pass that notifyItemChanged requests, so the row has been rebound
		// before its text is read.
		idleUntil(() -> !rows.isLayoutRequested());
		assertEquals("3", ((EditText) rows.getChildAt(0).findViewById(R.id.et_ordernum)).getText().toString());
		sure.findViewById(R.id.forgetpassword_mobileverify_nextbt).performClick();
		assertEquals("您目前确认收货份数为3份，请确认。一经确认无法修改", dialogMessage());
	}
}
