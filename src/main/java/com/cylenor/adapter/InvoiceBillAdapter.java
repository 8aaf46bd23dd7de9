/*
 * Shows invoice bill rows in a RecyclerView. Each row shows the bill's time, status name, type
 * name and amount. A click on any row goes to the listener with null as its data.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.InvoiceBillBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class InvoiceBillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private OnItemClickListener listener;
	private ArrayList<InvoiceBillBean> items;
	private View itemView;

	public InvoiceBillAdapter(Context context, ArrayList<InvoiceBillBean> items,
                              OnItemClickListener listener) {
		this.context = context;
		this.items = items;
		this.listener = listener;

	}

	@Override
	public int getItemCount() {
		// A null list counts as empty, so the adapter can be built before the data arrives.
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
				R.layout.invoicebill_item, parent, false);
		// 实例化viewholder
		itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		RecyclerView.ViewHolder viewHolder = new InvoiceViewHolder(itemView);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewholder, final int position) {
		if (viewholder instanceof InvoiceViewHolder) {
			viewholder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// No bean is passed, so the listener has to find the bill from the clicked
					// view.
					listener.onItemClick(v, null);
				}
			});
			InvoiceBillBean bean = items.get(position);
			InvoiceViewHolder holder = (InvoiceViewHolder) viewholder;
			// Concatenating with an empty string turns a null field into the text "null" instead
			// of throwing.
			holder.timeText.setText(bean.getBillTime() + "");
			holder.typeText.setText(bean.getBillStatName() + "");
			holder.invoiceTypeText.setText(bean.getBillTypeName() + "");
			holder.amountText.setText(bean.getBillAmt() + "");
		}

	}


	class InvoiceViewHolder extends RecyclerView.ViewHolder {
		public TextView timeText;
		public TextView typeText;
		public TextView invoiceTypeText;
		public TextView amountText;


		public InvoiceViewHolder(View itemView) {
			super(itemView);
			timeText = (TextView) itemView.findViewById(R.id.tv_time);
			typeText = (TextView) itemView.findViewById(R.id.tv_type);
			invoiceTypeText = (TextView) itemView.findViewById(R.id.tv_invoicetype);
			amountText = (TextView) itemView.findViewById(R.id.tv_amt);

		}
	}


}
