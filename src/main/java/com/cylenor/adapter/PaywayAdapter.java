/*
 * Lists the payment ways from PaywayListBean rows, choosing each row's icon, label and text colour
 * from its pay type id. The row at selectedIndex gets the checked box image, and all other rows
 * get the unchecked one. For pay type "3", the balance string passed in at construction is
 * compared with the row's own balance. When it is larger, the row is greyed out and its check box
 * is hidden. Row clicks go to the listener with a null second argument. Selection only changes
 * through setSelectedIndex.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.PaywayListBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class PaywayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
	private Context context;
	/**
	 * Holds only the view from the latest onCreateViewHolder call.
	 */
	private View itemView;

	private ArrayList<PaywayListBean> payways;
	private OnItemClickListener listener;
	/**
	 * Parsed as a double for every type "3" row, so it must be a numeric string.
	 */
	private String balance;
	/**
	 * Defaults to 0, so the first row shows as checked until setSelectedIndex is called.
	 */
	private int selectedIndex=0;
	
	public PaywayAdapter(Context context,ArrayList<PaywayListBean> payways,OnItemClickListener listener,String balance){
		this.context=context;
		this.payways=payways;
		this.listener=listener;
		this.balance=balance;
	}
	
	@Override
    public int getItemCount() {
        if (payways == null) {
            return 0;
        }
        return payways.size();
    }
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		//item的布局
		itemView =LayoutInflater.from(parent.getContext())
				.inflate(R.layout.list_payways_item,parent,false);
				itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		return new PaywayViewHolder(itemView);
	}
	
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PaywayViewHolder) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click does not change selectedIndex itself. The receiver must call
                    // setSelectedIndex and refresh the list.
                    listener.onItemClick(v, null);
                }
            });
            // Both branches set an image, so a recycled holder never keeps the previous row's
            // check state.
            if (selectedIndex==position) {
				((PaywayViewHolder)holder).checkIcon.setImageResource(R.drawable.paymentorder_checkbox_s);
			}else {
				((PaywayViewHolder)holder).checkIcon.setImageResource(R.drawable.paymentorder_checkbox_n);
			}
            // Ids other than "1", "2", "3", "4" and "6" match no branch. Their icon, text, colour
            // and check visibility stay as they were on the recycled holder.
            PaywayListBean w=payways.get(position);
            if (w.getPayTypeId().equals("1")) {/*预存卡*/
            	((PaywayViewHolder)holder).typeIcon.setImageResource(R.drawable.paymentorder_prepaidcard);
            	((PaywayViewHolder)holder).typeText.setText(w.getPayTypeName()+"(剩余"+w.getBalance()+")");
    			((PaywayViewHolder)holder).typeText.setTextColor(Color.parseColor("#333333"));
    			((PaywayViewHolder)holder).checkIcon.setVisibility(View.VISIBLE);
            }else if(w.getPayTypeId().equals("2")){/*微信*/
            	((PaywayViewHolder)holder).typeIcon.setImageResource(R.drawable.paymentorder_wechat);
            	((PaywayViewHolder)holder).typeText.setText(w.getPayTypeName());
    			((PaywayViewHolder)holder).typeText.setTextColor(Color.parseColor("#333333"));
    			((PaywayViewHolder)holder).checkIcon.setVisibility(View.VISIBLE);
            }else if(w.getPayTypeId().equals("3")){/*余额*/
            	((PaywayViewHolder)holder).typeText.setText(w.getPayTypeName()+"(剩余"+w.getBalance()+")");
            	// For example, a balance of "20" against a row balance of "15.5" gives 20 > 15.5,
            	// so the row is greyed out and the check box is hidden. Equal values keep the row
            	// enabled.
            	if (Double.valueOf(balance)> Double.valueOf(w.getBalance())) {
            		((PaywayViewHolder)holder).typeIcon.setImageResource(R.drawable.paymentorder_balance_d);
            		((PaywayViewHolder)holder).typeText.setTextColor(Color.parseColor("#999999"));
        			((PaywayViewHolder)holder).checkIcon.setVisibility(View.GONE);
				}else {
					((PaywayViewHolder)holder).typeText.setTextColor(Color.parseColor("#333333"));
    				((PaywayViewHolder)holder).checkIcon.setVisibility(View.VISIBLE);
					((PaywayViewHolder)holder).typeIcon.setImageResource(R.drawable.paymentorder_balance_n);
				}
            }else if(w.getPayTypeId().equals("4")){/*翼支付*/
            	((PaywayViewHolder)holder).typeIcon.setImageResource(R.drawable.paymentorder_bestpay);
            	((PaywayViewHolder)holder).typeText.setText(w.getPayTypeName());
    			((PaywayViewHolder)holder).typeText.setTextColor(Color.parseColor("#333333"));
    			((PaywayViewHolder)holder).checkIcon.setVisibility(View.VISIBLE);
            }else if(w.getPayTypeId().equals("6")){/*支付宝*/
            	((PaywayViewHolder)holder).typeIcon.setImageResource(R.drawable.paymentorder_alipay);
            	((PaywayViewHolder)holder).typeText.setText(w.getPayTypeName());
    			((PaywayViewHolder)holder).typeText.setTextColor(Color.parseColor("#333333"));
    			((PaywayViewHolder)holder).checkIcon.setVisibility(View.VISIBLE);
            }
            // Appending "" lets the comparison work whatever type getIsHot returns. Only "1" shows
            // the hot icon, and every other value hides it.
            if ((w.getIsHot()+"").equals("1")) {
            	((PaywayViewHolder)holder).hotIcon.setVisibility(View.VISIBLE);	
			}else {
				((PaywayViewHolder)holder).hotIcon.setVisibility(View.GONE);
			}
        }
    }

	class PaywayViewHolder extends RecyclerView.ViewHolder{
		ImageView typeIcon;
		ImageView hotIcon;
		TextView typeText;
		ImageView checkIcon;
        public PaywayViewHolder(View itemView){
            super(itemView);
            typeIcon=(ImageView)itemView.findViewById(R.id.iv_type);
            hotIcon=(ImageView)itemView.findViewById(R.id.iv_hot);
            typeText=(TextView)itemView.findViewById(R.id.tv_type);
            checkIcon=(ImageView)itemView.findViewById(R.id.iv_check);
        }
    }

	/**
	 * This only stores the index. The caller must notify the adapter before the check icons change
	 * on screen.
	 */
	public void setSelectedIndex(int i) {
		selectedIndex=i;
	}
}
