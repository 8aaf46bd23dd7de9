/*
 * Lists the goods found for a scanned code as RecyclerView rows, each showing a name and a
 * quantity from SwipCodeResultBean. Rows are inflated from the swipe_code_result layout into a
 * SwipCodeResultHolder that caches both text views. Binding fills them and sets a click handler
 * that passes the view to the OnItemClickListener without item data.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.SwipCodeResultBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class SwipCodeResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private View itemLayout;
    private ArrayList<SwipCodeResultBean> results;
    private OnItemClickListener itemClickListener;

    public SwipCodeResultAdapter(Context context, ArrayList<SwipCodeResultBean> list, OnItemClickListener itemClickListener) {
        this.context = context;
        this.results = list;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return results == null ? 0 : results.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating against the parent with attachToRoot false leaves the RecyclerView to add the
        // row; itemLayout only holds the latest row.
        itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.swipe_code_result, viewGroup, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new SwipCodeResultHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        if (w instanceof SwipCodeResultHolder) {
            w.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, null);
                }
            });

            // The quantity follows an x, so a buy count of 3 shows as "x3".
            SwipCodeResultBean result = results.get(i);
            ((SwipCodeResultHolder) w).goodNameView.setText(result.getGoodName() + "");
            ((SwipCodeResultHolder) w).countView.setText("x" + result.getBuyCount());
        }
    }


    class SwipCodeResultHolder extends RecyclerView.ViewHolder {

        TextView goodNameView;
        TextView countView;

        public SwipCodeResultHolder(View v) {
            super(v);
            this.goodNameView = (TextView) v.findViewById(R.id.good_name);
            this.countView = (TextView) v.findViewById(R.id.tv_num);
        }
    }
}
