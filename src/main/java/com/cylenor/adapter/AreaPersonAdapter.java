/*
 * Shows a list of AreaPersonBean rows in a RecyclerView, inflating area_persons_item for each row
 * and filling it with the org name and the sale count followed by "人". A click on any row goes to
 * the OnItemClickListener given at construction, with the clicked view and a null second argument,
 * so the row's data is not passed along.
 */
package com.cylenor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylenor.activity.R;
import com.cylenor.bean.AreaPersonBean;
import com.cylenor.view.listener.OnItemClickListener;

import java.util.ArrayList;

public class AreaPersonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private Context context;
	/**
	 * Holds only the view from the latest onCreateViewHolder call; each new holder overwrites it.
	 */
	private View itemView;

	private ArrayList<AreaPersonBean> persons;
	private OnItemClickListener listener;

	public AreaPersonAdapter(Context context,ArrayList<AreaPersonBean> persons,OnItemClickListener listener){
		this.context=context;
		this.persons=persons;
		this.listener=listener;
	}

	@Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        if (persons == null) {
            return 0;
        }
        return persons.size();
    }
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
		//item的布局
		itemView =LayoutInflater.from(parent.getContext())
				.inflate(R.layout.area_persons_item,parent,false);	
				// Replaces the inflated layout params so each row fills the parent's width and
				// wraps its content height.
				itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
		return new AreaPersonViewHolder(itemView);
	}
	
	@Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AreaPersonViewHolder) {
            // The listener is set again on every bind because holders are recycled between
            // positions.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, null);
                }
            });
            // Appending "" means a null org name is shown as the text "null" instead of failing.
            AreaPersonBean p = persons.get(position);
           ((AreaPersonViewHolder)holder).nameView.setText(p.getOrgName()+"");
           ((AreaPersonViewHolder)holder).numView.setText(p.getSaleNum()+"人");
        }
    }

	
	class AreaPersonViewHolder extends RecyclerView.ViewHolder{
		
		TextView nameView;
		TextView numView;
		
		public AreaPersonViewHolder(View itemView){
			super(itemView);
			nameView=(TextView)itemView.findViewById(R.id.area_name);
			numView=(TextView)itemView.findViewById(R.id.person_num);
		}
	}
}
