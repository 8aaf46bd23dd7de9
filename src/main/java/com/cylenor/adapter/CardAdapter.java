/*
 * Lists MyCardListBean entries as rows showing each card's code and its available balance.
 * onCreateViewHolder inflates list_card_item and caches the two text views in CardViewHolder.
 * onBindViewHolder fills them from the entry at the position and clears either text when its value
 * fails the checks. A tap on a row reports the view to the OnItemClickListener.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.MyCardListBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the most recently inflated row and is overwritten on each inflation.
     */
    private View itemView;
    private Context context;
    private ArrayList<MyCardListBean> cards;
    private OnItemClickListener clickListener;

    public CardAdapter(Context context, ArrayList<MyCardListBean> cards, OnItemClickListener clickListener) {
        this.context = context;
        this.cards = cards;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (cards == null) {
            return 0;
        }
        return cards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_card_item, parent, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        CardViewHolder cardViewHolder = new CardViewHolder(itemView);
        return cardViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CardViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked view and null; the tapped card is not identified to the
                    // listener.
                    clickListener.onItemClick(v, null);
                }
            });

            final MyCardListBean bean = cards.get(position);

            // Codes of four characters or fewer are cleared, and a null code becomes "null"
            // (length 4) and is cleared too. Longer codes are shown in full with no masking, e.g.
            // "1234" shows blank and "12345" shows "12345".
            String cardCode = "" + bean.getCardCode();
            if (!TextUtils.isEmpty(cardCode) && cardCode.length() > 4) {
                ((CardViewHolder) holder).cardCodeView.setText("" + cardCode);
            } else {
                ((CardViewHolder) holder).cardCodeView.setText("");
            }

            // The balance is written only when it is non-empty and not the string "null", e.g.
            // "12.50" shows "余额:12.50元". Otherwise the text is cleared.
            if (!TextUtils.isEmpty(bean.getAvaBalance()) && !bean.getAvaBalance().equals("null")) {
                ((CardViewHolder) holder).moneyView.setText("余额:" + bean.getAvaBalance() + "元");
            } else {
                ((CardViewHolder) holder).moneyView.setText("");
            }

        }

    }

    /**
     * Caches the code and balance views once per inflation for reuse on each rebind.
     */
    class CardViewHolder extends RecyclerView.ViewHolder {
        TextView cardCodeView;
        TextView moneyView;

        public CardViewHolder(View itemView) {
            super(itemView);

            cardCodeView = (TextView) itemView.findViewById(R.id.tv_cardcode);
            moneyView = (TextView) itemView.findViewById(R.id.tv_money);
        }

    }
}
