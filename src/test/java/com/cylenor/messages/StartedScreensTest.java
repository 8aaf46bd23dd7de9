/*
 * Starts screens directly with Robolectric.buildActivity and the extras each one reads, then
 * checks what they display, which screen or URL they start and what result they set. The
 * invitation test also reads back the sign-up QR image with ZXing's QRCodeReader and compares the
 * decoded link. The coupon-picker part builds its list of HashMaps by hand. Tests that reach the
 * server first log in or just start the stub server. The start helper builds, sets up and returns
 * each activity.
 */
package com.cylenor.messages;

import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cylenor.TestApp;
import com.cylenor.activity.AccountEncashResultActivity;
import com.cylenor.activity.ActivityServiceOnline;
import com.cylenor.activity.CheckLogisticsActivity;
import com.cylenor.activity.EncashExplainActivity;
import com.cylenor.activity.InviteFriendActivity1;
import com.cylenor.activity.InviteFriendsActivity2;
import com.cylenor.activity.MessageDetailActivity;
import com.cylenor.activity.MyBalanceActivity;
import com.cylenor.activity.MyInviteActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.ShowImgFromUrlActivity;
import com.cylenor.activity.TradeResultActivity;
import com.cylenor.activity.WebviewActivity;
import com.cylenor.config.ServerConfig;
import com.cylenor.server.StubServer;
import com.cylenor.tickets.AllTicketsListActivity;
import com.cylenor.tickets.AllticketHelpActivity;
import com.cylenor.tickets.TicketSelectAactivity;
import com.cylenor.view.XListView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Invitations, the old coupon list and picker, the service menu, display screens:
 * no live path reaches them, so each starts with the extras its code reads.
 */
@RunWith(RobolectricTestRunner.class)
public class StartedScreensTest {

	@Test
	public void invitationsShowRewardsInviteesAndTheSignUpQrCode() throws Exception {
		TestApp.login("13800000001", "abc12345");
		// rewardAmt fills the total reward, and inviteAmt fills the reward label with 元奖励 added
		// after it.
		Intent intent = new Intent().putExtra("rewardAmt", "5.00").putExtra("inviteAmt", "10");
		InviteFriendActivity1 invite = start(InviteFriendActivity1.class, intent);
		assertEquals("10元奖励", text(invite, R.id.tv_reward));
		assertEquals("5.00", text(invite, R.id.total_reward));
		invite.findViewById(R.id.myInfoMyInvite).performClick();
		MyInviteActivity mine = TestApp.next(invite, MyInviteActivity.class);
		// The invitee count comes from a server answer, so the test waits until it reads 2.
		idleUntil(() -> "2".equals(text(mine, R.id.tv_invite_number)));
		assertEquals("5.00", text(mine, R.id.total_reward));
		// getView is called on the adapter directly, so rows are checked without the ListView
		// having laid them out.
		ListView list = (ListView) mine.findViewById(R.id.xlistView);
		// one header row before the rows
		assertEquals("帐号: 138*****002", text(list.getAdapter().getView(1, null, list), R.id.tv_acount));
		// The reward tab replaces the rows, and the wait ends once the adapter holds 3 entries.
		mine.findViewById(R.id.ll_reward).performClick();
		idleUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("5.00", text(list.getAdapter().getView(1, null, list), R.id.tv_yuan));
		invite.findViewById(R.id.invitefriend01_okbt).performClick();
		InviteFriendsActivity2 qr = TestApp.next(invite, InviteFriendsActivity2.class);
		// The QR drawable's bitmap is read into ARGB pixels, which are turned into luminance,
		// binarized with HybridBinarizer and decoded.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.inviteImageView)).getDrawable()).getBitmap();
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
		// The encoded link is the sign-up URL with the channel code added as merId.
		assertEquals(ServerConfig.signUpUrl + "&merId=" + ServerConfig.channelCode, link);
	}

