/*
 * Shows balance bill records in a RecyclerView, one row per BalanceBillListBean.
 * onCreateViewHolder inflates the list_balance_item row and wraps it in a BalanceBillHolder, which
 * looks up its five text views once. onBindViewHolder fills those views from the bean at the given
 * position and sets a click handler on the row. The constructor keeps the list by reference, so
 * changes to it show only after the caller notifies the adapter.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.BalanceBillListBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class BalanceBillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private View itemLayout;
    private ArrayList<BalanceBillListBean> bills;
    private OnItemClickListener itemClickListener;
    private String label;

    public BalanceBillAdapter(Context context, ArrayList<BalanceBillListBean> list, OnItemClickListener itemClickListener, String label) {
        this.context = context;
        this.bills = list;
        this.itemClickListener = itemClickListener;
        this.label = label;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the RecyclerView shows nothing instead of failing.
        return bills == null ? 0 : bills.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false keeps the row out of the parent
        // until the RecyclerView adds it. The next line then forces full width and content height;
        // itemLayout only ever holds the most recently inflated row.
        itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_balance_item, viewGroup, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BalanceBillHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        if (w instanceof BalanceBillHolder) {
            w.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each row reports just the clicked view and no item data, so the listener has
                    // to find the row from the view.
                    itemClickListener.onItemClick(v, null);
                }
            });

            // The position lies in 0..getItemCount()-1, so the list must not shrink before the
            // matching notify call.
            BalanceBillListBean bean = bills.get(i);
            ((BalanceBillHolder) w).orderView.setText("订单编号：" + bean.getTrans_no());
            ((BalanceBillHolder) w).typeView.setText("" + bean.getMemo());
            ((BalanceBillHolder) w).moneyView.setText("￥ " + bean.getPrice());
            ((BalanceBillHolder) w).timeView.setText("" + bean.getCreate_time());
            ((BalanceBillHolder) w).balanceView.setText("￥ " + bean.getAccount());


        }
    }

    class BalanceBillHolder extends RecyclerView.ViewHolder {

        TextView orderView;
        TextView typeView;
        TextView balanceView;
        TextView moneyView;
        TextView timeView;

        public BalanceBillHolder(View v) {
            super(v);
            this.orderView = (TextView) v.findViewById(R.id.tv_order);
            this.typeView = (TextView) v.findViewById(R.id.tv_type);
            this.moneyView = (TextView) v.findViewById(R.id.tv_money);
            this.balanceView = (TextView) v.findViewById(R.id.tv_balance);
            this.timeView = (TextView) v.findViewById(R.id.order_time);
        }
    }
}
