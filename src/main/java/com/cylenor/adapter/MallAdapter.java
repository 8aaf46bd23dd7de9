/*
 * Renders a flat list of mixed objects as order cards: MallTopBean headers, goods entries and
 * MallBottomBean footers with action buttons. getItemViewType picks a type from each element's
 * runtime class: 0 for MallTopBean, 1 for MallBottomBean, and 2 for anything else, which is then
 * bound as MallOrderBean.GoodListEntity. createItemHolder inflates the matching layout, and
 * bindViewHolder hands the element to that holder's bind, which casts it. The adapter does no
 * grouping of its own, so the caller builds the list in the order it should appear. Taps on header
 * and goods rows report the order id to the OnItemClickListener; the footer's cancel and confirm
 * buttons report codes 0 and 1 with the order id to the OnOrderActionListener.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.MallBottomBean;
import com.cylenor.bean.MallOrderBean;
import com.cylenor.bean.MallTopBean;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;

import java.util.ArrayList;

public class MallAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Object> items;
    private OnItemClickListener clickListener;
    private OnOrderActionListener actionListener;

    public MallAdapter(Context context, ArrayList<Object> items, OnItemClickListener clickListener, OnOrderActionListener actionListener, String sureReceipt) {
        this.context = context;
        this.items = items;
        this.clickListener = clickListener;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (items == null) {
            return 0;
        }
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Any element that is neither a MallTopBean nor a MallBottomBean gets type 2, so it must
        // be a GoodListEntity or the cast in MallOrderViewHolder.bind throws a ClassCastException.
        if (items.get(position) instanceof MallTopBean) {
            return 0;
        } else if (items.get(position) instanceof MallBottomBean) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemHolder builds only MallBaseViewHolder subclasses for
        // types 0 to 2.
        bindViewHolder((MallAdapter.MallBaseViewHolder) holder, position);
    }

    private View inflateItem(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    }

    /**
     * Gives each row type its own bind so bindViewHolder can call it without a type check.
     * Subclasses extend it raw, so bind takes Object and casts to its own bean.
     */
    public abstract class MallBaseViewHolder<DATA> extends RecyclerView.ViewHolder {

        public MallBaseViewHolder(View itemView) {
            super(itemView);

        }

        public abstract void bind(DATA data);
    }

    public class MallTopViewHolder extends MallBaseViewHolder {
        LinearLayout detailLayout;
        TextView nameView;
        TextView typeView;

        public MallTopViewHolder(View itemView) {
            super(itemView);

            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            typeView = (TextView) itemView.findViewById(R.id.tv_type);
        }

        public void bindTop(final MallTopBean bean) {
            nameView.setText("" + bean.getNamePhone());
            typeView.setText("" + bean.getOrderState());
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The header tap sends the order id, so the listener can tell which order was
                    // opened.
                    clickListener.onItemClick(v, bean.getOrderId());
                }
            });
        }

        @Override
        public void bind(Object data) {
            bindTop((MallTopBean) data);
        }
    }

    public class MallBottomViewHolder extends MallBaseViewHolder {
        TextView timeView;
        TextView cancelView;
        TextView sureView;
        LinearLayout itemLayout;

        public MallBottomViewHolder(View itemView) {
            super(itemView);

            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            cancelView = (TextView) itemView.findViewById(R.id.tv_cancle);
            sureView = (TextView) itemView.findViewById(R.id.tv_sure);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.wallet_finacing_listitem_Linear);
        }

        public void bindBottom(final MallBottomBean bean) {
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemClick(0, bean.getOrderId());//取消订单
                }
            });
            sureView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    actionListener.onItemClick(1, bean.getOrderId());//确认订单
                }
            });
            // Hides the send time when it is empty or the literal string "null"; both branches set
            // visibility because holders are recycled between orders.
            if (TextUtils.isEmpty(bean.getSendTime()) || bean.getSendTime().equals("null")) {
                timeView.setVisibility(View.GONE);
            } else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText("发货时间:" + bean.getSendTime());
            }

            // State "2" shows the action bar with cancel and confirm, "3" shows it with cancel
            // only, and any other state hides the whole bar. getOrderSyate must not return null,
            // since equals is called on it.
            if (bean.getOrderSyate().equals("2") || (bean.getOrderSyate().equals("3"))) {
                itemLayout.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);//设置可见
                if (bean.getOrderSyate().equals("2")) {
                    sureView.setVisibility(View.VISIBLE);//设置可见
                } else {
                    sureView.setVisibility(View.GONE);//设置不可见
                }
            } else {
                itemLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(Object data) {
            bindBottom((MallBottomBean) data);
        }
    }

    public class MallOrderViewHolder extends MallBaseViewHolder {
        TextView goodNameView;
        TextView goodNumView;
        LinearLayout detailLayout;

        public MallOrderViewHolder(View itemView) {
            super(itemView);

            goodNameView = (TextView) itemView.findViewById(R.id.tv_goodname);
            goodNumView = (TextView) itemView.findViewById(R.id.tv_goodnum);
            detailLayout = (LinearLayout) itemView.findViewById(R.id.ll_detail);
        }

        public void bindOrder(final MallOrderBean.GoodListEntity entity) {
            goodNameView.setText(entity.getGoodName());
            // The quantity gets an "x" prefix, e.g. 3 shows "x3".
            goodNumView.setText("x" + entity.getBuyNum());
            detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each goods row carries its own order id, so a tap on any item opens the same
                    // order as its header.
                    clickListener.onItemClick(v, entity.getOrderId());
                }
            });
        }

        @Override
        public void bind(Object data) {
            bindOrder((MallOrderBean.GoodListEntity) data);
        }
    }

    /**
     * viewType comes from getItemViewType, which returns only 0, 1 or 2, so the default branch is
     * not reached by the RecyclerView.
     */
    public MallAdapter.MallBaseViewHolder createItemHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 0:
                return new MallTopViewHolder(inflateItem(parent, R.layout.item_mall_top));
            case 1:
                return new MallBottomViewHolder(inflateItem(parent, R.layout.item_mall_bottom));
            case 2:
                return new MallOrderViewHolder(inflateItem(parent, R.layout.mallorder_item));
            default:
                return null;
        }

    }

    public void bindViewHolder(MallAdapter.MallBaseViewHolder holder, int position) {
        // Hands over the raw element, and the holder casts it to the bean its view type stands
        // for.
        holder.bind(items.get(position));
    }

}
