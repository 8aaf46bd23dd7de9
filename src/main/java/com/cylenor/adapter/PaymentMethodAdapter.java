/*
 * Fills a ListView of payment methods, each a string map with keys such as "bankId", "payMethod"
 * and "payFlag". Rows are recycled through a tag holder, and getView sets every view it touches on
 * each call. A row without a bankId becomes the new-card entry. A "wallet" row is greyed out when
 * the balance parsed from its label is below payAmount. Other rows get a bank icon looked up by
 * name. Rows that have a bankId and payFlag "N" get the grey text color.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.utils.ResourceUtil;

import java.util.HashMap;
import java.util.List;

public class PaymentMethodAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> items;
    /**
     * Stays null when the two-argument constructor is used, which skips the wallet balance check.
     */
    private String payAmount;


    public PaymentMethodAdapter(Context context, List<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public PaymentMethodAdapter(Context context, List<HashMap<String, String>> items, String payAmount) {
        this.context = context;
        this.items = items;
        this.payAmount = payAmount;
    }

    /**
     * Only the wallet branch sets VISIBLE here. The bank branch relies on getView having already
     * made the icon visible, and an icon id of 0 hides it.
     */
    private void setPayIcon(ImageView img, String code) {
        if (code.equals("wallet")) {
            img.setImageResource(R.drawable.wallet_pay_ion);
            img.setVisibility(View.VISIBLE);
        } else if (getBankIconId(code) != 0) {
            img.setImageResource(getBankIconId(code));
        } else {
            img.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 获取银行卡ICON资源ID
     *
     * @param code 银行卡代码
     * @return ICON资源ID
     */
    public int getBankIconId(String code) {
        // Builds a name from code, e.g. code "abc" gives "iconabcbank", and resolves it through
        // ResourceUtil. setPayIcon treats 0 as "no icon".
        return ResourceUtil.getResourceId(context, "icon" + code + "bank");
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        PaymentViewHolder holder;
        // A new row gets its views looked up and stored as a tag; a recycled row reuses the stored
        // holder.
        if (convertview == null) {
            holder = new PaymentViewHolder();
            convertview = LayoutInflater.from(context).inflate(R.layout.exchangepaymethodlist_item, null);
            holder.nameView = (TextView) convertview.findViewById(R.id.exchangedpaymethod_item);
            holder.iconView = (ImageView) convertview.findViewById(R.id.exchangedpaymethod_itemimg);
            holder.arrowView = (ImageView) convertview.findViewById(R.id.exchangePayImageViewArrow);

            convertview.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertview.getTag();
        }

        String bankId = items.get(position).get("bankId");
        String payMethod = items.get(position).get("payMethod");
        //判断bankID是否为空
        if (bankId == null) {
            holder.nameView.setText("使用新卡支付");
            holder.nameView.setTextColor(Color.parseColor("#1d84ee"));
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.wallet_pay_ion_disable);
            holder.iconView.setVisibility(View.INVISIBLE);
        } else {
            holder.nameView.setTextColor(Color.parseColor("#666666"));
            holder.arrowView.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            if ("wallet".equals(bankId)) {//wallet: 钱包
                // The balance check runs only when a non-empty payAmount was given.
                if(payAmount!=null && payAmount.length()>0){
                    try {
                        float amt = Float.parseFloat(payAmount);
                        float walletBalance = 0f;

                        // After commas are removed, the text from the seventh character up to but
                        // not including the last one is parsed as the balance. A label of six or
                        // fewer characters leaves the balance at 0, which greys the row whenever
                        // the amount is positive.
                        if (payMethod != null && payMethod.length() > 6) {
                            String ciCardBalanceStr = payMethod.replaceAll(",", "");
                            walletBalance = Float.parseFloat(ciCardBalanceStr.substring(6, ciCardBalanceStr.length() - 1));//从payMethod文字中取出余额数值
                        }
                        //小于需要支付的金额就置灰
                        if (walletBalance < amt) {
                            holder.nameView.setText(payMethod);
                            holder.nameView.setTextColor(Color.parseColor("#e0e0e0"));
                            holder.iconView.setImageResource(R.drawable.wallet_pay_ion_disable);
                        } else {
                            SpannableString sp = new SpannableString(payMethod);
                            ForegroundColorSpan fs = new ForegroundColorSpan(context.getResources().getColor(R.color.bt_color));
                            // Colors the label from index 3 up to but not including its last
                            // character.
                            sp.setSpan(fs, 3, sp.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            holder.nameView.setText(sp);
                            holder.iconView.setImageResource(R.drawable.wallet_pay_ion);
                        }
                    } catch (NumberFormatException e) {
                        // A non-numeric amount or balance falls back to the highlighted label
                        // without setting the icon.
                        SpannableString sp = new SpannableString(payMethod);
                        ForegroundColorSpan fs = new ForegroundColorSpan(context.getResources().getColor(R.color.bt_color));
                        sp.setSpan(fs, 3, sp.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        holder.nameView.setText(sp);
                        e.printStackTrace();
                    }
                }else{
                holder.iconView.setImageResource(R.drawable.wallet_pay_ion);
                holder.nameView.setText(payMethod);
                }
            } else {
                holder.nameView.setText(payMethod);
                // Rows other than the wallet row show their label and a bank icon resolved from
                // bankId.
                setPayIcon(holder.iconView, bankId == null ? "add" : items.get(position).get("bankId"));
            }
            // This runs after the branches above, so it overrides the text color they set.
            if ("N".equals(items.get(position).get("payFlag"))) {
                holder.nameView.setTextColor(Color.parseColor("#e0e0e0"));
            }
        }
        return convertview;
    }

    /**
     * Holds a row's views in its tag so recycled rows skip findViewById.
     */
    private final class PaymentViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public ImageView arrowView;
    }
}
