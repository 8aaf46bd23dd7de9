/*
 * Fills a grid of price options, each a map holding "value", "amt" and "canBuy". getView reuses
 * cells through a PriceGridHolder kept in the view tag and shows the face value and the selling
 * price, each followed by the currency unit. It then picks the background and text colors from
 * canBuy.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylenor.activity.R;

import java.util.HashMap;
import java.util.List;

public class PriceGridAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;

	public PriceGridAdapter(Context context, List<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list is not checked for null here.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the map; callers that need the data read it from their own
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PriceGridHolder holder = null;
		if (convertView == null) {
			holder = new PriceGridHolder();
			// A null parent means the root layout parameters of the cell are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.grid_item,
					null);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.sellingPriceView = (TextView) convertView
					.findViewById(R.id.tv_Sellingprice);
			convertView.setTag(holder);
		} else {
			holder = (PriceGridHolder) convertView.getTag();
		}

		holder.priceView.setText(list.get(position).get("value") + "元");
		holder.sellingPriceView.setText("售价:" + list.get(position).get("amt")
				+ "元");

		// "2".equals is null-safe, so a missing canBuy falls to the last branch. Following the
		// code note below, "2" gets the promotion background with white text, "0" the disabled
		// background with gray text, and anything else the normal background with red text. Each
		// branch sets the background and both colors, so reused cells are fully restyled.
		if ("2".equals(list.get(position).get("canBuy"))) {
			// 0:禁用 1:正常 2:促销
			convertView.setBackgroundResource(R.drawable.phone_price_p);
			holder.sellingPriceView.setTextColor(context.getResources()
					.getColor(R.color.creditcard_white));
			holder.priceView.setTextColor(context.getResources().getColor(
					R.color.creditcard_white));
		} else if ("0".equals(list.get(position).get("canBuy"))) {
			convertView.setBackgroundResource(R.drawable.phone_price_d);
			holder.sellingPriceView.setTextColor(context.getResources()
					.getColor(R.color.creditcard_gray));
			holder.priceView.setTextColor(context.getResources().getColor(
					R.color.creditcard_gray));
		} else {
			convertView.setBackgroundResource(R.drawable.phone_price_n);
			holder.sellingPriceView.setTextColor(context.getResources()
					.getColor(R.color.creditcard_red));
			holder.priceView.setTextColor(context.getResources().getColor(
					R.color.creditcard_red));
		}

		return convertView;
	}

	private final class PriceGridHolder {
		public TextView priceView;
		public TextView sellingPriceView;
	}
}
