/*
 * Fills a grid of top-up price cells from a list of string maps, each cell showing its "value" and
 * "amt" entries with a yuan suffix. The caller sets a price type and a selected position, and
 * getView reads both on every bind. Neither setter refreshes the grid, so the grid must be redrawn
 * before a change shows. Type "1" greys every cell. Type "2" highlights only the selected position
 * and shows the rest in red. Any other type leaves background and colours as inflated, or as a
 * recycled view last had them.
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

public class PhonePriceAdapter extends BaseAdapter {

    private Context context;

    private List<HashMap<String, String>> prices;
    /**
     * -1 matches no position, so in type "2" no cell is highlighted until setSelectedPosition is
     * called.
     */
    private int selectedPosition = -1;
    /**
     * Null until setPriceType runs, and then neither styling branch in getView applies.
     */
    private String priceType;

    public PhonePriceAdapter(Context context, List<HashMap<String, String>> prices) {
        super();
        this.context = context;
        this.prices = prices;
    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int position) {
        return prices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        PriceViewHolder priceViewHolder;
        // A cell is inflated only when no recycled view is given, and its two TextViews are cached
        // in the tag; the else branch relies on every view passed back having been tagged here.
        if (convertView == null) {
            priceViewHolder = new PriceViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_item, null);
            priceViewHolder.valueView = (TextView) convertView.findViewById(R.id.tv_price);
            priceViewHolder.sellingPriceView = (TextView) convertView.findViewById(R.id.tv_Sellingprice);
            convertView.setTag(priceViewHolder);
        } else {
            priceViewHolder = (PriceViewHolder) convertView.getTag();
        }
        // Example: {"value":"50","amt":"49.8"} renders "50元" and "售价:49.8元"; a missing key
        // concatenates as "null".
        priceViewHolder.valueView.setText(prices.get(position).get("value") + "元");
        priceViewHolder.sellingPriceView.setText("售价:" + prices.get(position).get("amt") + "元");
        if ("1".equals(priceType)) {
            convertView.setBackgroundResource(R.drawable.phone_price_d);

            priceViewHolder.valueView.setTextColor(context.getResources().getColor(R.color.creditcard_gray));
            priceViewHolder.sellingPriceView.setTextColor(context.getResources().getColor(R.color.creditcard_gray));
        } else if ("2".equals(priceType)) {

            // Both branches set background and both colours, because a recycled cell may still
            // carry the other state.
            if (position == selectedPosition) {
                convertView.setBackgroundResource(R.drawable.phone_price_p);
                priceViewHolder.valueView.setTextColor(context.getResources().getColor(R.color.creditcard_white));
                priceViewHolder.sellingPriceView.setTextColor(context.getResources().getColor(R.color.creditcard_white));
            } else {
                convertView.setBackgroundResource(R.drawable.phone_price_n);

                priceViewHolder.valueView.setTextColor(context.getResources().getColor(R.color.creditcard_red));
                priceViewHolder.sellingPriceView.setTextColor(context.getResources().getColor(R.color.creditcard_red));
            }

        }
        return convertView;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    private final class PriceViewHolder {
        /**
         * 面值
         */
        public TextView valueView;
        public TextView sellingPriceView;
    }


}
