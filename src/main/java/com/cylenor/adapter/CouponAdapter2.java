/*
 * Shows MyCouponBean coupons followed by one footer row in a RecyclerView with two view types.
 * getItemViewType marks the position equal to the list size as the footer (type 0) and every
 * earlier position as a coupon (type 1). createItemHolder maps each type to its holder class, and
 * bindViewHolder hands each holder its coupon, or null for the footer. The couponType string, set
 * through setCouponType, picks the styling of every coupon row bound after it is set. Only the
 * footer's clickable area reports to the OnItemClickListener2.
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
import com.cylenor.bean.MyCouponBean;
import com.cylenor.view.listener.OnItemClickListener2;

import java.util.ArrayList;

public class CouponAdapter2 extends RecyclerView.Adapter {

    /**
     * "0" gives the unused styling, "1" the used styling, and any other value the expired styling.
     * Rows that are already bound keep their old styling until they are bound again.
     */
    private String couponType = "0";
    private Context context;
    private ArrayList<MyCouponBean> coupons;
    private OnItemClickListener2 clickListener;

    public CouponAdapter2(Context context, ArrayList<MyCouponBean> coupons, OnItemClickListener2 clickListener) {
        this.context = context;
        this.coupons = coupons;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero rows, so no lone footer is shown. Otherwise the count is
        // one more than the list size, e.g. 3 coupons give 4 rows with the footer at position 3.
        if (coupons == null || coupons.size() == 0) {
            return 0;
        }

        // one extra footer item after the coupons
        return coupons.size() + 1;
    }


    @Override
    public int getItemViewType(int position) {
        // The RecyclerView asks only for positions below getItemCount, so coupons is non-null
        // here. With 3 coupons, position 3 maps to type 0 (footer) and positions 0 to 2 map to
        // type 1.
        if (coupons.size() == position) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds only CouponBaseViewHolder subclasses for
        // the types getItemViewType returns.
        bindViewHolder((CouponBaseViewHolder) holder, position);
    }

    private View inflateItem(ViewGroup parent, int layoutId) {
        // With attachToRoot false the RecyclerView attaches the row itself, while the parent still
        // supplies the layout params.
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Gives each row type its own bind so bindViewHolder can dispatch without checking the holder
     * type. Subclasses extend it raw, so bind receives Object and each one casts to its own bean
     * type.
     */
    public abstract class CouponBaseViewHolder<DATA> extends RecyclerView.ViewHolder {

        public CouponBaseViewHolder(View itemView) {
            super(itemView);

        }

        public abstract void bind(DATA data);
    }

    public class CouponContentViewHolder extends CouponBaseViewHolder {
        TextView discountPriceView;
        ImageView typeIcon;
        TextView startPriceView;
        TextView activityNameView;
        TextView validityView;
        LinearLayout typeLayout;

        public CouponContentViewHolder(View itemView) {
            super(itemView);

            discountPriceView = (TextView) itemView.findViewById(R.id.tv_discountPrice);
            typeIcon = (ImageView) itemView.findViewById(R.id.tv_type);
            startPriceView = (TextView) itemView.findViewById(R.id.tv_startPrice);
            activityNameView = (TextView) itemView.findViewById(R.id.tv_activName);
            validityView = (TextView) itemView.findViewById(R.id.tv_validityPeriod);
            typeLayout = (LinearLayout) itemView.findViewById(R.id.ll_type);
        }

        public void bindCoupon(MyCouponBean bean) {
            if (couponType.equals("0")) {//未使用
                typeIcon.setVisibility(View.GONE);
                typeLayout.setBackgroundResource(R.drawable.coupon_bg_red);
            } else if (couponType.equals("1")) {//已使用
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.coupon_used);
                typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
            } else {//过期
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.drawable.coupon_expired);
                typeLayout.setBackgroundResource(R.drawable.coupon_bg_gray);
            }

            // The minimum spend is wrapped in the fixed text, e.g. 100 shows "满100元可用".
            discountPriceView.setText("" + bean.getDiscountPrice());
            startPriceView.setText("满" + bean.getStartPrice() + "元可用");
            activityNameView.setText("" + bean.getActivName());
            validityView.setText("有效期:" + bean.getValidityPeriod());
        }

        @Override
        public void bind(Object data) {
            bindCoupon((MyCouponBean) data);
        }
    }

    public class CouponBottomViewHolder extends CouponBaseViewHolder {
        LinearLayout itemLayout;

        public CouponBottomViewHolder(View itemView) {
            super(itemView);

            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
        }

        /**
         * bindViewHolder passes null for the footer; this method reads nothing from the bean and
         * only sets up the click.
         */
        public void bindBottom(final BottomBean bean) {
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the footer layout itself and null as the data.
                    clickListener.onItemClick(itemLayout, null);
                }
            });
        }

        @Override
        public void bind(Object data) {
            bindBottom((BottomBean) data);
        }
    }


    /**
     * viewType comes from getItemViewType, which returns only 0 or 1, so the default branch is not
     * reached by the RecyclerView.
     */
    public CouponAdapter2.CouponBaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new CouponBottomViewHolder(inflateItem(parent, R.layout.item_coupon_bottom));
            case 1:
                return new CouponContentViewHolder(inflateItem(parent, R.layout.item_coupon_content));
            default:
                return null;
        }

    }

    public void bindViewHolder(CouponAdapter2.CouponBaseViewHolder holder, int position) {
        // The footer position equals the list size and gets null, since it has no coupon to bind.
        holder.bind(position == coupons.size() ? null : coupons.get(position));
    }

    /**
     * Takes effect only on rows bound afterwards, so the caller must have the rows bound again to
     * restyle the ones on screen.
     */
    public void setCouponType(String couponType) {
        this.couponType = couponType;
    }
}
