/*
 * Lists the cart's promotion items from a SparseArray, each row showing name, count and price with
 * add and remove buttons. Rows are bound by index through valueAt, so row order follows the
 * array's key order. A click hands the change to the activity's handlerCarNum and then refreshes
 * both this adapter and the promotion list adapter, which keeps the two lists in step. Adding is
 * refused with a toast once the purchase limit or the stock is reached.
 */
package com.cylenor.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.PromotionActivity;
import com.cylenor.activity.R;
import com.cylenor.bean.PromotionListBean;
import com.cylenor.utils.ToastUtils;

public class PromotionCartAdapter extends RecyclerView.Adapter {

    private PromotionActivity activity;
    /**
     * Stored by reference, so each bind reads the array's current contents.
     */
    private SparseArray<PromotionListBean> products;
    /**
     * Refreshed after every cart change so its counts match this list.
     */
    PromotionListAdapter promotionAdapter;


    public PromotionCartAdapter(PromotionActivity activity, PromotionListAdapter promotionAdapter, SparseArray<PromotionListBean> products) {
        this.promotionAdapter = promotionAdapter;
        this.activity = activity;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        if (products == null) {
            return 0;
        }
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createProductHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemHolder) holder, position);
    }

    public void bindHolder(ItemHolder holder, int position) {
        // valueAt takes the index in key order, not a key, so position 0 is the entry with the
        // smallest key.
        holder.bind(products.valueAt(position), position);
    }

    public ItemHolder createProductHolder(ViewGroup parent, int viewType) {
        View view = createItemView(parent, R.layout.product_item);
        // Replaces the inflated params so each row fills the list's width and wraps its content
        // vertically.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ProductHolder(view);
    }

    /**
     * The parameter named viewType is a layout resource id here, not a view type code.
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


    public class ProductHolder extends ItemHolder<PromotionListBean> {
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
            // Count, limit and stock are captured at bind time, and the listeners use these
            // snapshots until the row is rebound. Integer.valueOf throws NumberFormatException if
            // the limit or stock string is not numeric.
            final int num = s.getNum();
            final int limit = Integer.valueOf(s.getGoodLimit());
            final int stock = Integer.valueOf(s.getStockNum());
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Example: limit 3 and num 3 show the limit toast; a limit of -1 skips this
                    // check. A stock of -1 skips the stock check, while stock 5 and num 5 show the
                    // stock toast.
                    if ((num >= limit) && (limit != -1)) {
                        ToastUtils.show(activity, "该商品限购" + limit + "份", 1);
                    } else if ((stock >= 0) && (stock <= num)) {
                        ToastUtils.show(activity, "该商品库存" + stock + "份", 1);
                    } else {
                        // Called with 1 from the add button and 0 from remove. Both adapters are
                        // then notified so the list and the cart rebind from the updated beans.
                        activity.handlerCarNum(1, products.valueAt(position), true);
                        promotionAdapter.notifyDataSetChanged();
                        notifyDataSetChanged();
                    }
                }
            });
            removeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Unlike add, a removal goes straight to the activity with no limit or stock
                    // check here.
                    activity.handlerCarNum(0, products.valueAt(position), true);
                    promotionAdapter.notifyDataSetChanged();
                    notifyDataSetChanged();
                }
            });

        }

    }


}