	@Test
	public void oldCouponListOpensTheCouponPageAndHelpAndThePickerReturnsTheChoice() throws Exception {
		TestApp.login("13800000001", "abc12345");
		StubServer server = StubServer.shared();
		AllTicketsListActivity tickets = start(AllTicketsListActivity.class, new Intent());
		XListView list = (XListView) tickets.findViewById(R.id.allticketslist_XListView);
		// the header, three coupons, the footer
		idleUntil(() -> list.getAdapter().getCount() == 5);
		// Position 1 skips the header and shows the first coupon's amount.
		TextView amount = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.allticketslistitem_amountText);
		assertEquals("5.00", amount.getText());
		// The item click passes null as the view. Position 2, the second coupon, opens
		// WebviewActivity with the stub server's ad page.
		list.performItemClick(null, 2, 2);
		Intent page = shadowOf(tickets).getNextStartedActivity();
		assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.base() + "page/ad", page.getStringExtra("url"));
		tickets.findViewById(R.id.allticketslist_helpText).performClick();
		TestApp.next(tickets, AllticketHelpActivity.class);

		ArrayList<HashMap<String, String>> offered = new ArrayList<HashMap<String, String>>();
		// Each offered coupon gives an id, a modus and a face value. Only these three keys are put
		// in each row.
		for (String[] coupon : new String[][] { { "C1", "01", "120" }, { "C2", "02", "8.5" } }) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("couponsId", coupon[0]);
			row.put("couponsModus", coupon[1]);
			row.put("faceValue", coupon[2]);
			offered.add(row);
		}
		TicketSelectAactivity picker = start(TicketSelectAactivity.class, new Intent().putExtra("ticketslist", offered));
		ListView rows = (ListView) picker.findViewById(R.id.selectticketslist_XListView);
		// Row 1 is C2: its face value 8.5 shows the fractional part ".5" in its own field.
		assertEquals(".5", text(rows.getAdapter().getView(1, null, rows), R.id.allticketslistitem_scalefloatText));
		rows.performItemClick(null, 1, 1);
		// Choosing a coupon finishes the picker with result code 100 and the chosen id under
		// defaultCouponsId.
		assertEquals(100, shadowOf(picker).getResultCode());
		assertEquals("C2", shadowOf(picker).getResultIntent().getStringExtra("defaultCouponsId"));
		picker = start(TicketSelectAactivity.class, new Intent().putExtra("ticketslist", offered));
		// A new picker is started each time, because the previous one has already set its result.
		picker.findViewById(R.id.selectticketslist_XListView_checkboxLinear).performClick();
		// Tapping the checkbox row finishes with result code 101 instead.
		assertEquals(101, shadowOf(picker).getResultCode());
		// An empty offer list shows the no-data view.
		picker = start(TicketSelectAactivity.class, new Intent().putExtra("ticketslist", new ArrayList<HashMap<String, String>>()));
		assertEquals(View.VISIBLE, picker.findViewById(R.id.noDataView_activity).getVisibility());
	}

	@Test
	public void serviceMenuOpensItsFourPages() throws Exception {
		// The menu needs only the stub server, not a login.
		TestApp.server();
		ActivityServiceOnline menu = start(ActivityServiceOnline.class, new Intent());
		int[] rows = { R.id.ll_oderService, R.id.ll_payService, R.id.ll_service, R.id.ll_complaint };
		String[] urls = { ServerConfig.serviceOrderUrl, ServerConfig.servicePaymentUrl, ServerConfig.questionUrl,
				ServerConfig.serviceComplainUrl };
		// The two arrays pair by index, so each row must start WebviewActivity with the matching
		// ServerConfig URL.
		for (int i = 0; i < rows.length; i++) {
			menu.findViewById(rows[i]).performClick();
			Intent page = shadowOf(menu).getNextStartedActivity();
			assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i], page.getStringExtra("url"));
		}
	}

	@Test
	public void displayScreensShowTheirExtras() throws Exception {
		StubServer server = TestApp.server();
		CheckLogisticsActivity logistics = start(CheckLogisticsActivity.class, new Intent().putExtra("acctDateDesc", "2026-12-01 10:05")
				.putExtra("acceptName", "王五").putExtra("acceptMp", "13900000001").putExtra("acceptDt", "20261201103000"));
		// The 14-digit acceptDt is shown as date, hours and minutes, without the seconds. No
		// finish time is given, so that field stays empty.
		assertEquals("2026-12-01 10:30", text(logistics, R.id.tv_sending_time));
		assertEquals("", text(logistics, R.id.tv_finish_time));
		logistics.findViewById(R.id.tv_phone).performClick();
		// The phone row starts an intent whose data is a tel: URI for acceptMp.
		assertEquals("tel:13900000001", shadowOf(logistics).getNextStartedActivity().getDataString());

		MessageDetailActivity detail = start(MessageDetailActivity.class, new Intent().putExtra("messType", "2").putExtra("detail", "明日停水"));
		// messType 2 gives the 详情 title. The detail text is trimmed before the comparison.
		assertEquals("详情", text(detail, R.id.messagedetailTitle));
		assertEquals("明日停水", text(detail, R.id.messageTextViewDetail).trim());

		MyBalanceActivity balance = start(MyBalanceActivity.class, new Intent().putExtra("balance", "200.00"));
		assertEquals("200.00", text(balance, R.id.tv_balance));
		balance.findViewById(R.id.ll_chartmoney).performClick();
		assertEquals("此功能暂未开放", toast());

		TradeResultActivity trade = start(TradeResultActivity.class, new Intent().putExtra("title", "购卡结果").putExtra("result", "购卡成功"));
		assertEquals("购卡成功", text(trade, R.id.traderesult_TextViewAttention));
		// onKeyDown returns true for back, so the key is handled by the screen itself.
		assertTrue(trade.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		trade.findViewById(R.id.traderesultButton).performClick();
		// The button finishes the screen.
		assertTrue(trade.isFinishing());

		AccountEncashResultActivity encash = start(AccountEncashResultActivity.class, new Intent().putExtra("myAmt", "50.00"));
		assertEquals("成功转出50.00元", text(encash, R.id.accountencash_time01title));
		// from_transferpay switches the screen's title to the transfer result.
		encash = start(AccountEncashResultActivity.class, new Intent().putExtra("from_transferpay", true));
		assertEquals("转账结果", text(encash, R.id.accountencashresult_title));

		EncashExplainActivity explain = start(EncashExplainActivity.class, new Intent());
		Spanned rules = (Spanned) ((TextView) explain.findViewById(R.id.encashexplain_text02)).getText();
		Object span = rules.getSpans(0, rules.length(), Object.class)[0];
		// The first span of any type on the rules text must cover exactly 24小时.
		assertEquals("24小时", rules.subSequence(rules.getSpanStart(span), rules.getSpanEnd(span)).toString());

		ShowImgFromUrlActivity image = start(ShowImgFromUrlActivity.class, new Intent().putExtra("type", "0")
				.putExtra("title", "合作伙伴").putExtra("strategicCcooperationUrl", server.base() + "img/partner.png"));
		ImageView view = (ImageView) image.findViewById(R.id.cooperationImageView);
		// The image loads from the stub server in the background, so the wait ends once a
		// BitmapDrawable is set.
		idleUntil(() -> view.getDrawable() instanceof BitmapDrawable);
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// setup() runs create, start, postCreate, resume and makes the activity visible before
		// returning it.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}
}
