/*
 * Lists promotion goods from a SparseArray inside the food product detail screen, reusing the
 * product_item row layout with add and remove controls. Each click goes to the static
 * PromotionActivity.handlerCarNum, then asks the detail activity to refresh its bottom data, and
 * then rebinds this list. Adding is refused with a toast once the limit or the stock is reached,
 * and a value of -1 turns off either check.
 */
package com.cylenor.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.FoodsProductDetailActivity1;
import com.cylenor.activity.PromotionActivity;
import com.cylenor.activity.R;
import com.cylenor.bean.PromotionListBean;
import com.cylenor.utils.ToastUtils;

public class PromotionProductAdapter extends RecyclerView.Adapter {
    /**
     * Stored by reference, so each bind reads the array's current contents.
     */
    private SparseArray<PromotionListBean> promotions;
    private FoodsProductDetailActivity1 activity;

    public PromotionProductAdapter(FoodsProductDetailActivity1 activity, SparseArray<PromotionListBean> promotions) {
        this.activity = activity;
        this.promotions = promotions;
    }

    @Override
    public int getItemCount() {
        if (promotions == null) {
            return 0;
        }
        return promotions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createProductHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Every holder comes from createProductHolder, so the cast to ItemHolder holds.
        bindHolder((PromotionProductAdapter.ItemHolder) holder, position);
    }

    public void bindHolder(PromotionProductAdapter.ItemHolder holder, int position) {
        // valueAt takes the index in key order, not a key.
        holder.bind(promotions.valueAt(position), position);
    }

    public PromotionProductAdapter.ItemHolder createProductHolder(ViewGroup parent, int viewType) {
        View view = createItemView(parent, R.layout.product_item);
        // Replaces the inflated params so each row fills the list's width and wraps its content
        // vertically.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PromotionProductAdapter.ProductHolder(view);
    }

    /**
     * The parameter named viewType is a layout resource id here.
     */
    private View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
    }

    public abstract class ItemHolder<DATA> extends RecyclerView.ViewHolder {
        public ItemHolder(View itemView) {
            super(itemView);

        }

        public abstract void bind(DATA data, int position);

    }

    public class ProductHolder extends PromotionProductAdapter.ItemHolder<PromotionListBean> {
        TextView nameView, countView, priceView;
        ImageView addButton, removeButton;

        public ProductHolder(View item) {
            super(item);

            nameView = (TextView) item.findViewById(R.id.tv_name);
            priceView = (TextView) item.findViewById(R.id.tv_price);
            addButton = (ImageView) item.findViewById(R.id.iv_add);
            removeButton = (ImageView) item.findViewById(R.id.iv_remove);
            countView = (TextView) item.findViewById(R.id.tv_count);

        }

        @Override
        public void bind(final PromotionListBean s, final int position) {
            nameView.setText(s.getGoodName() + "");
            countView.setText(s.getNum() + "");
            priceView.setText(s.getGoodPrice());
            // Count, limit and stock are captured at bind time and used by the listeners until the
            // next rebind; a non-numeric limit or stock string throws NumberFormatException here.
            final int num = s.getNum();
            final int limit = Integer.valueOf(s.getGoodLimit());
            final int stock = Integer.valueOf(s.getStockNum());
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Example: limit 2 and num 2 show the limit toast, and limit -1 skips the
                    // check. Stock -1 skips the stock check, while stock 3 and num 3 show the
                    // stock toast.
                    if ((num >= limit) && (limit != -1)) {
                        ToastUtils.show(activity, "该商品限购" + limit + "份", 1);
                    } else if ((stock >= 0) && (stock <= num)) {
                        ToastUtils.show(activity, "该商品库存" + stock + "份", 1);
                    } else {
                        // A static call, so no PromotionActivity instance is needed here, since
                        // this adapter's activity is the detail screen.
                        PromotionActivity.handlerCarNum(1, promotions.valueAt(position));
                        // Refreshes the detail screen's bottom area before this list rebinds, so
                        // both show the new cart state.
                        activity.setBottomData();
                        notifyDataSetChanged();
                    }
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Unlike add, a removal is passed on with no limit or stock check here.
                    PromotionActivity.handlerCarNum(0, promotions.valueAt(position));
                    activity.setBottomData();
                    notifyDataSetChanged();
                }
            });


        }
    }


}
