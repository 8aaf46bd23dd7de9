/*
 * Lists records as RecyclerView rows built from UnRecieveDetailBean, showing a user name, a phone
 * number, a good name and an org name. Rows are inflated from list_bill_manager into an
 * UnRecieveDetailHolder that caches the views. Two listeners take clicks: a click on the row goes
 * to the OnItemClickListener with the view only. A click on the phone icon goes to the
 * OnOrderActionListener with the row index, so the caller can look up the bean itself.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.UnRecieveDetailBean;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;

import java.util.ArrayList;

public class UnRecieveDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private View itemLayout;
    private ArrayList<UnRecieveDetailBean> list;
    private OnItemClickListener itemClickListener;
    private OnOrderActionListener callListener;
    private String label;

    public UnRecieveDetailAdapter(Context context, ArrayList<UnRecieveDetailBean> list, OnItemClickListener itemClickListener, String label, OnOrderActionListener callListener) {
        this.context = context;
        this.list = list;
        this.itemClickListener = itemClickListener;
        this.label = label;
        this.callListener = callListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false leaves the RecyclerView to add the
        // row; itemLayout only holds the latest row.
        itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bill_manager, viewGroup, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new UnRecieveDetailHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, final int i) {
        if (w instanceof UnRecieveDetailHolder) {
            w.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, null);
                }
            });

            // Appending "" turns each value into text before setText, so a null field shows as the
            // word null.
            UnRecieveDetailBean bean = list.get(i);
            ((UnRecieveDetailHolder) w).nameView.setText(bean.getUsrName() + "");
            ((UnRecieveDetailHolder) w).phoneView.setText(bean.getUsrMp() + "");
            ((UnRecieveDetailHolder) w).goodNameView.setText(bean.getGoodName() + "");
            ((UnRecieveDetailHolder) w).areaView.setText(bean.getOrgName() + "");

            ((UnRecieveDetailHolder) w).phoneIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The index is the position at bind time, so it matches the list only while
                    // the list is unchanged since this row was last bound.
                    callListener.onItemClick(i, null);
                }
            });
        }
    }

    class UnRecieveDetailHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        TextView phoneView;
        TextView goodNameView;
        TextView areaView;
        ImageView typeIconView;
        ImageView phoneIconView;

        public UnRecieveDetailHolder(View v) {
            super(v);
            this.nameView = (TextView) v.findViewById(R.id.tv_name);
            this.phoneView = (TextView) v.findViewById(R.id.tv_phone);
            this.goodNameView = (TextView) v.findViewById(R.id.tv_goodname);
            this.areaView = (TextView) v.findViewById(R.id.tv_area);
            this.typeIconView = (ImageView) v.findViewById(R.id.iv_type);
            this.phoneIconView = (ImageView) v.findViewById(R.id.iv_phone);
        }
    }
}
