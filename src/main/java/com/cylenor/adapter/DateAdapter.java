/*
 * Shows a row of date cells in a RecyclerView, one for each GoodTopdataBean. Each cell shows the
 * weekday, the last two characters of the receive date, a purchased marker when buyStat is "1",
 * and a circled background for the one selected position. The selection lives in selectedPosition,
 * which starts at 0 and changes only through setSelectedPosition. The adapter does not refresh
 * itself after that call, so the caller must notify it. A click on any cell goes to the listener
 * with null as its data.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.GoodTopdataBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class DateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private OnItemClickListener listener;
	private ArrayList<GoodTopdataBean> items;
	private View itemView;
	/**
	 * Index of the highlighted cell. It starts at the first cell and is compared with the bind
	 * position, so a value outside the list highlights nothing.
	 */
	int selectedPosition = 0;

	public DateAdapter(Context context, ArrayList<GoodTopdataBean> items,
                       OnItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;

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
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// 实例化展示的view
		itemView = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.goods_top_item, parent, false);
		// 实例化viewholder
		itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RecyclerView.ViewHolder viewHolder = new DateViewHolder(itemView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
		if (viewholder instanceof DateViewHolder) {
			viewholder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener gets only the clicked view, so the caller has to work out which
					// date was tapped.
					listener.onItemClick(v,null);
				}
			});
			GoodTopdataBean bean = items.get(position);
			DateViewHolder holder = (DateViewHolder) viewholder;
			holder.weekText.setText(bean.getWeek() + "");
			// Keeps the last two characters, so a receive date ending in 17 shows 17. The date
			// must be at least two characters long, or substring gets a negative start.
			holder.dateText.setText(bean.getReceiveDate().substring(bean.getReceiveDate().length()-2) + "");

			if(bean.getBuyStat().equals("1")){
				holder.selectIcon.setVisibility(View.VISIBLE);
			}else{
				holder.selectIcon.setVisibility(View.GONE);
			}
			// Both branches set the background and text color because holders are recycled.
			// Without the else branch, a cell that was once selected would keep its circle after
			// scrolling.
			if (position == selectedPosition) {
				holder.selectLayout.setBackgroundResource(R.drawable.shape_cicre_bg);
				holder.dateText.setTextColor(Color.parseColor("#ffffff"));
			} else {
				holder.selectLayout.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.dateText.setTextColor(Color.parseColor("#666666"));
			}
		}

	}

	public void setSelectedPosition(int selectedPosition) {
		// Only stores the index. The caller must call notifyDataSetChanged (or notify the old and
		// new positions) for the highlight to move.
		this.selectedPosition = selectedPosition;

	}

	class DateViewHolder extends RecyclerView.ViewHolder {
		public TextView weekText;
		public TextView dateText;
		public ImageView selectIcon;
		public LinearLayout selectLayout;


		public DateViewHolder(View itemView) {
			super(itemView);
			selectLayout = (LinearLayout) itemView.findViewById(R.id.ll_selectdate);
			weekText = (TextView) itemView.findViewById(R.id.tv_week);
			dateText = (TextView) itemView.findViewById(R.id.tv_date);
			selectIcon = (ImageView) itemView.findViewById(R.id.iv_isselect);

		}
	}

}
