/*
 * Checks the home page against the stub server's seeded data for two roles. For a diner it waits
 * for the notice text, then compares the banners, indicator dots, notice, coupon count and which
 * tiles are shown. It then follows a banner and the service entry to their web pages. For a
 * dispatcher it checks that the manager tiles and the scan entry appear in place of the driver
 * ones.
 */
package com.cylenor.core;

import static com.cylenor.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.cylenor.TestApp;
import com.cylenor.activity.MainActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.ServiceWebViewActivity;
import com.cylenor.activity.WebviewActivity1;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home page shows what the server has for the user. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void theDinersHomeShowsTheServersBannersNoticeAndCounts() throws Exception {
		MainActivity main = TestApp.login("13800000001", "abc12345");
		String base = StubServer.shared().base();
		// Waits until the notice marquee has text; the later assertions treat that as the home
		// data having arrived.
		TestApp.idleUntil(() -> text(main, R.id.tv_marqeetxt).length() > 0);

		ViewPager banners = (ViewPager) main.findViewById(R.id.vp);
		assertEquals(2, banners.getAdapter().getCount());
		// There is one indicator dot per banner, so the dot row's child count matches the
		// adapter's two pages.
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.jinducircelLinear)).getChildCount());
		assertEquals("明日起午餐供应时间调整为11:00-13:00", text(main, R.id.tv_marqeetxt));
		assertEquals("1", text(main, R.id.tv_thcoupons));
		assertTrue(main.findViewById(R.id.message_num).isShown());
		assertTrue(main.findViewById(R.id.include_driver).isShown());
		assertFalse(main.findViewById(R.id.include_manager).isShown());
		assertEquals("特惠商城", text(main, R.id.tv_thname));
		assertFalse(main.findViewById(R.id.home_mallorder).isShown());
		assertTrue(main.findViewById(R.id.ll_redpackage).isShown());

		// A banner opens its page, the service entry the user's service page
		main.findViewById(R.id.iv_closeredpackage).performClick();
		for (int i = 0; i < banners.getChildCount(); i++) {
			// A ViewPager can hold neighbouring pages as children. The child whose left edge is 0
			// is the page on screen, which is the first banner here.
			if (banners.getChildAt(i).getLeft() == 0) { // the first page
				banners.getChildAt(i).performClick();
			}
		}
		WebviewActivity1 page = TestApp.next(main, WebviewActivity1.class);
		// The expected address is the stub server's base plus the banner path, which is why the
		// base was read at the start.
		assertEquals(base + "page/banner1", page.getIntent().getStringExtra("url"));
		main.findViewById(R.id.fragment_home_message).performClick();
		ServiceWebViewActivity service = TestApp.next(main, ServiceWebViewActivity.class);
		assertEquals(base + "page/service", service.getIntent().getStringExtra("url"));
	}

	@Test
	public void aDispatcherGetsTheManagerTilesAndTheScanEntry() throws Exception {
		MainActivity main = TestApp.login("13900000001", "abc12345");
		TestApp.idleUntil(() -> text(main, R.id.tv_marqeetxt).length() > 0);
		assertTrue(main.findViewById(R.id.include_manager).isShown());
		assertTrue(main.findViewById(R.id.wallet_accountinfoLinear_scan).isShown());
		assertFalse(main.findViewById(R.id.include_driver).isShown());
		assertEquals(View.GONE, main.findViewById(R.id.ll_drivercoupon).getVisibility());
	}
}
