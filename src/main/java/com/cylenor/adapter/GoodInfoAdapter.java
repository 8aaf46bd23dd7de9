/*
 * Shows goods for sale as RecyclerView rows built from GoodInfoListEntity, each with name, price,
 * stock, sales count, receive date and image. Rows are inflated from list_food_item into a
 * GoodInfoHolder that caches its views. Binding reads one entity per position and loads its first
 * image through the shared ImageLoader with the options built in the constructor. Row clicks reach
 * the OnItemClickListener with the clicked view only.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylenor.activity.R;
import com.cylenor.bean.GoodInfoListEntity;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class GoodInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private View itemLayout;
    private ArrayList<GoodInfoListEntity> goods;
    private OnItemClickListener itemClickListener;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public GoodInfoAdapter(Context context, ArrayList<GoodInfoListEntity> list, OnItemClickListener itemClickListener) {
        this.context = context;
        this.goods = list;
        this.itemClickListener = itemClickListener;

        imageLoader = ImageLoader.getInstance();
        // Uses one placeholder for loading, an empty URI and failure, caches in memory and on
        // disk, decodes as RGB_565 to halve memory per pixel against ARGB_8888, and scales exactly
        // to the target view size.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_load_small)
                .showImageForEmptyUri(R.drawable.img_load_small)
                .showImageOnFail(R.drawable.img_load_small)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false leaves the RecyclerView to add the
        // row; itemLayout only holds the latest row.
        itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_food_item, viewGroup, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new GoodInfoHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        if (w instanceof GoodInfoHolder) {
            w.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the clicked view is passed, with no item data.
                    itemClickListener.onItemClick(v, null);
                }
            });

            // The position lies in 0..getItemCount()-1, so the list must not shrink before the
            // matching notify call.
            GoodInfoListEntity entity = goods.get(i);
            ((GoodInfoHolder) w).nameView.setText("" + entity.getGoodName());
            ((GoodInfoHolder) w).countView.setText("" + entity.getGoodPrice());

            /**商品库存*/
            String stock = entity.getStockNum();
            // getStockNum must not be null because equals is called on it. "-1" hides the stock
            // text but keeps its space, "0" shows the sold-out text, and any other value such as
            // "12" appears inside the stock text.
            if (stock.equals("-1")) {//库存个数-1表示不需要显示，
                ((GoodInfoHolder) w).stockView.setVisibility(View.INVISIBLE);
            } else {
                // Visibility is set again after the text, so a reused row that was hidden for "-1"
                // shows its stock once more.
                if (stock.equals("0")) {
                    ((GoodInfoHolder) w).stockView.setText("已售罄");
                } else {
                    ((GoodInfoHolder) w).stockView.setText("库存" + stock + "份");
                }
                ((GoodInfoHolder) w).stockView.setVisibility(View.VISIBLE);
            }

            /**销量*/
            ((GoodInfoHolder) w).saleNumView.setText("已售" + entity.getSaleNum() + "份");

            ((GoodInfoHolder) w).eatTimeView.setText("" + entity.getStrReceiveDate());
            // getImageUrl1 must not be null or toString throws. The loader shows the placeholder
            // while loading, for an empty URI and on failure.
            imageLoader.displayImage("" + entity.getImageUrl1().toString(), ((GoodInfoHolder) w).iconView, displayOptions);
        }
    }

    class GoodInfoHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        ImageView iconView;
        TextView countView;
        TextView stockView;//库存
        TextView saleNumView;//销量
        TextView eatTimeView;

        public GoodInfoHolder(View v) {
            super(v);
            // The lookups run once per holder, so binding never searches the view tree.
            this.nameView = (TextView) v.findViewById(R.id.commodity_name);
            this.iconView = (ImageView) v.findViewById(R.id.commodity_item_icon);
            this.countView = (TextView) v.findViewById(R.id.commodity_count);
            this.stockView = (TextView) v.findViewById(R.id.tv_goodsnum);
            this.eatTimeView = (TextView) v.findViewById(R.id.tv_eattime);
            this.saleNumView = (TextView) v.findViewById(R.id.tv_salenum);
        }
    }
}
