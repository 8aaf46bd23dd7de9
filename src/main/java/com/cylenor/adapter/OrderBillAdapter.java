/*
 * Binds order records to RecyclerView rows. Each row shows the order time, a summary naming the
 * first good with the bought count, the price after a yuan sign, and a status name. Any row tap is
 * forwarded to the item listener with the tapped view and null data.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.OrderBillBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class OrderBillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<OrderBillBean> bills;

    private View itemView;

    private OnItemClickListener itemClickListener;

    public OrderBillAdapter(Context context, ArrayList<OrderBillBean> bills, OnItemClickListener itemClickListener) {
        this.context = context;
        this.bills = bills;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as zero rows instead of throwing.
        return bills == null ? 0 : bills.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
        // The row is inflated against the parent without attaching it; the RecyclerView adds it
        // later.
        itemView = li.inflate(R.layout.orderbill_item, viewGroup, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.ViewHolder h = new OrderBillViewHolder(itemView);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ww, int i) {
        if (ww instanceof OrderBillViewHolder){
            ww.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view,null);
                }
            });
            final int position = i;
            // The summary reads get(0), so every order needs a non-empty good list or binding
            // throws. With a first good "Tea" and a buy number of 3, it shows "Tea等3件商品". The time
            // gets a fixed label and the price a fullwidth yen sign.
            OrderBillBean bean=bills.get(position);
            ((OrderBillViewHolder) ww).timeView.setText("下单时间："+bean.getOrderTime());
            ((OrderBillViewHolder) ww).goodNameView.setText(bean.getGoodList().get(0).getGoodName()+"等"+bean.getBuyNum()+"件商品");
            ((OrderBillViewHolder) ww).amountView.setText("￥"+bean.getOrderPrice());
            ((OrderBillViewHolder) ww).stateView.setText(""+bean.getTransStatName());
        }
    }

    /**
     * Caches the four text views of an order row, so each bind only sets their text.
     */
    class OrderBillViewHolder extends RecyclerView.ViewHolder{
        TextView timeView,goodNameView,amountView,stateView;
        public OrderBillViewHolder(View itemView) {
            super(itemView);
            timeView=(TextView) itemView.findViewById(R.id.tv_time);
            goodNameView=(TextView) itemView.findViewById(R.id.tv_goodName);
            amountView=(TextView) itemView.findViewById(R.id.tv_amt);
            stateView=(TextView) itemView.findViewById(R.id.tv_state);
        }
    }
}
