/*
 * Drives the checkout list from one mixed list of objects. getItemViewType maps a TopBean to a
 * header that shows the receive date, a BottomBean to a footer, and any other object to a good row
 * that shows the name, price and quantity. createItemViewHolder inflates the layout for that type.
 * onBindViewHolder casts the holder to BaseViewHolder, whose bind casts the item back to the type
 * that holder expects. The type chosen for a position and the holder's cast must agree, or binding
 * throws ClassCastException.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.BottomBean;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.bean.TopBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

/**
 * 结算中心adapter
 *
 */
public class SubmitOrderAdapter extends RecyclerView.Adapter {
	private Context context;
	private OnItemClickListener listener;
	private ArrayList<Object> items;

	public SubmitOrderAdapter(Context context,ArrayList<Object> items,
                              OnItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;
	}

	private View inflateView(ViewGroup parent, int resId) {
		return LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
	}

	@Override
	public int getItemCount() {
		if (items  == null){
			return 0;
		} else {
			return items.size();
		}
	}

	@Override
	public int getItemViewType(int position) {
		// Any item that is neither header nor footer is treated as a good, so the list may hold
		// only these three bean types.
		Object object = items.get(position);
		if (object instanceof TopBean){
			return SUBMIT_TOP;
		} else if (object instanceof BottomBean){
			return SUBMIT_BOTTOM;
		} else{
			return SUBMIT_GOOD;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return  createItemViewHolder(parent,viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((BaseViewHolder) holder,position);
	}

	/**
	 * These values are both the view types returned above and the switch cases below, so the two
	 * must stay the same.
	 */
	static final int SUBMIT_TOP = 0;
	static final int SUBMIT_BOTTOM = 1;
	static final int SUBMIT_GOOD = 2;

	public void bindItem(BaseViewHolder holder, int position) {
		holder.bind(items.get(position));
	}

	public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
			case SUBMIT_TOP:
				return new TopViewHolder(inflateView(parent, R.layout.submit_order_top));
			case SUBMIT_BOTTOM:
				return new BottomViewHolder(inflateView(parent, R.layout.submit_order_bottom));
			case SUBMIT_GOOD:
				return new GoodViewHolder(inflateView(parent, R.layout.food_list_item1));
		}
		// Reached only for a view type other than the three returned by getItemViewType.
		return null;
	}

	public class TopViewHolder extends BaseViewHolder {
		TextView dateText;
		public TopViewHolder(View view) {
			super(view);
			dateText = (TextView) view.findViewById(R.id.tv_recievedata);
		}

		public void bindTop(TopBean data){
			dateText.setText(data.getReceiveDate());
		}

		@Override
		public void bind(Object data) {
			bindTop((TopBean) data);
		}

	}

	public class BottomViewHolder extends BaseViewHolder{

		public BottomViewHolder(View view) {
			super(view);
		}

		/**
		 * Sets nothing, so the footer shows its layout exactly as inflated.
		 */
		public void bindBottom(BottomBean data){

		}
		@Override
		public void bind(Object data) {
			bindBottom((BottomBean) data);
		}
	}

	public class GoodViewHolder extends BaseViewHolder {
		TextView goodNameText;
		TextView numText;
		TextView priceText;

		public GoodViewHolder(View view) {
			super(view);
			goodNameText = (TextView) view.findViewById(R.id.good_name);
			numText = (TextView) view.findViewById(R.id.tv_num);
			priceText = (TextView) view.findViewById(R.id.tv_price);
		}

		public void bindGood(GoodInfoListEntity data){
			goodNameText.setText(data.getGoodName() + "");
			priceText.setText("￥ " + data.getGoodPrice());
			// The quantity gets a prefix, so a num of 2 shows "x2".
			numText.setText("x" + data.getNum());

		}
		@Override
		public void bind(Object data) {
			bindGood((GoodInfoListEntity) data);
		}
	}

	/**
	 * Subclasses extend the raw type, so their bind takes Object and casts it to their own bean.
	 */
	public abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {

		public BaseViewHolder(View view) {
			super(view);
		}

		public abstract void bind(DATA data);
	}
}
