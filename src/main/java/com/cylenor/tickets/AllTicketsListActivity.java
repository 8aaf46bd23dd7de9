/*
 * Shows the user's coupons in a pull-to-refresh list, fetched page by page from the
 * queryCouponsList service. loadTickets requests page pageNum, and the reply comes back through
 * onSucess. handleTicketsResponse then copies each coupon into ticketList, and onTicketsLoaded
 * refreshes the list, toggles the empty view and advances pageNum only after a page of twenty. The
 * loading flag stops refresh and load-more from starting overlapping requests, and a refresh
 * clears the list and restarts at page one. The adapter styles each row by coupon type, status and
 * face value, and tapping a row with an http link opens it in WebviewActivity.
 */
package com.cylenor.tickets;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenor.activity.BaseActivity;
import com.cylenor.activity.R;
import com.cylenor.activity.WebviewActivity;
import com.cylenor.session.UserSession;
import com.cylenor.net.RequestConfig.RequestType;
import com.cylenor.net.RequestHandler;
import com.cylenor.utils.DateFormatter;
import com.cylenor.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllTicketsListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, XListView.OnXListViewListener {
	private ImageView backButton;
	private XListView listView; // 优惠券列表
	private TicketListAdapter adapter;
	private TextView helpText;
	private RelativeLayout noDataView;

	/**
	 * Coupons from every page loaded so far, in arrival order. Only onRefresh clears it, and the
	 * adapter reads it directly.
	 */
	private ArrayList<Map<String, String>> ticketList = new ArrayList<Map<String, String>>();
	/**
	 * Page the next loadTickets call asks for. It starts at 1, rises by one after each full page
	 * and goes back to 1 on refresh.
	 */
	private int pageNum = 1;
	/**
	 * True from loadTickets until its reply or error is handled; onLoadMore and onRefresh do
	 * nothing while it is set.
	 */
	private boolean loading = false;

	private void initViews() {
		setContentView(R.layout.activity_alltickets_list);

		backButton = (ImageView) findViewById(R.id.imageViewBack);
		listView = (XListView) findViewById(R.id.allticketslist_XListView);
		helpText = (TextView) findViewById(R.id.allticketslist_helpText);
		noDataView = (RelativeLayout)findViewById(R.id.noDataView_activity);

		adapter = new TicketListAdapter();
		listView.setAdapter(adapter);
		// Load-more starts enabled; onTicketsLoaded later turns it on or off from the size of each
		// page.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(this);

		// 监听
		backButton.setOnClickListener(this);
		helpText.setOnClickListener(this);

	}

	/**
	 * 加载优惠券
	 */
	private void loadTickets() {
		// Set before the request goes out. It is cleared in onTicketsLoaded, on a non-"S" status,
		// or in onError.
		loading = true;
		// This dialog stays up until stopRefresh calls dialogDismiss.
		dialogRemind("加载中，请稍候", false);

		Map<String, String> map = new HashMap<String, String>();
		map.put("usrMp", UserSession.getInstance().getMobile());
		map.put("pageNum", pageNum + "");
		map.put("havaCouponsRate", "Y");

		// The reply comes back through onSucess with QUERYCOUPONSLIST, or through onError.
		RequestHandler.getInstance().request("queryCouponsList", map,
				serviceHelperDelegate, RequestType.QUERYCOUPONSLIST);
	}

	/**
	 * 处理优惠券查询响应
	 */
	private void handleTicketsResponse() {
		// Only "S" adds coupons; any other status shows respMsg in a toast and leaves the list
		// alone.
		if ("S".equals(response.get("transStat"))) {// 如果交易成功
			// 提取服务器返回的优惠券，并存储到列表中
			try {
				// Each coupon is copied key by key into a new map holding just the nine fields the
				// adapter and click handler read. A missing couponsList or a non-map entry throws
				// and the exception is printed. Coupons copied before that point stay in the list,
				// and onTicketsLoaded still runs.
				ArrayList<Object> couponsList = (ArrayList<Object>) response
						.get("couponsList");
				for (int i = 0; i < couponsList.size(); i++) {

					Map<String, String> map2 = new HashMap<String, String>();
					map2.put("couponsId",
							((Map<String, String>) couponsList.get(i))
									.get("couponsId"));
					map2.put("stat",
							((Map<String, String>) couponsList.get(i))
									.get("stat"));
					map2.put("couponsName",
							((Map<String, String>) couponsList.get(i))
									.get("couponsName"));
					map2.put("faceValue",
							((Map<String, String>) couponsList.get(i))
									.get("faceValue"));
					map2.put("validDate",
							((Map<String, String>) couponsList.get(i))
									.get("validDate"));
					map2.put("useCond",
							((Map<String, String>) couponsList.get(i))
									.get("useCond"));
					map2.put("merCustName",
							((Map<String, String>) couponsList.get(i))
									.get("merCustName"));
					map2.put("couponsModus",
							((Map<String, String>) couponsList.get(i))
									.get("couponsModus"));
					map2.put("clickUrl",
							((Map<String, String>) couponsList.get(i))
									.get("clickUrl"));
					ticketList.add(map2);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			onTicketsLoaded();
		} else {
			// After a failed status, pageNum is unchanged, so the next pull asks for the same page
			// again.
			showToast(this, response.get("respMsg") + "", 0);
			loading = false;
		}
	}

	/**
	 * 刷新后的停止
	 */
	private void stopRefresh() {
		// Ends both pull gestures, stamps the refresh time and closes the loading dialog. onSucess
		// and onTicketsLoaded both call it, so it runs twice for a successful reply.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(DateFormatter.format(new Date(),
				"yyyy-MM-dd HH:mm:ss"));
		dialogDismiss();
	}

	/**
	 * 加载之后刷新
	 */
	public void onTicketsLoaded() {
		stopRefresh();
		adapter.notifyDataSetChanged();
		// An empty list is swapped for the no-data view, e.g. when a refresh returns no coupons.
		if (ticketList.size() == 0) {
			listView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);// 有数据的时候显示列表
			noDataView.setVisibility(View.GONE);
		}
		// Twenty items means more may follow: page 1 with 20 coupons sets pageNum to 2 and keeps
		// load-more on. Page 1 with 7 coupons turns load-more off and leaves pageNum at 1.
		if (response.get("couponsList") != null
				&& ((List) response.get("couponsList")).size() == 20) {// 满一页时允许加载下一页
			listView.setPullLoadEnable(true);
			pageNum += 1;
		} else {
			listView.setPullLoadEnable(false);
		}
		listView.setmUpReflushing(false);
		loading = false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageViewBack:
			finish();
			break;
		case R.id.allticketslist_helpText:// 帮助
			Intent intent2 = new Intent(this, AllticketHelpActivity.class);
			startActivity(intent2);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		loadTickets();
	}

	@Override
	public void onError() {
		// A failed request clears loading and stops the gestures and dialog, keeping the list and
		// pageNum so the same page can be retried.
		super.onError();
		loading = false;
		stopRefresh();
	}

	/**
	 * 优惠权列表点击
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions run one ahead of ticketList indexes, so position 1 reads element 0. Only
		// clickUrl values starting with "http" open WebviewActivity; other taps are ignored.
		if (ticketList.get(position - 1).get("clickUrl") != null
				&& ticketList.get(position - 1).get("clickUrl")
						.startsWith("http")) {
			Intent intent = new Intent();
			intent.setClass(this, WebviewActivity.class);
			intent.putExtra("url",
					ticketList.get(position - 1).get("clickUrl"));
			this.startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		// Ignored while a request is running, so repeated pulls cannot fetch one page twice.
		if (!loading) {
			loadTickets();
		}
	}

	@Override
	public void onRefresh() {
		if (!loading) {
			// Returns to the first page and empties the list before asking again. Load-more stays
			// off until the first page's size is known.
			pageNum = 1;
			ticketList.clear();
			adapter.notifyDataSetChanged();
			listView.setPullLoadEnable(false);
			loadTickets();
		}
	}

	@Override
	public void onSucess(RequestType requestType, Object data) {
		super.onSucess(requestType, data);
		stopRefresh();
		switch (requestType) {
		case QUERYCOUPONSLIST:// 查询优惠券
			handleTicketsResponse();
			break;
		default:
			break;
		}
	}

	/**
	 * 优惠券列表Adapter
	 */
	private class TicketListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count and items come straight from ticketList, so every change to it must be
			// followed by notifyDataSetChanged.
			return ticketList.size();
		}

		@Override
		public Object getItem(int position) {
			return ticketList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TicketViewHolder holder = null;
			// Each row view is inflated once and its child views are cached in the tag for reuse.
			// The branches below set colours explicitly because a recycled row still carries the
			// last row's styling.
			if (convertView == null) {
				holder = new TicketViewHolder();
				convertView = View.inflate(AllTicketsListActivity.this,
						R.layout.allticketslist_item, null);
				holder.container = (LinearLayout) convertView
						.findViewById(R.id.allticketslistitem_bg);
				holder.ticketName = (TextView) convertView
						.findViewById(R.id.allticketslistitem_ticketsname);
				holder.amountLogo = (TextView) convertView
						.findViewById(R.id.allticketslistitem_amountlogoText);
				holder.amount = (TextView) convertView
						.findViewById(R.id.allticketslistitem_amountText);
				holder.limitDate = (TextView) convertView
						.findViewById(R.id.allticketslistitem_limitdate);
				holder.content = (TextView) convertView
						.findViewById(R.id.allticketslistitem_ticketcontent);
				holder.dot1 = (ImageView) convertView
						.findViewById(R.id.allticketslistitem_dot1);
				holder.dot2 = (ImageView) convertView
						.findViewById(R.id.allticketslistitem_dot2);
				holder.instruction = (TextView) convertView
						.findViewById(R.id.allticketslistitem_instru);

				holder.firstLineRight = (LinearLayout) convertView
						.findViewById(R.id.allticketslistitem_firstlineright);
				holder.scaleTicketsRight = (LinearLayout) convertView
						.findViewById(R.id.allticketslistitem_firstlinescaleticketsright);
				holder.scaleIntText = (TextView) convertView
						.findViewById(R.id.allticketslistitem_scaleintText);
				holder.scaleFloatText = (TextView) convertView
						.findViewById(R.id.allticketslistitem_scalefloatText);
				holder.scaleUnitText = (TextView) convertView
						.findViewById(R.id.allticketslistitem_sacleunitText);

				convertView.setTag(holder);
			} else {
				holder = (TicketViewHolder) convertView.getTag();
			}

			// Type "01" shows an amount. Statuses "S" and "O" grey the text on their own
			// backgrounds, and "I" colours the row by faceValue.
			if ("01".equals(ticketList.get(position).get("couponsModus"))) {// 优惠券
				if ("S".equals(ticketList.get(position).get("stat"))) {
					holder.container
							.setBackgroundResource(R.drawable.selector_listview_item_bg);
					holder.ticketName.setTextColor(Color.parseColor("#e0e0e0"));
					holder.amountLogo.setTextColor(Color.parseColor("#e0e0e0"));
					holder.amount.setTextColor(Color.parseColor("#e0e0e0"));
					holder.limitDate.setTextColor(Color.parseColor("#e0e0e0"));
					holder.content.setTextColor(Color.parseColor("#e0e0e0"));
					holder.dot1.setImageResource(R.drawable.dot_gray);
					holder.dot2.setImageResource(R.drawable.dot_gray);

				} else if ("O".equals(ticketList.get(position).get("stat"))) {// 过期

					holder.container
							.setBackgroundResource(R.drawable.selector_listview_item_bg_guoqi);
					holder.ticketName.setTextColor(Color.parseColor("#e0e0e0"));
					holder.amountLogo.setTextColor(Color.parseColor("#e0e0e0"));
					holder.amount.setTextColor(Color.parseColor("#e0e0e0"));
					holder.limitDate.setTextColor(Color.parseColor("#e0e0e0"));
					holder.content.setTextColor(Color.parseColor("#e0e0e0"));
					holder.dot1.setImageResource(R.drawable.dot_gray);
					holder.dot2.setImageResource(R.drawable.dot_gray);

				} else if ("I".equals(ticketList.get(position).get("stat"))) {
					String amount = (String) ticketList.get(position).get(
							"faceValue");
					// faceValue must parse as a number here. 100 or more is red, 10 up to 100 is
					// green and 0 up to 10 is blue, e.g. "25" is green and "9.9" is blue. A
					// negative value matches no tier and keeps the recycled colours.
					if (Double.valueOf(amount) >= 100) {// 大额
						holder.container
								.setBackgroundResource(R.drawable.selector_listview_item_bg_red);
						holder.ticketName.setTextColor(Color
								.parseColor("#333333"));
						holder.amountLogo.setTextColor(Color
								.parseColor("#ff7274"));
						holder.amount
								.setTextColor(Color.parseColor("#ff7274"));
						holder.limitDate.setTextColor(Color
								.parseColor("#949494"));
						holder.content.setTextColor(Color
								.parseColor("#949494"));
						holder.dot1.setImageResource(R.drawable.dot_r);
						holder.dot2.setImageResource(R.drawable.dot_r);
					} else if (Double.valueOf(amount) >= 10) {// 中额
						holder.container
								.setBackgroundResource(R.drawable.selector_listview_item_bg_green);
						holder.ticketName.setTextColor(Color
								.parseColor("#333333"));
						holder.amountLogo.setTextColor(Color
								.parseColor("#24ce88"));
						holder.amount
								.setTextColor(Color.parseColor("#24ce88"));
						holder.limitDate.setTextColor(Color
								.parseColor("#949494"));
						holder.content.setTextColor(Color
								.parseColor("#949494"));
						holder.dot1.setImageResource(R.drawable.dot_g);
						holder.dot2.setImageResource(R.drawable.dot_g);
					} else if (Double.valueOf(amount) >= 0) {// 小额
						holder.container
								.setBackgroundResource(R.drawable.selector_listview_item_bg_blue);
						holder.ticketName.setTextColor(Color
								.parseColor("#333333"));
						holder.amountLogo.setTextColor(Color
								.parseColor("#1fb3ff"));
						holder.amount
								.setTextColor(Color.parseColor("#1fb3ff"));
						holder.limitDate.setTextColor(Color
								.parseColor("#949494"));
						holder.content.setTextColor(Color
								.parseColor("#949494"));
						holder.dot1.setImageResource(R.drawable.dot_b);
						holder.dot2.setImageResource(R.drawable.dot_b);
					}
				}

				// Type "01" shows the amount block and hides the split-number block.
				holder.amount.setText(ticketList.get(position).get("faceValue"));
				holder.firstLineRight.setVisibility(View.VISIBLE);// 优惠券
				holder.scaleTicketsRight.setVisibility(View.GONE);// 指定银行卡优惠券
			} else if ("02".equals(ticketList.get(position).get("couponsModus"))) {// 指定银行卡优惠券
				if ("S".equals(ticketList.get(position).get("stat"))) {
					holder.container
							.setBackgroundResource(R.drawable.selector_listview_item_bg);
					holder.ticketName.setTextColor(Color.parseColor("#e0e0e0"));
					holder.limitDate.setTextColor(Color.parseColor("#e0e0e0"));
					holder.content.setTextColor(Color.parseColor("#e0e0e0"));
					holder.scaleIntText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.scaleFloatText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.scaleUnitText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.dot1.setImageResource(R.drawable.dot_gray);
					holder.dot2.setImageResource(R.drawable.dot_gray);
				}else if ("I".equals(ticketList.get(position).get("stat"))) {
					holder.container
							.setBackgroundResource(R.drawable.selector_listview_item_bg_purple);
					holder.ticketName.setTextColor(Color
							.parseColor("#333333"));
					holder.limitDate.setTextColor(Color
							.parseColor("#949494"));
					holder.content.setTextColor(Color
							.parseColor("#949494"));
					holder.dot1.setImageResource(R.drawable.dot_p);
					holder.dot2.setImageResource(R.drawable.dot_p);
					holder.scaleIntText.setTextColor(Color
					.parseColor("#a571d9"));
					holder.scaleFloatText.setTextColor(Color
					.parseColor("#a571d9"));
					holder.scaleUnitText.setTextColor(Color
					.parseColor("#a571d9"));
				}else if ("O".equals(ticketList.get(position).get("stat"))) {// 过期
					holder.container
							.setBackgroundResource(R.drawable.selector_listview_item_bg_guoqi);
					holder.ticketName.setTextColor(Color.parseColor("#e0e0e0"));
					holder.limitDate.setTextColor(Color.parseColor("#e0e0e0"));
					holder.content.setTextColor(Color.parseColor("#e0e0e0"));
					holder.scaleIntText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.scaleFloatText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.scaleUnitText.setTextColor(Color.parseColor("#e0e0e0"));
					holder.dot1.setImageResource(R.drawable.dot_gray);
					holder.dot2.setImageResource(R.drawable.dot_gray);
				}

				// Swaps the blocks the other way from type "01".
				holder.scaleTicketsRight.setVisibility(View.VISIBLE);//指定银行卡优惠券
				holder.firstLineRight.setVisibility(View.GONE);//优惠券

				// 获取整数与小数部分
				if ((ticketList.get(position).get("faceValue")) != null
						&& (ticketList.get(position).get("faceValue"))
							.contains(".")) {
					// With a point, "8.5" shows "8" and ".5", so at least one digit must follow
					// the point. Without one, the else branch shows "8" and an empty decimal part.
					String ss = ticketList.get(position).get("faceValue")
							.toString();
					String[] str = ss.split("\\.");
					holder.scaleIntText.setText(str[0]);
					holder.scaleFloatText.setText("." + str[1]);
				} else {
					holder.scaleIntText.setText(ticketList.get(position)
							.get("faceValue"));
					holder.scaleFloatText.setText("");
				}

			}

			// Source, name and validity are filled for every row whatever its type.
			holder.instruction.setText(ticketList.get(position).get(
					"merCustName"));
			holder.ticketName.setText(ticketList.get(position).get(
					"couponsName"));
			holder.limitDate
					.setText(ticketList.get(position).get("validDate"));

			// The description and its dot show only for a non-empty useCond; null or "" hides
			// both.
			if ((ticketList.get(position).get("useCond")) != null
					&& ((String) ticketList.get(position).get("useCond"))
							.length() > 0) {
				holder.content.setText(ticketList.get(position).get("useCond"));
				holder.content.setVisibility(View.VISIBLE);
				holder.dot2.setVisibility(View.VISIBLE);
			} else {
				holder.content.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

	/**
	 * Holds one row's views and is stored as that row's tag. Its private fields are still readable
	 * by the adapter because both are nested in the activity.
	 */
	public class TicketViewHolder {
		public LinearLayout container; // 优惠券
		private LinearLayout firstLineRight; // 优惠券右边显示（外层）
		private LinearLayout scaleTicketsRight;// 指定银行卡优惠卷
		public TextView ticketName; // 优惠券名称
		public TextView amountLogo;// 优惠卷面额符号
		public TextView amount; // 优惠券金额 - 优惠券
		private TextView scaleIntText; // 指定卡优惠券 - 折 左边
		private TextView scaleFloatText;// 指定卡优惠券 - 折 右边小数点
		private TextView scaleUnitText;// 指定卡优惠券 - 折 右边的折
		public TextView limitDate; // 使用期限
		public TextView content; // 描述
		public TextView instruction; // 优惠券的来源
		public ImageView dot1;
		public ImageView dot2;
	}

}
