/*
 * Binds the promotion goods list. Each row shows an image, name, price, a stock and limit line, a
 * sold-out badge, and a count with add and remove buttons. Stock and limit arrive as strings,
 * where "-1" means unbounded and a stock of "0" means sold out. These values choose the colours,
 * the visibility and the inventory text. Add and remove clicks check limit and stock against the
 * count currently shown, pass the row's bean to the activity's handlerCarNum, and then rebind the
 * whole list. Images load through the shared Universal Image Loader instance, with one placeholder
 * for loading, an empty URL and failure.
 */
package com.cylenor.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.cylenor.activity.PromotionActivity;
import com.cylenor.activity.R;
import com.cylenor.bean.PromotionListBean;
import com.cylenor.utils.ToastUtils;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class PromotionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<PromotionListBean> promotions;
    private PromotionActivity activity;
    /**
     * Holds only the most recently inflated row, because each onCreateViewHolder call overwrites
     * it.
     */
    private View itemView;
    /**
     * Built once in the constructor and shared by every bind. It caches in memory and on disk,
     * decodes as RGB_565 (2 bytes per pixel instead of 4 for ARGB_8888), and scales to the exact
     * target size.
     */
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private OnItemClickListener itemClickListener;


    public PromotionListAdapter(PromotionActivity activity, ArrayList<PromotionListBean> promotions, OnItemClickListener itemClickListener) {

        this.activity = activity;
        this.promotions = promotions;
        this.itemClickListener = itemClickListener;
        // ImageLoader.getInstance returns the library's singleton, which must be initialised with
        // a configuration before displayImage is used.
        imageLoader = ImageLoader.getInstance();
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder).showImageForEmptyUri(R.drawable.placeholder).showImageOnFail(R.drawable.placeholder).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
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

        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_promotion_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PromotionHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // onCreateViewHolder only ever creates PromotionHolder, so each holder from this adapter
        // passes this test.
        if (holder instanceof PromotionHolder) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener receives the clicked view and null as its second argument, so
                    // it gets no bean or position.
                    itemClickListener.onItemClick(v, null);
                }
            });

            PromotionListBean bean = promotions.get(position);
            ((PromotionHolder) holder).nameView.setText(promotions.get(position).getGoodName());
            ((PromotionHolder) holder).originalPriceView.setText("￥" + promotions.get(position).getGoodPrice());
            // A stock of "0" greys the name and inventory, gives the price a translucent red with
            // alpha 0x55, and hides the count controls. Every property is set in both branches
            // because a recycled holder keeps the previous row's state.
            if (bean.getStockNum().equals("0")) {
                ((PromotionHolder) holder).saleOutBadge.setVisibility(View.VISIBLE);
                ((PromotionHolder) holder).nameView.setTextColor(Color.parseColor("#b2b2b2"));
                ((PromotionHolder) holder).inventoryView.setTextColor(Color.parseColor("#b2b2b2"));
                ((PromotionHolder) holder).originalPriceView.setTextColor(Color.parseColor("#55e83b29"));
                ((PromotionHolder) holder).changeNumLayout.setVisibility(View.GONE);
            } else {
                ((PromotionHolder) holder).saleOutBadge.setVisibility(View.GONE);
                ((PromotionHolder) holder).nameView.setTextColor(Color.parseColor("#333333"));
                ((PromotionHolder) holder).inventoryView.setTextColor(Color.parseColor("#999999"));
                ((PromotionHolder) holder).originalPriceView.setTextColor(Color.parseColor("#e83b29"));
                ((PromotionHolder) holder).changeNumLayout.setVisibility(View.VISIBLE);
            }

            // Examples: stock "-1" with limit "-1" gives empty text, and with limit "2" gives "限购
            // 2份". Stock "0" gives "已售罄". Stock "8" with limit "-1" gives "库存 8件   不限购", and with
            // limit "2" gives "库存 8件    限购2份".
            if (bean.getStockNum().equals("-1")) {
                if (bean.getGoodLimit().equals("-1"))
                    ((PromotionHolder) holder).inventoryView.setText("");
                else
                    ((PromotionHolder) holder).inventoryView.setText("限购 " + bean.getGoodLimit() + "份");
            } else if (bean.getStockNum().equals("0")) {
                ((PromotionHolder) holder).inventoryView.setText("已售罄");
            } else {
                if (bean.getGoodLimit().equals("-1"))
                    ((PromotionHolder) holder).inventoryView.setText("库存 " + bean.getStockNum() + "件   不限购");
                else
                    ((PromotionHolder) holder).inventoryView.setText("库存 " + bean.getStockNum() + "件    限购" + bean.getGoodLimit() + "份");
            }
            // A null URL is handed over as null so the loader shows the empty-URI placeholder.
            imageLoader.displayImage(promotions.get(position).getImageUrl1(), ((PromotionHolder) holder).productImage, displayOptions);

            // Remove and count are shown only once the bean holds a positive count, so an item
            // never added shows just the add button.
            if (bean.getNum() > 0) {
                ((PromotionHolder) holder).removeButton.setVisibility(View.VISIBLE);
                ((PromotionHolder) holder).countView.setVisibility(View.VISIBLE);
            } else {
                ((PromotionHolder) holder).removeButton.setVisibility(View.GONE);
                ((PromotionHolder) holder).countView.setVisibility(View.GONE);
            }
            ((PromotionHolder) holder).countView.setText(bean.getNum() + "");
            // Parsed once per bind; a non-numeric string throws NumberFormatException here, while
            // the row is being bound.
            final int limit = Integer.valueOf(bean.getGoodLimit());
            final int stock = Integer.valueOf(bean.getStockNum());
            ((PromotionHolder) holder).addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The limit check reads the count from the displayed text, not from the bean.
                    // Example: limit 2 with "2" shown gives the limit toast, and limit -1 skips
                    // the check. A stock of -1 skips the stock check, while stock 4 with "4" shown
                    // gives the stock toast.
                    if (((((PromotionHolder) holder).countView.getText().toString().trim() != null) && (Integer.valueOf(((PromotionHolder) holder).countView.getText().toString().trim()) >= limit)) && (limit != -1)) {
                        ToastUtils.show(activity, "该商品限购" + limit + "份", 1);
                    } else if ((stock >= 0) && (stock <= Integer.valueOf(((PromotionHolder) holder).countView.getText().toString().trim()))) {
                        ToastUtils.show(activity, "该商品库存" + stock + "份", 1);
                    } else {
                        // When the activity reports none of this good id selected yet, this is the
                        // first add, so remove and count are revealed at once; the following
                        // notify rebinds from the bean anyway.
                        if (activity.getSelectedItemCountById(Integer.valueOf(bean.getGoodId())) < 1) {
                            ((PromotionHolder) holder).removeButton.setVisibility(View.VISIBLE);
                            ((PromotionHolder) holder).countView.setVisibility(View.VISIBLE);
                        }
                        // The position was captured when the row was bound, so the click acts on
                        // the bean that sat at that index then.
                        activity.handlerCarNum(1, promotions.get(position), true);
                        notifyDataSetChanged();
                    }
                }
            });
            ((PromotionHolder) holder).removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fewer than two selected means this removal leaves none, so the controls are
                    // hidden before the rebind.
                    if (activity.getSelectedItemCountById(Integer.valueOf(bean.getGoodId())) < 2) {
                        ((PromotionHolder) holder).removeButton.setVisibility(View.GONE);
                        ((PromotionHolder) holder).countView.setVisibility(View.GONE);
                    }
                    activity.handlerCarNum(0, promotions.get(position), true);
                    notifyDataSetChanged();
                }
            });
        }
    }


    /**
     * Looks up each child view once per inflated row so that binds avoid repeated findViewById
     * calls.
     */
    class PromotionHolder extends RecyclerView.ViewHolder {
        RelativeLayout itemLayout;
        ImageView productImage, saleOutBadge, addButton, removeButton;
        TextView nameView, countView, originalPriceView, inventoryView, saleOverLabel;
        LinearLayout changeNumLayout;

        public PromotionHolder(View itemView) {
            super(itemView);
            productImage = (ImageView) itemView.findViewById(R.id.iv_pic);
            saleOutBadge = (ImageView) itemView.findViewById(R.id.iv_saleout);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            inventoryView = (TextView) itemView.findViewById(R.id.tv_inventory);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_original_price);
            addButton = (ImageView) itemView.findViewById(R.id.iv_add);
            removeButton = (ImageView) itemView.findViewById(R.id.iv_remove);
            countView = (TextView) itemView.findViewById(R.id.tv_acount);

            saleOverLabel = (TextView) itemView.findViewById(R.id.tv_saleover);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            changeNumLayout = (LinearLayout) itemView.findViewById(R.id.ll_changenum);
        }
    }

}
