/*
 * Shows food detail beans as RecyclerView rows with a name, a price and one meal-type icon that
 * every row shares. The icon comes from the iconType string given at construction, not from each
 * bean. Row clicks go to the listener with the clicked view and null data.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.FoodDetailBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class EvaluationFoodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private ArrayList<FoodDetailBean> items;
    private View itemView;
    private OnItemClickListener itemClickListener;
    private String iconType;

    public EvaluationFoodAdapter(Context context, ArrayList<FoodDetailBean> items, OnItemClickListener itemClickListener ,String iconType) {
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
        // The concatenation turns a null iconType into the string "null", so the equals checks in
        // binding never dereference null.
        this.iconType = ""+iconType;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.evaluation_food_item, parent, false);
        // Forces full width and wrap-content height on each row.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new EvaluationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EvaluationViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view, null);
                }
            });
            final FoodDetailBean bean = items.get(position);
            ((EvaluationViewHolder) holder).goodNameView.setText("" + bean.getGoodName());
            // Uses goodPrice when it is non-empty and otherwise the transaction amount. For
            // example, an empty goodPrice and a transAmt of "12.5" give "￥12.5".
            if(!TextUtils.isEmpty(bean.getGoodPrice())) {
                ((EvaluationViewHolder) holder).priceView.setText("￥" + bean.getGoodPrice());
            }else{
                ((EvaluationViewHolder) holder).priceView.setText("￥" + bean.getTransAmt());
            }
            // "01" and "02" each pick their own icon. Any other value, including "null", gets
            // icon03, and every row gets the same result.
            if(iconType.equals("01")){
                ((EvaluationViewHolder) holder).typeImageView.setImageResource(R.drawable.icon01);
            }else if(iconType.equals("02")){
                ((EvaluationViewHolder) holder).typeImageView.setImageResource(R.drawable.icon02);
            }else{
                ((EvaluationViewHolder) holder).typeImageView.setImageResource(R.drawable.icon03);
            }
        }
    }

    /**
     * Looks up the name, price and icon views once per created row.
     */
    class EvaluationViewHolder extends RecyclerView.ViewHolder {
        TextView goodNameView, priceView;
        ImageView typeImageView;
        public EvaluationViewHolder(View itemView) {
            super(itemView);
            goodNameView = (TextView) itemView.findViewById(R.id.good_name);
            typeImageView = (ImageView) itemView.findViewById(R.id.iv_type);
            priceView = (TextView) itemView.findViewById(R.id.tv_price);
        }
    }
}
