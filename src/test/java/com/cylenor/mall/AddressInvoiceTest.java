/*
 * Drives the address and invoice screens end to end under Robolectric against the shared stub
 * server, and each test logs in first. The first test adds an address through the map picker's
 * callback, edits it and then deletes it. It checks both the list screen and the server's userAdds
 * table. The second test adds a company invoice title and then opens an invoicing record. The
 * third uses the region and zone editor, whose pick lists the choose helper answers. Validation is
 * tested by saving with one bad value, reading the toast or dialog, fixing that field and saving
 * again.
 */
package com.cylenor.mall;

import static com.cylenor.TestApp.dialogMessage;
import static com.cylenor.TestApp.idleUntil;
import static com.cylenor.TestApp.list;
import static com.cylenor.TestApp.login;
import static com.cylenor.TestApp.next;
import static com.cylenor.TestApp.returnResult;
import static com.cylenor.TestApp.row;
import static com.cylenor.TestApp.text;
import static com.cylenor.TestApp.toast;
import static com.cylenor.TestApp.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.cylenor.activity.AddAddressActivity;
import com.cylenor.activity.AddInvoiceActivity;
import com.cylenor.activity.CommodityAddressAddActivity;
import com.cylenor.activity.InvoiceBillActivity;
import com.cylenor.activity.InvoiceBillDetailActivity;
import com.cylenor.activity.LocationWebView;
import com.cylenor.activity.MyAddressActivity;
import com.cylenor.activity.MyInvoiceActivity;
import com.cylenor.activity.R;
import com.cylenor.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

/** Delivery addresses, invoice titles and invoicing records, the region/zone address editor. */
@RunWith(RobolectricTestRunner.class)
public class AddressInvoiceTest {

	@Test
	public void addEditAndDeleteAnAddress() throws Exception {
		login("13800000001", "abc12345");
		// Both location permissions are granted before any screen starts, so the map picker flow
		// is not held up by a permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
		ActivityController<MyAddressActivity> controller = Robolectric.buildActivity(MyAddressActivity.class).setup();
		MyAddressActivity addresses = controller.get();
		// The seeded account starts with one address, so the list has one row once the first reply
		// has arrived.
		idleUntil(() -> list(addresses, R.id.walletfinacinglist_listview).getChildCount() == 1);

		addresses.findViewById(R.id.tv_addAddress).performClick();
		AddAddressActivity add = next(addresses, AddAddressActivity.class);
		type(add, R.id.et_name, "王小明");
		// This number has ten digits while every other field is valid, so the first save below is
		// refused only for the phone number.
		type(add, R.id.et_phone, "2390000111");
		type(add, R.id.et_num, "2号楼301室");
		// the map picker page calls back to the address it was handed
		add.findViewById(R.id.ll_choosePoi).performClick();
		LocationWebView picker = next(add, LocationWebView.class);
		WebView web = picker.findViewById(R.id.wv_webview_web);
		// The callback URL is handed straight to the picker's WebView client. Its query carries
		// the name, the latng pair and addr, and the picker finishes once it has read them.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"https://callback.example?name=%E5%9B%BE%E4%B9%A6%E9%A6%86&latng=30.52,114.36&addr=%E6%A0%A1%E5%9B%AD%E8%B7%AF8%E5%8F%B7");
		assertTrue(picker.isFinishing());
		// returnResult gives the finished picker's result back to the add screen, which builds its
		// address field from it. The 30.52 and 114.36 from latng are stored with the address, as
		// the server check after the edit shows.
		returnResult(add, picker);
		assertEquals("校园路8号图书馆", text(add, R.id.et_add));
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入正确收货人手机号", toast());
		type(add, R.id.et_phone, "13900001111");
		add.findViewById(R.id.tv_save).performClick();
		idleUntil(add::isFinishing);
		assertEquals("地址添加成功", toast());
		// Pausing and resuming the list screen makes it load again, and the wait sees the row
		// count go from 1 to 2.
		controller.pause().resume();
		idleUntil(() -> list(addresses, R.id.walletfinacinglist_listview).getChildCount() == 2);

		// Row 1 is the new address, placed after the seeded one. Its arrow opens the same add
		// screen, filled in for editing.
		row(list(addresses, R.id.walletfinacinglist_listview), 1).findViewById(R.id.tv_arrow).performClick();
		AddAddressActivity edit = next(addresses, AddAddressActivity.class);
		assertEquals("王小明", text(edit, R.id.et_name));
		type(edit, R.id.et_num, "2号楼302室");
		edit.findViewById(R.id.tv_save).performClick();
		idleUntil(edit::isFinishing);
		// The edit is looked up in the stub database by receiver name: the room number changed,
		// while the coordinates from the picker were kept.
		Map<String, Object> saved = StubServer.shared().db.find("userAdds", "userName", "王小明");
		assertEquals("2号楼302室 30.52 114.36", saved.get("roomNo") + " " + saved.get("latitude") + " " + saved.get("longitude"));
		controller.pause().resume();
		idleUntil(() -> text(row(list(addresses, R.id.walletfinacinglist_listview), 1), R.id.tv_address).endsWith("302室"));

		row(list(addresses, R.id.walletfinacinglist_listview), 1).findViewById(R.id.tv_arrow).performClick();
		AddAddressActivity delete = next(addresses, AddAddressActivity.class);
		delete.findViewById(R.id.tv_delete).performClick();
		idleUntil(delete::isFinishing);
		controller.pause().resume();
		// Deletion is checked through the adapter's item count, which falls back to the one seeded
		// address.
		idleUntil(() -> list(addresses, R.id.walletfinacinglist_listview).getAdapter().getItemCount() == 1);
	}

