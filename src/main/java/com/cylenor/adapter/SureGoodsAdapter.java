/*
 * Lists goods, each with an editable charge field. Each edit is stored in that item's bean, and
 * the hosting SureOrderNumActivity's update() is then called. Each holder keeps the one
 * TextWatcher it currently has, and every bind swaps it, so a recycled row writes only to the bean
 * it now shows. The activity passed in must be a SureOrderNumActivity, or the cast inside the
 * watcher throws on the first edit.
 */
package com.cylenor.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.activity.SureOrderNumActivity;
import com.cylenor.bean.SureGoodsBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class SureGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;

    private ArrayList<SureGoodsBean> goods;

    private View itemView;

    private OnItemClickListener itemClickListener;

    public SureGoodsAdapter(Activity activity, ArrayList<SureGoodsBean> goods, OnItemClickListener itemClickListener) {
        this.activity = activity;
        this.goods = goods;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list means zero rows.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater li = LayoutInflater.from(viewGroup.getContext());
        // The row is inflated without attaching it; the RecyclerView adds it itself.
        itemView = li.inflate(R.layout.sure_food_item, viewGroup, false);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        RecyclerView.ViewHolder h = new GoodsViewHolder(itemView);
        return h;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder ww, int i) {
        if (ww instanceof GoodsViewHolder){
            ww.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClick(view,null);
                }
            });
            int position=i;
            // Final so the watcher below writes into this row's bean. The old watcher is detached
            // before setText. Otherwise, setting this bean's text would fire the previous watcher
            // and copy this value into the bean the recycled row showed before.
            final SureGoodsBean bean=goods.get(position);
            ((GoodsViewHolder) ww).foodNameView.setText(""+bean.getGoodName());
            ((GoodsViewHolder) ww).orderNumEdit.removeTextChangedListener(((GoodsViewHolder) ww).chargeWatcher);
            // the real charge starts out as the due charge until the user edits it
            if (bean.getRealCharge() == null) {
                // Concatenation turns the due charge, whatever its type, into text once. Later
                // binds reuse the stored string, so user edits survive scrolling and recycling.
                bean.setRealCharge(""+bean.getDueCharge());
            }
            ((GoodsViewHolder) ww).orderNumEdit.setText(bean.getRealCharge());
            ((GoodsViewHolder) ww).chargeWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // The trimmed text is stored as typed, with no numeric check, and update()
                    // runs after every change, one keystroke at a time.
                    bean.setRealCharge(editable.toString().trim());
                    ((SureOrderNumActivity) activity).update();
                }
            };
            ((GoodsViewHolder) ww).orderNumEdit.addTextChangedListener(((GoodsViewHolder) ww).chargeWatcher);
        }
    }

    /**
     * Holds the name view, the charge field and the watcher currently attached to that field.
     */
    class GoodsViewHolder extends RecyclerView.ViewHolder{
        TextView foodNameView;
        EditText orderNumEdit;
        /**
         * Kept on the holder so the next bind can remove exactly the watcher it added earlier. It
         * is null until the first bind, and removing a null watcher there does no harm.
         */
        TextWatcher chargeWatcher;
        public GoodsViewHolder(View itemView) {
            super(itemView);
            foodNameView=(TextView) itemView.findViewById(R.id.tv_foodname);
            orderNumEdit=(EditText) itemView.findViewById(R.id.et_ordernum);
        }
    }
}
