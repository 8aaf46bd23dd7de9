/*
 * Shows bank transaction records as RecyclerView rows built from BankBillListBean. Each row is
 * inflated from list_bank_item into a BankBillHolder that caches four text views. Binding masks
 * the card number, shows the detail text and the time, and styles the amount by transaction state.
 * Row clicks go to the shared OnItemClickListener with the clicked view only.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.BankBillListBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class BankBillAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private View itemLayout;
    private ArrayList<BankBillListBean> bills;
    private OnItemClickListener itemClickListener;
    private String label;

    public BankBillAdapter(Context context, ArrayList<BankBillListBean> list, OnItemClickListener itemClickListener, String label) {
        this.context = context;
        this.bills = list;
        this.itemClickListener = itemClickListener;
        this.label = label;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return bills == null ? 0 : bills.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        itemLayout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_bank_item, viewGroup, false);
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new BankBillHolder(itemLayout);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder w, int i) {
        if (w instanceof BankBillHolder) {
            w.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, null);
                }
            });

            BankBillListBean bean = bills.get(i);
            String cardNo = bean.getUsrCardNo();
            // Only numbers longer than four characters are masked: the first four and the last
            // three characters are kept around a fixed mask, so "6222123456789012" becomes "6222
            // **** **** **** 012". Null, empty or short values clear the view so a reused row does
            // not keep the previous card number.
            if (!TextUtils.isEmpty(cardNo) && cardNo.length() > 4) {
                ((BankBillHolder) w).cardNoView.setText(cardNo.substring(0, 4) + " **** **** **** " + cardNo.substring(cardNo.length() - 3));
            } else {
                ((BankBillHolder) w).cardNoView.setText("");
            }


            ((BankBillHolder) w).stateView.setText("" + bean.getTransDetail());


            ((BankBillHolder) w).timeView.setText(bean.getTransTime());

            // Prefixing "" turns the state into text whatever its type, so a numeric 1 and the
            // string "1" both match. State "1" shows the amount after a plus sign in #54bb64; any
            // other state, null included, shows the raw amount in #333333. Both branches set the
            // color because holders are reused.
            if (("" + bean.getTransState()).equals("1")) {
                ((BankBillHolder) w).amountView.setText("+ " + bean.getAmount());//加钱
                ((BankBillHolder) w).amountView.setTextColor(Color.parseColor("#54bb64"));
            } else {
                ((BankBillHolder) w).amountView.setText(bean.getAmount());
                ((BankBillHolder) w).amountView.setTextColor(Color.parseColor("#333333"));
            }

        }
    }

    class BankBillHolder extends RecyclerView.ViewHolder {

        TextView cardNoView;//cardNo
        TextView stateView;//TransDetail
        TextView timeView;
        TextView amountView;//money

        public BankBillHolder(View v) {
            super(v);
            // The view ids differ from the field names; the field comments above give what each
            // view shows.
            this.cardNoView = (TextView) v.findViewById(R.id.good_name);
            this.stateView = (TextView) v.findViewById(R.id.pay_state);
            this.timeView = (TextView) v.findViewById(R.id.order_time);
            this.amountView = (TextView) v.findViewById(R.id.good_privice);
        }
    }
}