	@Test
	public void addACompanyInvoiceTitleAndSeeInvoicingRecords() throws Exception {
		login("13800000001", "abc12345");
		ActivityController<MyInvoiceActivity> controller = Robolectric.buildActivity(MyInvoiceActivity.class).setup();
		MyInvoiceActivity titles = controller.get();
		// One seeded invoice title exists before the add.
		idleUntil(() -> list(titles, R.id.rl_list).getChildCount() == 1);

		titles.findViewById(R.id.tv_addInvoice).performClick();
		AddInvoiceActivity add = next(titles, AddInvoiceActivity.class);
		type(add, R.id.et_name, "武汉光谷科技有限公司");
		// The address has no dot after the domain, so the email check refuses it. Once the email
		// is fixed, the missing tax number is reported next, so the email is checked before the
		// tax number.
		type(add, R.id.et_email, "finance@example");
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入正确电子邮箱", toast());
		type(add, R.id.et_email, "finance@example.com");
		add.findViewById(R.id.tv_save).performClick();
		assertEquals("请输入纳税人识别号", toast());
		type(add, R.id.et_num, "91420100MA4K000001");
		add.findViewById(R.id.tv_save).performClick();
		idleUntil(add::isFinishing);
		assertEquals("发票抬头添加成功", toast());
		controller.pause().resume();
		// Once saved, the new title shows as the second row.
		idleUntil(() -> list(titles, R.id.rl_list).getChildCount() == 2);
		assertEquals("武汉光谷科技有限公司", text(row(list(titles, R.id.rl_list), 1), R.id.tv_name));

		titles.findViewById(R.id.tv_invoiceBill).performClick();
		InvoiceBillActivity records = next(titles, InvoiceBillActivity.class);
		// The record list has one seeded record. Its detail screen shows the state, the amount and
		// the title holder.
		idleUntil(() -> list(records, R.id.rl_list).getChildCount() == 1);
		row(list(records, R.id.rl_list), 0).performClick();
		InvoiceBillDetailActivity record = next(records, InvoiceBillDetailActivity.class);
		assertEquals("已开票 ￥ 59.00 张三", text(record, R.id.tv_type) + " " + text(record, R.id.tv_amt) + " " + text(record, R.id.tv_conp));
	}

	@Test
	public void regionZoneAddressAddedAndModified() throws Exception {
		login("13800000001", "abc12345");
		// The screen is started directly rather than from a list, so success is read from the
		// dialog message instead of waiting for the screen to finish.
		CommodityAddressAddActivity add = Robolectric.buildActivity(CommodityAddressAddActivity.class).setup().get();
		type(add, R.id.editTextName, "张三");
		// The number has seven digits, so the first tap on the add button gives the phone message.
		type(add, R.id.editTextTelphone, "1380000");
		type(add, R.id.editTextAddressDetail, "南湖大道100号");
		add.findViewById(R.id.locationcityRelativeLayout).performClick();
		// choose(0) takes the first city from the list that the city row opens, and choose(1)
		// takes the second zone for that city.
		choose(0);
		add.findViewById(R.id.locationvilageRelativeLayout).performClick();
		choose(1);
		assertEquals("武汉市 南湖社区", text(add, R.id.textViewcity) + " " + text(add, R.id.textViewvilage));
		add.findViewById(R.id.addressAddButton).performClick();
		assertEquals("请输入正确的手机号码", toast());
		type(add, R.id.editTextTelphone, "13800000001");
		add.findViewById(R.id.addressAddButton).performClick();
		idleUntil(() -> "地址添加成功".equals(dialogMessage()));
		// Two rows match this phone number: the seeded one and the one just added.
		assertEquals(2, StubServer.shared().db.where("usrAddrs", "usrMp", "13800000001").size());

		// With isEdit and usrAddrSeq set, the same screen opens on stored record UA1 and loads it
		// from the server.
		Intent intent = new Intent().putExtra("isEdit", true).putExtra("usrAddrSeq", "UA1");
		CommodityAddressAddActivity edit = Robolectric.buildActivity(CommodityAddressAddActivity.class, intent).setup().get();
		// The test types only after the loaded record has filled the form, so the edit is made on
		// that record.
		idleUntil(() -> text(edit, R.id.editTextAddressDetail).equals("光谷大道77号"));
		type(edit, R.id.editTextAddressDetail, "光谷大道99号");
		edit.findViewById(R.id.addressAddButton).performClick();
		idleUntil(() -> "地址修改成功".equals(dialogMessage()));
		assertEquals("光谷大道99号", StubServer.shared().db.find("usrAddrs", "usrAddrSeq", "UA1").get("usrAddr"));
	}

	/** Waits for the pick list the screen shows and picks the row. */
	private static void choose(int position) {
		// The pick list is a dialog with its own ListView. The wait covers both the dialog showing
		// and its list being present.
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exchangepaymetholddialog_listview) != null);
		ListView rows = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.exchangepaymetholddialog_listview);
		// The row view is taken from the adapter rather than from the list's children, and the
		// position is passed as the item id as well.
		rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
	}
}
