/*
 * Shows a list of coupons passed in through the launching Intent and returns the user's choice to
 * the caller. onCreate reads the list into tickets before initViews builds the screen, so the
 * empty check and the adapter both see the passed data. TicketAdapter draws each map row either as
 * an amount coupon coloured by face value or as a discount coupon. Tapping a row finishes with
 * result code 100 and the chosen coupon's id and amounts. Tapping the no-coupon option finishes
 * with 101, and the back button finishes without setting a result.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylenor.activity.BaseActivity;
import com.cylenor.activity.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * @ClassName: TicketSelectAactivity
 * @Description: 优惠券列表
 */
public class TicketSelectAactivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView ticketListView;
	private TicketAdapter adapter;

	private ImageView backButton;

	// 无数据的显示
	private RelativeLayout noDataView;

	/**
	 * Row for choosing no coupon; initViews makes it visible only when the list holds at least one
	 * coupon.
	 */
	private LinearLayout checkboxLayout;

	private ImageView checkBox;

	/**
	 * Each entry is one coupon keyed by field name; the code reads couponsModus, faceValue,
	 * couponsId, subsidyAmt, realPayAmt, merCustName, couponsName, validDate and useCond. onCreate
	 * replaces this empty list with the one from the Intent.
	 */
	private ArrayList<Map<String, String>> tickets = new ArrayList<Map<String, String>>();

	/**
	 * @Title: initViews
	 * @Description: 初始化界面数据
	 * @return void
	 */
	private void initViews() {

		setContentView(R.layout.activity_ticketsselect_list);

		this.backButton = (ImageView) findViewById(R.id.imageViewBack);
		this.ticketListView = (ListView) findViewById(R.id.selectticketslist_XListView);
		this.noDataView = (RelativeLayout) findViewById(R.id.noDataView_activity);
		this.checkboxLayout = (LinearLayout) findViewById(R.id.selectticketslist_XListView_checkboxLinear);
		this.checkBox = (ImageView) findViewById(R.id.selectticketslist_XListView_checkbox);
		this.checkboxLayout.setOnClickListener(this);

		adapter = new TicketAdapter();
		ticketListView.setAdapter(adapter);
		ticketListView.setOnItemClickListener(this);
		this.backButton.setOnClickListener(this);

		// Only one of the empty-state view and the no-coupon option is made visible here, chosen
		// by whether any coupon was passed in.
		if (tickets.size() == 0) {
			this.noDataView.setVisibility(View.VISIBLE);
		} else {
			this.checkboxLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		// Back leaves the result unset, which an Activity reports as RESULT_CANCELED (0), so the
		// caller can tell back (0), no coupon (101) and a chosen coupon (100) apart.
		switch (v.getId()) {
		case R.id.imageViewBack:
			this.finish();
			break;
		case R.id.selectticketslist_XListView_checkboxLinear: // 点击不选择优惠券
			setResult(101);
			this.finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra must be a serializable list of maps; it is read before initViews because that
		// method checks the list size and the adapter reads this same field.
		this.tickets = (ArrayList<Map<String, String>>) getIntent().getSerializableExtra("ticketslist");
		initViews();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 带值返回
		Intent intent = new Intent();
		// The adapter maps row i to tickets element i, so position indexes the list directly; each
		// value is passed on as the stored string.
		intent.putExtra("defaultCouponsId", tickets.get(position).get("couponsId"));
		intent.putExtra("subsidyAmt", tickets.get(position).get("subsidyAmt"));
		intent.putExtra("realPayAmt", tickets.get(position).get("realPayAmt"));
		setResult(100, intent);
		this.finish();
	}

	/**
	 * Reads the activity's tickets field on every call, so the rows follow whatever list that
	 * field holds.
	 */
	private class TicketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return tickets.size();
		}

		@Override
		public Object getItem(int position) {
			return tickets.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TicketViewHolder holder = null;
			View view = null;
			// 复用转换视图convertView
			if (convertView == null) {
				holder = new TicketViewHolder();
				view = View.inflate(TicketSelectAactivity.this, R.layout.allticketslist_item, null);
				holder.background = (LinearLayout) view.findViewById(R.id.allticketslistitem_bg);
				holder.nameText = (TextView) view.findViewById(R.id.allticketslistitem_ticketsname);
				holder.logoText = (TextView) view.findViewById(R.id.allticketslistitem_amountlogoText);
				holder.amountText = (TextView) view.findViewById(R.id.allticketslistitem_amountText);
				holder.limitDateText = (TextView) view.findViewById(R.id.allticketslistitem_limitdate);
				holder.contentText = (TextView) view.findViewById(R.id.allticketslistitem_ticketcontent);
				holder.dot1 = (ImageView) view.findViewById(R.id.allticketslistitem_dot1);
				holder.dot2 = (ImageView) view.findViewById(R.id.allticketslistitem_dot2);
				holder.instructionText = (TextView) view.findViewById(R.id.allticketslistitem_instru);
				holder.firstLineRight = (LinearLayout) view.findViewById(R.id.allticketslistitem_firstlineright);
				holder.scaleLayout = (LinearLayout) view.findViewById(R.id.allticketslistitem_firstlinescaleticketsright);
				holder.scaleIntText = (TextView) view.findViewById(R.id.allticketslistitem_scaleintText);
				holder.scaleFloatText = (TextView) view.findViewById(R.id.allticketslistitem_scalefloatText);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (TicketViewHolder) view.getTag();
			}
			// 代金券
			if ("01".equals(tickets.get(position).get("couponsModus"))) {
				// 优惠券样式 面额大于等于100 红色
				if (Double.valueOf(tickets.get(position).get("faceValue")) >= 100) {
					// Red style for a face value of 100 or more. For type 01 rows faceValue must
					// parse as a number, since Double.valueOf throws otherwise and each else-if
					// parses it again; for example 150 lands here, 50 in the green branch and 5 in
					// the blue one.
					holder.background.setBackgroundResource(R.drawable.selector_listview_item_bg_red);
					holder.nameText.setTextColor(Color.parseColor("#333333"));
					holder.logoText.setTextColor(Color.parseColor("#ff7274"));
					holder.amountText.setTextColor(Color.parseColor("#ff7274"));
					holder.limitDateText.setTextColor(Color.parseColor("#949494"));
					holder.contentText.setTextColor(Color.parseColor("#949494"));
					holder.dot1.setImageResource(R.drawable.dot_r);
					holder.dot2.setImageResource(R.drawable.dot_r);
				}
				// 优惠券样式 面额大于等于10小于100 绿色
				else if (Double.valueOf(tickets.get(position).get("faceValue")) >= 10) {
					holder.background.setBackgroundResource(R.drawable.selector_listview_item_bg_green);
					holder.nameText.setTextColor(Color.parseColor("#333333"));
					holder.logoText.setTextColor(Color.parseColor("#24ce88"));
					holder.amountText.setTextColor(Color.parseColor("#24ce88"));
					holder.limitDateText.setTextColor(Color.parseColor("#949494"));
					holder.contentText.setTextColor(Color.parseColor("#949494"));
					holder.dot1.setImageResource(R.drawable.dot_g);
					holder.dot2.setImageResource(R.drawable.dot_g);
				}
				// 优惠券样式 面额小于10 淡蓝色
				else if (Double.valueOf(tickets.get(position).get("faceValue")) >= 0) {
					holder.background.setBackgroundResource(R.drawable.selector_listview_item_bg_blue);
					holder.nameText.setTextColor(Color.parseColor("#333333"));
					holder.logoText.setTextColor(Color.parseColor("#1fb3ff"));
					holder.amountText.setTextColor(Color.parseColor("#1fb3ff"));
					holder.limitDateText.setTextColor(Color.parseColor("#949494"));
					holder.contentText.setTextColor(Color.parseColor("#949494"));
					holder.dot1.setImageResource(R.drawable.dot_b);
					holder.dot2.setImageResource(R.drawable.dot_b);
				}
				// The amount is shown as the raw string, unformatted; type 01 shows the
				// firstLineRight block and hides the discount block, the reverse of type 02.
				holder.amountText.setText(tickets.get(position).get("faceValue"));
				holder.firstLineRight.setVisibility(View.VISIBLE);
				holder.scaleLayout.setVisibility(View.GONE);

			} else if ("02".equals(tickets.get(position).get("couponsModus"))) { // 打折券
				// Discount rows use a single purple style whatever their value.
				holder.scaleLayout.setVisibility(View.VISIBLE);
				holder.firstLineRight.setVisibility(View.GONE);
				holder.background.setBackgroundResource(R.drawable.selector_listview_item_bg_purple);
				holder.nameText.setTextColor(Color.parseColor("#333333"));
				holder.limitDateText.setTextColor(Color.parseColor("#949494"));
				holder.contentText.setTextColor(Color.parseColor("#949494"));
				holder.dot1.setImageResource(R.drawable.dot_p);
				holder.dot2.setImageResource(R.drawable.dot_p);
				// 打折部分
				if (tickets.get(position).get("faceValue") != null && tickets.get(position).get("faceValue").contains(".")) {
					// The value is split at the dot into integer and fraction views, e.g. "8.5"
					// gives "8" and ".5"; a value without a dot, such as "9", shows "9" with an
					// empty fraction.
					String faceValueStr = tickets.get(position).get("faceValue").toString();
					String[] faceValueNumber = faceValueStr.split("\\.");
					holder.scaleIntText.setText(faceValueNumber[0]);
					holder.scaleFloatText.setText("." + faceValueNumber[1]);
				} else {
					// 如果没有小数位
					holder.scaleIntText.setText(tickets.get(position).get("faceValue"));
					holder.scaleFloatText.setText("");
				}
			}
			// These three texts are set for every row whatever its type.
			holder.instructionText.setText(tickets.get(position).get("merCustName"));
			holder.nameText.setText(tickets.get(position).get("couponsName"));
			holder.limitDateText.setText(tickets.get(position).get("validDate"));
			// 限制条件
			if (tickets.get(position).get("useCond") != null && tickets.get(position).get("useCond").length() > 0) {
				// The condition text and its dot2 marker are shown together only when useCond is
				// non-empty; both are hidden for null or empty input so a recycled row loses the
				// previous row's condition.
				holder.contentText.setText(tickets.get(position).get("useCond"));
				holder.contentText.setVisibility(View.VISIBLE);
				holder.dot2.setVisibility(View.VISIBLE);
			} else {
				holder.contentText.setVisibility(View.GONE);
				holder.dot2.setVisibility(View.GONE);
			}

			return view;
		}
	}

	/**
	 * @ClassName: TicketViewHolder
	 * @Description: 优惠券显示
	 */
	public class TicketViewHolder {

		public LinearLayout background;
		public TextView nameText;
		public TextView logoText;
		public TextView amountText;
		public TextView limitDateText;
		public TextView contentText;
		public ImageView dot1;
		public ImageView dot2;
		public TextView instructionText; // 说明文字

		/**
		 * Block shown for type 01 coupons and hidden for type 02.
		 */
		private LinearLayout firstLineRight;

		/**
		 * Block shown for type 02 coupons; scaleIntText and scaleFloatText receive the integer and
		 * fraction parts of the discount value.
		 */
		private LinearLayout scaleLayout;
		private TextView scaleIntText;
		private TextView scaleFloatText;

	}
}
