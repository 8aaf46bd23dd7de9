/*
 * Shows a list of MyAddBean addresses in a RecyclerView, one row per entry, with the address,
 * contact name, phone and a marker for the default address. onCreateViewHolder inflates the row
 * and caches its child views in AddressViewHolder. onBindViewHolder fills them from the list entry
 * at the given position and sets up two click targets. A tap on the whole row goes to the
 * OnItemClickListener, while a tap on the arrow goes to the OnOrderActionListener with the row
 * position.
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
import com.cylenor.bean.MyAddBean;
import com.cylenor.view.listener.OnItemClickListener;
import com.cylenor.view.listener.OnOrderActionListener;

import java.util.ArrayList;

public class AddressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the most recently inflated row and is overwritten on each inflation; each view
     * holder keeps its own reference to its row.
     */
    private View itemView;
    private Context context;
    private ArrayList<MyAddBean> addresses;
    private OnItemClickListener clickListener;
    private OnOrderActionListener actionListener;

    public AddressAdapter(Context context, ArrayList<MyAddBean> addresses, OnItemClickListener clickListener, OnOrderActionListener actionListener) {
        this.context = context;
        this.addresses = addresses;
        this.clickListener = clickListener;
        this.actionListener = actionListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing on
        // size().
        if (addresses == null) {
            return 0;
        }
        return addresses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, parent, false);
        // Replaces the layout params taken from the parent with plain full-width, content-height
        // ones.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        AddressViewHolder addressViewHolder = new AddressViewHolder(itemView);
        return addressViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddressViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked view and null, so no position or bean reaches the
                    // listener from a row tap.
                    clickListener.onItemClick(v, null);
                }
            });

            // Joins the address name and room number with no separator, e.g. "Block A" and "301"
            // show "Block A301"; the "" + prefixes below turn values into strings, so a null value
            // shows as "null".
            final MyAddBean bean = addresses.get(position);
            ((AddressViewHolder) holder).addressView.setText(bean.getAddName() + bean.getRoomNo());
            ((AddressViewHolder) holder).nameView.setText("" + bean.getUserName());
            ((AddressViewHolder) holder).phoneView.setText("" + bean.getUserMp());

            // Only the value 1 marks the default address; any other value hides the marker with
            // GONE, so it takes no space in the row.
            if (bean.getIsDefault() == 1) {
                ((AddressViewHolder) holder).selectView.setVisibility(View.VISIBLE);
            } else {
                ((AddressViewHolder) holder).selectView.setVisibility(View.GONE);
            }

            ((AddressViewHolder) holder).arrowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the bound position both as the int code and as its string form, e.g.
                    // row 2 sends (2, "2").
                    actionListener.onItemClick(position, "" + position);
                }
            });
        }

    }

    /**
     * Looks up the row's child views once per inflation, so each rebind of a recycled row reuses
     * them without another findViewById.
     */
    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView addressView;
        TextView selectView;
        TextView nameView;
        TextView phoneView;
        ImageView arrowView;

        public AddressViewHolder(View itemView) {
            super(itemView);

            addressView = (TextView) itemView.findViewById(R.id.tv_address);
            selectView = (TextView) itemView.findViewById(R.id.tv_select);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            phoneView = (TextView) itemView.findViewById(R.id.tv_phone);
            arrowView = (ImageView) itemView.findViewById(R.id.tv_arrow);
        }

    }
}
