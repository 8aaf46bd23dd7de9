/*
 * Lists coupons as RecyclerView rows built from MyCouponBean, with a tick on the coupon chosen
 * through setSelectedPosition. Each row is inflated from list_ticketselect_item into a
 * CouponHolder. Binding sets the tick, the discount, the minimum spend, the activity name and the
 * validity period, then a red or gray background by whether the coupon can be used.
 * selectedPosition is the state shared by setSelectedPosition and onBindViewHolder, and a change
 * shows only after the caller notifies the adapter.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cylenor.activity.R;
import com.cylenor.bean.MyCouponBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class CouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private View itemLayout;
    private ArrayList<MyCouponBean> coupons;
    private OnItemClickListener itemClickListener;
    /**
     * Starts at -1, and because the check subtracts one, both -1 and 0 leave every row unticked.
     */
    private int selectedPosition = -1;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public CouponAdapter(Context context, ArrayList<MyCouponBean> list, OnItemClickListener itemClickListener) {
        this.context = context;
        this.coupons = list;
        this.itemClickListener = itemClickListener;

        imageLoader = ImageLoader.getInstance();
        // Uses the same placeholder while loading, for an empty URI and on failure, caches in
        // memory and on disk, and decodes as RGB_565, which takes half the memory of ARGB_8888 per
        // pixel.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.placeholder)
                .showImageForEmptyUri(R.drawable.placeholder)
                .showImageOnFail(R.drawable.placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .build();
    }

    @Override
    public int getItemCount() {
        return coupons == null ? 0 : coupons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false leaves the RecyclerView to add the
        // row; itemLayout only holds the latest inflated row.
        itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_ticketselect_item, viewGroup, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CouponHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        if (w instanceof CouponHolder) {
            w.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the view is passed, so the listener must find the coupon from the view.
                    itemClickListener.onItemClick(v, null);
                }
            });

            // selectedPosition is stored one-based
            if (selectedPosition - 1 == i) {
                ((CouponHolder) w).typeIconView.setImageResource(R.drawable._submitorder_tick_selected);
            } else {
                ((CouponHolder) w).typeIconView.setImageResource(R.drawable._submitorder_tick_normal);
            }

            // The position lies in 0..getItemCount()-1, so the list must not change before the
            // matching notify call.
            MyCouponBean bean = coupons.get(i);
            ((CouponHolder) w).moneyView.setText("" + bean.getDiscountPrice());
            ((CouponHolder) w).descView.setText("满" + bean.getStartPrice() + "元可用");
            ((CouponHolder) w).desc1View.setText("" + bean.getActivName());
            ((CouponHolder) w).delayView.setText("有效期: " + bean.getValidityPeriod());

            // Only the exact string "1" gets the red background and any other value gets gray. A
            // null canUse throws here, so every bean must carry it. Both branches set the
            // background, so a reused row never keeps the old one.
            if (bean.getCanUse().equals("1")) {
                ((CouponHolder) w).typeLayout.setBackgroundResource(R.drawable.coupon_bg_red);
            } else {
                ((CouponHolder) w).typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
            }
        }
    }

    class CouponHolder extends RecyclerView.ViewHolder {

        ImageView typeIconView;
        TextView moneyView;
        TextView descView;
        TextView delayView;
        TextView desc1View;
        LinearLayout typeLayout;

        public CouponHolder(View v) {
            super(v);

            this.typeIconView = (ImageView) v.findViewById(R.id.iv_type);
            this.moneyView = (TextView) v.findViewById(R.id.tv_money);
            this.delayView = (TextView) v.findViewById(R.id.tv_delay);
            this.desc1View = (TextView) v.findViewById(R.id.tv_desc1);
            this.descView = (TextView) v.findViewById(R.id.tv_desc);
            this.typeLayout = (LinearLayout) v.findViewById(R.id.ll_type);
        }
    }

    /**
     * Takes a one-based row number: 3 ticks the row at index 2, and 0 or -1 clears the tick. It
     * does not refresh any row itself, so a notify call must follow.
     */
    public void setSelectedPosition(int p) {
        selectedPosition = p;
    }
}
