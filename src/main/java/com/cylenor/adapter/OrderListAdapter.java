/*
 * Shows a mixed list in a RecyclerView where each element is a header, a footer or an order entry,
 * told apart by its runtime class. getItemViewType maps TopBean to 0, BottomBean to 1 and anything
 * else to 2, and createHolder inflates the matching layout. onBindViewHolder hands the element to
 * the holder's bind, which casts it to the type that holder expects. Every element that is neither
 * TopBean nor BottomBean must therefore be an OrderDetailListEntity, or the cast in
 * ItemViewHolder.bind fails. Tapping an order row passes the row layout and its entity to the
 * click listener.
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
import com.cylenor.bean.BottomBean;
import com.cylenor.bean.FoodRecieveOrderListBean;
import com.cylenor.bean.TopBean;
import com.cylenor.view.listener.OnItemClickListener2;

import java.util.ArrayList;

public class OrderListAdapter extends RecyclerView.Adapter {
    private Context context;

    private ArrayList<Object> items;
    private OnItemClickListener2 clickListener;

    public OrderListAdapter(Context context, ArrayList<Object> items, OnItemClickListener2 clickListener) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
    }

    private View inflateView(ViewGroup parent, int resId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return view;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // These type codes must match the cases in createHolder.
        final Object item = items.get(position);
        if (item instanceof TopBean) {
            return 0;
        } else if (item instanceof BottomBean) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because createHolder returns a BaseViewHolder subclass for each of the
        // three types.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public void bindViewHolder(BaseViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new TopViewHolder(inflateView(parent, R.layout.item_order_top));
            case 1:
                return new BottomViewHolder(inflateView(parent, R.layout.item_order_bottom));
            case 2:
                return new ItemViewHolder(inflateView(parent, R.layout.item_order_in));
        }
        // Reached only for a type outside 0 to 2, which getItemViewType never returns.
        return null;
    }


    /**
     * Base holder that receives its element through bind. The subclasses extend it raw, so their
     * bind takes Object.
     */
    public abstract class BaseViewHolder<DATA> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        abstract public void bind(DATA data);
    }

    public class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);

            goodNameView = (TextView) itemView.findViewById(R.id.good_name);
            typeImageView = (ImageView) itemView.findViewById(R.id.iv_type);
            priceView = (TextView) itemView.findViewById(R.id.good_privice);
            payStateView = (TextView) itemView.findViewById(R.id.pay_state);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

        TextView goodNameView, payStateView, priceView;
        ImageView typeImageView;
        LinearLayout itemLayout;

        public void bindOrderItem(final FoodRecieveOrderListBean.OrderDetailListEntity bean) {
            try {
                // Exactly 1 shows the first good's name alone. Any other number, zero included,
                // shows the name with a suffix carrying the count; for example, "3" gives the
                // first name plus a suffix with 3. A parse failure or an empty good list lands in
                // the catch, which clears the name.
                if (Double.valueOf(bean.getBuyNum()) == 1) {
                    goodNameView.setText("" + bean.getOrderGoodList().get(0).getGoodName());
                } else
                    goodNameView.setText(bean.getOrderGoodList().get(0).getGoodName() + "...等" + bean.getBuyNum() + "个菜品");
            } catch (Exception e) {
                e.printStackTrace();
                goodNameView.setText("");
            }
            // getMealType() is dereferenced directly, so it must be non-null. Values other than
            // "01" and "02" get icon03.
            if (bean.getMealType().equals("01")) {
                typeImageView.setImageResource(R.drawable.icon01);
            } else if (bean.getMealType().equals("02")) {
                typeImageView.setImageResource(R.drawable.icon02);
            } else {
                typeImageView.setImageResource(R.drawable.icon03);
            }

            priceView.setText("￥" + bean.getStrTransPrice());
            payStateView.setText("" + bean.getTransStatName());
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The captured bean is the entity this holder was last bound to, so the
                    // listener receives the tapped order itself.
                    clickListener.onItemClick(itemLayout, bean);
                }
            });

        }

        @Override
        public void bind(Object o) {
            bindOrderItem((FoodRecieveOrderListBean.OrderDetailListEntity) o);
        }
    }

    public class TopViewHolder extends BaseViewHolder {
        public TopViewHolder(View itemView) {
            super(itemView);
            receiveDateView = (TextView) itemView.findViewById(R.id.tv_recievedata);
        }

        public void bindTop(TopBean bean) {
            // The date is set as-is, without the "" prefix used elsewhere.
            receiveDateView.setText(bean.getReceiveDate());
        }

        TextView receiveDateView;

        @Override
        public void bind(Object o) {
            bindTop((TopBean) o);
        }
    }

    public class BottomViewHolder extends BaseViewHolder {
        public BottomViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The footer has no data to show, so binding does nothing.
         */
        public void bindBottom(BottomBean bean) {

        }

        @Override
        public void bind(Object o) {
            bindBottom((BottomBean) o);
        }
    }

}
