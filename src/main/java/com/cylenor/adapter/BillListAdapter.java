/*
 * Binds a list of food order beans to RecyclerView rows, one row per order, showing a goods
 * summary, a meal-type icon, status, price, dates and up to two action buttons. onBindViewHolder
 * reads the bean at the given position and resets or sets each view, because rows are recycled and
 * would otherwise keep the previous order's state. Tapping a row goes to the item click listener
 * with a null payload. Tapping the action button or the refund button goes to the action listener
 * with the row position and the code "0" or "1".
 */
package com.cylenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.FoodOrderListBean;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;

import java.util.ArrayList;
import java.util.List;

public class BillListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private ArrayList<FoodOrderListBean> orders;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder call overwrites it.
     */
    private View itemView;
    private OnItemClickListener itemClickListener;
    private OnOrderActionListener actionListener;


    public BillListAdapter(Context context, ArrayList<FoodOrderListBean> orders, OnItemClickListener itemClickListener , OnOrderActionListener actionListener) {
        this.context = context;
        this.orders = orders;
        this.itemClickListener = itemClickListener;
        this.actionListener = actionListener;
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of throwing.
        return orders == null ? 0 : orders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bill_item, parent, false);
        // Replaces the inflated layout params with full width and wrap-content height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BillViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BillViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the clicked row view but null data, so this call alone
                    // does not say which order was tapped.
                    itemClickListener.onItemClick(view, null);
                }
            });
            final FoodOrderListBean bean = orders.get(position);
            final BillViewHolder holder1 = (BillViewHolder) holder;
            List<FoodOrderListBean.OrderGoodListEntity> orderGoodListEntities = bean.getOrderGoodList();
            // This catches a non-numeric buyNum (NumberFormatException) and an empty good list. In
            // either case the name text is left empty.
            holder1.goodNameView.setText("");
            try {
                // buyNum is a string that is parsed on each check. For example, "3" passes both
                // checks and shows the first good's name followed by a suffix that contains 3. "1"
                // shows the first name alone. "0" or a negative value leaves the text empty.
                if (Double.valueOf(bean.getBuyNum()) > 0) {
                    if (Double.valueOf(bean.getBuyNum()) > 1) {
                        ((BillViewHolder) holder).goodNameView.setText(orderGoodListEntities.get(0).getGoodName() + "...等" + bean.getBuyNum() + "件商品");
                    } else {
                        ((BillViewHolder) holder).goodNameView.setText("" + orderGoodListEntities.get(0).getGoodName());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Prefixing with "" turns a null meal type into the text "null", which falls through
            // to the default icon instead of throwing.
            if (("" + bean.getMealType()).equals("01")) {
                ((BillViewHolder) holder).typeImageView.setImageResource(R.drawable.icon01);
            }else if (("" + bean.getMealType()).equals("02")) {
                ((BillViewHolder) holder).typeImageView.setImageResource(R.drawable.icon02);
            }else {
                ((BillViewHolder) holder).typeImageView.setImageResource(R.drawable.icon03);
            }
            // The "" prefix shows a null field as the text "null" rather than throwing.
            holder1.payStateView.setText("" + bean.getTransStatName());
            holder1.priceView.setText("￥ " + bean.getStrTransPrice());
            holder1.receiveDateView.setText("" + bean.getReceiveDate());
            holder1.orderTimeView.setText("" + bean.getOrderTime());
            // Both buttons are hidden first, so a recycled row does not keep the buttons of the
            // order it showed before.
            holder1.continuePayView.setVisibility(View.GONE);
            holder1.refundView.setVisibility(View.GONE);
            // getTransStat() is dereferenced directly, so the transaction status must be non-null.
            // Status "P" shows the button with the cancel label in orange.
            if (bean.getTransStat().equals("P")) {
                holder1.continuePayView.setVisibility(View.VISIBLE);
                holder1.continuePayView.setText("取消订单");
                holder1.continuePayView.setTextColor(Color.parseColor("#f49a2f"));
                holder1.continuePayView.setBackgroundResource(R.drawable.corner_six_pay);
            }
            if (("" + bean.getRefundAble()).equals("1")) {
                holder1.refundView.setVisibility(View.VISIBLE);//是否可退餐
            }else{
                holder1.refundView.setVisibility(View.GONE);//是否可退餐
            }
            // These checks run after the "P" block. For an order with status "P" and evaluateStat
            // "1", "2" or "3", the button ends up with the evaluation name and style in place of
            // the cancel label. Any other evaluateStat keeps the earlier state.
            String reEvaluateFlag = bean.getEvaluateStat();
            if (!TextUtils.isEmpty(reEvaluateFlag) && reEvaluateFlag.equals("1")) {
                holder1.continuePayView.setVisibility(View.VISIBLE);
                holder1.continuePayView.setText("" + bean.getEvaluateName());
                holder1.continuePayView.setTextColor(Color.parseColor("#ffffff"));
                holder1.continuePayView.setBackgroundResource(R.drawable.corner_share_bg1);
            }
            if (!TextUtils.isEmpty(reEvaluateFlag) && reEvaluateFlag.equals("2")) {
                holder1.continuePayView.setVisibility(View.VISIBLE);
                holder1.continuePayView.setText("" + bean.getEvaluateName());
                holder1.continuePayView.setTextColor(Color.parseColor("#666666"));
                holder1.continuePayView.setBackgroundResource(R.drawable.corner_six_strokegray);
            }
            if (!TextUtils.isEmpty(reEvaluateFlag) && reEvaluateFlag.equals("3")) {
                holder1.continuePayView.setVisibility(View.VISIBLE);
                holder1.continuePayView.setText("" + bean.getEvaluateName());
                holder1.continuePayView.setTextColor(Color.parseColor("#f49a2f"));
                holder1.continuePayView.setBackgroundResource(R.drawable.corner_six_pay);
            }
            holder1.continuePayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same code "0" is sent whether the button shows the cancel label or an
                    // evaluation label, so the listener must look up the order at position to tell
                    // them apart. position is fixed when the row is bound.
                    actionListener.onItemClick(position, "0");
                }
            });
            holder1.refundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    actionListener.onItemClick(position, "1");//点击申请退款
                }
            });
        }

    }

    /**
     * Looks up the row's views once when the row is created, so binding does not search the view
     * hierarchy again.
     */
    class BillViewHolder extends RecyclerView.ViewHolder {
        TextView goodNameView, payStateView, orderTimeView, priceView, receiveDateView,continuePayView,refundView;
        ImageView typeImageView;

        public BillViewHolder(View itemView) {
            super(itemView);
            goodNameView = (TextView) itemView.findViewById(R.id.good_name);
            payStateView = (TextView) itemView.findViewById(R.id.pay_state);
            orderTimeView = (TextView) itemView.findViewById(R.id.order_time);
            priceView = (TextView) itemView.findViewById(R.id.good_privice);
            typeImageView = (ImageView) itemView.findViewById(R.id.iv_type);
            receiveDateView = (TextView) itemView.findViewById(R.id.tv_recievedata);
            continuePayView = (TextView) itemView.findViewById(R.id.continue_pay);
            refundView = (TextView) itemView.findViewById(R.id.tv_refund);
        }
    }
}
