/*
 * Binds invoice entries to RecyclerView rows that show the bill title, plus a marker for the entry
 * whose default flag is 1. A tap on the whole row goes to the item listener with the tapped view
 * and no data. A tap on the arrow image goes to the action listener with the row position. The
 * adapter keeps the caller's list reference rather than a copy, so it reads whatever that list
 * holds at bind time.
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
import com.cylenor.bean.MyInvoiceBean;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private ArrayList<MyInvoiceBean> invoices;

    private View itemView;

    private OnItemClickListener itemClickListener;
    private OnOrderActionListener selectListener;

    public InvoiceAdapter(Context context, ArrayList<MyInvoiceBean> invoices, OnItemClickListener itemClickListener, OnOrderActionListener selectListener) {
        this.context = context;
        this.invoices = invoices;
        this.itemClickListener = itemClickListener;
        this.selectListener = selectListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are laid out and no get call is made.
        return invoices == null ? 0 : invoices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
        // Passing the parent with attachToRoot false lets the RecyclerView attach the row itself.
        // The field only ever holds the most recently inflated row.
        itemView = li.inflate(R.layout.invoice_item, viewGroup, false);
        // This overrides the root size in the layout: full parent width, height wrapped to
        // content.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.ViewHolder h = new InvoiceViewHolder(itemView);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ww, int i) {
        if (ww instanceof InvoiceViewHolder){
            ww.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view,null);
                }
            });
            // A final copy so the arrow handler can capture it. It holds the position at bind
            // time.
            final int position = i;
            MyInvoiceBean bean=invoices.get(position);
            ((InvoiceViewHolder) ww).nameView.setText(""+bean.getBillTitle());
            // Only a flag of exactly 1 shows the marker. Any other value, such as 0 or 2, sets
            // GONE, so the marker takes no space. Both branches set visibility, so a recycled row
            // never keeps a stale marker.
            if (bean.getIsDefault()==1)
                ((InvoiceViewHolder) ww).selectedView.setVisibility(View.VISIBLE);
            else
                ((InvoiceViewHolder) ww).selectedView.setVisibility(View.GONE);
            ((InvoiceViewHolder) ww).arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same index is sent twice, as an int and as a string. For example, row 3
                    // sends 3 and "3".
                    selectListener.onItemClick(position,""+position);
                }
            });
        }
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding does not search the
     * view tree again.
     */
    class InvoiceViewHolder extends RecyclerView.ViewHolder{
        TextView selectedView,nameView;
        ImageView arrowView;

        public InvoiceViewHolder(View itemView) {
            super(itemView);
            selectedView=(TextView) itemView.findViewById(R.id.tv_select);
            nameView=(TextView) itemView.findViewById(R.id.tv_name);
            arrowView=(ImageView) itemView.findViewById(R.id.tv_arrow);
        }
    }
}
