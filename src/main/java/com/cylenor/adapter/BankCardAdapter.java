/*
 * Lists MyBankCardListBean entries as rows that show a masked card number, the bank name and a
 * bank logo. onCreateViewHolder inflates list_bankcard_item and caches its child views in
 * BankCardViewHolder. onBindViewHolder reads the entry at the position, keeps only the first and
 * last four characters of the card number, and picks the logo by comparing the bank code against a
 * fixed set of eight-character codes. Each listed code has a drawable whose name embeds that same
 * code; any other code hides the logo. A tap anywhere on a row reports to the OnItemClickListener.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.MyBankCardListBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class BankCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds only the most recently inflated row and is overwritten on each inflation; each view
     * holder keeps its own reference.
     */
    private View itemView;
    private Context context;
    private ArrayList<MyBankCardListBean> bankCards;
    private OnItemClickListener clickListener;

    public BankCardAdapter(Context context, ArrayList<MyBankCardListBean> bankCards, OnItemClickListener clickListener) {
        this.context = context;
        this.bankCards = bankCards;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        if (bankCards == null) {
            return 0;
        }
        return bankCards.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_bankcard_item, parent, false);
        // Replaces the layout params taken from the parent with full-width, content-height ones.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        BankCardViewHolder bankCardViewHolder = new BankCardViewHolder(itemView);
        return bankCardViewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof BankCardViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the clicked view and null; which card was tapped is not sent.
                    clickListener.onItemClick(v, null);
                }
            });

            final MyBankCardListBean bean = bankCards.get(position);

            // A null number becomes the string "null", whose length is 4, so it fails the length
            // test below and the number text is cleared.
            String bankCardCode = "" + bean.getBankCardNo();
            // Numbers longer than four characters show their first four, a fixed three-group mask
            // and their last four, e.g. "1234567812345678" shows "1234 **** **** 5678". For 5 to 8
            // characters the two ends overlap, e.g. "123456" shows "1234 **** **** 3456".
            if (!TextUtils.isEmpty(bankCardCode) && bankCardCode.length() > 4) {
                String number1 = bankCardCode.substring(0, 4);
                String number = bankCardCode.substring(bankCardCode.length() - 4);
                ((BankCardViewHolder) holder).bankNumView.setText(number1 + " **** **** " + number);
            } else {
                ((BankCardViewHolder) holder).bankNumView.setText("");
            }
            ((BankCardViewHolder) holder).bankNameView.setText("" + bean.getBankName());

            // The "" + prefix turns a null code into "null", which matches no branch, so the logo
            // is hidden.
            String bankCode = "" + bean.getBankCode();
            ((BankCardViewHolder) holder).logoView.setVisibility(View.VISIBLE);
            // The logo is made visible again above because a recycled holder may still carry GONE
            // from an earlier row. The chain compares with exact string equality and the first
            // match wins, so extra spaces or other formatting in the code match nothing and hide
            // the logo.
            if (bankCode.equals("01020000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon01020000bank);
            } else if (bankCode.equals("01030000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon01030000bank);
            } else if (bankCode.equals("01040000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon01040000bank);
            } else if (bankCode.equals("01050000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon01050000bank);
            } else if (bankCode.equals("03010000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03010000bank);
            } else if (bankCode.equals("03020000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03020000bank);
            } else if (bankCode.equals("03030000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03030000bank);
            } else if (bankCode.equals("03040000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03040000bank);
            } else if (bankCode.equals("03080000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03080000bank);
            } else if (bankCode.equals("03090000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03090000bank);
            } else if (bankCode.equals("03100000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03100000bank);
            } else if (bankCode.equals("03130011")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03130011bank);
            } else if (bankCode.equals("03134402")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03134402bank);
            } else if (bankCode.equals("04020031")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon04020031bank);
            } else if (bankCode.equals("04030000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon04030000bank);
            } else if (bankCode.equals("03050000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03050000bank);
            } else if (bankCode.equals("03130031")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03130031bank);
            } else if (bankCode.equals("03060000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03060000bank);
            } else if (bankCode.equals("03130032")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03130032bank);
            } else if (bankCode.equals("03133201")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03133201bank);
            } else if (bankCode.equals("03133301")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03133301bank);
            } else if (bankCode.equals("03133302")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03133302bank);
            } else if (bankCode.equals("03160000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03160000bank);
            } else if (bankCode.equals("03180000")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon03180000bank);
            } else if (bankCode.equals("07813501")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon07813501bank);
            } else if (bankCode.equals("13133307")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon13133307bank);
            } else if (bankCode.equals("31316100")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon31316100bank);
            } else if (bankCode.equals("31326102")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon31326102bank);
            } else if (bankCode.equals("31345200")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon31345200bank);
            } else if (bankCode.equals("31379103")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon31379103bank);
            } else if (bankCode.equals("04145210")) {
                ((BankCardViewHolder) holder).logoView.setImageResource(R.drawable.icon04145210bank);
            } else {
                ((BankCardViewHolder) holder).logoView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Looks up the logo, name and number views once per inflation, so rebinding a recycled row
     * does no further lookups.
     */
    class BankCardViewHolder extends RecyclerView.ViewHolder {
        ImageView logoView;
        TextView bankNameView;
        TextView bankNumView;

        public BankCardViewHolder(View itemView) {
            super(itemView);

            logoView = (ImageView) itemView.findViewById(R.id.iv_banklogo);
            bankNameView = (TextView) itemView.findViewById(R.id.tv_bankname);
            bankNumView = (TextView) itemView.findViewById(R.id.tv_banknum);
        }

    }
}
