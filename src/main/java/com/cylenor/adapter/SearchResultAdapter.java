/*
 * Shows search results as a mixed list of Objects, where each item's runtime class chooses its row
 * kind. A SearchTopBean becomes a header, a SearchBottomBean becomes a tip, and anything else is
 * treated as an ordered good. getItemViewType maps the class to 0, 1 or 2, createHolder maps that
 * code to a layout and holder, and each holder's bind casts the Object back to its bean type. The
 * header's call button reports the phone number through the order action listener.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.FoodBillListManagerBean;
import com.cylenor.bean.SearchBottomBean;
import com.cylenor.bean.SearchTopBean;
import com.cylenor.view.listener.OnItemClickListener2;
import com.cylenor.view.listener.OnOrderActionListener;

import java.util.ArrayList;

public class SearchResultAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnOrderActionListener callListener;
    private OnItemClickListener2 clickListener;
    /**
     * Kept by reference, so items added to the list appear after a notify.
     */
    private ArrayList<Object> items;

    public SearchResultAdapter(Context context, ArrayList<Object> items, OnItemClickListener2 clickListener, OnOrderActionListener callListener, String date) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.callListener = callListener;
    }

    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        }
        return items.size();
    }

    // 0: search header, 1: bottom tip, 2: ordered good
    @Override
    public int getItemViewType(int position) {
        // Anything that is neither a top nor a bottom bean gets code 2, and OrderGoodHolder casts
        // it to OrderGoodListEntity. The list may therefore hold only these three types, or
        // binding throws ClassCastException.
        Object bean = items.get(position);
        if (bean instanceof SearchTopBean)
            return 0;
        if (bean instanceof SearchBottomBean)
            return 1;
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each holder built by createHolder extends ItemHolder, so this raw cast holds.
        bindHolder((ItemHolder) holder, position);
    }

    public class SearchTopHolder extends ItemHolder {

        TextView nameView, phoneView, stateView, receiveTimeView;
        ImageView callButton;
        LinearLayout receiveLayout;

        public SearchTopHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            stateView = (TextView) itemView.findViewById(R.id.tv_state);
            receiveLayout = (LinearLayout) itemView.findViewById(R.id.ll_recieve);
            receiveTimeView = (TextView) itemView.findViewById(R.id.tv_recievetime);
            callButton = (ImageView) itemView.findViewById(R.id.iv_call);
        }

        public void bindTop(final SearchTopBean bean) {

            nameView.setText(bean.getName());
            phoneView.setText(bean.getPhone());
            stateView.setText(bean.getState());
            callButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Passes 0 with the header's phone number to the order action listener.
                    callListener.onItemClick(0, bean.getPhone());

                }
            });

            // States "H" and "J" show the receive time row, and all others hide it. Visibility is
            // set both ways because holders are recycled, and a null time prints as "null".
            if (bean.getStateStr().equals("H") || bean.getStateStr().equals("J")) {
                receiveLayout.setVisibility(View.VISIBLE);
                receiveTimeView.setText(bean.getStateTime() + "");
            } else {
                receiveLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void bind(Object data) {
            bindTop((SearchTopBean) data);

        }
    }


    public void bindHolder(ItemHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public ItemHolder createHolder(ViewGroup parent, int viewType) {
        // The cases must match the codes from getItemViewType, which only yields 0, 1 or 2, so the
        // null return is not reached from it.
        switch (viewType) {
            case 0:
                return new SearchTopHolder(createItemView(parent, R.layout.item_search_top));
            case 2:
                return new OrderGoodHolder(createItemView(parent, R.layout.item_search_in));
            case 1:
                return new SearchBottomHolder(createItemView(parent, R.layout.item_search_bottom));
        }
        return null;

    }

    private View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

    }

    /**
     * Subclasses extend this raw, so their bind takes an Object and casts it to the bean they
     * expect.
     */
    public abstract class ItemHolder<DATA> extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(DATA data);

    }

    public class OrderGoodHolder extends ItemHolder {
        TextView nameView, buyCountView;
        ImageView typeIcon;

        public OrderGoodHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.good_name);
            typeIcon = (ImageView) itemView.findViewById(R.id.iv_type);
            buyCountView = (TextView) itemView.findViewById(R.id.buyNum);
        }

        public void bindOrderGood(FoodBillListManagerBean.OrderGoodListEntity item) {

            // Meal types "01", "02" and "03" each pick an icon. Any other type hides the icon with
            // INVISIBLE, which keeps its space so names stay aligned.
            if (item.getMealType().equals("01")) {
                typeIcon.setImageResource(R.drawable.icon01);
                typeIcon.setVisibility(View.VISIBLE);
            } else if (item.getMealType().equals("02")) {
                typeIcon.setImageResource(R.drawable.icon02);
                typeIcon.setVisibility(View.VISIBLE);
            } else if (item.getMealType().equals("03")) {
                typeIcon.setImageResource(R.drawable.icon03);
                typeIcon.setVisibility(View.VISIBLE);
            } else {
                typeIcon.setImageResource(R.drawable.icon03);
                typeIcon.setVisibility(View.INVISIBLE);
            }
            nameView.setText(item.getGoodName());
            // Example: a buy count of 2 renders as "x2".
            buyCountView.setText("x" + item.getBuyCount());
        }

        @Override
        public void bind(Object data) {
            bindOrderGood((FoodBillListManagerBean.OrderGoodListEntity) data);

        }
    }

    public class SearchBottomHolder extends ItemHolder {
        TextView tipView;

        public SearchBottomHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.tv_tip);

        }

        public void bindBottom(SearchBottomBean item) {
            // The tip text comes straight from the bottom bean.
            tipView.setText(item.getTip());
        }

        @Override
        public void bind(Object data) {
            bindBottom((SearchBottomBean) data);

        }
    }
}
