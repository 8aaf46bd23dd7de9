/*
 * Lists food detail beans as RecyclerView rows showing name, price and quantity, each read from
 * the bean at the row's position. For both price and quantity it prefers one field and falls back
 * to another when the first is empty. Row clicks go to the listener with the clicked view and null
 * data.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.FoodDetailBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class FoodListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private ArrayList<FoodDetailBean> items;
    private View itemView;
    private OnItemClickListener itemClickListener;

    public FoodListAdapter(Context context, ArrayList<FoodDetailBean> items, OnItemClickListener itemClickListener) {
        this.context =  context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.food_list_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new FoodViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FoodViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No bean is passed, so the listener cannot tell from this call which food was
                    // tapped.
                    itemClickListener.onItemClick(view, null);
                }
            });
            final FoodDetailBean bean = items.get(position);
            ((FoodViewHolder) holder).goodNameView.setText("" + bean.getGoodName());
            // An empty or null goodPrice falls back to transAmt.
            if(!TextUtils.isEmpty(bean.getGoodPrice())) {
                ((FoodViewHolder) holder).priceView.setText("￥" + bean.getGoodPrice());
            }else{
                ((FoodViewHolder) holder).priceView.setText("￥" + bean.getTransAmt());
            }
            // buyCount is preferred. If it is empty, buyNum is shown; for example, buyCount "" and
            // buyNum "2" give "x 2".
            if(!TextUtils.isEmpty(bean.getBuyCount())) {
                ((FoodViewHolder) holder).countView.setText("x " + bean.getBuyCount());
            }else{
                ((FoodViewHolder) holder).countView.setText("x " + bean.getBuyNum());
            }

        }
    }

    /**
     * Caches the three text views of a row when it is created.
     */
    class FoodViewHolder extends RecyclerView.ViewHolder {
        TextView goodNameView, countView, priceView;

        public FoodViewHolder(View itemView) {
            super(itemView);
            goodNameView = (TextView) itemView.findViewById(R.id.good_name);
            countView = (TextView) itemView.findViewById(R.id.tv_num);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
